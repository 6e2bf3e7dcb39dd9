package com.dallezo.mediaengine.impl;

import android.view.Surface;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVPresentationReasonCode;
import com.dallezo.mediaengine.DVPresentationState;
import com.dallezo.mediaengine.IncomingPresentation;

/** IncomingPresentation implementation */
public class IncomingPresentationImpl
		implements IncomingPresentation
{

	/** Releases the native object when garbage collected */
	@Override
	public void finalize()
	{
		// Goes through release(), so the zero-handle check also applies when the object is garbage
		// collected.
		release();
	}

	/** Signals that this class is no longer needed */
	@Override
	public void release()
	{
		// nativeRelease is only called when a native object exists.
		if (nativeThis != 0)
		{
			nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}

	/** Get video window handle */
	@Override
	public Surface getVideoWindowHandle()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetVideoWindowHandle(nativeThis);
	}

	/** Set video window handle */
	@Override
	public void setVideoWindowHandle(Surface videoWindowHandle)
	{
		// The handle is checked before the Surface is passed on, so a released wrapper throws
		// instead of handing it over. No null check is made on the Surface here.
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		nativeSetVideoWindowHandle(nativeThis, videoWindowHandle);
	}

	/** the reason code for the presentation state */
	@Override
	public DVPresentationReasonCode getReasonCode()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetReasonCode(nativeThis);
	}

	/** the state of the incoming presentation */
	@Override
	public DVPresentationState getPresentationState()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetPresentationState(nativeThis);
	}

	/** Stop presentation. */
	@Override
	public void stopPresentation()
	{
		// A released wrapper throws AlreadyReleased here rather than asking native code to stop
		// the presentation.
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		nativeStopPresentation(nativeThis);
	}

	/** Handle of the native object, 0 once released */
	public int nativeThis;

	private native void nativeRelease(int ptr);

	private native Surface nativeGetVideoWindowHandle(int ptr);

	/**
	 * The Surface is passed to native code exactly as given.
	 */
	private native void nativeSetVideoWindowHandle(
			int ptr, Surface videoWindowHandle);

	private native DVPresentationReasonCode nativeGetReasonCode(int ptr);

	private native DVPresentationState nativeGetPresentationState(int ptr);

	private native void nativeStopPresentation(int ptr);
}
