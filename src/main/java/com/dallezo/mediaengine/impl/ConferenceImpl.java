/*
 * Wraps a native conference object behind the Conference interface. nativeThis holds the native
 * handle, and each public getter, setter or action first checks that the handle is non-zero, then
 * forwards to the matching native method with that handle. release frees the handle once and
 * zeroes it, after which every forwarding method throws AlreadyReleased. Listeners are kept in a
 * copy-on-write list. Each private fire method turns one conference event into a Runnable per
 * registered listener and hands it to EventDispatchHelper.dispatchCallback.
 */
package com.dallezo.mediaengine.impl;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.ConferenceEventListener;
import com.dallezo.mediaengine.CustomVideoLayout;
import com.dallezo.mediaengine.DVConferenceConnectionReasonCode;
import com.dallezo.mediaengine.DVConferenceConnectionState;
import com.dallezo.mediaengine.DVConferenceControlReasonCode;
import com.dallezo.mediaengine.DVConferenceVideoLayoutMode;
import com.dallezo.mediaengine.DVParticipantMediaState;
import com.dallezo.mediaengine.DVParticipantReasonCode;
import com.dallezo.mediaengine.DVParticipantSelfVideoVisibility;
import com.dallezo.mediaengine.DVParticipantState;
import com.dallezo.mediaengine.DVParticipantVideoBroadcastState;
import com.dallezo.mediaengine.DVRSSReasonCode;
import com.dallezo.mediaengine.DVRecordingSessionState;
import com.dallezo.mediaengine.Participant;
import com.dallezo.mediaengine.Participants;

import java.util.concurrent.CopyOnWriteArrayList;

public class ConferenceImpl implements Conference
{
	/**
	 * Native handle for this conference. Zero means none is held, because it was never set or was
	 * already released, and zero is the value every guard below tests.
	 */
	public int nativeThis;
	/**
	 * Registered listeners. CopyOnWriteArrayList lets the fire methods iterate over a snapshot
	 * while other threads add or remove listeners. It also keeps duplicates, so a listener added
	 * twice is called twice for each event.
	 */
	public CopyOnWriteArrayList<ConferenceEventListener> listeners = new CopyOnWriteArrayList<ConferenceEventListener>();
	
	/**
	 * Every native method takes the handle as an argument rather than reading the field, so each
	 * caller passes the value it has just checked is non-zero.
	 */
	private native void nativeRelease(int nativeThis);
	private native Participants nativeGetParticipants(int nativeThis);
	private native CustomVideoLayout nativeGetCustomVideoLayout(int nativeThis);
	private native String nativeGetID(int nativeThis);
	private native String nativeGetURI(int nativeThis);
	private native String nativeGetConversationID(int nativeThis);
	private native String nativeGetGuestPin(int nativeThis);
	private native String nativeGetInvitationFromURI(int nativeThis);
	private native String nativeGetInvitationFromDisplayName(int nativeThis);
	private native int nativeGetSIPResultCode(int nativeThis);
	private native Call nativeGetCall(int nativeThis);
	private native DVConferenceConnectionState nativeGetConnectionState(int nativeThis);
	private native DVConferenceConnectionReasonCode nativeGetConnectionReasonCode(int nativeThis);
	private native DVConferenceControlReasonCode nativeGetControlReasonCode(int nativeThis);
	private native DVRecordingSessionState nativeGetRecordingState(int nativeThis);
	private native boolean nativeGetCanModifyConferenceLock(int nativeThis);
	private native boolean nativeGetIsLocked(int nativeThis);
	private native String[] nativeGetVideoLayouts(int nativeThis);
	private native boolean nativeGetIsMuteAll(int nativeThis);
	private native boolean nativeGetIsFailureResponsesIgnored(int nativeThis);
	private native DVConferenceVideoLayoutMode nativeGetVideoLayoutMode(int nativeThis);
	private native Participant nativeGetActiveSpeaker(int nativeThis);
	private native void nativeSetIgnoreFailureResponses(int nativeThis, boolean ignoreFailureResponses);
	private native void nativeSetVideoLayoutMode(int nativeThis, DVConferenceVideoLayoutMode videoLayout);
	private native Call nativeCreateCall(int nativeThis);
	private native Call nativeInitialize(int nativeThis);
	private native Call nativeAccept(int nativeThis);
	private native void nativeReject(int nativeThis);
	private native void nativeLeave(int nativeThis);
	private native void nativeMuteAll(int nativeThis);
	private native void nativeUnmuteAll(int nativeThis);
	private native void nativeRemove(int nativeThis);
	private native void nativeModifyLock(int nativeThis, boolean bLock);
	
