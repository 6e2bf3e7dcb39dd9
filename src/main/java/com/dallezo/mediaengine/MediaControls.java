/*
 * Local media controls. They cover preview surfaces, audio and video file sources, and muting the
 * microphone, speaker and video. They also report whether the microphone and camera are held, and
 * set orientation in degrees, rendering mode, echo cancellation and gain control, and remote video
 * centering. Cameras and audio peripherals share one pattern: read the current one, ask whether
 * another is available, and select it.
 */
package com.dallezo.mediaengine;

public interface MediaControls extends MediaEngineObject {
    WindowHandles getPreviewWindowHandles();
    void setVideoSourceFile(String videoSourcePath);
    boolean getAudioInputMute();
    void setAudioInputMute(boolean mute);
    boolean getAudioOutputMute();
    void setAudioOutputMute(boolean mute);
    boolean getVideoMute();
    void setVideoMute(boolean mute);
    boolean getMicrophoneAcquired();
    boolean getCameraAcquired();
    boolean getStartCallsWithVideoMuteOn();
    void setStartCallsWithVideoMuteOn(boolean isVideoMutedOnOnStart);
    int getOrientation();
    void setOrientation(int degrees);
    DVVideoRenderingMode getVideoRenderingMode();
    void setVideoRenderingMode(DVVideoRenderingMode arg);
    boolean getAcousticEchoCancellation();
    void setAcousticEchoCancellation(boolean bSet);
    boolean getCenterRemoteVideo();
    void setCenterRemoteVideo(boolean bCenterRemoteVideo);
    void setAudioSourceFile(String audioSourcePath);
    boolean getMicrophoneGainControl();
    void setMicrophoneGainControl(boolean bSet);
    int getAverageSpeechLevel();
    void setAECDefault(boolean bSet);
    CameraType getCurrentCamera();
    boolean isCameraAvailable(CameraType camera);
    void selectCamera(CameraType selectedCamera);
    AudioPeripheralType getCurrentAudioPeripheral();
    boolean isAudioPeripheralAvailable(AudioPeripheralType peripheralType);
    void selectAudioPeripheral(AudioPeripheralType selectedPeripheralType);
}
