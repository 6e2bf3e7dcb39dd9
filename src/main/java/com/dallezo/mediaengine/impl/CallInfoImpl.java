/*
 * Exposes one call record held by native code. Every method other than release and finalize checks
 * the nativeThis handle and passes it to a matching native method, throwing AlreadyReleased once
 * the handle is zero. Values such as the times, the end reason and the signaling, RTP and media
 * details come straight from native code as ready-made Java objects. release frees the native
 * record and zeroes the handle, and finalize calls it so an unreleased wrapper is still freed when
 * collected.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CallInfo;
import com.dallezo.mediaengine.CallMediaInfo;
import com.dallezo.mediaengine.CallRTPInfo;
import com.dallezo.mediaengine.CallSignalingInfo;
import com.dallezo.mediaengine.DVCallReasonCode;
import com.dallezo.mediaengine.DVCallType;

import java.util.Date;

public class CallInfoImpl implements CallInfo
{
    /**
     * Native handle, where zero means unbound or released. No constructor sets it, so a new
     * instance throws AlreadyReleased from every method except release and finalize until the
     * field is assigned.
     */
    public int nativeThis;

    /**
     * Covers callers that never call release. Once release has run, the zero handle makes this a
     * no-op.
     */
    public void finalize()
    {
        release();
    }

    /**
     * The handle is passed while still nonzero and only then cleared. A second release sees zero
     * and returns, so the native record is freed once per handle.
     */
    public void release()
    {
        if (nativeThis != 0) {
            nativeRelease(nativeThis);
            nativeThis = 0;
        }
    }

    /**
     * Same guard as every accessor below: a zero handle throws AlreadyReleased instead of reaching
     * native code with 0.
     */
    public String getCallID()
    {
        if (nativeThis != 0)
            return nativeGetCallID(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public DVCallType getType()
    {
        if (nativeThis != 0)
            return nativeGetType(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public String getRemoteDisplayName()
    {
        if (nativeThis != 0)
            return nativeGetRemoteDisplayName(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public String getRemoteURL()
    {
        if (nativeThis != 0)
            return nativeGetRemoteURL(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public String getRemoteContact()
    {
        if (nativeThis != 0)
            return nativeGetRemoteContact(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public String getLocalDisplayName()
    {
        if (nativeThis != 0)
            return nativeGetLocalDisplayName(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public String getLocalURL()
    {
        if (nativeThis != 0)
            return nativeGetLocalURL(nativeThis);
        else
            throw new AlreadyReleased();
    }

    /**
     * The three time getters keep no cached Date in Java, so each call asks native code again.
     */
    public Date getStartTime()
    {
        if (nativeThis != 0)
            return nativeGetStartTime(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public Date getAcceptTime()
    {
        if (nativeThis != 0)
            return nativeGetAcceptTime(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public Date getEndTime()
    {
        if (nativeThis != 0)
            return nativeGetEndTime(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public DVCallReasonCode getEndReasonCode()
    {
        if (nativeThis != 0)
            return nativeGetEndReasonCode(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public CallSignalingInfo getSignalingInfo()
    {
        if (nativeThis != 0)
            return nativeGetSignalingInfo(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public CallRTPInfo getRTPInfo()
    {
        if (nativeThis != 0)
            return nativeGetRTPInfo(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public CallMediaInfo getMediaInfo()
    {
        if (nativeThis != 0)
            return nativeGetMediaInfo(nativeThis);
        else
            throw new AlreadyReleased();
    }

    /**
     * Does not touch nativeThis, so the wrapper stays callable afterwards, and release or finalize
     * still frees the native record.
     */
    public void deleteFromCallLog()
    {
        if (nativeThis != 0)
            nativeDeleteFromCallLog(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public String getPreviousCallID()
    {
        if (nativeThis != 0)
            return nativeGetPreviousCallID(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public boolean getRemoteSupportsTransfer()
    {
        if (nativeThis != 0)
            return nativeGetRemoteSupportsTransfer(nativeThis);
        else
            throw new AlreadyReleased();
    }

    public boolean getSynchronizationPending()
    {
        if (nativeThis != 0)
            return nativeGetSynchronizationPending(nativeThis);
        else
            throw new AlreadyReleased();
    }

    /**
     * Forwards the flag unchanged. getSynchronizationPending reads it back from native code, not
     * from any Java field.
     */
    public void setSynchronizationPending(boolean pSynchronizationPending)
    {
        if (nativeThis != 0)
            nativeSetSynchronizationPending(nativeThis, pSynchronizationPending);
        else
            throw new AlreadyReleased();
    }

    public String getMetaData()
    {
        if (nativeThis != 0)
            return nativeGetMetaData(nativeThis);
        else
            throw new AlreadyReleased();
    }

    /**
     * The string, including null, is handed to native code unchanged, with no Java-side validation
     * or storage.
     */
    public void setMetaData(String metaData)
    {
        if (nativeThis != 0)
            nativeSetMetaData(nativeThis, metaData);
        else
            throw new AlreadyReleased();
    }

    /**
     * Uses the same zero-handle guard as the other accessors.
     */
    @Override
	public boolean getSecured() {
		 if (nativeThis != 0)
	            return nativeGetSecured(nativeThis);		
	        else
	            throw new AlreadyReleased();
	}

	/**
	 * Each native method receives the handle as an argument instead of reading the field, so the
	 * Java guards decide whether a call reaches native code with a live handle.
	 */
	private native void nativeRelease(int nativeObj);

    private native String nativeGetCallID(int nativeObj);

    private native DVCallType nativeGetType(int nativeObj);

    private native String nativeGetRemoteDisplayName(int nativeObj);

    private native String nativeGetRemoteURL(int nativeObj);

    private native String nativeGetRemoteContact(int nativeObj);

    private native String nativeGetLocalDisplayName(int nativeObj);

    private native String nativeGetLocalURL(int nativeObj);

    private native Date nativeGetStartTime(int nativeObj);

    private native Date nativeGetAcceptTime(int nativeObj);

    private native Date nativeGetEndTime(int nativeObj);

    private native DVCallReasonCode nativeGetEndReasonCode(int nativeObj);

    private native CallSignalingInfo nativeGetSignalingInfo(int nativeObj);

    private native CallRTPInfo nativeGetRTPInfo(int nativeObj);

    private native CallMediaInfo nativeGetMediaInfo(int nativeObj);

    private native void nativeDeleteFromCallLog(int nativeObj);

    private native String nativeGetPreviousCallID(int nativeObj);

    private native boolean nativeGetRemoteSupportsTransfer(int nativeObj);

    private native boolean nativeGetSynchronizationPending(int nativeObj);

    private native void nativeSetSynchronizationPending(int nativeObj, boolean pSynchronizationPending);

    private native String nativeGetMetaData(int nativeObj);

    private native void nativeSetMetaData(int nativeObj, String metaData);
    
    private native boolean nativeGetSecured(int nativeObj);
}
