package com.leo.model;

public final class R {
}
