package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.HardwareCaps;

/** HardwareCaps implementation */
public class HardwareCapsImpl implements HardwareCaps
{

	/** Releases the native object when garbage collected */
	@Override
	public void finalize()
	{
		// Goes through release(), so the zero-handle check also covers garbage collection.
		release();
	}

	/** Signals that this class is no longer needed */
	@Override
	public void release()
	{
		// Skips nativeRelease when this wrapper has no native object.
		if (nativeThis != 0)
		{
			nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}

	/** Get system environment */
	@Override
	public String getSystemEnvironment()
	{
		// This is the same guard every getter uses: a handle of 0 throws AlreadyReleased instead
		// of reaching native code.
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetSystemEnvironment(nativeThis);
	}

	/** Get devices information */
	@Override
	public String getDevicesInformation()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetDevicesInformation(nativeThis);
	}

	/** Get program information */
	@Override
	public String getProgramInformation()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetProgramInformation(nativeThis);
	}

	/** Get terminal system environment */
	@Override
	public String getTerminalSystemEnvironment()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetTerminalSystemEnvironment(nativeThis);
	}

	/** Get terminal program information */
	@Override
	public String getTerminalProgramInformation()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetTerminalProgramInformation(nativeThis);
	}

	/** Handle of the native object, 0 once released */
	public int nativeThis;

	/**
	 * Each native method takes the handle as its first argument, and the Java side keeps no other
	 * state.
	 */
	private native void nativeRelease(int ptr);

	private native String nativeGetSystemEnvironment(int ptr);

	private native String nativeGetDevicesInformation(int ptr);

	private native String nativeGetProgramInformation(int ptr);

	private native String nativeGetTerminalSystemEnvironment(int ptr);

	private native String nativeGetTerminalProgramInformation(int ptr);
}
