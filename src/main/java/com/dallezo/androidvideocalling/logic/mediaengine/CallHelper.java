/*
 * Wraps one media-engine Call in a helper with a two-state lifecycle and a connected flag, and
 * keeps app-level snapshots of the call's state (CallProperties) and remote party (CallInfo). A
 * helper is built by one of the factory methods and must be initialized before use; initialize
 * registers it as the call's event listener and takes the first snapshots. invite, answer or
 * acceptTransfer then yields a connected call, and most in-call operations (video, presentation,
 * DTMF) require both the initialized state and the connected flag. Engine events arrive in the
 * listener methods, which build a new snapshot, store it and forward it to the single registered
 * Callback. terminate or cleanup detaches the listener, drops the call reference and returns the
 * helper to the not-initialized state.
 */
package com.dallezo.androidvideocalling.logic.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.Surface;
import android.view.View;

import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.CallEventListener;
import com.dallezo.mediaengine.DTMFDigit;
import com.dallezo.mediaengine.DVCallMode;
import com.dallezo.mediaengine.DVCallReasonCode;
import com.dallezo.mediaengine.DVCallState;
import com.dallezo.mediaengine.DVMediaMode;
import com.dallezo.mediaengine.DVPresentationReasonCode;
import com.dallezo.mediaengine.DVPresentationState;
import com.dallezo.mediaengine.DVRemotePeerType;
import com.dallezo.mediaengine.GeneralException;
import com.dallezo.mediaengine.IncomingPresentation;
import com.dallezo.mediaengine.OutgoingPresentation;

import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Public operations are synchronized on the helper, but the engine event handlers are not; they
 * rely only on the per-field locks below, so handlers and operations can overlap.
 */
public class CallHelper implements CallEventListener {

	public final static Logger LOG = LoggerFactory.getLogger(CallHelper.class);

	public static final String TAG = CallHelper.class.getSimpleName();

	/**
	 * Fixed at construction: true only for helpers made by createNewIncomingCall.
	 */
	public boolean isIncoming;
	/**
	 * Set true once invite or answer returns, true from the start for transferred calls, and reset
	 * to false by cleanup; read under callHelperStateLock.
	 */
	public boolean isConnected;
	/**
	 * Set by initialize; startVideo refuses to run when it is true, and onCallState skips its
	 * video-mode update in that case.
	 */
	public boolean isPresentationOnly = false;
	public CallHelperState callHelperState;
	/**
	 * Guards callHelperState and isConnected together, so isCallOperational reads both as one
	 * consistent pair.
	 */
	public ReentrantLock callHelperStateLock = new ReentrantLock();

	public Handler handler;
	public Call call;
	public MediaEngineConfiguration configuration;
	public Callback callback;
	/**
	 * Guards callback so a handler reads either the old or the new callback, never a partly
	 * swapped value.
	 */
	public ReentrantLock callbackLock = new ReentrantLock();

	/**
	 * All three remote fields are null until initialize replaces this object with values read from
	 * the call.
	 */
	public CallInfo callInfo = new CallInfo(null, null, null);
	public CallProperties callProperties = new CallProperties();
	/**
	 * Guards both callInfo and callProperties; each is replaced as a whole rather than modified in
	 * place.
	 */
	public ReentrantLock callPropertiesLock = new ReentrantLock();

	/**
	 * Each property callback receives the same snapshot that has already been stored, so
	 * getProperties() returns that object when the callback runs.
	 */
	public static interface Callback {
		void onCallStateChanged(CallProperties callProperties);

		void onCallInfoUpdated(CallInfo callInfo);

		void onTransferOffered();

		void onIncomingPresentationState(CallProperties callProperties);

		void onOutgoingPresentationState(CallProperties callProperties);
	}

	/**
	 * Only records its arguments; nothing is read from or registered on the call until initialize.
	 */
	public CallHelper(Handler handler, MediaEngineConfiguration configuration, Call call,
						 boolean isIncoming, boolean isConnected) {
		this.handler = handler;
		this.call = call;
		this.configuration = configuration;
		this.isIncoming = isIncoming;
		this.isConnected = isConnected;
		this.callHelperState = CallHelperState.CH_STATE_NOT_INITIALIZED;
	}

	/**
	 * Outgoing: not incoming and not connected, so invite is the only way to connect it.
	 */
	public static CallHelper createNewOutgoingCall(Handler handler,
												   MediaEngineConfiguration configuration, Call call) {
		return new CallHelper(handler, configuration, call, false, false);
	}

