package com.dallezo.mediaengine;

public interface DebugLogging extends MediaEngineObject {
}
