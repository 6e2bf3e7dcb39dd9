/*
 * Represents a native device behind an int handle and forwards identity, type, availability,
 * driver version and priority calls to native methods. Each call first checks that the handle is
 * not 0 and otherwise throws AlreadyReleased. release frees the native object and zeroes the
 * handle, and finalize calls release as a fallback. toString reuses getUniqueId, so the text form
 * of a device is its unique id.
 */
package com.dallezo.mediaengine.impl;

public class DeviceImpl implements com.dallezo.mediaengine.Device {

    public int nativeThis;

    public void finalize() {
        release();
    }

    public void release() {
        if (nativeThis != 0) {
            nativeRelease(nativeThis);
            // Zeroing after the native call keeps a second release, or the one from finalize, from
            // freeing the same handle again.
            nativeThis = 0;
        }
    }

    public java.lang.String getUniqueId() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeGetUniqueId(nativeThis);
    }

    public java.lang.String getName() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeGetName(nativeThis);
    }

    public com.dallezo.mediaengine.DVDeviceType getType() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeGetType(nativeThis);
    }

    public boolean getIsAvailable() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeGetIsAvailable(nativeThis);
    }

    public java.lang.String getDriverVersion() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeGetDriverVersion(nativeThis);
    }

    public int getPriority() {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        return nativeGetPriority(nativeThis);
    }

    public void setPriority(int priority) {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        // The priority value is forwarded without a range check in Java.
        nativeSetPriority(nativeThis, priority);
    }

    public void editProperties(int properties) {
        if (nativeThis == 0) {
            throw new com.dallezo.mediaengine.AlreadyReleased();
        }
        // properties is a single int passed through unchanged; Java does not interpret it.
        nativeEditProperties(nativeThis, properties);
    }

    public java.lang.String toString() {
        // Goes through the guard in getUniqueId, so calling toString on a released device, for
        // example in a log line or debugger, throws AlreadyReleased instead of returning text.
        return getUniqueId();
    }

    private native void nativeRelease(int objectRef);

    private native java.lang.String nativeGetUniqueId(int objectRef);

    private native java.lang.String nativeGetName(int objectRef);

    private native com.dallezo.mediaengine.DVDeviceType nativeGetType(
            int objectRef);

    private native boolean nativeGetIsAvailable(int objectRef);

    private native java.lang.String nativeGetDriverVersion(int objectRef);

    private native int nativeGetPriority(int objectRef);

    private native void nativeSetPriority(int objectRef, int priority);

    private native void nativeEditProperties(int objectRef, int properties);
}