	/**
	 * Incoming: answer or refuse are accepted, invite is rejected.
	 */
	public static CallHelper createNewIncomingCall(Handler handler,
												   MediaEngineConfiguration configuration, Call call) {
		return new CallHelper(handler, configuration, call, true, false);
	}

	/**
	 * Transferred: already connected, so invite, answer and refuse all reject it, while in-call
	 * operations work as soon as it is initialized.
	 */
	public static CallHelper createNewTransferredCall(Handler handler,
													  MediaEngineConfiguration configuration, Call call) {
		return new CallHelper(handler, configuration, call, false, true);
	}

	/**
	 * Allocates resources required for call helper and prepares object for
	 * usage.
	 * 
	 * @param isPresentationOnly
	 * 
	 * @throws IllegalHelperStateException
	 */
	public synchronized void initialize(boolean isPresentationOnly) throws IllegalHelperStateException {

		LOG.trace("initialize()");

		// A second initialize on an initialized helper throws instead of registering the listener
		// twice.
		if (isCallHelperInitialized()) {
			throw new IllegalCallHelperStateException(getCallHelperState());
		}

		// The listener is added before the snapshots are taken, so state changes from this point
		// on reach the handlers.
		call.addEventListener(this);

		com.dallezo.mediaengine.CallInfo callInfo = call.getCallInfo();

		// The initial snapshot comes from the engine's current values, so getProperties()
		// describes the call even before any event arrives.
		CallProperties callProp = new CallProperties();
		callProp.setCallProperties(call.getCallInfo(), call.getState(),
				call.getMode(), call.getReasonCode(),
				call.getSIPResultCode(), call.getRemotePeerType(),
				call.getHasVideo(), call.getVideoMode(), call.getHasAudio());
		callProp.setIncomingPresentationActive(call.getIncomingPresentation()
				.getPresentationState());
		callProp.setOutgoingPresentationState(call.getOutgoingPresentation()
				.getPresentationState());
		callProp.setCallID(call.getCallID());
		setProperties(callProp);

		// Only the contact, display name and URL are copied from the engine's call info.
		setCallInfo(new CallInfo(callInfo.getRemoteContact(), callInfo.getRemoteDisplayName(), callInfo.getRemoteURL()));

		callPropertiesLock.lock();
		this.isPresentationOnly = isPresentationOnly;
		callPropertiesLock.unlock();
		// The state flips to INITIALIZED last, so operations gated on isCallHelperInitialized see
		// fully built snapshots.
		setCallHelperState(CallHelperState.CH_STATE_INITIALIZED);
	}

	/**
	 * Terminates call helper and releases previously allocated resources.
	 * 
	 * @throws IllegalHelperStateException
	 */
	public synchronized void terminate() throws IllegalHelperStateException {

		LOG.trace("terminate()");

		if (!isCallHelperInitialized()) {
			throw new IllegalCallHelperStateException(getCallHelperState());
		}

		// Hangs up only when the stored snapshot says the call has not finished; the INITIALIZED
		// check above already satisfies hangup's own precondition.
		if (!getProperties().isCallFinished()) {
			hangup();
		}
		// Cleanup follows the optional hangup, detaching the listener and resetting state.
		cleanup();
	}

	/**
	 * Returns whether calls is incoming or outgoing.
	 * 
	 * @return true if call is incoming, false otherwise
	 */
	public boolean isIncoming() {
		return isIncoming;
	}

	/**
	 * Sets up callback for the events from call helper object.
	 * 
	 * @param callback
	 *            method's callback or null to remove
	 */
	public void setCallback(Callback callback) {
		callbackLock.lock();
		this.callback = callback;
		callbackLock.unlock();
	}

	private Callback getCallback() {
		callbackLock.lock();
		try {
			return callback;
		} finally {
			callbackLock.unlock();
		}
	}

	private CallHelperState getCallHelperState() {
		callHelperStateLock.lock();
		try {
			return callHelperState;
		} finally {
			callHelperStateLock.unlock();
		}
	}

	private void setCallHelperState(CallHelperState callHelperState) {
		callHelperStateLock.lock();
		this.callHelperState = callHelperState;
		callHelperStateLock.unlock();
	}

	/**
	 * Reads isConnected under the same lock that invite, answer and cleanup use to write it.
	 */
	private boolean isCallConnected() {
		callHelperStateLock.lock();
		try {
			return isConnected;
		} finally {
			callHelperStateLock.unlock();
		}
	}

	/**
	 * Both conditions must hold: an incoming helper that is initialized but not yet answered
	 * returns false here, so DTMF, video and presentation calls throw for it.
	 */
	private boolean isCallOperational() {
		callHelperStateLock.lock();
		try {
			return ((callHelperState == CallHelperState.CH_STATE_INITIALIZED) && (isConnected == true));
		} finally {
			callHelperStateLock.unlock();
		}
	}

