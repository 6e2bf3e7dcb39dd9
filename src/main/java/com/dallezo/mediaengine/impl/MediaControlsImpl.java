/*
 * Exposes a native media-controls object through the MediaControls interface, reaching it via the
 * integer handle stored in nativeThis. Every accessor first checks the handle and throws
 * AlreadyReleased when it is zero. Otherwise it passes the handle and its arguments unchanged to a
 * matching private native method and returns that method's result as is. release hands the handle
 * to nativeRelease and then zeroes it, so after release every accessor throws and later release
 * calls do nothing. finalize routes through release, so an object the caller already released is
 * not freed a second time.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.AudioPeripheralType;
import com.dallezo.mediaengine.CameraType;
import com.dallezo.mediaengine.DVVideoRenderingMode;
import com.dallezo.mediaengine.MediaControls;
import com.dallezo.mediaengine.WindowHandles;

public class MediaControlsImpl implements MediaControls {
    /**
     * Delegating to release lets its zero check decide whether any native work is left, so
     * finalizing an already released object makes no native call.
     */
    public void finalize() {
        release();
    }

    /**
     * Zeroing the handle after nativeRelease is what makes repeated calls do nothing, and it is
     * also what makes the AlreadyReleased check in every accessor fire from then on.
     */
    public void release() {
        if (nativeThis != 0) {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

    public WindowHandles getPreviewWindowHandles() {
        // Every accessor opens with this guard. A zero handle means released or never assigned,
        // and throwing here keeps a zero handle from ever reaching a native method.
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPreviewWindowHandles(nativeThis);
    }

    public void setVideoSourceFile(String videoSourcePath) {
        if (nativeThis == 0) throw new AlreadyReleased();
        // No null, emptiness or existence check is made on the path in Java; the string reaches
        // the native method exactly as given.
        nativeSetVideoSourceFile(nativeThis, videoSourcePath);
    }

    public boolean getAudioInputMute() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetAudioInputMute(nativeThis);
    }

    public void setAudioInputMute(boolean mute) {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetAudioInputMute(nativeThis, mute);
    }

    public boolean getAudioOutputMute() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetAudioOutputMute(nativeThis);
    }

    public void setAudioOutputMute(boolean mute) {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetAudioOutputMute(nativeThis, mute);
    }

    public boolean getVideoMute() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoMute(nativeThis);
    }

    public void setVideoMute(boolean mute) {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetVideoMute(nativeThis, mute);
    }

    /**
     * This only reports the native acquisition state; nothing in this class acquires or frees the
     * microphone or camera.
     */
    public boolean getMicrophoneAcquired() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetMicrophoneAcquired(nativeThis);
    }

    public boolean getCameraAcquired() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetCameraAcquired(nativeThis);
    }

    public boolean getStartCallsWithVideoMuteOn() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetStartCallsWithVideoMuteOn(nativeThis);
    }

    /**
     * Unlike setVideoMute, which acts on the current state, this sets a separate native flag that
     * is read back through getStartCallsWithVideoMuteOn.
     */
    public void setStartCallsWithVideoMuteOn(boolean isVideoMutedOnOnStart) {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetStartCallsWithVideoMuteOn(nativeThis, isVideoMutedOnOnStart);
    }

    public int getOrientation() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetOrientation(nativeThis);
    }

    /**
     * The degrees value is forwarded without a range check or normalization, so a value such as
     * 450 or -90 reaches the native method unchanged.
     */
    public void setOrientation(int degrees) {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetOrientation(nativeThis, degrees);
    }

    public DVVideoRenderingMode getVideoRenderingMode() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetVideoRenderingMode(nativeThis);
    }

    /**
     * The enum value is passed straight through, and a null argument is not rejected in Java.
     */
    public void setVideoRenderingMode(DVVideoRenderingMode arg) {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetVideoRenderingMode(nativeThis, arg);
    }

    public boolean getAcousticEchoCancellation() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetAcousticEchoCancellation(nativeThis);
    }

    public void setAcousticEchoCancellation(boolean bSet) {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetAcousticEchoCancellation(nativeThis, bSet);
    }

    public boolean getCenterRemoteVideo() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetCenterRemoteVideo(nativeThis);
    }

    public void setCenterRemoteVideo(boolean bCenterRemoteVideo) {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetCenterRemoteVideo(nativeThis, bCenterRemoteVideo);
    }

    public void setAudioSourceFile(String audioSourcePath) {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetAudioSourceFile(nativeThis, audioSourcePath);
    }

    public boolean getMicrophoneGainControl() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetMicrophoneGainControl(nativeThis);
    }

    public void setMicrophoneGainControl(boolean bSet) {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetMicrophoneGainControl(nativeThis, bSet);
    }

    /**
     * The level is returned as the raw int from native code, with no scaling or clamping applied
     * here.
     */
    public int getAverageSpeechLevel() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetAverageSpeechLevel(nativeThis);
    }

    /**
     * This is a setter with no matching getter in this class, unlike setAcousticEchoCancellation,
     * which is paired with getAcousticEchoCancellation.
     */
    public void setAECDefault(boolean bSet) {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSetAECDefault(nativeThis, bSet);
    }

    // Camera / audio device selection

    public CameraType getCurrentCamera() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetCurrentCamera(nativeThis);
    }

    /**
     * This pairs with selectCamera. Because selectCamera does no availability check in Java, a
     * caller wanting to avoid an unavailable camera has to ask here first.
     */
    public boolean isCameraAvailable(CameraType camera) {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeIsCameraAvailable(nativeThis, camera);
    }

    /**
     * The camera choice is forwarded without consulting isCameraAvailable, and getCurrentCamera
     * reads the resulting selection back from native code.
     */
    public void selectCamera(CameraType selectedCamera) {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSelectCamera(nativeThis, selectedCamera);
    }

    public AudioPeripheralType getCurrentAudioPeripheral() {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetCurrentAudioPeripheral(nativeThis);
    }

    /**
     * This pairs with selectAudioPeripheral in the same way isCameraAvailable pairs with
     * selectCamera: selection itself does no availability check in Java.
     */
    public boolean isAudioPeripheralAvailable(AudioPeripheralType peripheralType) {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeIsAudioPeripheralAvailable(nativeThis, peripheralType);
    }

    public void selectAudioPeripheral(AudioPeripheralType selectedPeripheralType) {
        if (nativeThis == 0) throw new AlreadyReleased();
        nativeSelectAudioPeripheral(nativeThis, selectedPeripheralType);
    }

    /**
     * This is the handle to the native object, and zero means released. The class itself only ever
     * writes zero here, in release, so until a nonzero value is stored from outside, every
     * accessor throws AlreadyReleased.
     */
    public int nativeThis;

    /**
     * Each native method takes the handle as its first argument. release calls nativeRelease only
     * with a nonzero handle and clears the field immediately afterwards.
     */
    private native void nativeRelease(int this_handle);
    private native WindowHandles nativeGetPreviewWindowHandles(int this_handle);
    private native void nativeSetVideoSourceFile(int this_handle, String videoSourcePath);
    private native boolean nativeGetAudioInputMute(int this_handle);
    private native void nativeSetAudioInputMute(int this_handle, boolean mute);
    private native boolean nativeGetAudioOutputMute(int this_handle);
    private native void nativeSetAudioOutputMute(int this_handle, boolean mute);
    private native boolean nativeGetVideoMute(int this_handle);
    private native void nativeSetVideoMute(int this_handle, boolean mute);
    private native boolean nativeGetMicrophoneAcquired(int this_handle);
    private native boolean nativeGetCameraAcquired(int this_handle);
    private native boolean nativeGetStartCallsWithVideoMuteOn(int this_handle);
    private native void nativeSetStartCallsWithVideoMuteOn(int this_handle, boolean isVideoMutedOnOnStart);
    private native int nativeGetOrientation(int this_handle);
    private native void nativeSetOrientation(int this_handle, int degrees);
    private native DVVideoRenderingMode nativeGetVideoRenderingMode(int this_handle);
    private native void nativeSetVideoRenderingMode(int this_handle, DVVideoRenderingMode arg);
    private native boolean nativeGetAcousticEchoCancellation(int this_handle);
    private native void nativeSetAcousticEchoCancellation(int this_handle, boolean bSet);
    private native boolean nativeGetCenterRemoteVideo(int this_handle);
    private native void nativeSetCenterRemoteVideo(int this_handle, boolean bCenterRemoteVideo);
    private native void nativeSetAudioSourceFile(int this_handle, String audioSourcePath);
    private native boolean nativeGetMicrophoneGainControl(int this_handle);
    private native void nativeSetMicrophoneGainControl(int this_handle, boolean bSet);
    private native int nativeGetAverageSpeechLevel(int this_handle);
    private native  void nativeSetAECDefault(int this_handle, boolean bSet);

    // Camera / audio device selection
    private native CameraType nativeGetCurrentCamera(int this_handle);
    private native boolean nativeIsCameraAvailable(int this_handle, CameraType nativeCameraType);
    private native void nativeSelectCamera(int this_handle, CameraType selectedCamera);
    private native AudioPeripheralType nativeGetCurrentAudioPeripheral(int this_handle);
    private native boolean nativeIsAudioPeripheralAvailable(int this_handle, AudioPeripheralType peripheralType);
    private native void nativeSelectAudioPeripheral(int this_handle, AudioPeripheralType selectedPeripheralType);

}
