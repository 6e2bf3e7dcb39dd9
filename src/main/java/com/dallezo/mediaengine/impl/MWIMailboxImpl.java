package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.DVMailboxState;
import com.dallezo.mediaengine.DVMailboxStateReason;
import com.dallezo.mediaengine.DVMessageType;
import com.dallezo.mediaengine.MWIMailbox;
import com.dallezo.mediaengine.MessagesSummary;

/** MWI mailbox implementation */
public class MWIMailboxImpl implements MWIMailbox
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

	/** Get Mailbox enabled */
	@Override
	public boolean getEnabled()
	{
		// Every method checks the handle first and throws AlreadyReleased, so native code never
		// receives a handle of 0.
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetEnabled(nativeThis);
	}

	/** Get preferred mailbox URI */
	@Override
	public String getPreferredMailboxURI()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetPreferredMailboxURI(nativeThis);
	}

	/** Get mailbox URI */
	@Override
	public String getMailboxURI()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetMailboxURI(nativeThis);
	}

	/** Get Mailbox state */
	@Override
	public DVMailboxState getState()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetState(nativeThis);
	}

	/** Get Mailbox state reason */
	@Override
	public DVMailboxStateReason getStateReason()
	{
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetStateReason(nativeThis);
	}

	/** Set Mailbox settings */
	@Override
	public void setMailboxSettings(boolean enabled, String mailboxURI)
	{
		// The enabled flag and the URI are set through one native call, and there is no separate
		// setter for either one.
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		nativeSetMailboxSettings(nativeThis, enabled, mailboxURI);
	}

	/** True if there is a message waiting in the mailbox by type */
	@Override
	public boolean isMessageWaiting(DVMessageType type)
	{
		// The message type is passed to native code without a null check.
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeIsMessageWaiting(nativeThis, type);
	}

	/** Get the message summary by type */
	@Override
	public MessagesSummary getMessagesSummary(DVMessageType type)
	{
		// The summary object is returned straight from native code, and the type is passed
		// unchecked, just as in isMessageWaiting.
		if (nativeThis == 0)
		{
			throw new AlreadyReleased();
		}
		return nativeGetMessagesSummary(nativeThis, type);
	}

	/** Handle of the native object, 0 once released */
	public int nativeThis;

	private native void nativeRelease(int ptr);

	private native boolean nativeGetEnabled(int ptr);

	private native String nativeGetPreferredMailboxURI(int ptr);

	private native String nativeGetMailboxURI(int ptr);

	private native DVMailboxState nativeGetState(int ptr);

	private native DVMailboxStateReason nativeGetStateReason(int ptr);

	private native void nativeSetMailboxSettings(
			int ptr, boolean enabled, String mailboxURI);

	private native boolean nativeIsMessageWaiting(int ptr, DVMessageType type);

	private native MessagesSummary nativeGetMessagesSummary(
			int ptr, DVMessageType type);
}
