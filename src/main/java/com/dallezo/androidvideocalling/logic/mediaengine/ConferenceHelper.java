package com.dallezo.androidvideocalling.logic.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.prefs.MeetingPrefs;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provide wrapper to Conference with convenient API which reduce
 * amount of error checking in the code which uses it.
 * <p>
 * ConferenceHelper provide similar API to Conference, but also encapsulate
 * logging, error handling of errors returned from Media Engine, adding mutex
 * protection to some of Conference methods and some utility functions which
 * make using conference easier.
 * <p>
 * Lifecycle - there are 2 states of ConferenceHelper:
 * - CH_STATE_NOT_INITIALIZED - not initialized - shortly after create
 * - CH_STATE_INITIALIZED - after call to initialize() (until call to terminate())
 * API methods of ConferenceHelper can be successfully used only when it is in
 * CH_STATE_INITIALIZED state.
 * <p>
 * For more details see documentation for Conference.
 */
public class ConferenceHelper implements ConferenceEventListener
{
	/**
	 * Shared logger for the helper and its conference event handlers.
	 */
	public static final Logger LOG = LoggerFactory.getLogger(ConferenceHelper.class);

	public enum ConferenceHelperState {
		CH_STATE_NOT_INITIALIZED,
		CH_STATE_INITIALIZED
	}

	/**
	 * Guarded by conferenceHelperStateLock and read only through getState() and setState().
	 */
	public ConferenceHelperState conferenceHelperState;
	public ReentrantLock conferenceHelperStateLock;
	public DVConferenceConnectionState dvConferenceConnectionState;
	/**
	 * This field, participant and allowedActions describe the self participant and are replaced
	 * together under conferencePropertiesLock.
	 */
	public DVParticipantState dvParticipantState;
	public Callback callback;
	public Participant participant;
	public final List<ConferenceEventsListener> conferenceEventsListeners;
	public Handler handler;

	// Conference and associated stuff
	public Conference conference;
	/**
	 * Bit flags from Consts.DVAllowedParticipantAction; DVAPA_None until the first self
	 * participant state change.
	 */
	public volatile int allowedActions;
	public volatile DVRecordingSessionState recordingSessionState;
	/**
	 * Set by lockRoom() and unLockRoom() once the request returns, then replaced by the value
	 * reported in onConferenceLockChanged().
	 */
	public boolean isLocked;

	//to ensure atomicity of participant and dvParticipantState resource
	public ReentrantLock conferencePropertiesLock;

    /**
     * Used to create an instance of the {@link ConferenceHelper}
     * @param thisConference - instance of Conference
     */
    public ConferenceHelper(Conference thisConference, Handler handler)
	{
		// The helper starts not initialized and gets no conference events until initialize() or
		// accept() registers it as a listener.
		conferenceHelperStateLock = new ReentrantLock();
		conferenceEventsListeners = new ArrayList<ConferenceEventsListener>();
		allowedActions = Consts.DVAllowedParticipantAction.DVAPA_None;
		recordingSessionState = DVRecordingSessionState.DVRSS_Stopped;
		conferencePropertiesLock = new ReentrantLock();

		this.conference = thisConference;
		this.handler = handler;
		setState(ConferenceHelperState.CH_STATE_NOT_INITIALIZED);
    }

	/**
	 * Initialize ConferenceHelper.
	 * This method must be called before other methods.
	 * Can be called only when ConferenceHelper is in
	 * CH_STATE_NOT_INITIALIZED state.
	 *
	 * @param callback callback which will be used to deliver asynchronous
	 *        events to the object creating ConferenceHelper.
	 */
	public synchronized void initialize (Callback callback) throws IllegalHelperStateException
	{
		LOG.trace("initialize()");
		// Calling this twice without terminate() throws. The listener is added before
		// conference.initialize() and removed again if that call fails.
		if( isInitialized() ) throw new IllegalConferenceHelperStateException(getState());

		this.callback = callback;
		// Cached state is reset on every start because terminate() keeps it. Otherwise an old
		// connected state could make isActiveAndConnected() true at once. It is reset before the
		// listener is added, so a connection state reported while conference.initialize() runs is
		// kept.
		dvConferenceConnectionState = DVConferenceConnectionState.DVCCS_Invalid;
		dvParticipantState = DVParticipantState.DVPS_Undefined;
		participant = null;
		conference.addEventListener(ConferenceHelper.this);

		try
		{
			conference.initialize();
		}
		catch (Exception e)
		{
			// Failure is logged, not thrown, and the helper stays in CH_STATE_NOT_INITIALIZED.
			// Callers must check isInitialized() afterwards.
			LOG.error("Failed to initialize conference. " + e.getMessage());
			this.callback = null;
			conference.removeEventListener(ConferenceHelper.this);
			return;
		}

		// Set last, so handlers that check isInitialized() skip their callback work until the
		// conference has started.
		setState(ConferenceHelperState.CH_STATE_INITIALIZED);
	}

