package com.dallezo.mediaengine;

public interface ValidationError extends MediaEngineObject {
}
