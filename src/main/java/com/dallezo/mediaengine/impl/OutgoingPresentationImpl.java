/*
 * Java wrapper for an outgoing presentation held in native code through an integer handle. Start,
 * continue and stop are forwarded to native calls, and state, reason code and type are read back
 * the same way. Each public method throws AlreadyReleased once the handle is zero. release frees
 * the native object once and zeroes the handle, and finalize calls release as a fallback.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVPresentationReasonCode;
import com.dallezo.mediaengine.DVPresentationState;
import com.dallezo.mediaengine.DVPresentationType;
import com.dallezo.mediaengine.OutgoingPresentation;

public class OutgoingPresentationImpl implements OutgoingPresentation {

	/**
	 * Native handle assigned outside this class; zero means released or never set.
	 */
	public int nativeThis;
    private native DVPresentationState nativeGetPresentationState(int nativeThis);
    private native DVPresentationReasonCode nativeGetReasonCode(int nativeThis);
    private native void nativeRelease(int nativeThis);
    private native void nativeStartImagePresentation(int nativeThis);
    private native void nativeContinueImagePresentation(int nativeThis);
    private native void nativeStopPresentation(int nativeThis);
    private native DVPresentationType nativeGetPresentationType(int nativeThis);
    
	@Override
	public void finalize()
	{
		this.release();
	}

	@Override
	public void release() 
	{
		// The zero check lets release run any number of times, including from finalize after an
		// explicit call, while the native object is freed only once.
		if (nativeThis != 0) {
			nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}
	
    @Override
    public void startImagePresentation()
	{
        // Commands share the getters' guard, so a presentation cannot be started, continued or
        // stopped after release.
        if (nativeThis != 0)
        	 nativeStartImagePresentation (nativeThis);
        else
        	throw new AlreadyReleased();        
	}
    @Override
    public void continueImagePresentation()
	{
        if (nativeThis != 0)
        	nativeContinueImagePresentation (nativeThis);
        else
        	throw new AlreadyReleased();
	}
    @Override
    public void stopPresentation()
	{
        if (nativeThis != 0)
        	nativeStopPresentation (nativeThis);  
        else
        	throw new AlreadyReleased();
	}
    @Override    
    public DVPresentationReasonCode getReasonCode()
	{
        if (nativeThis != 0)
        	 return nativeGetReasonCode (nativeThis);
        throw new AlreadyReleased();
	}
    @Override    
    public DVPresentationState getPresentationState()
	{
        if (nativeThis != 0)
        	return nativeGetPresentationState (nativeThis);
        throw new AlreadyReleased();
	}
    @Override    
    public DVPresentationType getPresentationType() 
    {
        if (nativeThis != 0)
        	return nativeGetPresentationType (nativeThis);
        throw new AlreadyReleased();
	}
}