	/**
	 * Initialize ConferenceHelper by accepting the conference.
	 * This method must be called before other methods.
	 * Can be called only when ConferenceHelper is in
	 * CH_STATE_NOT_INITIALIZED state.
	 *
	 * @param callback callback which will be used to deliver asynchronous
	 *        events to the object creating ConferenceHelper.
	 */
	public synchronized void accept (Callback callback) throws IllegalHelperStateException
	{
		LOG.trace("accept()");
		// Same sequence as initialize(), but joins by accepting the conference. Failure is
		// likewise only logged.
		if( isInitialized() ) throw new IllegalConferenceHelperStateException(getState());

		this.callback = callback;
		dvConferenceConnectionState = DVConferenceConnectionState.DVCCS_Invalid;
		dvParticipantState = DVParticipantState.DVPS_Undefined;
		participant = null;
		conference.addEventListener(ConferenceHelper.this);

		try
		{
			conference.accept();
		}
		catch (Exception e)
		{
			LOG.error("Failed to initialize conference. " + e.getMessage());
			this.callback = null;
			conference.removeEventListener(ConferenceHelper.this);
			return;
		}

		setState(ConferenceHelperState.CH_STATE_INITIALIZED);
	}

	/**
	 * Terminates the conference helper.
	 * Can be called only when ConferenceHelper is in
	 * CH_STATE_INITIALIZED state.
	 */
	public synchronized void terminate () throws IllegalHelperStateException
	{
		LOG.trace("remove()");
		// Only detaches the listener. Callback, participant and cached states stay until the next
		// initialize() or accept() resets them.
		if( !isInitialized() ) throw new IllegalConferenceHelperStateException(getState());

		conference.removeEventListener(ConferenceHelper.this);
		setState(ConferenceHelperState.CH_STATE_NOT_INITIALIZED);
	}

	/**
	 * Checks if conference connection state is active and participant is connected
	 *
	 * @return true if conference connection state is active and participant is connected,
	 * false in all other cases (including when helper is not initialized).
	 */
	public boolean isActiveAndConnected()
	{
		LOG.trace("isActiveAndConnected()");
		if( !isInitialized() ) return false;

		// Both states are read under the lock their writers use, so the pair comes from one
		// consistent point.
		conferencePropertiesLock.lock();
		try{
			return ( translateIsActive(dvConferenceConnectionState)
					&& translateIsConnected(dvParticipantState) );
		}finally{
			conferencePropertiesLock.unlock();
		}
	}

	public synchronized void muteNotification(
			boolean isAudioMuted,
			boolean isVideoMuted) throws IllegalHelperStateException
	{
		LOG.info("muteNotification: isAudioMuted=" + isAudioMuted +
				", isVideoMuted=" + isVideoMuted);

		// Does nothing when there is no self participant yet or the conference is not active and
		// connected. Engine errors are logged, not thrown.
		if( !isInitialized() ) throw new IllegalConferenceHelperStateException(getState());

		Participant participant = getParticipant();
		if (participant != null && isActiveAndConnected()) {
			try {
				participant.muteNotification(isAudioMuted, isVideoMuted);
			} catch (Exception e) {
				LOG.error("Failed to mute notification: " + e);
			}
		}
	}

	public synchronized void onLayoutDoubleClick(
			int x,
			int y,
			int w,
			int h) throws IllegalHelperStateException
	{
		LOG.info("onLayoutDoubleClick: x=" + x +
				", y=" + y + ", w=" + w + ", h=" + h);

		if( !isInitialized() ) throw new IllegalConferenceHelperStateException(getState());

		if( !isActiveAndConnected() ) return;

		// Non-null here, because a connected state is only stored together with a non-null self
		// participant, and initialize() clears both together.
		Participant participant = getParticipant();
		participant.click(x,y,w,h);
	}




