/*
 * Gives read access to the SIP signaling details of a call: route, Via headers, remote server and
 * user agent, and the INVITE response and warning codes, messages and host. The values come from a
 * native object held by the int handle in nativeThis. Each getter throws AlreadyReleased when the
 * handle is zero and otherwise returns the native result unchanged. release() frees the native
 * object once and zeroes the handle, and finalize() calls it as a fallback.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CallSignalingInfo;

public class CallSignalingInfoImpl implements CallSignalingInfo {

	private native String nativeGetSIPRoute(int nativeThis);
	private native String nativeGetSIPVias(int nativeThis);
	private native String nativeGetRemoteSIPServer(int nativeThis);
	private native String nativeGetRemoteSIPUserAgent(int nativeThis);
	/**
	 * Codes are plain ints with no range check or mapping here; the matching message and warning
	 * text come from separate native calls.
	 */
	private native int nativeGetSIPInviteResponseCode(int nativeThis);
	private native String nativeGetSIPInviteResponseMessage(int nativeThis);
	private native int nativeGetSIPInviteWarningCode(int nativeThis);
	private native String nativeGetSIPInviteWarningHost(int nativeThis);
	private native String nativeGetSIPInviteWarningMessage(int nativeThis);
    private native void nativeRelease(int nativeThis);

    /**
     * Native handle; 0 means released, and the getters below depend on that meaning.
     */
    public int nativeThis;

    public void finalize(){
        release();
    }

    /**
     * Clearing the handle after the native release turns later calls, including the one from
     * finalize(), into no-ops.
     */
    public void release(){
        if(nativeThis!=0) {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

	public String getSIPRoute() {
        // Rejects use after release before any native call.
        if (nativeThis == 0)
			throw new AlreadyReleased();
        String result1 = nativeGetSIPRoute(nativeThis);
        return result1;
    }

	public String getSIPVias() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        String result1 = nativeGetSIPVias(nativeThis);
        return result1;
    }

	public String getRemoteSIPServer() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        String result1 = nativeGetRemoteSIPServer(nativeThis);
        return result1;
    }

	public String getRemoteSIPUserAgent() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        String result1 = nativeGetRemoteSIPUserAgent(nativeThis);
        return result1;
    }

	public int getSIPInviteResponseCode() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        int result1 = nativeGetSIPInviteResponseCode(nativeThis);
        return result1;
    }

	public String getSIPInviteResponseMessage() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        String result1 = nativeGetSIPInviteResponseMessage(nativeThis);
        return result1;
    }

	public int getSIPInviteWarningCode() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        int result1 = nativeGetSIPInviteWarningCode(nativeThis);
        return result1;
    }

	public String getSIPInviteWarningHost() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        String result1 = nativeGetSIPInviteWarningHost(nativeThis);
        return result1;
    }

	public String getSIPInviteWarningMessage() {
        if (nativeThis == 0)
			throw new AlreadyReleased();
        String result1 = nativeGetSIPInviteWarningMessage(nativeThis);
        return result1;
    }
}
