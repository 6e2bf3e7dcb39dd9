/*
 * Wraps a native collection of CSTA sessions. Each query or change checks the nativeThis handle
 * and passes it to a matching native method, or throws AlreadyReleased when the handle is zero.
 * Event listeners are kept only on the Java side, and the two private fire methods hand each
 * listener a Runnable through EventDispatchHelper.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.CSTASession;
import com.dallezo.mediaengine.CSTASessions;
import com.dallezo.mediaengine.CSTASessionsEventListener;
import com.dallezo.mediaengine.Call;

import java.util.concurrent.CopyOnWriteArrayList;

public class CSTASessionsImpl implements CSTASessions
{
	/**
	 * Native peer handle, where zero means unbound or released. The constructor leaves it at zero,
	 * so the forwarding methods throw AlreadyReleased until the field is assigned.
	 */
	public int nativeThis;
	/**
	 * Copy-on-write, so a fire loop walks a snapshot: listeners added or removed during a dispatch
	 * do not affect that loop.
	 */
	public CopyOnWriteArrayList<CSTASessionsEventListener> listeners;
	
	public CSTASessionsImpl()
	{
		listeners = new CopyOnWriteArrayList<CSTASessionsEventListener>();
	}
	/**
	 * Frees the native object when the wrapper is collected, if release was never called. After a
	 * release this does nothing.
	 */
	public void finalize()
	{
		release();
	}

	/**
	 * Passes the still-nonzero handle to native code, then zeroes it. A second call, or finalize
	 * afterwards, sees zero and skips, so one handle is freed once.
	 */
	@Override
    public void release()
	{
		if (nativeThis != 0)
		{
			nativeRelease(nativeThis);
			nativeThis = 0;
		}		
	}

	public int numCSTASessions()
	{
        if (nativeThis != 0)
            return nativeNumCSTASessions(nativeThis);
        else
            throw new AlreadyReleased();
	}
	
	public CSTASession getCSTASessionById(String sessionId)
	{
        if (nativeThis != 0)
            return nativeGetCSTASessionById(nativeThis, sessionId);
        else
            throw new AlreadyReleased();
	}

	public CSTASession getCSTASessionByIndex(int index)
	{
        if (nativeThis != 0)
            return nativeGetCSTASessionByIndex(nativeThis, index);
        else
            throw new AlreadyReleased();
	}

	public boolean getCSTAEnabled() 
    {
        if (nativeThis != 0)
            return nativeGetCSTAEnabled(nativeThis);
        else
            throw new AlreadyReleased();
	}
	
    public void setCSTASettings(boolean enabled)
    {
        if (nativeThis != 0)
        	nativeSetCSTASettings(nativeThis, enabled);
        else
            throw new AlreadyReleased();
    }

	public CSTASession createNewCSTASession(String deviceAddress)
	{
        if (nativeThis != 0)
            return nativeCreateNewCSTASession(nativeThis, deviceAddress);
        else
            throw new AlreadyReleased();
	}
	
	public CSTASession createCSTASessionForCall(Call call)
	{
        if (nativeThis != 0)
            return nativeCreateCSTASessionForCall(nativeThis, call);
        else
            throw new AlreadyReleased();
	}
	
	public void removeTerminatedCSTASessions()
	{
        if (nativeThis != 0)
            nativeRemoveTerminatedCSTASessions(nativeThis);
        else
            throw new AlreadyReleased();
	}
	
    private native void nativeRelease(int nativeObj);
    private native int nativeNumCSTASessions(int nativeObj);
	private native CSTASession nativeGetCSTASessionById(int nativeObj, String id);
	private native CSTASession nativeGetCSTASessionByIndex(int nativeObj, int index);
	private native boolean nativeGetCSTAEnabled(int nativeObj);
	private native void nativeSetCSTASettings(int nativeObj, boolean enabled);
	private native CSTASession nativeCreateNewCSTASession(int nativeObj, String deviceAddress);
	private native CSTASession nativeCreateCSTASessionForCall(int nativeObj, Call call);
	private native void nativeRemoveTerminatedCSTASessions(int nativeObj);
	
	/**
	 * The list keeps duplicates, so a listener added twice gets two callbacks per event.
	 */
	@Override
    public void addEventListener(CSTASessionsEventListener listener)
	{
		listeners.add(listener);
	}
	
	/**
	 * Removes only the first equal entry. A listener that is not in the list is ignored.
	 */
	@Override
    public void removeEventListener(CSTASessionsEventListener listener)
	{
		listeners.remove(listener);
	}

	private void fireOnCSTASessionCreated(final CSTASession pCSTASession)
	{
		for (final CSTASessionsEventListener listener : listeners)
		{
            // Creates one Runnable per listener, and EventDispatchHelper decides when it runs. The
            // final variables are what the anonymous class captures.
            EventDispatchHelper.dispatchCallback(listener, new Runnable()
            {
                @Override
				public void run()
				{
					listener.onCSTASessionCreated(pCSTASession);
				}
                
            });
		}
		
	}
	
	private void fireOnCSTASessionRemoved(final CSTASession pCSTASession)
	{
		for (final CSTASessionsEventListener listener : listeners)
		{
            EventDispatchHelper.dispatchCallback(listener, new Runnable()
            {
                @Override
				public void run()
				{
					listener.onCSTASessionRemoved(pCSTASession);
				}
                
            });
		}
	}
	
}