	/**
	 * @return The logged in participant
	 */
	private Participant getParticipant() {
		conferencePropertiesLock.lock();
		try {
			return participant;
		} finally {
			conferencePropertiesLock.unlock();
		}
	}
	/**
	 * Unlike the methods above, these getters and the room controls below do not check whether the
	 * helper is initialized.
	 */
	public Participants getParticipants() {
		conferencePropertiesLock.lock();
		try {
			return conference.getParticipants();
		} finally {
			conferencePropertiesLock.unlock();
		}
	}

	public String getGuestPin() {
		conferencePropertiesLock.lock();
		try {
			return conference.getGuestPin();
		} finally {
			conferencePropertiesLock.unlock();
		}
	}

	public boolean isMuteAll() {
		return conference.getIsMuteAll();
	}

	/**
	 * Any state other than exactly DVCCS_Active counts as inactive, including DVCCS_Invalid right
	 * after initialize().
	 */
	public static boolean translateIsActive (DVConferenceConnectionState state)
	{
		return state == DVConferenceConnectionState.DVCCS_Active;
	}
	/**
	 * Any state other than exactly DVPS_Connected counts as not connected.
	 */
	public static boolean translateIsConnected (DVParticipantState state)
	{
		return state == DVParticipantState.DVPS_Connected;
	}

	public boolean isInitialized()
	{
		return getState() == ConferenceHelperState.CH_STATE_INITIALIZED;
	}

	/**
	 * @return helper state
	 */
	private ConferenceHelperState getState ()
	{
		conferenceHelperStateLock.lock();
		try
		{
			return conferenceHelperState;
		}
		finally
		{
			conferenceHelperStateLock.unlock();
		}
	}

	/**
	 * Sets helper state
	 * @param newState new state to set
	 */
	private void setState (ConferenceHelperState newState)
	{
		conferenceHelperStateLock.lock();
		try
		{
			conferenceHelperState = newState;
		}
		finally
		{
			conferenceHelperStateLock.unlock();
		}
	}

	@Override
	public Handler getListenerHandler() {
		return handler;
	}

	@Override
	public Activity getListenerActivity() {
		// Returns null here and in getListenerView(); only the handler passed to the constructor
		// is offered.
		return null;
	}

	@Override
	public View getListenerView(){
		return null;
	}


	public void muteAll(){
		// Room controls are serialized on conferenceHelperStateLock, the lock that also guards the
		// helper state.
		conferenceHelperStateLock.lock();
		try{
			conference.muteAll();
		}
		finally {
			conferenceHelperStateLock.unlock();
		}
	}

	public void unMuteAll(){
		conferenceHelperStateLock.lock();
		try{
			conference.unmuteAll();
		}
		finally {
			conferenceHelperStateLock.unlock();
		}
	}

	public void lockRoom(){
		conferenceHelperStateLock.lock();
		try{
			conference.modifyLock(true);
			// Set as soon as the request returns without throwing. onConferenceLockChanged() later
			// overwrites it with the reported value.
			isLocked = true;
		}
		finally {
			conferenceHelperStateLock.unlock();
		}
	}

	public void unLockRoom(){
		conferenceHelperStateLock.lock();
		try{
			conference.modifyLock(false);
			isLocked = false;
		}
		finally {
			conferenceHelperStateLock.unlock();
		}
	}

	public boolean isLocked(){
		return isLocked;
	}

	public boolean canModifyConferenceLock(){
		conferenceHelperStateLock.lock();
		try{
			return conference.getCanModifyConferenceLock();
		}
		finally {
			conferenceHelperStateLock.unlock();
		}
	}

	/* Methods regarding the conference listeners
	 */

    /**
     * Adds a listener to participant events
     * @param listener listener to add
     */
    public void registerListener(ConferenceEventsListener listener) {
		// Duplicates are kept. A listener added twice gets each event twice, and one unregister
		// removes one copy.
		synchronized (conferenceEventsListeners) {
			conferenceEventsListeners.add(listener);
		}
    }

    /**
     * Clears the listener from participant events
     */
    public void unregisterListener(ConferenceEventsListener listener) {
		synchronized (conferenceEventsListeners) {
			conferenceEventsListeners.remove(listener);
		}
    }

    /* Implementation of ConferenceListener methods */

