/*
 * Starts and stops recording notifications, reports whether they are started, and registers
 * listeners.
 */
package com.dallezo.mediaengine;

public interface RecordingNotificationService extends MediaEngineObject {
    void start();
    void stop();
    boolean getIsStarted();
    void addEventListener(RecordingNotificationServiceEventListener listener);
    void removeEventListener(RecordingNotificationServiceEventListener listener);
}
