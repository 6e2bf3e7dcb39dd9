package com.dallezo.mediaengine;

public interface MediaControls extends MediaEngineObject {
    WindowHandles getPreviewWindowHandles();
    boolean getAudioInputMute();
    void setAudioInputMute(boolean mute);
    boolean getAudioOutputMute();
    void setAudioOutputMute(boolean mute);
    boolean getVideoMute();
    void setVideoMute(boolean mute);
    boolean getMicrophoneAcquired();
    boolean getCameraAcquired();
    int getOrientation();
    void setOrientation(int degrees);
    CameraType getCurrentCamera();
    boolean isCameraAvailable(CameraType camera);
    void selectCamera(CameraType selectedCamera);
}