	/**
	 * Called when conference connection state changes (e.g. becomes active)
	 *
	 * @param source conference which sent this event
	 * @param connState new connection state
	 * @param reason reason for state change
	 */
	@Override
	public void onNewConferenceConnectionState (Conference source,
			DVConferenceConnectionState connState,
			DVConferenceConnectionReasonCode reason) {

		LOG.info("onNewConferenceConnectionState " +
				"ConnectionState: " + connState +
				" ConnectionReasonCode: " + reason);

		// Connection state and recording state are stored even when the helper is not initialized.
		// Only the notifications below depend on that check.
		conferencePropertiesLock.lock();
		try{
			dvConferenceConnectionState = connState;
		}finally{
			conferencePropertiesLock.unlock();
		}

		recordingSessionState =  source.getRecordingState();

		if (!isInitialized()) {
			LOG.error("ConfH.onNewConferenceConnectionState(): helper not initialized");
			return;
		}

		// Fires on every connection change while active and connected, not only on the transition,
		// so the callback may receive repeated requests.
		if( isActiveAndConnected() )
		{
			// Connection state change may result in change of active/connected state
			callback.onMuteNotificationsRequired();
		}

		// Inform listeners
		synchronized (conferenceEventsListeners) {
			// Listeners run while the list's monitor is held. A listener must not register or
			// unregister from inside a callback, because changing the list mid-loop makes the
			// iteration throw ConcurrentModificationException.
			for( ConferenceEventsListener listener : conferenceEventsListeners )
			{
				listener.onNewConferenceConnectionState( source, connState, reason );
			}
		}
	}

	@Override
	public void onParticipantLeaveConference(Conference source, Participant participant)
	{
		LOG.debug("onParticipantLeaveConference(): participant name=" +
				participant.getDisplayName() );
	}

	@Override
	public void onCustomVideoLayoutChanged(
			Conference source,
			DVConferenceControlReasonCode reason)
	{

	}

	@Override
	public void onParticipantSelfVideoVisibilityChanged(Conference source,
			Participant participant,
			DVParticipantSelfVideoVisibility visibility,
			DVParticipantReasonCode reason)
	{

	}

	@Override
	public void onPendingUserAction(Conference source)
	{
		LOG.trace("onPendingUserAction()");
		// Forwarded without checking whether the helper is initialized.
		callback.onPendingUserAction(source);
	}

	@Override
	public void onUserActionComplete(Conference source)
	{
		LOG.trace("onUserActionComplete()");
		callback.onUserActionComplete(source);
	}

	/**
	 * Called when participant state changes
	 *
	 * @param source conference which sent this event
	 * @param participant participant for which state changed
	 * @param state new state of participant
	 * @param reason reason for state change
	 */
	@Override
	public void onParticipantStateChanged (Conference source, Participant participant,
			DVParticipantState state, DVParticipantReasonCode reason)
	{
		// A null participant is logged and dropped before anything dereferences it.
		if (participant == null) {
			LOG.error("ConfH.onParticipantStateChanged(): received participant=null");
			return;
		}

		LOG.debug("onParticipantStateChanged(): " +
				"participant name=" + participant.getDisplayName() +
				" isSelf=" + participant.getIsSelf() +
				" state=" + state +
				" reasonCode=" + reason);

		if (!isInitialized()) {
			LOG.error("ConfH.onParticipantStateChanged(): helper not initialized");
			return;
		}

		// we're interested only in self participant
		if (!participant.getIsSelf()) {
			return;
		}

		// State, participant and allowed actions are written in one locked step. Readers under the
		// same lock therefore never see a connected state with a stale participant.
		conferencePropertiesLock.lock();
		try {
			dvParticipantState = state;
			this.participant = participant;
			allowedActions = this.participant.getAllowedActions();
		} finally {
			conferencePropertiesLock.unlock();
		}

		// The tagging preference is read again each time the self participant reaches Connected,
		// so a changed setting applies on the next connect. Errors are only logged.
		if(dvParticipantState == DVParticipantState.DVPS_Connected) {
			boolean isTagEnabled = MeetingPrefs.isTaggingUsersOn(VideoCallingApp.getContext());
			try {
				participant.enableTagging(isTagEnabled);
			} catch (Exception exception) {
				LOG.error(exception.getMessage());
			}
		}

        if( isActiveAndConnected() )
        {
            // Participant state may result in change of mute settings
            callback.onMuteNotificationsRequired();
        }

		// Sent for every self participant state change, after any mute notification request above.
		if( callback != null ) {
			callback.onSelfParticipantStateChanged(state, reason);
		}
	}


