/*
 * Wraps one native RTP statistics object, held by an integer handle, exposing a codec name plus
 * data, packet and frame rates, jitter and loss figures as double getters. Each getter throws
 * AlreadyReleased when the handle is 0 and otherwise returns the native value directly. release
 * frees the native object at most once and clears the handle; finalize calls release as a fallback
 * for objects never released explicitly.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CallRTPCurrentInfo;

public class CallRTPCurrentInfoImpl implements CallRTPCurrentInfo {
    // Handle of the native object; 0 means there is none
    public int nativeThis;

    @Override
    public void finalize() {
        release();
    }

    @Override
    public void release() {
        // The handle is cleared inside the nonzero branch. This has the same effect as clearing it
        // unconditionally, because it is already 0 otherwise.
        if (nativeThis != 0) { nativeRelease(nativeThis); nativeThis = 0; }
    }

    /**
     * The codec is a string from native code, returned as is without lookup or caching.
     */
    @Override
    public String getCodec() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetCodec(nativeThis);
    }
    @Override
    public double getWireDataRate() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetWireDataRate(nativeThis);
    }
    @Override
    public double getPayloadDataRate()  throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPayloadDataRate(nativeThis);
    }
    @Override
    public double getPacketRate()  throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPacketRate(nativeThis);
    }
    @Override
    public double getFrameRate()  throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetFrameRate(nativeThis);
    }
    @Override
    public double getJitter()  throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetJitter(nativeThis);
    }
    /**
     * Returned exactly as native code computes it; no scaling or clamping happens in Java.
     */
    @Override
    public double getPacketLossFraction()  throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetPacketLossFraction(nativeThis);
    }
    @Override
    public double getProtectedPayloadDataRate()  throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetProtectedPayloadDataRate(nativeThis);
    }

    /**
     * JNI binds these by package, class and method name, so renaming the class or any method here
     * breaks the link to its native implementation.
     */
    private native void nativeRelease(int nativeThis);
    private native String nativeGetCodec(int nativeThis);
    private native double nativeGetWireDataRate(int nativeThis);
    private native double nativeGetPayloadDataRate(int nativeThis);
    private native double nativeGetPacketRate(int nativeThis);
    private native double nativeGetFrameRate(int nativeThis);
    private native double nativeGetJitter(int nativeThis);
    private native double nativeGetPacketLossFraction(int nativeThis);
    private native double nativeGetProtectedPayloadDataRate(int nativeThis);
}