	private boolean isPresentationOnly() {
		callHelperStateLock.lock();
		try {
			return isPresentationOnly;
		} finally {
			callHelperStateLock.unlock();
		}
	}

	/**
	 * Returns whether call helper properly initialized.
	 * 
	 * @return true if initialized, false otherwise
	 */
	public boolean isCallHelperInitialized() {
		callHelperStateLock.lock();
		try {
			return callHelperState == CallHelperState.CH_STATE_INITIALIZED;
		} finally {
			callHelperStateLock.unlock();
		}
	}

	/**
	 * Only for outgoing helpers that are initialized and not yet connected; the requested media
	 * type decides what is offered.
	 */
	public synchronized void invite(CallProperties.CallMediaType callMediaType) throws IllegalHelperStateException {

		LOG.trace("invite(), callMediaType=" + callMediaType);

		if (!isCallHelperInitialized()) {
			throw new IllegalCallHelperStateException(getCallHelperState());
		}

		callHelperStateLock.lock();

		try {
			// Rejects incoming helpers and any already connected helper, including transferred
			// ones.
			if (isIncoming || isConnected) {
				throw new IllegalCallHelperStateException(getCallHelperState(), isConnected, isIncoming);
			}
		} finally {
			callHelperStateLock.unlock();
		}

		// Bitrate limits from the configuration are applied before the offer goes out.
		updateCallConfiguration();

		// AUDIO_ONLY turns off both video and presentation; AUDIO_VIDEO_PRESENTATION turns video
		// on and leaves the presentation offer as the call has it; PRESENTATION_ONLY turns video
		// off only.
		switch (callMediaType) {
			case CALL_MEDIA_TYPE_AUDIO_ONLY: {
				call.setOfferVideo(false);
				call.setOfferPresentation(false);
				break;
			}
			case CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION: {
				call.setOfferVideo(true);
				break;
			}
			case CALL_MEDIA_TYPE_PRESENTATION_ONLY: {
				call.setOfferVideo(false);
				break;
			}
		}
		call.invite();

		callHelperStateLock.lock();
		// Set only after call.invite() returns, so if invite throws the helper stays unconnected.
		isConnected = true;
		callHelperStateLock.unlock();

		// The call ID comes from the snapshot taken at initialize or updated by later events.
		LOG.info("New Outgoing Call ID:" + getProperties().getCallID());
	}

	/**
	 * Only for incoming helpers that are initialized and not yet connected.
	 */
	public synchronized void answer(CallProperties.CallMediaType callMediaType) throws IllegalHelperStateException {

		LOG.trace("answer()");

		if (!isCallHelperInitialized()) {
			throw new IllegalCallHelperStateException(getCallHelperState());
		}

		callHelperStateLock.lock();
		try {
			if (!isIncoming || isConnected) {
				throw new IllegalCallHelperStateException(getCallHelperState(), isConnected, isIncoming);
			}
		} finally {
			callHelperStateLock.unlock();
		}

		updateCallConfiguration();
		
		// Only the audio-only type changes the call's flags; any other type answers with the
		// call's current offer and accept settings.
		if (callMediaType == CallProperties.CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY) {
			call.setOfferVideo(false);
			call.setOfferPresentation(false);
			// Besides not offering video, the local side also declines the remote video stream.
			call.setAcceptVideo(false);
		}
		
		call.answer();
		callHelperStateLock.lock();
		isConnected = true;
		callHelperStateLock.unlock();

		LOG.info("New Incoming Call ID:" + getProperties().getCallID());
	}

	/**
	 * Requires an initialized, unconnected, incoming helper; the helper's state and flags are left
	 * as they are, so it still needs terminate or cleanup afterwards.
	 */
	public synchronized void refuse() throws IllegalHelperStateException {
		LOG.trace("refuse()");

		if (!isCallHelperInitialized() || isCallConnected() || !isIncoming()) {
			throw new IllegalCallHelperStateException(getCallHelperState(),
													  isCallConnected(), isIncoming());
		}

		call.refuse();

		LOG.info("Incoming Call Refused");
	}

	/**
	 * Requires an operational helper; the returned helper wraps the engine's new call, is already
	 * marked connected, and must still be initialized by the caller, while this helper is left
	 * unchanged.
	 */
	public synchronized CallHelper acceptTransfer() throws IllegalHelperStateException {

		LOG.trace("answer()");

		if (!isCallOperational()) {
			throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
		}

		Call newCall = call.acceptTransfer();
		// A null from the engine is turned into a NullPointerException rather than an unusable
		// helper.
		if(newCall == null){
			throw new NullPointerException("CH.acceptTransfer(): call.acceptTransfer() returned null");
		}
		LOG.info("New Transferred Call ID:" + newCall.getCallID());
		return createNewTransferredCall(handler, configuration, newCall);
	}

