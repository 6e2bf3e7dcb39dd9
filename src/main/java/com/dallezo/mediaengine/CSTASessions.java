package com.dallezo.mediaengine;

public interface CSTASessions extends MediaEngineObject {
    void setCSTASettings(boolean enabled);
    void addEventListener(CSTASessionsEventListener listener);
    void removeEventListener(CSTASessionsEventListener listener);
}
