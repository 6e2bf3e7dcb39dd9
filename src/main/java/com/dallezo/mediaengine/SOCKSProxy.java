package com.dallezo.mediaengine;

public interface SOCKSProxy extends MediaEngineObject {
    void setEnabled(boolean enabled);
}