	/**
	 * Checks only the INITIALIZED state, not the connected flag, so an unanswered incoming or
	 * not-yet-invited outgoing call can also be hung up.
	 */
	public synchronized void hangup() throws IllegalHelperStateException {
		LOG.trace("hangup()");

		if (getCallHelperState() != CallHelperState.CH_STATE_INITIALIZED) {
			throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
		}

		// Both render surfaces are detached before the call is hung up.
		IncomingPresentation incomingPresentation = call
				.getIncomingPresentation();
		if (incomingPresentation != null) {
			incomingPresentation.setVideoWindowHandle(null);
		}
		call.setVideoWindowHandle(null);
		call.hangup();
	}

	/**
	 * Releases previously allocated resources. CallHelper object is unusable
	 * after this call.
	 * 
	 * @throws IllegalHelperStateException
	 */
	public synchronized void cleanup() throws IllegalHelperStateException {
		LOG.trace("cleanup()");

		if (!isCallHelperInitialized()) {
			LOG.warn("unable to cleanup - not initialized");
			return;
		}

		// The surfaces are cleared here as well, because cleanup can be reached without hangup
		// when the call had already finished.
		IncomingPresentation incomingPresentation = call
				.getIncomingPresentation();
		if (incomingPresentation != null) {
			incomingPresentation.setVideoWindowHandle(null);
		}
		call.setVideoWindowHandle(null);

		// The listener is removed while the call reference is still held, since it is needed for
		// the removal.
		call.removeEventListener(this);

		// After these lines every state-checked operation throws, because the state is reset to
		// NOT_INITIALIZED just below.
		call = null;
		handler = null;
		this.configuration = null;
		setCallback(null);

		// Both fields are reset under one lock hold so isCallOperational cannot see one changed
		// without the other.
		callHelperStateLock.lock();
		isConnected = false;
		callHelperState = CallHelperState.CH_STATE_NOT_INITIALIZED;
		callHelperStateLock.unlock();
	}

	/**
	 * Sets window handle where video will be rendered.
	 * 
	 * @throws IllegalHelperStateException
	 */
	public synchronized void setVideoWindowHandle(Surface videoWindowHandle) throws IllegalHelperStateException {
		LOG.trace("setVideoWindowHandle()");

		if (!isCallOperational()) {
			throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
		}

		call.setVideoWindowHandle(videoWindowHandle);
	}

	/**
	 * Sets incoming presentation window handle where presentation will be
	 * rendered.
	 * 
	 * @throws IllegalHelperStateException
	 */
	public synchronized void setPresentationWindowHandle(Surface presentationWindowHandle)
			throws IllegalHelperStateException {
		LOG.trace("setPresentationWindowHandle()");

		if (!isCallOperational()) {
			throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
		}

		// The surface is applied only when the call currently has an incoming presentation object;
		// otherwise the request is dropped without error.
		IncomingPresentation incomingPresentation = call.getIncomingPresentation();
		if (incomingPresentation != null) {
			incomingPresentation.setVideoWindowHandle(presentationWindowHandle);
		}
	}

	// ///////////////////////////////////////
	// // SUPPLEMENTARY OPERATIONS/////////////
	// ///////////////////////////////////////

	/**
	 * Sends DTMFGeneratorDigit.
	 * 
	 * @param dtmfGeneratorDigit
	 *            DTMFGeneratorDigit to send
	 * @throws IllegalHelperStateException
	 */
	public synchronized void sendDTMFTone(DTMFDigit dtmfGeneratorDigit)
			throws IllegalHelperStateException {
		LOG.trace("sendDTMFTone()");

		if (!isCallOperational()) {
			throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
		}

		call.sendDTMFTone(dtmfGeneratorDigit);
	}

