/*
 * Wraps one native RTP summary object, held by an integer handle. It reports how many stream
 * entries exist and an overall quality figure, and hands out CallRTPStreamInfo objects looked up
 * by string id or by index. Every getter throws AlreadyReleased once release has zeroed the
 * handle; finalize calls release if the caller never did.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CallRTPInfo;
import com.dallezo.mediaengine.CallRTPStreamInfo;

public class CallRTPInfoImpl implements CallRTPInfo {
    // Handle of the native object; 0 means there is none
    public int nativeThis;

    @Override
    public void finalize() {
        release();   
    }
    
    @Override
    public void release() {
        if (nativeThis != 0) {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

    @Override
    public int numCallRTPInfo() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeNumCallRTPInfo(nativeThis);
    }
    
    /**
     * The id goes to native code unchecked, so what a null or unknown id yields is decided there.
     */
    @Override
    public CallRTPStreamInfo getCallRTPInfoById(String id) throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetCallRTPInfoById(nativeThis, id);
    }
    
    /**
     * No bounds check against numCallRTPInfo happens in Java, so an index such as -1 or one equal
     * to the count reaches native code as given.
     */
    @Override
    public CallRTPStreamInfo getCallRTPInfoByIndex(int idx) throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetCallRTPInfoByIndex(nativeThis, idx);
    }
        
    @Override
    public int getCallQuality() throws AlreadyReleased {
        if (nativeThis == 0) throw new AlreadyReleased();
        return nativeGetCallQuality(nativeThis);        
    }
    
    private native void nativeRelease(int nativeThis);
    private native int nativeNumCallRTPInfo(int nativeThis);
    private native CallRTPStreamInfo nativeGetCallRTPInfoById(int nativeThis, String id);
    private native CallRTPStreamInfo nativeGetCallRTPInfoByIndex(int nativeThis, int idx);
    private native int nativeGetCallQuality(int nativeThis);
}
