/*
 * Wraps a native conference-service handle. release frees it once and zeroes it; getURI and
 * getType throw AlreadyReleased on a zero handle and otherwise forward to native code.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.ConferenceService;
import com.dallezo.mediaengine.DVConferenceServiceType;

public class ConferenceServiceImpl implements ConferenceService
{
	public int nativeThis;

	private native void nativeRelease(int nativeThis);
	private native DVConferenceServiceType nativeGetType(int nativeThis);
	private native String nativeGetURI(int nativeThis);

	public void finalize()
	{
		release();	
	}
	
	public void release()
	{
		if (nativeThis != 0) {
			nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}

	public String getURI()
	{
		if ( nativeThis == 0 )
			throw new AlreadyReleased();
		
		return nativeGetURI( nativeThis );
	}

	public DVConferenceServiceType getType()
	{
		if ( nativeThis == 0 )
			throw new AlreadyReleased();
		
		return nativeGetType( nativeThis );
	}
    
    /**
     * Calls getURI, so it throws AlreadyReleased once the service is released.
     */
    public String toString() 
    {
    	return getURI();
    }
	
}