	/**
	 * Called when participant's media state changes
	 *
	 * @param source conference which sent this event
	 * @param participant participant for which state changed
	 * @param newState participant's new media state
	 * @param reason code for media state change
	 */
	@Override
	public void onParticipantMediaStateChanged (Conference source,
			Participant participant, DVParticipantMediaState newState, DVParticipantReasonCode reason)
	{
		// Dispatched without checking whether the helper is initialized.
		LOG.debug("onParticipantMediaStateChanged(): " +
				"participant name=" + participant.getDisplayName() +
				", isSelf=" + participant.getIsSelf() +
				" mediaState=" + newState +
				" reasonCode=" + reason.name());

		// Inform listeners
		synchronized (conferenceEventsListeners) {
			for( ConferenceEventsListener listener : conferenceEventsListeners )
			{
				listener.onParticipantMediaStateChanged( participant, newState, reason );
			}
		}
	}

	@Override
	public void onParticipantVideoBroadcastStateChanged(
			Conference source, Participant participant,
			DVParticipantVideoBroadcastState dvParticipantVideoBroadcastState,
			DVParticipantReasonCode dvParticipantReasonCode) {

	}

	@Override
	public void onParticipantVideoLayoutChanged(
			Conference source,
			Participant participant,
			String layoutName,
			DVParticipantReasonCode reason)
	{

	}

	/**
	 * This callback is called when Conference Lock changes state.
	 *
	 * @param dvConference conference which sent this event
	 * @param lockedFlag true if now conference is locked
	 * @param reasonCode reason of conference lock change
	 */
	@Override
	public void onConferenceLockChanged (Conference dvConference, boolean lockedFlag,
			DVConferenceControlReasonCode reasonCode)
	{
		LOG.debug("onConferenceLockChanged: locked=" + lockedFlag +
				", reasonCode=" + reasonCode.name());

		conferenceHelperStateLock.lock();
		try {
			// The reported value replaces the one set by lockRoom() or unLockRoom().
			isLocked = lockedFlag;
		} finally {
			conferenceHelperStateLock.unlock();
		}

		// Inform listeners
		synchronized (conferenceEventsListeners) {
			for( ConferenceEventsListener listener : conferenceEventsListeners )
			{
				listener.onConferenceLockChanged();
			}
		}
	}

	/**
	 * This callback is called when ActiveSpeaker parameter of Conference changes.
	 *
	 * @param source conference which sent this event
	 * @param newActiveSpeaker new value of Conference.ActiveSpeaker
	 * @param prevActiveSpeaker previous value of Conference.ActiveSpeaker
	 */
	@Override
	public void onActiveSpeakerChanged (
			Conference source,
			Participant newActiveSpeaker,
			Participant prevActiveSpeaker) {

		// Logged only when both speakers are set. This event is not forwarded to listeners.
		if( newActiveSpeaker != null && prevActiveSpeaker != null )
			LOG.debug("onActiveSpeakerChanged: activeSpeaker=" + newActiveSpeaker.getDisplayName() +
				", prevActiveSpeaker=" + prevActiveSpeaker.getDisplayName() );
	}

	/**
	 * This callback is called when MuteAll parameter of Conference changes.
	 *
	 * @param dvConference conference which sent this event
	 * @param newMuteAll new value of Conference.MuteAll
	 * @param reasonCode reason of MuteAll change
	 */
	@Override
	public void onMuteAllChanged (Conference dvConference, boolean newMuteAll,
			DVConferenceControlReasonCode reasonCode)
	{
		LOG.debug("onMuteAllChanged: newMuteValue=" + newMuteAll +
				", reasonCode=" + reasonCode);

		// Inform listeners
		synchronized (conferenceEventsListeners) {
			for( ConferenceEventsListener listener : conferenceEventsListeners )
			{
				listener.onMuteAllChanged(newMuteAll, reasonCode);
			}
		}
	}