	/**
	 * Releases the native handle when the object is garbage collected if release was not called
	 * first; since release zeroes the handle, a second call finds zero and does nothing.
	 */
	public void finalize()
	{
		release();
	}
	
	/**
	 * The first call frees the native object and sets the handle to zero, and any later call,
	 * including the one from finalize, skips the native call. Zeroing must come after
	 * nativeRelease so that the live handle is the one passed.
	 */
	public void release()
	{
		if (nativeThis != 0) {
			nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}
	
	public Participants getParticipants()
	{
		// Same guard as in every forwarding method below: a zero handle means the native object is
		// gone, so the call fails with AlreadyReleased instead of passing zero to native code.
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		// The Participants object comes from the native side; this class keeps no Java-side copy,
		// so each call asks again.
		return nativeGetParticipants(nativeThis);
	}
	
	public CustomVideoLayout getCustomVideoLayout()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetCustomVideoLayout(nativeThis);
	}
	
	public String getID()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetID(nativeThis);
	}
				
	public String getURI()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetURI(nativeThis);
	}

	public String getConversationID()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetConversationID(nativeThis);
	}
	
	public String getGuestPin()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetGuestPin(nativeThis);
	}
	
	public String getInvitationFromURI()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetInvitationFromURI(nativeThis);
	}

	public String getInvitationFromDisplayName()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetInvitationFromDisplayName(nativeThis);
	}
	
	/**
	 * Returns the SIP result code as the plain int the native side reports, with no mapping to an
	 * enum.
	 */
	public int getSIPResultCode()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetSIPResultCode(nativeThis);
	}
	
	/**
	 * Fetches the Call from native code on each call; the Calls returned by createCall, initialize
	 * and accept are not stored here.
	 */
	public Call getCall()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetCall(nativeThis);
	}
	
	/**
	 * The connection state and its reason code are read by separate native calls, so two reads may
	 * not come from the same moment.
	 */
	public DVConferenceConnectionState getConnectionState()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetConnectionState(nativeThis);
	}
	
	public DVConferenceConnectionReasonCode getConnectionReasonCode()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetConnectionReasonCode(nativeThis);
	}
	
	public DVConferenceControlReasonCode getControlReasonCode()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetControlReasonCode(nativeThis);
	}
	
	public DVRecordingSessionState getRecordingState()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetRecordingState(nativeThis);
	}
	
	/**
	 * Reports whether the lock may be changed; modifyLock does not consult this before forwarding.
	 */
	public boolean getCanModifyConferenceLock()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetCanModifyConferenceLock(nativeThis);
	}
	
	public boolean getIsLocked()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetIsLocked(nativeThis);
	}
	
	/**
	 * Returns whatever array the native side builds; this class does not copy or validate it.
	 */
	public String[] getVideoLayouts()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetVideoLayouts(nativeThis);
	}
	
	public boolean getIsMuteAll()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetIsMuteAll(nativeThis);
	}
	
	public boolean getIsFailureResponsesIgnored()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetIsFailureResponsesIgnored(nativeThis);
	}
	
	public DVConferenceVideoLayoutMode getVideoLayoutMode()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetVideoLayoutMode(nativeThis);
	}
	
	public Participant getActiveSpeaker()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeGetActiveSpeaker(nativeThis);
	}
	
	/**
	 * Setters and actions from here on use the same guard, so none of them reaches native code on
	 * a released conference.
	 */
	public void setIgnoreFailureResponses(boolean ignoreFailureResponses)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		nativeSetIgnoreFailureResponses(nativeThis, ignoreFailureResponses);
	}
	
	/**
	 * The enum value is passed straight through, including null if the caller supplies it; no
	 * check is made here.
	 */
	public void setVideoLayoutMode(DVConferenceVideoLayoutMode videoLayout)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		nativeSetVideoLayoutMode(nativeThis, videoLayout);
	}
	
	/**
	 * createCall, initialize and accept each return a Call built by the native side and do not
	 * keep it in this object.
	 */
	public Call createCall()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeCreateCall(nativeThis);
	}
	
	public Call initialize()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeInitialize(nativeThis);
	}
	
	public Call accept()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		return nativeAccept(nativeThis);
	}
	
	/**
	 * Reject, leave and remove only forward to native code and do not release the handle, so
	 * getters still work afterwards until release is called.
	 */
	public void reject()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		nativeReject(nativeThis);
	}
	
	public void leave()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		nativeLeave(nativeThis);
	}
	
	public void muteAll()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		nativeMuteAll(nativeThis);
	}
	
	public void unmuteAll()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		nativeUnmuteAll(nativeThis);
	}
	
	public void remove()
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		nativeRemove(nativeThis);
	}
	
	/**
	 * bLock is forwarded unchanged; any refusal comes back from the native side, not from a check
	 * here.
	 */
	public void modifyLock(boolean bLock)
	{
		if (nativeThis == 0)
			throw new AlreadyReleased();
		
		nativeModifyLock(nativeThis, bLock);
	}
	
	/**
	 * Not guarded by the handle check, so listeners can be added or removed even after release.
	 */
	public void addEventListener(ConferenceEventListener listener)
	{
		listeners.add(listener);
	} 	

	public void removeEventListener(ConferenceEventListener listener)
	{
		// Removes only the first entry equal to the argument, so a listener added twice still gets
		// each event once after one removal.
		listeners.remove(listener);
	}
	
	/**
	 * Iterates a snapshot of the list, so a listener removed during dispatch still gets this event
	 * and one added during dispatch does not. Each listener gets its own Runnable that captures
	 * the final arguments and passes ConferenceImpl.this as the source conference. When and on
	 * which thread it runs is left to EventDispatchHelper.dispatchCallback.
	 */
	private void fireOnNewConferenceConnectionState(final DVConferenceConnectionState newState, final DVConferenceConnectionReasonCode reasonCode)
	{
		for (final ConferenceEventListener listener: listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, new Runnable()
			{
				public void run()
				{
					listener.onNewConferenceConnectionState(ConferenceImpl.this, newState, reasonCode);
				}
			});
		}
	}
	
	/**
	 * Same snapshot-and-dispatch pattern as above, carrying only the conference itself.
	 */
	private void fireOnPendingUserAction()
	{
		for (final ConferenceEventListener listener: listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, new Runnable()
			{
				public void run()
				{
					listener.onPendingUserAction(ConferenceImpl.this);
				}
			});
		}
	}
	
	/**
	 * Same pattern, carrying only the conference.
	 */
	private void fireOnUserActionComplete()
	{
		for (final ConferenceEventListener listener: listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, new Runnable()
			{
				public void run()
				{
					listener.onUserActionComplete(ConferenceImpl.this);
				}
			});
		}
	}
	
	/**
	 * Same pattern; the participant, its new state and the reason code are captured as final
	 * values when the Runnable is created.
	 */
	private void fireOnParticipantStateChanged(final Participant pParticipant, final DVParticipantState newState, final DVParticipantReasonCode reasonCode)
	{
		for (final ConferenceEventListener listener: listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, new Runnable()
			{
				public void run()
				{
					listener.onParticipantStateChanged(ConferenceImpl.this, pParticipant, newState, reasonCode);
				}
			});
		}
	}
	
	/**
	 * Same pattern with only the departing participant.
	 */
	private void fireOnParticipantLeaveConference(final Participant pParticipant)
	{
		for (final ConferenceEventListener listener: listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, new Runnable()
			{
				public void run()
				{
					listener.onParticipantLeaveConference(ConferenceImpl.this, pParticipant);
				}
			});
		}
	}
	
	/**
	 * Same pattern for a participant's media state.
	 */
	private void fireOnParticipantMediaStateChanged(final Participant pParticipant, final DVParticipantMediaState newState, final DVParticipantReasonCode reasonCode)
	{
		for (final ConferenceEventListener listener: listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, new Runnable()
			{
				public void run()
				{
					listener.onParticipantMediaStateChanged(ConferenceImpl.this, pParticipant, newState, reasonCode);
				}
			});
		}
	}
	
	/**
	 * Delivers the new lock value with its control reason code; getIsLocked is not read here.
	 */
	private void fireOnConferenceLockChanged(final boolean newLockValue, final DVConferenceControlReasonCode reasonCode)
	{
		for (final ConferenceEventListener listener: listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, new Runnable()
			{
				public void run()
				{
					listener.onConferenceLockChanged(ConferenceImpl.this, newLockValue, reasonCode);
				}
			});
		}
	}
	
	/**
	 * Passes the new speaker first and the previous one second, in that argument order.
	 */
	private void fireOnActiveSpeakerChanged(final Participant activeSpeaker, final Participant prevActiveSpeaker)
	{
		for (final ConferenceEventListener listener: listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, new Runnable()
			{
				public void run()
				{
					listener.onActiveSpeakerChanged(ConferenceImpl.this, activeSpeaker, prevActiveSpeaker);
				}
			});
		}
	}
	
	/**
	 * Delivers the new mute-all value directly; getIsMuteAll is not read here.
	 */
	private void fireOnMuteAllChanged(final boolean newMuteValue, final DVConferenceControlReasonCode reasonCode)
	{
		for (final ConferenceEventListener listener: listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, new Runnable()
			{
				public void run()
				{
					listener.onMuteAllChanged(ConferenceImpl.this, newMuteValue, reasonCode);
				}
			});
		}
	}
	
	/**
	 * Same pattern for a participant's video broadcast state.
	 */
	private void fireOnParticipantVideoBroadcastStateChanged(final Participant pParticipant, final DVParticipantVideoBroadcastState videoBroadcastState, final DVParticipantReasonCode reasonCode)
	{
		for (final ConferenceEventListener listener: listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, new Runnable()
			{
				public void run()
				{
					listener.onParticipantVideoBroadcastStateChanged(ConferenceImpl.this, pParticipant, videoBroadcastState, reasonCode);
				}
			});
		}
	}
	
	/**
	 * Same pattern for a participant's self-video visibility.
	 */
	private void fireOnParticipantSelfVideoVisibilityChanged(final Participant pParticipant, final DVParticipantSelfVideoVisibility selfVideoVisibility, final DVParticipantReasonCode reasonCode)
	{
		for (final ConferenceEventListener listener: listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, new Runnable()
			{
				public void run()
				{
					listener.onParticipantSelfVideoVisibilityChanged(ConferenceImpl.this, pParticipant, selfVideoVisibility, reasonCode);
				}
			});
		}
	}
	
	/**
	 * The layout arrives as a String, not a DVConferenceVideoLayoutMode.
	 */
	private void fireOnParticipantVideoLayoutChanged(final Participant pParticipant, final String videoLayout, final DVParticipantReasonCode reasonCode)
	{
		for (final ConferenceEventListener listener: listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, new Runnable()
			{
				public void run()
				{
					listener.onParticipantVideoLayoutChanged(ConferenceImpl.this, pParticipant, videoLayout, reasonCode);
				}
			});
		}
	}
	
	/**
	 * Uses the DVRSSReasonCode type rather than the participant or control reason codes used
	 * elsewhere.
	 */
	private void fireOnRecordingStateChanged(final Participant pParticipant, final DVRecordingSessionState state, final DVRSSReasonCode reasonCode)
	{
		for (final ConferenceEventListener listener: listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, new Runnable()
			{
				public void run()
				{
					listener.onRecordingStateChanged(ConferenceImpl.this, pParticipant, state, reasonCode);
				}
			});
		}
	}
	
	/**
	 * Same pattern. It does not release the handle, so the conference keeps answering its getters
	 * after this event until release is called.
	 */
	private void fireOnConferenceEnded()
	{
		for (final ConferenceEventListener listener: listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, new Runnable()
			{
				public void run()
				{
					listener.onConferenceEnded(ConferenceImpl.this);
				}
			});
		}
	}
	
	/**
	 * Carries the CustomVideoLayout alongside the new mode, so listeners get it without calling
	 * getCustomVideoLayout.
	 */
	private void fireOnVideoLayoutModeChanged(final CustomVideoLayout customVideoLayout, final DVConferenceVideoLayoutMode newModeValue, final DVConferenceControlReasonCode reasonCode)
	{
		for (final ConferenceEventListener listener: listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, new Runnable()
			{
				public void run()
				{
					listener.onVideoLayoutModeChanged(ConferenceImpl.this, customVideoLayout, newModeValue, reasonCode);
				}
			});
		}
	}
		
	/**
	 * Carries only the reason code; listeners call getCustomVideoLayout to read the new layout.
	 */
	private void fireOnCustomVideoLayoutChanged(final DVConferenceControlReasonCode reasonCode)
	{
		for (final ConferenceEventListener listener: listeners)
		{
			EventDispatchHelper.dispatchCallback(listener, new Runnable()
			{
				public void run()
				{
					listener.onCustomVideoLayoutChanged(ConferenceImpl.this, reasonCode);
				}
			});
		}
	}

	/**
	 * Uses getID, so printing or logging a released conference throws AlreadyReleased rather than
	 * returning text.
	 */
	public String toString() 
	{
		return getID();
	}
}
