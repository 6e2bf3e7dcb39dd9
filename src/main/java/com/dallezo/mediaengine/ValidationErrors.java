package com.dallezo.mediaengine;

public interface ValidationErrors extends MediaEngineObject {
    String getMethodName();
}
