package com.dallezo.mediaengine;

public interface MessagesSummary extends MediaEngineObject {
}
