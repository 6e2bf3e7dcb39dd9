/*
 * Wraps a native RTP stream-statistics object that is reached through the int handle in
 * nativeThis. Each public getter checks that the handle is nonzero, throws AlreadyReleased if it
 * is zero, and otherwise passes the handle to the matching native method and returns its value
 * unchanged. release() frees the native side once and zeroes the handle, so later calls fail in
 * Java instead of reaching native code with a freed handle. finalize() calls release() when the
 * wrapper is collected. The current and total sending and receiving getters return
 * CallRTPCurrentInfo and CallRTPTotalInfo objects built by native code.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CallRTPCurrentInfo;
import com.dallezo.mediaengine.CallRTPStreamInfo;
import com.dallezo.mediaengine.CallRTPTotalInfo;

public class CallRTPStreamInfoImpl implements CallRTPStreamInfo {

	/**
	 * Every native method takes the handle as a parameter instead of reading the field, so the
	 * nonzero check can only happen in the Java wrapper that calls it.
	 */
	private native String nativeGetMediaType(int nativeThis);
	private native int nativeGetLocalRTPPort(int nativeThis);
	private native int nativeGetLocalRTCPPort(int nativeThis);
	private native String nativeGetRemoteIP(int nativeThis);
	private native int nativeGetRemoteRTPPort(int nativeThis);
	private native int nativeGetRemoteRTCPPort(int nativeThis);
	private native int nativeGetSendingMediaTOS(int nativeThis);
	private native int nativeGetSendingControlTOS(int nativeThis);
	private native CallRTPCurrentInfo nativeGetCurrentSending(int nativeThis);
	private native CallRTPCurrentInfo nativeGetCurrentReceiving(int nativeThis);
	private native CallRTPTotalInfo nativeGetTotalSending(int nativeThis);
	private native CallRTPTotalInfo nativeGetTotalReceiving(int nativeThis);
    private native void nativeRelease(int nativeThis);

    /**
     * Native handle, where 0 means released. No code in this class ever gives it a nonzero value,
     * so it must be set from outside before any getter is used.
     */
    public int nativeThis;

    /**
     * Because release() only frees while the handle is nonzero, an explicit release() followed by
     * finalization frees the native object only once.
     */
    public void finalize(){
        release();
    }

    /**
     * Zeroing the handle after the native call makes repeat calls no-ops. For example, with handle
     * 42 the first call frees 42 and stores 0, and a second call skips the native release.
     */
    public void release(){
        if(nativeThis!=0) {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

    public String getMediaType() {
        // This guard stops a released wrapper from handing handle 0 to native code; the same check
        // opens every getter below.
        if (nativeThis == 0)
			throw new AlreadyReleased();
        String result1 = nativeGetMediaType(nativeThis);
        return result1;
    }
    
    public int getLocalRTPPort() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        int result1 = nativeGetLocalRTPPort(nativeThis);
        return result1;
    }

    public int getLocalRTCPPort() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        int result1 = nativeGetLocalRTCPPort(nativeThis);
        return result1;
    }

    public String getRemoteIP() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        String result1 = nativeGetRemoteIP(nativeThis);
        return result1;
    }

    public int getRemoteRTPPort() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        int result1 = nativeGetRemoteRTPPort(nativeThis);
        return result1;
    }

    public int getRemoteRTCPPort() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        int result1 = nativeGetRemoteRTCPPort(nativeThis);
        return result1;
    }
    
    public int getSendingMediaTOS() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        int result1 = nativeGetSendingMediaTOS(nativeThis);
        return result1;
    }


    public int getSendingControlTOS() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        int result1 = nativeGetSendingControlTOS(nativeThis);
        return result1;
    }

    public CallRTPCurrentInfo getCurrentSending() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        CallRTPCurrentInfo result1 = nativeGetCurrentSending(nativeThis);
        return result1;
    }

    public CallRTPCurrentInfo getCurrentReceiving() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        CallRTPCurrentInfo result1 = nativeGetCurrentReceiving(nativeThis);
        return result1;
    }

    public CallRTPTotalInfo getTotalSending() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        CallRTPTotalInfo result1 = nativeGetTotalSending(nativeThis);
        return result1;
    }

    public CallRTPTotalInfo getTotalReceiving() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        CallRTPTotalInfo result1 = nativeGetTotalReceiving(nativeThis);
        return result1;
    }
    
    /**
     * Delegates to getMediaType(), so unlike most toString methods this one throws AlreadyReleased
     * once the wrapper has been released.
     */
    public String toString()
    {
            return getMediaType();
    }

}
