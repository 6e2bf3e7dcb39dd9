package com.dallezo.mediaengine;

public interface ConferenceServices extends MediaEngineObject {
    void setEnabled(boolean enabled);
}