	/**
	 * Starts outgoing presentation.
	 * 
	 * @throws IllegalHelperStateException
	 */
	public synchronized void startOutgoingPresentation() throws IllegalHelperStateException {
		LOG.trace("startOutgoingPresentation()");

		if (!isCallOperational()) {
			throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
		}
		
		// Any failure to start is printed and swallowed, so the caller gets no exception; the
		// resulting state is reported later through onOutgoingPresentationState.
		try {
			call.getOutgoingPresentation().startImagePresentation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Continues outgoing presentation.
	 * 
	 * @throws IllegalHelperStateException
	 */
	public synchronized void continueOutgoingPresentation()
			throws IllegalHelperStateException {
		// Requires an operational helper and forwards to the call's outgoing presentation.
		LOG.trace("continueOutgoingPresentation()");

		if (!isCallOperational()) {
			throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
		}

		call.getOutgoingPresentation().continueImagePresentation();
	}

	/**
	 * Stops outgoing presentation.
	 * 
	 * @throws IllegalHelperStateException
	 */
	public synchronized void stopOutgoingPresentation()
			throws IllegalHelperStateException {
		// Requires an operational helper and forwards to the call's outgoing presentation.
		LOG.trace("stopOutgoingPresentation()");

		if (!isCallOperational()) {
			throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
		}

		call.getOutgoingPresentation().stopPresentation();
	}

	/**
	 * Allows to change call type of ongoing call object.
	 * 
	 * @param callGroupType
	 *            type of call.
	 * @throws IllegalHelperStateException
	 * @throws IllegalArgumentException
	 */
	public synchronized void switchCallType(CallProperties.CallMediaType callGroupType)
			throws IllegalHelperStateException, IllegalArgumentException {
		LOG.trace("switchCallType(): callType=" + callGroupType);

		if (!isCallOperational()) {
			throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
		}

		if (callGroupType == CallProperties.CallMediaType.CALL_MEDIA_TYPE_PRESENTATION_ONLY) {
			throw new IllegalArgumentException("Invalid call media type " + callGroupType);
		}

		// When dropping to audio, an outgoing presentation is stopped first unless it is already
		// inactive or stopping.
		if (callGroupType == CallProperties.CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY) {
			OutgoingPresentation outgoingPresentation = call.getOutgoingPresentation();
			if (outgoingPresentation != null) {
				DVPresentationState outgoingPresState = outgoingPresentation.getPresentationState();
				if (outgoingPresState != DVPresentationState.DVPS_INACTIVE && 
					outgoingPresState != DVPresentationState.DVPS_STOPPING) {
					outgoingPresentation.stopPresentation();
				}
			}
		}

		// AUDIO_ONLY maps to updateCall(false, DVMM_INVALID, false); AUDIO_VIDEO_PRESENTATION maps
		// to updateCall(true, DVMM_ANYMODE, true).
		boolean isVideo = false;
		boolean isPresentation = false;

		if (callGroupType != CallProperties.CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY) {
			isVideo = true;
			isPresentation = true;
		}

		updateCall(isVideo,
				(callGroupType == CallProperties.CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY) ? DVMediaMode.DVMM_INVALID :
						DVMediaMode.DVMM_ANYMODE, isPresentation);

	}

	/**
	 * Allows to set up call video although was established without video
	 * capability.
	 * 
	 * @throws IllegalHelperStateException
	 * @throws IllegalArgumentException
	 */
	public synchronized void startVideo() throws IllegalHelperStateException,
			IllegalArgumentException {
		LOG.trace("startVideo()");

		if (!isCallOperational()) {
			throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
		}

		if (isPresentationOnly()) {
			throw new IllegalHelperStateException(
					"Can't start video in presentation only mode");
		}

		CallProperties currCallProperties = getProperties();

		// With no video in the call, the whole media set is renegotiated; with video present but
		// not being sent, only the allowed mode is widened to any mode; when video is already
		// going out, only a warning is logged.
		if (!currCallProperties.isHasVideo()) {
			switchCallType(CallProperties.CallMediaType.CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION);
		} else {
			if (currCallProperties.hasOutgoingVideo()) {
				LOG.warn("startVideo(): outgoing video already started. " +
						currCallProperties.getVideoMode());
			} else {
				updateCall(true, DVMediaMode.DVMM_ANYMODE, true);
			}
		}
	}

	/**
	 * Allows to disable outgoing call video
	 * 
	 * @throws IllegalHelperStateException
	 * @throws IllegalArgumentException
	 */
	public synchronized void stopVideo() throws IllegalHelperStateException, IllegalArgumentException {

		LOG.trace("stopVideo()");

		if (!isCallOperational()) {
			throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
		}

		CallProperties currCallProperties = getProperties();
		if (!currCallProperties.isHasVideo()) {
			LOG.warn("stopVideo(): call does not have video!");
		} else {
			if (currCallProperties.hasOutgoingVideo()) {
				// The modes are bit flags: from SENDRECV the new mode is INACTIVE ORed with
				// RECVONLY, so remote video keeps arriving; from any other mode that has outgoing
				// video, such as send-only, it becomes INACTIVE alone.
				int videoMode = CallProperties.MediaMode.SENDRECV == currCallProperties.getVideoMode() ?
						DVMediaMode.DVMM_INACTIVE | DVMediaMode.DVMM_RECVONLY : DVMediaMode.DVMM_INACTIVE;
				updateCall(true, videoMode, true);
			} else {
				LOG.warn("startVideo(): outgoing video already stopped. " +
						currCallProperties.getVideoMode());
			}
		}
	}

	/**
	 * Call #reinvite() with given parameters
	 *
	 * @param isVideo           indicates whether video should be enabled or disabled
	 * @param videoMode         indicates video mode
	 * @param enablePresentation indicates whether presentation should be enabled or disabled
	 */
	private void updateCall(boolean isVideo, int videoMode, boolean enablePresentation) {

		LOG.trace("updateCall(): enableVideo: " + isVideo
				+ ", videoMode = " + videoMode
				+ " , enablePresentation = " + enablePresentation);

		call.setOfferVideo(isVideo);
		call.setAllowedVideoMode(videoMode);
		call.setOfferPresentation(enablePresentation);
		try {
			call.reinvite();
		} catch (GeneralException e) {
			LOG.warn("reinvite(): Failed to update call! " +
					e.getMessage());
		}
	}

	/**
	 * Returns whether call is considered active.
	 */
	public boolean isCallAlive() {
		LOG.trace("isCallAlive()");

		if (!isCallHelperInitialized()) {
			return false;
		}

		return getProperties().isCallAlive();
	}

	/**
	 * Returns the remote contact of the call.
	 * 
	 * @return remote contact
	 * @throws IllegalHelperStateException
	 */
	public synchronized String getRemoteContact() throws IllegalHelperStateException {
		LOG.trace("getRemoteContact()");

		if (!isCallHelperInitialized()) {
			throw new IllegalCallHelperStateException(getCallHelperState());
		}

		callPropertiesLock.lock();
		try {
			return callInfo.getRemoteContact();
		} finally {
			callPropertiesLock.unlock();
		}
	}

	/**
	 * Same source and lock as getRemoteContact.
	 */
	public synchronized String getCallRemoteDisplayName() throws IllegalHelperStateException {
		LOG.trace("getCallRemoteDisplayName()");

		if (!isCallHelperInitialized()) {
			throw new IllegalCallHelperStateException(getCallHelperState());
		}

		callPropertiesLock.lock();
		try {
			return callInfo.getRemoteDisplayName();
		} finally {
			callPropertiesLock.unlock();
		}
	}

	/**
	 * Same source and lock as getRemoteContact.
	 */
	public synchronized String getCallRemoteURL() throws IllegalHelperStateException {
		LOG.trace("getCallRemoteURI()");

		if (!isCallHelperInitialized()) {
			throw new IllegalCallHelperStateException(getCallHelperState());
		}

		callPropertiesLock.lock();
		try {
			return callInfo.getRemoteURL();
		} finally {
			callPropertiesLock.unlock();
		}
	}

	/**
	 * Applies CallSettings object to the current call.
	 * 
	 * @throws IllegalHelperStateException
	 */
	private synchronized void updateCallConfiguration() throws IllegalHelperStateException {
		LOG.debug("Applying CallSettings to Call");

		if (getCallHelperState() != CallHelperState.CH_STATE_INITIALIZED) {
			throw new IllegalCallHelperStateException(getCallHelperState(), isCallConnected());
		}

		// apply bandwidth values
		call.setMaximumReceiveBitrate(
				configuration.getMaximumReceiveBitrate());

		call.setPreferredReceiveBitrate(
				configuration.getPreferredReceiveBitrate());

		call.setMaximumTransmitBitrate(
				configuration.getMaximumTransmitBitrate());

		call.setMinimumTransmitBitrate(
				configuration.getMinimumTransmitBitrate());
	}

	/**
	 * Collects call statistics information
	 * 
	 * @param previousCallStats
	 *            previous call stats or null if none.
	 * @return Collects call statistics information
	 * @throws IllegalHelperStateException
	 */
	public synchronized com.dallezo.androidvideocalling.logic.mediaengine.statistics.CallStatistics getStatistics(
			com.dallezo.androidvideocalling.logic.mediaengine.statistics.CallStatistics previousCallStats)
			throws IllegalHelperStateException {
		LOG.trace("getStatistics()");

		if (!isCallHelperInitialized()) {
			throw new IllegalCallHelperStateException(getCallHelperState());
		}

		com.dallezo.androidvideocalling.logic.mediaengine.statistics.CallStatistics callStatistics =
				new com.dallezo.androidvideocalling.logic.mediaengine.statistics.CallStatistics(
						previousCallStats);

		callStatistics.setData(call);
		callStatistics.calculate();

		return callStatistics;
	}

	/**
	 * Allows to get current properties synchronously.
	 * 
	 * @return current properties.
	 */
	public CallProperties getProperties() {
		callPropertiesLock.lock();
		try {
			return callProperties;
		} finally {
			callPropertiesLock.unlock();
		}
	}

	/**
	 * Allows to update current results synchronously.
	 * 
	 * @param callResults
	 *            not null copy of new call results
	 */
	public void setProperties(CallProperties callResults) {
		callPropertiesLock.lock();
		this.callProperties = callResults;
		callPropertiesLock.unlock();
	}

	/**
	 * Returns call info.
	 * 
	 * @return collected call info
	 */
	public CallInfo getCallInfo() {
		callPropertiesLock.lock();
		try {
			return callInfo;
		} finally {
			callPropertiesLock.unlock();
		}
	}

	/**
	 * Sets call info.
	 * 
	 * @param callInfo
	 *            call info to set
	 */
	public void setCallInfo(CallInfo callInfo) {
		callPropertiesLock.lock();
		this.callInfo = callInfo;
		callPropertiesLock.unlock();
	}

	/**
	 * Thrown when an operation is called in an illegal CallHelper state.
	 */
	private class IllegalCallHelperStateException extends IllegalHelperStateException {

		public IllegalCallHelperStateException(CallHelperState callHelperState) {
			super("Illegal state of CallHelper object: state=" + callHelperState);
		}

		public IllegalCallHelperStateException(CallHelperState callHelperState, boolean isConnected) {
			super("Illegal state of CallHelper object: state=" + callHelperState + ", isConnected=" + isConnected);
		}

		public IllegalCallHelperStateException(CallHelperState callHelperState, boolean isConnected, boolean isIncoming) {
			super("Illegal state of CallHelper object: state=" + callHelperState + ", isConnected=" + isConnected
					+ ", isIncoming=" + isIncoming);
		}
	}

	/**
	 * CallHelper instance states.
	 */
	static public enum CallHelperState {
		CH_STATE_NOT_INITIALIZED, // helper is not initialized
		CH_STATE_INITIALIZED; // helper is initialized

		private CallHelperState() {
		}
	}

	// ///////////////////
	// // Listeners///////
	// ///////////////////

	@Override
	public Handler getListenerHandler() {
		return handler;
	}

	@Override
	public View getListenerView() {
		return null;
	}

	@Override
	public Activity getListenerActivity() {
		return null;
	}

	@Override
	public void onCallState(Call call, final DVCallState callState, final DVCallMode callMode,
			DVCallMode offeredCallMode, final DVCallReasonCode reasonCode, final int sipResultCode) {

		LOG.info("onCallState - call_id: " + call.getCallID() + " state: " + callState
				+ " mode: " + callMode + " reasonCode: " + reasonCode + " sipResultCode: "
				+ sipResultCode);

		// Copy-on-write: the previous snapshot is left untouched for any reader still holding it.
		CallProperties newProps = new CallProperties(getProperties());
		try {
			// Processing the received CallInfo into the callProperties
			com.dallezo.mediaengine.CallInfo currCallInfo = call.getCallInfo();
			DVRemotePeerType remotePeerType = call.getRemotePeerType();
			boolean hasVideo = call.getHasVideo();
			int video_mode = call.getVideoMode();
			boolean hasAudio = call.getHasAudio();

			newProps.setCallProperties(currCallInfo, callState, callMode,
					reasonCode, sipResultCode, remotePeerType, hasVideo, video_mode, hasAudio);
		} catch (GeneralException e) {
			e.printStackTrace();
			// Fall back to DV_REMOTE_PEER_UNKNOWN as RemotePeerType and keep the previous media flags
			newProps.setCallProperties(call.getCallInfo(), callState, callMode, reasonCode,
					sipResultCode, DVRemotePeerType.DV_REMOTE_PEER_UNKNOWN,
					newProps.isHasVideo(), 0, newProps.isHasAudio());
		}
		// The warning text stays null when any step of the lookup chain fails, and that null is
		// stored in the snapshot.
		String message = null;
		try {
			message = call.getCallInfo().getSignalingInfo().getSIPInviteWarningMessage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		newProps.setSipInviteWarningMessage(message);
		setProperties(newProps);

		LOG.trace("onCallState(): video mode = " + newProps.getVideoMode());

		// When received a "Video Offer" call state from the remote caller while
		// already On hold.
		if (newProps.isOnLocalHold() && callState == DVCallState.DVCS_MODE_OFFERING) {
			// Errors from the endpoint controller are printed and do not stop the rest of the
			// handler.
			try {
				// Mute or Unmute the camera based on the current mute state of the camera
				VideoCallingService.getEndpointController().muteCamera(
						VideoCallingService.getEndpointController().getMediaControlsState().
								isCameraMuted()
				);
			} catch (IllegalControllerStateException e) {
				e.printStackTrace();
			}
		}

		// When the call is established, not presentation only and not on hold,
		// update the AllowedVideoMode
		if (callState == DVCallState.DVCS_ESTABLISHED && !isPresentationOnly()
				&& !newProps.isOnHold()) {
			// Allow any video mode only if outgoing video is active, otherwise receive only
			call.setAcceptVideo(true);
			call.setAllowedVideoMode(newProps.isHasVideo() && newProps.hasOutgoingVideo()
					? DVMediaMode.DVMM_ANYMODE : DVMediaMode.DVMM_INACTIVE | DVMediaMode.DVMM_RECVONLY);
		}

		// The callback receives the snapshot only after it has been stored and the side effects
		// above have run.
		Callback callbackTemp = getCallback();
		if (callbackTemp != null) {
			callbackTemp.onCallStateChanged(newProps);
		}
	}

	@Override
	public void onIncomingPresentationState(Call call, DVPresentationState presState, DVPresentationReasonCode reasonCode) {

		CallProperties.CallState callState = CallProperties.translateCallState(call.getState());
		if ((callState == CallProperties.CallState.CALL_STATE_FINISHED) ||
				(callState == CallProperties.CallState.CALL_STATE_FAILURE)) {
			LOG.debug("onIncomingPresentationState() - call is finished or failed, return");
			return;
		}

		LOG.debug("onIncomingPresentationState: presentationState=" + presState
				+ ", reasonCode=" + reasonCode);

		CallProperties newProps = new CallProperties(getProperties());
		// Only the incoming presentation field differs between the old snapshot and the new one.
		newProps.setIncomingPresentationActive(presState);
		setProperties(newProps);

		Callback tempCallback = getCallback();
		if (tempCallback != null) {
			tempCallback.onIncomingPresentationState(newProps);
		}
	}

	@Override
	public void onOutgoingPresentationState(Call call, DVPresentationState presState, DVPresentationReasonCode reasonCode) {

		CallProperties.CallState callState = CallProperties.translateCallState(call.getState());
		if ((callState == CallProperties.CallState.CALL_STATE_FINISHED) ||
				(callState == CallProperties.CallState.CALL_STATE_FAILURE)) {
			LOG.debug("onOutgoingPresentationState() - call is finished or failed, return");
			return;
		}

		LOG.debug("onOutgoingPresentationState: presentationState=" + presState
				+ ", reasonCode=" + reasonCode);

		CallProperties newProps = new CallProperties(getProperties());
		newProps.setOutgoingPresentationState(presState);
		setProperties(newProps);

		Callback tempCallback = getCallback();
		if (tempCallback != null) {
			tempCallback.onOutgoingPresentationState(newProps);
		}
	}

	@Override
	public void onIncomingVRCPMessage(Call call, String message) {

	}

	@Override
	public void onUpdatedFECCState(Call call) {

	}

	@Override
	public void onUpdatedInfo(Call call, com.dallezo.mediaengine.CallInfo callInfo) {

		LOG.debug("onUpdatedInfo()");

		if (callInfo == null) {
			callInfo = call.getCallInfo();
			if (callInfo == null) {
				return;
			}
		}

		// Only the three remote fields are kept, matching what initialize stores.
		CallInfo newCallInfo = new CallInfo(callInfo.getRemoteContact(),
				callInfo.getRemoteDisplayName(), callInfo.getRemoteURL());
		setCallInfo(newCallInfo);

		Callback tempCallback = getCallback();
		if (tempCallback != null) {
			tempCallback.onCallInfoUpdated(newCallInfo);
		}
	}

	@Override
	public void onTransferOffered(Call call, String targetURL, String targetName) {

		LOG.debug("onTransferOffered: targetURL=" + targetURL 
				+ ", targetDisplayName=" + targetName);
	
		Callback tempCallback = getCallback();
		if (tempCallback != null) {
			tempCallback.onTransferOffered();
		}
	}

	/**
	 * Unlike the other call operations, hold and resume check neither the helper state nor the
	 * connected flag before forwarding to the call.
	 */
	public void hold() {
		call.hold();
	}

	public void resume() {
		call.resume();
	}
}