	/**
	 * This callback is called when status of conference recording changes.
	 *
	 * @param source conference which sent this event
	 * @param participant which started the recording. May be null for newState=DVRSS_Stopped
	 * @param newState new recording state
	 * @param reasonCode reason of change
	 */
	@Override
	public void onRecordingStateChanged (Conference source, Participant participant,
			DVRecordingSessionState newState, DVRSSReasonCode reasonCode)
	{
		LOG.debug("onRecordingStateChanged: dvRecordingSessionState=" + newState +
				", dvrssReasonCode=" + reasonCode);

		// recordingSessionState is volatile, so other threads read the latest value without a
		// lock.
		recordingSessionState = newState;

		// Inform listeners
		synchronized (conferenceEventsListeners) {
			for( ConferenceEventsListener listener : conferenceEventsListeners )
			{
				listener.onRecordingStateChanged(source, participant, newState, reasonCode);
			}
		}
	}

	/**
	 * This callback is called when conference is ending.
	 *
	 * @param source conference which sent this event
	 */
	@Override
	public void onConferenceEnded (Conference source)
	{
		// The helper stays registered as the conference listener after this; only terminate()
		// detaches it.
		LOG.debug("onConferenceEnded()");

		// Inform listeners
		synchronized (conferenceEventsListeners) {
			for( ConferenceEventsListener listener : conferenceEventsListeners )
			{
				listener.onConferenceEnded();
			}
		}
	}

	@Override
	public void onVideoLayoutModeChanged(
			Conference source,
			CustomVideoLayout newCustomVideoLayout,
			DVConferenceVideoLayoutMode dvConferenceVideoLayoutMode,
			DVConferenceControlReasonCode reason)
	{

	}

    /**
     * Base listener for participant events
     *
     */
    public static class ConferenceEventsListenerAdapter implements ConferenceEventsListener {

        /**
         * Every adapter method is empty, so a subclass overrides only the events it needs.
         */
        @Override
        public void onParticipantMediaStateChanged(Participant source, DVParticipantMediaState newState,
                DVParticipantReasonCode reason) {}

	    @Override
		public void onRecordingStateChanged (Conference source, Participant participant,
				DVRecordingSessionState newState, DVRSSReasonCode reasonCode) {}

	    @Override
	    public void onMuteAllChanged(boolean newMuteAll,DVConferenceControlReasonCode reasonCode){}

	    @Override
	    public void onConferenceEnded(){}

        @Override
        public void onConferenceLockChanged () {}

		@Override
		public void onNewConferenceConnectionState (Conference source,
				DVConferenceConnectionState connState,
				DVConferenceConnectionReasonCode reason) {}
    }

    /**
     * Used for conference events listening
     */
    public interface ConferenceEventsListener {

	    /**
	     * These methods are called while the helper holds the monitor of its listener list.
	     */
	    public void onParticipantMediaStateChanged(Participant source, DVParticipantMediaState newState,
	                                               DVParticipantReasonCode reason);

	    public void onRecordingStateChanged(Conference source, Participant participant,
						   DVRecordingSessionState newState, DVRSSReasonCode reasonCode);
	    public void onMuteAllChanged(boolean newMuteAll,DVConferenceControlReasonCode reasonCode);
		public void onConferenceEnded();
        public void onConferenceLockChanged ();
		public void onNewConferenceConnectionState(
				Conference source, DVConferenceConnectionState connState,
				DVConferenceConnectionReasonCode reason);
    }

	/**
	 * Exception to indicate helper is not in proper state to allow execution
	 * of method which was called.
	 */
	private class IllegalConferenceHelperStateException extends IllegalHelperStateException
	{
		public IllegalConferenceHelperStateException (ConferenceHelperState helperState)
		{
			// The current state goes into the message so logs show which lifecycle call was made
			// in the wrong state.
			super("Illegal state of ConferenceHelper object: state=" + helperState);
		}
	}

	/**
	 * Interface which must be implemented to receive asynchronous events
	 * from ConferenceHelper.
	 */
	public interface Callback
	{
		/**
		 * This callback is called when an async action requiring
		 * user involvement is pending.
		 */
		public void onPendingUserAction (Conference source);

		/**
		 * Called when self participant state changes
		 *
		 * @param state - new state of self participant
		 * @param reason - reason for state change
		 */
		public void onSelfParticipantStateChanged (DVParticipantState state,
												   DVParticipantReasonCode reason);

		/**
		 * This callback is called when an async action requiring
		 * user involvement is completed.
		 */
		public void onUserActionComplete (Conference source);

		/**
		 * This callback is called when the conference is active and the
		 * self participant is connected, so mute notifications should be sent.
		 */
		public void onMuteNotificationsRequired();
	}
}
