/*
 * Gives Java access to a native H.323 registration object held by an integer handle, forwarding
 * each getter, the enable, disable and register-now commands, and the bulk setter to a matching
 * native method. Every public method except release and finalize first checks that the handle is
 * nonzero and throws AlreadyReleased if not, so no native call is ever made with a zero handle.
 * release frees the native object and zeroes the handle, which turns any later release into a
 * no-op and makes every other call fail.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVH323RegistrationReasonCode;
import com.dallezo.mediaengine.DVH323RegistrationState;
import com.dallezo.mediaengine.H323Registration;

/** H323Registration implementation */
public class H323RegistrationImpl implements H323Registration
{

	/** Releases the native object when garbage collected */
	@Override
	public void finalize()
	{
		// Going through release means an object already released by hand is not freed a second
		// time, because the handle is then 0 and the check there skips the native call.
		release();
	}

	/** Signals that this class is no longer needed */
	@Override
	public void release()
	{
		// The zero test makes release idempotent: calling it twice, or calling it and then letting
		// finalize run, frees the native object only once.
		if (nativeThis != 0)
		{
			nativeRelease(nativeThis);
			// Clearing the handle after the native release is what the guards in every other
			// method test for; without it, later calls would pass a freed handle to native code.
			nativeThis = 0;
		}
	}

	/** Get H323 registration state */
	@Override
	public DVH323RegistrationState getState()
	{
		if (nativeThis == 0)
		{
			// Throwing here keeps a zero handle from reaching nativeGetState; each method below
			// repeats this same guard before its native call.
			throw new AlreadyReleased();
		}
		return nativeGetState(nativeThis);
	}

	/** Get reason code */
	@Override
	public DVH323RegistrationReasonCode getReasonCode()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetReasonCode(nativeThis);
	}

	/** Get enable */
	@Override
	public boolean getEnabled()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetEnabled(nativeThis);
	}

	/** Get gatekeeper host address. */
	@Override
	public String getGatekeeperHost()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetGatekeeperHost(nativeThis);
	}

	/** Get gatekeeper port. */
	@Override
	public int getGatekeeperPort()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetGatekeeperPort(nativeThis);
	}

	/** Get gatekeeper alias. */
	@Override
	public String getGatekeeperAlias()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetGatekeeperAlias(nativeThis);
	}

	/** Get extension */
	@Override
	public String getExtension()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetExtension(nativeThis);
	}

	/** Get gatekeeper ID. */
	@Override
	public String getGatekeeperID()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetGatekeeperID(nativeThis);
	}

	/** Get use password */
	@Override
	public boolean getUsePassword()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetUsePassword(nativeThis);
	}

	/** Get password */
	@Override
	public String getPassword()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetPassword(nativeThis);
	}

	/** Get registration time to live */
	@Override
	public int getTTL()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetTTL(nativeThis);
	}

	/** Enable H323 registration */
	@Override
	public void enable()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		nativeEnable(nativeThis);
	}

	/** Disable H323 registration */
	@Override
	public void disable()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		nativeDisable(nativeThis);
	}

	/** Register H323 to gatekeeper right now. */
	@Override
	public void registerNow()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		nativeRegisterNow(nativeThis);
	}

	/** Set H323 registration data. */
	@Override
	public void setH323Registration(
			String gatekeeperHost,
			Integer port,
			String gatekeeperAlias,
			String extension,
			String gatekeeperID,
			Boolean usePassword,
			String password,
			Boolean enabled,
			Integer TTL)
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		// The boxed Integer and Boolean arguments are passed through without unboxing, so a null
		// argument reaches the native side as null instead of raising a NullPointerException in
		// Java.
		nativeSetH323Registration(
				nativeThis,
				gatekeeperHost,
				port,
				gatekeeperAlias,
				extension,
				gatekeeperID,
				usePassword,
				password,
				enabled,
				TTL);
	}

	/** Handle of the native object, 0 once released */
	public int nativeThis;

	/**
	 * Each native method takes the handle as its first argument, and the value passed is always
	 * the current nonzero nativeThis.
	 */
	private native void nativeRelease(int ptr);

	private native DVH323RegistrationState nativeGetState(int ptr);

	private native DVH323RegistrationReasonCode nativeGetReasonCode(int ptr);

	private native boolean nativeGetEnabled(int ptr);

	private native String nativeGetGatekeeperHost(int ptr);

	private native int nativeGetGatekeeperPort(int ptr);

	private native String nativeGetGatekeeperAlias(int ptr);

	private native String nativeGetExtension(int ptr);

	private native String nativeGetGatekeeperID(int ptr);

	private native boolean nativeGetUsePassword(int ptr);

	private native String nativeGetPassword(int ptr);

	private native int nativeGetTTL(int ptr);

	private native void nativeEnable(int ptr);

	private native void nativeDisable(int ptr);

	private native void nativeRegisterNow(int ptr);

	/**
	 * The argument order here must match the order used in setH323Registration, since the call
	 * passes the values by position.
	 */
	private native void nativeSetH323Registration(
			int ptr,
			String gatekeeperHost,
			Integer port,
			String gatekeeperAlias,
			String extension,
			String gatekeeperID,
			Boolean usePassword,
			String password,
			Boolean enabled,
			Integer TTL);
}
