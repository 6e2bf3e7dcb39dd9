/*
 * Forwards logging configuration and log messages to a native logger held by an int handle. Each
 * method throws AlreadyReleased once the handle is 0. release frees the handle and then zeroes it,
 * and finalize calls release as a fallback.
 */
package com.dallezo.mediaengine.impl;

public class DebugLoggingImpl implements com.dallezo.mediaengine.DebugLogging {

    public int nativeThis;

    public void finalize() {
        release();
    }

    public void release() {
        if (nativeThis != 0) {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

    public java.lang.String getConfiguration() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeGetConfiguration(nativeThis);
    }

    public void setConfiguration(java.lang.String config) {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        // The config string is passed as is, with no parsing or validation in Java.
        nativeSetConfiguration(nativeThis, config);
    }

    public void log(com.dallezo.mediaengine.DVLogLevel level,
            java.lang.String category, java.lang.String message) {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        // level, category and message are forwarded unchanged; after release this throws instead
        // of quietly dropping the message.
        nativeLog(nativeThis, level, category, message);
    }

    private native void nativeRelease(int objectRef);

    private native java.lang.String nativeGetConfiguration(int objectRef);

    private native void nativeSetConfiguration(int objectRef,
            java.lang.String config);

    private native void nativeLog(int objectRef,
            com.dallezo.mediaengine.DVLogLevel level, java.lang.String category,
            java.lang.String message);
}
