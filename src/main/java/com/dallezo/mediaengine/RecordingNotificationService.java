package com.dallezo.mediaengine;

public interface RecordingNotificationService extends MediaEngineObject {
    void start();
    void stop();
    void addEventListener(RecordingNotificationServiceEventListener listener);
    void removeEventListener(RecordingNotificationServiceEventListener listener);
}
