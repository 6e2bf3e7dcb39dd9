package com.dallezo.mediaengine;

public interface Conferences extends MediaEngineObject {
}
