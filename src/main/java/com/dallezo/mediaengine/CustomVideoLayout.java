package com.dallezo.mediaengine;

public interface CustomVideoLayout extends MediaEngineObject {
    void apply();
}
