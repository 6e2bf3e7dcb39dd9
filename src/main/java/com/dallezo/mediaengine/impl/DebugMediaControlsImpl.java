/*
 * Exposes native audio processing switches and input measurements through an int handle. Four
 * boolean settings each come as a getter and setter pair that forward straight to native methods,
 * and two read-only calls return a background level and a loudness state. Nothing is cached in
 * Java, so each getter asks the native side again. Every call throws AlreadyReleased once release
 * has zeroed the handle, and finalize calls release as a fallback.
 */
package com.dallezo.mediaengine.impl;

public class DebugMediaControlsImpl
        implements com.dallezo.mediaengine.DebugMediaControls {

    /**
     * 0 means released; the guards test it before each native call so that 0 is never forwarded.
     */
    public int nativeThis;

    public void finalize() {
        release();
    }

    public void release() {
        if (nativeThis != 0) {
            nativeRelease(nativeThis);
            // Setting 0 after freeing lets release run again, as it does from finalize, without
            // freeing twice.
            nativeThis = 0;
        }
    }

    public boolean getEchoSuppression() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeGetEchoSuppression(nativeThis);
    }

    public void setEchoSuppression(boolean value) {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        // The setters return nothing, so a caller that needs the resulting state has to call the
        // matching getter.
        nativeSetEchoSuppression(nativeThis, value);
    }

    public boolean getNoiseSuppression() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeGetNoiseSuppression(nativeThis);
    }

    public void setNoiseSuppression(boolean value) {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        nativeSetNoiseSuppression(nativeThis, value);
    }

    public boolean getAGC() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeGetAGC(nativeThis);
    }

    public void setAGC(boolean value) {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        nativeSetAGC(nativeThis, value);
    }

    public boolean getJustEchoCancellation() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeGetJustEchoCancellation(nativeThis);
    }

    public void setJustEchoCancellation(boolean value) {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        nativeSetJustEchoCancellation(nativeThis, value);
    }

    public int getAverageBackgroundLevel() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        // Returned as the raw int from native code, with no scaling or range check in Java.
        return nativeGetAverageBackgroundLevel(nativeThis);
    }

    public com.dallezo.mediaengine.DVInputLoudnessState getLoudnessState() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeGetLoudnessState(nativeThis);
    }

    private native void nativeRelease(int objectRef);

    private native boolean nativeGetEchoSuppression(int objectRef);

    private native void nativeSetEchoSuppression(int objectRef, boolean value);

    private native boolean nativeGetNoiseSuppression(int objectRef);

    private native void nativeSetNoiseSuppression(int objectRef, boolean value);

    private native boolean nativeGetAGC(int objectRef);

    private native void nativeSetAGC(int objectRef, boolean value);

    private native boolean nativeGetJustEchoCancellation(int objectRef);

    private native void nativeSetJustEchoCancellation(int objectRef,
            boolean value);

    private native int nativeGetAverageBackgroundLevel(int objectRef);

    private native com.dallezo.mediaengine.DVInputLoudnessState nativeGetLoudnessState(
            int objectRef);
}
