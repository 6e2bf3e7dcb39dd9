package com.dallezo.mediaengine;

public interface Device extends MediaEngineObject {
    String getUniqueId();
    String getName();
    int getPriority();
}
