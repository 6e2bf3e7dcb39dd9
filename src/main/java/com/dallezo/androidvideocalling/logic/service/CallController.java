/*
 * Coordinates one video call at a time on top of the media-engine helpers. It starts outgoing
 * calls, holds a single pending incoming call, adopts transferred calls, joins conferences and
 * reports state changes to a Callback. Most public entry points wrap their work in AsyncExecutor
 * objects built on the shared Handler that re-check state before calling the matching Sync method,
 * which drives CallHelper, ConferenceHelper, CallLifetimeHandler and the CallsTable database.
 * Separate ReentrantLocks guard the initialized state, the helper references, per-call
 * bookkeeping, the stored presentation image and the presentation frame. initialize must run
 * before a call can start, and terminate tears every helper down and returns to the uninitialized
 * state.
 */
package com.dallezo.androidvideocalling.logic.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Surface;
import android.view.View;

import androidx.annotation.WorkerThread;

import com.dallezo.androidvideocalling.data.CallsTable;
import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties.CallMediaType;
import com.dallezo.androidvideocalling.logic.mediaengine.ConferenceHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.mediaengine.statistics.CallStatistics;
import com.dallezo.androidvideocalling.logic.service.events.OutgoingPresentationStartFailedEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.logic.service.exceptions.ValidationException;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.DTMFDigit;
import com.dallezo.mediaengine.DVParticipantReasonCode;
import com.dallezo.mediaengine.DVParticipantState;
import com.dallezo.mediaengine.OutgoingPresentationPicture;
import com.dallezo.mediaengine.Participants;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallController implements CallLifetimeHandler.Callback, CallHelper.Callback, ConferenceHelper.Callback {
    public static final Logger LOG = LoggerFactory.getLogger(CallController.class);
    /**
     * Shared by every presentation image load from a file path: downloaded images are cached on
     * disk, EXIF orientation is honoured and scaling uses NONE_SAFE.
     */
    public static DisplayImageOptions imageLoaderDisplayOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.NONE_SAFE).build();
    /**
     * Maps keypad indices to tones: 0 to 9 are the digits, 10 is asterisk and 11 is pound; the map
     * is unmodifiable, so any other index is rejected by sendDTMFSignal.
     */
    public static final Map<Integer, DTMFDigit> DTMF_MAP = createDTMFMap();
    /**
     * Remembered only so that detachVideoWindowHandle can check it is detaching the same Surface;
     * it is held weakly so the view's Surface is not kept alive by the controller.
     */
    public WeakReference<Surface> attachedSurface;
    public Callback callback;
    public CallControllerState callControllerState;
    /**
     * Row id of the current call in CallsTable, or -1 when saving the outgoing call failed
     * validation; onCallInfoUpdated skips the database update in that case.
     */
    public long callDbId;
    public CallHelper callHelper;
    public CallLifetimeHandler callLifetimeHandler;
    /**
     * Zero means the call has not yet been established; initializeCall resets it and
     * onCallStateChanged sets it once, on the first established state.
     */
    public long callStartTime;
    /**
     * UNKNOWN until the first call starts, SUCCESS while a call runs, then the finished error code
     * reported by the last finished or failed call.
     */
    public CallProperties.CallFinishedErrorCode lastCallFinishedErrorCode = CallProperties.CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_UNKNOWN;
    public ConferenceHelper conferenceHelper;
    public Context context;
    public EndpointHelper endpointHelper;
    public Handler handler;
    /**
     * At most one ringing call waits here between onIncomingCallSync and processIncomingCallSync;
     * it is guarded by mediaEngineHelpersLock like the helper fields.
     */
    public IncomingCall incomingCall;
    /**
     * Set when the current call joins a conference and reset by the asynchronous call cleanup.
     */
    public boolean isCalledIntoConference;
    /**
     * Mirrors the last value seen in onOutgoingPresentationState; this and the next flag let that
     * method detect start, stop and failed-start transitions.
     */
    public boolean isOutgoingPresentationActive = false;
    public boolean isOutgoingPresentationStarting = false;
    /**
     * True when the remote display name is already in the database row: incoming calls are saved
     * with their name, outgoing ones are saved without it and filled in later by
     * onCallInfoUpdated.
     */
    public boolean isRemoteDisplayNameSavedToDb;
    /**
     * Raised by onPendingUserAction and cleared by onUserActionComplete or by call cleanup.
     */
    public boolean isUserActionRequired;
    public Bitmap outgoingPresentationImage;
    /**
     * A call obtained by accepting a transfer; it replaces the current call when the current one
     * finishes while this one is still alive.
     */
    public CallHelper transferredCallHelper;
    /**
     * Guards only callControllerState, through getCallControllerState and setCallControllerState.
     */
    public ReentrantLock callControllerStateLock = new ReentrantLock();
    /**
     * Guards callHelper, incomingCall, transferredCallHelper and conferenceHelper; code that tears
     * helpers down takes the references out under it and calls into them after releasing it.
     */
    public ReentrantLock mediaEngineHelpersLock = new ReentrantLock();
    public ReentrantLock outgoingPresentationImageLock = new ReentrantLock();
    /**
     * Guards callDbId, callStartTime, lastCallFinishedErrorCode and isRemoteDisplayNameSavedToDb.
     */
    public ReentrantLock callControllerPropertiesLock = new ReentrantLock();
    /**
     * Serializes reads and replacements of the static frame held by OutgoingPresentationPicture,
     * so the two updatePresentationFrameSync variants never interleave.
     */
    public ReentrantLock framelock = new ReentrantLock();

    /**
     * Only stores collaborators and marks the controller uninitialized; nothing can run until
     * initialize is called on the worker thread.
     */
    public CallController(Callback callback, Context context, Handler handler, EndpointHelper endpointHelper) {
        this.callback = callback;
        this.context = context;
        this.handler = handler;
        this.endpointHelper = endpointHelper;
        setCallControllerState(CallControllerState.CC_STATE_NOT_INITIALIZED);
    }

    /**
     * Receives every outward notification; the controller also reads MediaControlsState through it
     * when applying camera mutes and conference mute notifications.
     */
    public interface Callback {
        MediaControlsState getMediaControlsState();

        void onCallCreated(CallMediaType callMediaType);

        void onCallDeclined();

        void onCallPoorBandwidth();

        void onCallStateChanged(CallProperties callProperties);

        void onIncomingCall(String displayName, String remoteURL, boolean isAudioOnly);

        void onIncomingPresentationState(CallProperties callProperties);

        void onOutgoingPresentationStartFailed(OutgoingPresentationStartFailedEvent.ErrorCode errorCode);

        void onOutgoingPresentationStarted();

        void onOutgoingPresentationState(CallProperties callProperties);

        void onOutgoingPresentationStopped(boolean startFailed);

        void onPendingUserAction();

        void onSelfParticipantStateChanged(DVParticipantState participantState, DVParticipantReasonCode reasonCode);

        void onStatisticsUpdated(CallStatistics callStatistics);

        void onUserActionComplete();

        void setMediaControls(MediaControlsState mediaControlsState, EnumSet<MediaControlsState.Flag> enumSet);
    }

    public enum CallControllerState {
        CC_STATE_NOT_INITIALIZED,
        CC_STATE_INITIALIZED
    }

    /**
     * Base for the queued tasks in this class: it passes the controller's Handler and a name
     * prefixed with "CallController." to AbstractAsyncExecutor and keeps the controller only
     * through a WeakReference until initialize copies it into callController.
     */
    private abstract class AsyncExecutor extends AbstractAsyncExecutor {
        public CallController callController;
        public WeakReference<CallController> mWeakCallController;

        public AsyncExecutor(CallController callController, String name) {
            super(callController.getHandler(), "CallController." + name);
            this.mWeakCallController = new WeakReference<>(callController);
        }

        @Override
        public void initialize() {
            // Resolves the weak reference once, so execute works with a strong reference or, if
            // the controller was collected, isAllowed reports false.
            this.callController = this.mWeakCallController.get();
        }

        @Override
        public boolean isAllowed() {
            return this.callController != null;
        }
    }

    /**
     * Pairs a ringing call with the conference it belongs to, if any, so that accepting the call
     * can also accept the conference.
     */
    private class IncomingCall {
        public CallHelper call;
        public ConferenceHelper conference;

        public IncomingCall(CallHelper callHelper, ConferenceHelper conferenceHelper) {
            this.call = callHelper;
            this.conference = conferenceHelper;
        }

        public CallHelper getCall() {
            return this.call;
        }

        public ConferenceHelper getConference() {
            return this.conference;
        }
    }

    /**
     * Snapshot returned to the UI for the current or ringing call; isAudioOnly is derived from the
     * call having no video.
     */
    public static class CallInfo {
        public boolean isAudioOnly;
        public String remoteDisplayName;
        public String remoteURI;

        public CallInfo(String remoteURI, String remoteDisplayName, boolean isAudioOnly) {
            this.remoteURI = remoteURI;
            this.remoteDisplayName = remoteDisplayName;
            this.isAudioOnly = isAudioOnly;
        }

        public String getRemoteURI() {
            return this.remoteURI;
        }

        public String getRemoteDisplayName() {
            return this.remoteDisplayName;
        }

        public boolean isAudioOnly() {
            return this.isAudioOnly;
        }
    }

    /**
     * Fails if already initialized; otherwise sets up the image loader and a fresh
     * CallLifetimeHandler and clears all helper references before publishing the initialized
     * state, so the state flag is the last thing to change.
     */
    @WorkerThread
    public synchronized void initialize() throws IllegalControllerStateException {
        LOG.trace("initialize()");
        if (isCallControllerInitialized()) {
            throw new IllegalCallControllerStateException(getCallControllerState());
        }
        LOG.info("Initializing CallController");
        initImageLoader(this.context);
        this.callLifetimeHandler = new CallLifetimeHandler(this.context, this.handler, this);
        this.mediaEngineHelpersLock.lock();
        this.incomingCall = null;
        this.callHelper = null;
        this.transferredCallHelper = null;
        this.conferenceHelper = null;
        this.mediaEngineHelpersLock.unlock();
        setCallControllerState(CallControllerState.CC_STATE_INITIALIZED);
    }

    /**
     * Fails if not initialized; stops the lifetime handler first, then takes every helper
     * reference out under the lock and terminates the current, ringing, transferred and conference
     * helpers in that order after releasing it.
     */
    @WorkerThread
    public synchronized void terminate() throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("terminate()");
        if (!isCallControllerInitialized()) {
            throw new IllegalCallControllerStateException(getCallControllerState());
        }
        LOG.info("Terminating CallController");
        this.callLifetimeHandler.onCallStop();
        this.callLifetimeHandler = null;
        this.mediaEngineHelpersLock.lock();
        CallHelper callHelper = this.callHelper;
        this.callHelper = null;
        // The ringing call is terminated through its CallHelper; its conference is not touched
        // here.
        CallHelper call = this.incomingCall != null ? this.incomingCall.getCall() : null;
        this.incomingCall = null;
        CallHelper transferredCallHelper = this.transferredCallHelper;
        this.transferredCallHelper = null;
        ConferenceHelper conferenceHelper = this.conferenceHelper;
        this.conferenceHelper = null;
        this.mediaEngineHelpersLock.unlock();
        if (callHelper != null) {
            callHelper.terminate();
        }
        if (call != null) {
            call.terminate();
        }
        if (transferredCallHelper != null) {
            transferredCallHelper.terminate();
        }
        if (conferenceHelper != null) {
            conferenceHelper.terminate();
        }
        setCallControllerState(CallControllerState.CC_STATE_NOT_INITIALIZED);
    }

    public Handler getHandler() {
        return this.handler;
    }

    public boolean isCallControllerInitialized() {
        return getCallControllerState() == CallControllerState.CC_STATE_INITIALIZED;
    }

    /**
     * A call counts as active only while the controller is initialized and a current CallHelper is
     * set; most queued tasks test this before acting.
     */
    public boolean isCallActive() {
        return getCallControllerState() == CallControllerState.CC_STATE_INITIALIZED && getCallHelper() != null;
    }

    public boolean isTransferredCallActive() {
        return getCallControllerState() == CallControllerState.CC_STATE_INITIALIZED && getTransferredCall() != null;
    }

    public boolean isOutgoingPresentationActive() {
        return this.isOutgoingPresentationActive;
    }

    public boolean isCalledIntoConference() {
        return this.isCalledIntoConference;
    }

    /**
     * Queued entry point: the task silently does nothing when the controller is not initialized or
     * a call already runs, while startCallSync re-checks and throws in the same situation.
     */
    public void startCall(final CallMediaType callMediaType, final String connectionString) {
        LOG.trace("startCall(), callMediaType=" + callMediaType);
        new AsyncExecutor(this, "startCall") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                if (this.callController.isCallControllerInitialized() && !this.callController.isCallActive()) {
                    this.callController.startCallSync(callMediaType, connectionString);
                }
            }
        }.invoke();
    }

    /**
     * Records the outgoing call in the database first, then asks the endpoint to place the call
     * and wires it up; the Callback learns of the call only after initializeCall has published the
     * helper.
     */
    @WorkerThread
    private synchronized void startCallSync(CallMediaType callMediaType, String connectionString) throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("startCallSync(), callMediaType=" + callMediaType);
        if (!isCallControllerInitialized() || isCallActive()) {
            throw new IllegalCallControllerStateException(getCallControllerState(), isCallActive());
        }
        // Stays -1 when the connection string fails validation, so the call still proceeds but
        // without a database row.
        long dbId = -1;
        try {
            dbId = CallsTable.saveCallInDb(null, VideoCallingUtility.removeSipPrefixAndSuffix(connectionString), false, false);
        } catch (ValidationException e) {
            LOG.error("CC.startCallSync(): Validation Exception");
        }
        initializeCall(this.endpointHelper.startCall(connectionString), callMediaType, dbId);
        this.callback.onCallCreated(callMediaType);
    }

    /**
     * Shared by outgoing calls and accepted incoming calls: resets per-call state, makes this
     * controller the helper's callback, pushes initial media controls, then answers or invites
     * according to the helper's direction and only afterwards publishes the helper as the current
     * call.
     */
    @WorkerThread
    private void initializeCall(CallHelper callHelper, CallMediaType callMediaType, long callDbId) throws IllegalHelperStateException {
        boolean presentationOnlyFlag;
        LOG.trace("initializeCall(), callMediaType=" + callMediaType);
        boolean isIncoming = callHelper.isIncoming();
        this.outgoingPresentationImageLock.lock();
        this.outgoingPresentationImage = null;
        this.outgoingPresentationImageLock.unlock();
        this.callControllerPropertiesLock.lock();
        // Incoming calls were saved with their display name already, so only outgoing calls wait
        // for onCallInfoUpdated to fill it in.
        this.isRemoteDisplayNameSavedToDb = isIncoming;
        this.callDbId = callDbId;
        this.callStartTime = 0L;
        this.lastCallFinishedErrorCode = CallProperties.CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_SUCCESS;
        this.callControllerPropertiesLock.unlock();
        // Installing this controller as callback here also replaces the temporary callback that
        // onIncomingCallSync put on a ringing call.
        callHelper.setCallback(this);
        // Ringing calls were initialized in onIncomingCallSync, so only freshly started outgoing
        // helpers need initializing, in presentation-only mode when that media type is requested.
        if (!callHelper.isCallHelperInitialized()) {
            callHelper.initialize(callMediaType == CallMediaType.CALL_MEDIA_TYPE_PRESENTATION_ONLY);
        }
        EndpointHelper.CameraType cameraType = EndpointHelper.CameraType.CAMERA_FRONT;
        // The media controls start with the front camera; the second flag is false only for a full
        // audio, video and presentation call, and the last two are both true only for a
        // presentation-only call.
        boolean notAudioVideoPresentation = callMediaType != CallMediaType.CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION;
        boolean presentationOnly = callMediaType == CallMediaType.CALL_MEDIA_TYPE_PRESENTATION_ONLY;
        if (callMediaType == CallMediaType.CALL_MEDIA_TYPE_PRESENTATION_ONLY) {
            presentationOnlyFlag = true;
        } else {
            presentationOnlyFlag = false;
        }
        this.callback.setMediaControls(new MediaControlsState(cameraType, notAudioVideoPresentation, presentationOnly, presentationOnlyFlag), MediaControlsState.ALL_TYPES);
        if (isIncoming) {
            callHelper.answer(callMediaType);
        } else {
            callHelper.invite(callMediaType);
        }
        // Starting a call discards any ringing, transferred or conference helper references
        // without terminating them.
        this.mediaEngineHelpersLock.lock();
        this.callHelper = callHelper;
        this.incomingCall = null;
        this.transferredCallHelper = null;
        this.conferenceHelper = null;
        this.mediaEngineHelpersLock.unlock();
        this.callLifetimeHandler.onCallStart();
    }

    /**
     * Promotes a transferred call to the current call without answering or inviting, since the
     * transfer already set it up; unlike initializeCall it keeps the database row and start time
     * of the finished call.
     */
    private void initializeTransferredCall(CallHelper callHelper) {
        LOG.trace("initializeTransferredCall()");
        this.outgoingPresentationImageLock.lock();
        this.outgoingPresentationImage = null;
        this.outgoingPresentationImageLock.unlock();
        callHelper.setCallback(this);
        this.mediaEngineHelpersLock.lock();
        this.callHelper = callHelper;
        this.incomingCall = null;
        this.transferredCallHelper = null;
        this.conferenceHelper = null;
        this.mediaEngineHelpersLock.unlock();
        this.callLifetimeHandler.onCallStart();
    }

    /**
     * Queued hang-up, ignored when no call is active; final cleanup happens later when the helper
     * reports the call finished through onCallStateChanged.
     */
    public void hangup() {
        LOG.trace("hangup()");
        new AsyncExecutor(this, "hangup") {
            @Override
            public void execute() throws IllegalHelperStateException {
                CallController.LOG.trace("hangup() execute async");
                if (this.callController.isCallActive()) {
                    this.callController.hangupSync();
                }
            }
        }.invoke();
    }

    @WorkerThread
    private void hangupSync() throws IllegalHelperStateException {
        LOG.trace("hangupSync()");
        // The lifetime handler is stopped before the helper hangs up, even though the helper
        // reference is kept until cleanup.
        this.callLifetimeHandler.onCallStop();
        CallHelper callHelper = getCallHelper();
        if (callHelper != null) {
            callHelper.hangup();
        }
    }

    /**
     * Rejects null; otherwise remembers the Surface weakly and applies it asynchronously, and only
     * if the current helper is already initialized.
     */
    public void attachVideoWindowHandle(Surface surface) {
        LOG.trace("attachVideoWindowHandle()");
        if (surface == null) {
            LOG.error("attachVideoWindowHandle(): video view can't be null.");
            return;
        }
        final WeakReference<Surface> weakReference = new WeakReference<>(surface);
        this.attachedSurface = weakReference;
        new AsyncExecutor(this, "attachVideoWindowHandle") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                CallHelper callHelper = this.callController.getCallHelper();
                if (callHelper != null && callHelper.isCallHelperInitialized()) {
                    // If the Surface was collected before this task runs, the weak reference
                    // yields null and the helper is given null.
                    callHelper.setVideoWindowHandle(weakReference.get());
                }
            }
        }.invoke();
    }

    /**
     * Runs synchronously on the caller's thread and acts only when the given Surface is the very
     * object last attached; a different Surface is logged and ignored.
     */
    public void detachVideoWindowHandle(Surface surface) {
        LOG.trace("detachVideoWindowHandle()");
        if (surface == null) {
            LOG.error("detachVideoWindowHandle(): video view can't be null.");
            return;
        }
        WeakReference<Surface> weakReference = this.attachedSurface;
        if (weakReference != null && weakReference.get() == surface) {
            // The weak reference is cleared before the helper is told, so a later detach of the
            // same Surface takes the not-attached path.
            this.attachedSurface.clear();
            CallHelper callHelper = getCallHelper();
            if (callHelper != null && callHelper.isCallHelperInitialized()) {
                try {
                    callHelper.setVideoWindowHandle(null);
                    return;
                } catch (IllegalHelperStateException e) {
                    LOG.error(e.getMessage());
                    return;
                }
            }
            return;
        }
        LOG.trace("detachVideoWindowHandle(): video view is not attached to the call.");
    }

    /**
     * Synchronous variant for callers already on the worker thread: throws when uninitialized and
     * does nothing when there is no current call.
     */
    public void setVideoWindowHandleSync(Surface surface) throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("setVideoWindowHandleSync()");
        if (!isCallControllerInitialized()) {
            throw new IllegalCallControllerStateException(getCallControllerState());
        }
        CallHelper callHelper = getCallHelper();
        if (callHelper != null) {
            callHelper.setVideoWindowHandle(surface);
        }
    }

    /**
     * Unlike the video variant this accepts null, which reaches the helper as a null handle; the
     * Surface is held weakly until the task runs.
     */
    public void setPresentationWindowHandle(Surface surface) {
        LOG.trace("setPresentationWindowHandle()");
        final WeakReference<Surface> weakReference = new WeakReference<>(surface);
        new AsyncExecutor(this, "setPresentationWindowHandle") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                CallHelper callHelper = this.callController.getCallHelper();
                if (callHelper != null && callHelper.isCallHelperInitialized()) {
                    callHelper.setPresentationWindowHandle(weakReference.get());
                }
            }
        }.invoke();
    }

    public void setPresentationWindowHandleSync(Surface surface) throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("setPresentationWindowHandleSync()");
        if (!isCallControllerInitialized()) {
            throw new IllegalCallControllerStateException(getCallControllerState());
        }
        CallHelper callHelper = getCallHelper();
        if (callHelper != null) {
            callHelper.setPresentationWindowHandle(surface);
        }
    }

    /**
     * These accessors throw when no call is active instead of returning null.
     */
    public CallProperties getCallProperties() throws IllegalControllerStateException {
        LOG.trace("getCallProperties()");
        if (!isCallActive()) {
            throw new IllegalCallControllerStateException(getCallControllerState(), isCallActive());
        }
        return this.callHelper.getProperties();
    }

    public String getRemoteContact() throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("getRemoteContact()");
        if (!isCallActive()) {
            throw new IllegalCallControllerStateException(getCallControllerState(), isCallActive());
        }
        return this.callHelper.getRemoteContact();
    }

    public CallProperties.CallFinishedErrorCode getCallFinishedErrorCode() {
        this.callControllerPropertiesLock.lock();
        CallProperties.CallFinishedErrorCode callFinishedErrorCode = this.lastCallFinishedErrorCode;
        this.callControllerPropertiesLock.unlock();
        return callFinishedErrorCode;
    }

    /**
     * Returns 0 while the call has not reached the established state.
     */
    public long getCallStartTime() throws IllegalCallControllerStateException {
        LOG.trace("getCallStartTime()");
        if (!isCallActive()) {
            throw new IllegalCallControllerStateException(getCallControllerState(), isCallActive());
        }
        this.callControllerPropertiesLock.lock();
        try {
            return this.callStartTime;
        } finally {
            this.callControllerPropertiesLock.unlock();
        }
    }

    /**
     * Returns the bitmap last used for the outgoing presentation, or null when none is set or it
     * was cleared by a stop or a new call.
     */
    public Bitmap getPresentationImage() throws IllegalControllerStateException {
        LOG.trace("getPresentationImage()");
        if (!isCallActive()) {
            throw new IllegalCallControllerStateException(getCallControllerState(), isCallActive());
        }
        this.outgoingPresentationImageLock.lock();
        try {
            return this.outgoingPresentationImage;
        } finally {
            this.outgoingPresentationImageLock.unlock();
        }
    }

    /**
     * Builds the message from the controller state and, for the two-argument form, whether a call
     * is active.
     */
    private class IllegalCallControllerStateException extends IllegalControllerStateException {
        public IllegalCallControllerStateException(CallControllerState callControllerState) {
            super("Illegal state of CallController object: state=" + callControllerState);
        }

        public IllegalCallControllerStateException(CallControllerState callControllerState, boolean isCallActive) {
            super("Illegal state of CallController object: state=" + callControllerState + ", isCallActive=" + isCallActive);
        }
    }

    public static Map<Integer, DTMFDigit> createDTMFMap() {
        Map<Integer, DTMFDigit> map = new HashMap<>();
        map.put(0, DTMFDigit.DTMF_ZERO);
        map.put(1, DTMFDigit.DTMF_ONE);
        map.put(2, DTMFDigit.DTMF_TWO);
        map.put(3, DTMFDigit.DTMF_THREE);
        map.put(4, DTMFDigit.DTMF_FOUR);
        map.put(5, DTMFDigit.DTMF_FIVE);
        map.put(6, DTMFDigit.DTMF_SIX);
        map.put(7, DTMFDigit.DTMF_SEVEN);
        map.put(8, DTMFDigit.DTMF_EIGHT);
        map.put(9, DTMFDigit.DTMF_NINE);
        map.put(10, DTMFDigit.DTMF_ASTERISK);
        map.put(11, DTMFDigit.DTMF_POUND);
        return Collections.unmodifiableMap(map);
    }

    /**
     * Example: 10 is sent as the asterisk tone, while 12 or -1 is logged and dropped without
     * queuing a task.
     */
    public void sendDTMFSignal(int digit) {
        LOG.trace("sendDTMFSignal(), digit=" + digit);
        if (!DTMF_MAP.containsKey(digit)) {
            LOG.error("DTMF code about to be sent not mapped to DTMF digit");
            return;
        }
        final DTMFDigit dtmfDigit = DTMF_MAP.get(digit);
        new AsyncExecutor(this, "sendDTMFSignal") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                CallHelper callHelper = this.callController.getCallHelper();
                if (callHelper != null) {
                    callHelper.sendDTMFTone(dtmfDigit);
                }
            }
        }.invoke();
    }

    /**
     * Loads the image through the shared ImageLoader; the listener either starts the presentation
     * with the decoded bitmap or reports an out-of-memory or load failure to the Callback.
     */
    public void startOutgoingPresentationImage(String imageFilePath) {
        LOG.trace("startOutgoingPresentationImage(): imageFilePath=" + imageFilePath);
        ImageLoader.getInstance().loadImage(imageFilePath, imageLoaderDisplayOptions, new CustomImageLoadingListener(this));
    }

    /**
     * Queued variant taking a decoded bitmap; a helper-state failure while starting is only
     * logged.
     */
    @WorkerThread
    public void startOutgoingPresentationImage(final Bitmap bitmap) {
        LOG.trace("startOutgoingPresentationImage()");
        new AsyncExecutor(this, "startOutgoingPresentationImage.onLoadingComplete") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                if (this.mWeakCallController.get().isCallActive()) {
                    try {
                        this.mWeakCallController.get().startOutgoingPresentationImageSync(bitmap);
                    } catch (IllegalHelperStateException e) {
                        CallController.LOG.trace("failed to call startOutgoingPresentationImageSync(): " + e);
                    }
                }
            }
        }.invoke();
    }

    /**
     * Queued stop that runs only when the outgoing presentation is currently flagged active.
     */
    @WorkerThread
    public void stopOutgoingPresentation() {
        LOG.trace("stopOutgoingPresentation()");
        new AsyncExecutor(this, "stopOutgoingPresentation") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                CallController.LOG.trace("stopOutgoingPresentation() execute async");
                if (CallController.this.isOutgoingPresentationActive) {
                    CallController.this.stopOutgoingPresentationSync();
                }
            }
        }.invoke();
    }

    /**
     * Stops the helper's outgoing presentation and drops the stored image; if the helper throws,
     * the error is logged and the image is kept. The active flag itself changes only when
     * onOutgoingPresentationState reports it.
     */
    public void stopOutgoingPresentationSync() {
        LOG.trace("stopOutgoingPresentationSync()");
        CallHelper callHelper = getCallHelper();
        if (callHelper != null) {
            try {
                callHelper.stopOutgoingPresentation();
                setOutgoingPresentationImage(null);
            } catch (IllegalHelperStateException e) {
                e.printStackTrace();
                LOG.error("Failed to stop outgoing presentation. " + e.getMessage());
            }
        }
    }

    /**
     * Publishes the bitmap as the current frame before starting, so the presentation begins with
     * this image; when a presentation is already active, the call only replaces the frame.
     */
    @WorkerThread
    public void startOutgoingPresentationImageSync(Bitmap bitmap) throws IllegalHelperStateException {
        LOG.debug("startOutgoingPresentationImageSync()");
        if (bitmap == null) {
            LOG.error("Failed to startOutgoingPresentationImageSync: image == null");
            return;
        }
        updatePresentationFrameSync(bitmap);
        LOG.debug("Starting outgoing presentation");
        CallHelper callHelper = this.callHelper;
        if (callHelper != null && !this.isOutgoingPresentationActive) {
            callHelper.startOutgoingPresentation();
        }
    }

    /**
     * Same as the bitmap variant but with a raw pixel array, and without storing a presentation
     * image.
     */
    @WorkerThread
    public void startOutgoingPresentationImageSync(int[] pixels, int width, int height) throws IllegalHelperStateException {
        LOG.debug("startOutgoingPresentationImageSync()");
        updatePresentationFrameSync(pixels, width, height);
        LOG.debug("Starting outgoing presentation");
        CallHelper callHelper = this.callHelper;
        if (callHelper != null && !this.isOutgoingPresentationActive) {
            callHelper.startOutgoingPresentation();
        }
    }

    /**
     * Queued frame replacement that is applied only while a call is active; it does not start a
     * presentation.
     */
    public void updatePresentationFrame(final Bitmap bitmap) {
        new AsyncExecutor(this, "updatePresentationFrame") {
            @Override
            public void execute() {
                if (this.mWeakCallController.get().isCallActive()) {
                    this.mWeakCallController.get().updatePresentationFrameSync(bitmap);
                }
            }
        }.invoke();
    }

    /**
     * Copies the bitmap into a row-major int array with stride equal to its width, so a 1280x720
     * bitmap yields 921600 entries, then swaps the frame under framelock; the bitmap is also kept
     * as the presentation image.
     */
    @WorkerThread
    public void updatePresentationFrameSync(Bitmap bitmap) {
        if (bitmap == null) {
            LOG.error("Failed to updatePresentationFrameSync: bitmap == null");
            return;
        }
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        int[] pixels = new int[width * height];
        setOutgoingPresentationImage(bitmap);
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        OutgoingPresentationPicture.Frame frame = new OutgoingPresentationPicture.Frame(width, height, pixels);
        this.framelock.lock();
        OutgoingPresentationPicture.setFrame(frame);
        this.framelock.unlock();
    }

    /**
     * The whole compare-and-copy runs under framelock, so the current frame cannot be replaced
     * between reading and writing it; a size change, for example 640x480 to 1280x720, builds a new
     * Frame from the passed array.
     */
    @WorkerThread
    public void updatePresentationFrameSync(int[] pixels, int width, int height) {
        this.framelock.lock();
        OutgoingPresentationPicture.Frame frame = OutgoingPresentationPicture.getFrame();
        // Reuse the current frame buffer when its size matches
        if (frame == null || frame.getPixels().length != pixels.length || frame.getWidth() != width || frame.getHeight() != height) {
            frame = new OutgoingPresentationPicture.Frame(width, height, pixels);
        } else {
            System.arraycopy(pixels, 0, frame.getPixels(), 0, pixels.length);
        }
        OutgoingPresentationPicture.setFrame(frame);
        this.framelock.unlock();
    }

    /**
     * Switches only when the current call has video or presentation; the switch itself runs
     * asynchronously.
     */
    @Override
    public void switchToAudioOnly() {
        LOG.trace("switchToAudioOnly()");
        if (!getCallHelper().getProperties().isAudioOnly()) {
            switchCallType(CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY);
        }
    }

    /**
     * When switching to audio only, the camera is also marked muted through the Callback's media
     * controls so the UI matches the new call type.
     */
    public void switchCallType(final CallMediaType callMediaType) {
        LOG.trace("switchCallType(), callMediaType=" + callMediaType);
        new AsyncExecutor(this, "switchCallType") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                CallHelper callHelper = this.callController.getCallHelper();
                if (callHelper != null) {
                    callHelper.switchCallType(callMediaType);
                    if (callMediaType == CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY) {
                        this.callController.muteCameraSync(true);
                    }
                }
            }
        }.invoke();
    }

    public void startVideo() {
        LOG.trace("startVideo()");
        new AsyncExecutor(this, "startVideo") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                CallHelper callHelper = this.callController.getCallHelper();
                if (callHelper != null) {
                    callHelper.startVideo();
                }
            }
        }.invoke();
    }

    public void stopVideo() {
        LOG.trace("stopVideo()");
        new AsyncExecutor(this, "stopVideo") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                CallHelper callHelper = this.callController.getCallHelper();
                if (callHelper != null) {
                    callHelper.stopVideo();
                }
            }
        }.invoke();
    }

    /**
     * Needs only an initialized controller, not an active call, because statistics come from the
     * lifetime handler.
     */
    public CallStatistics getCallStatistics() throws IllegalCallControllerStateException {
        LOG.trace("getCallStatistics()");
        if (!isCallControllerInitialized()) {
            throw new IllegalCallControllerStateException(getCallControllerState());
        }
        return this.callLifetimeHandler.getCallStatistics();
    }

    /**
     * The tap position and view size are forwarded to the conference only while it is active and
     * connected.
     */
    public void onLayoutDoubleClick(final int x, final int y, final int width, final int height) {
        LOG.trace("onLayoutDoubleClick()");
        new AsyncExecutor(this, "onLayoutDoubleClick") {
            @Override
            public void execute() throws IllegalHelperStateException {
                ConferenceHelper conferenceHelper = this.callController.getConferenceHelper();
                if (conferenceHelper != null && conferenceHelper.isActiveAndConnected()) {
                    conferenceHelper.onLayoutDoubleClick(x, y, width, height);
                }
            }
        }.invoke();
    }

    /**
     * Records a rejected or missed incoming call in the database, shows a missed-call notification
     * only when isMissed is set, hangs up unless the call already finished, and always cleans up
     * the helper.
     */
    @WorkerThread
    private void incomingCallHangupSync(CallHelper callHelper, boolean isAudioOnly, boolean isMissed) throws IllegalHelperStateException {
        LOG.trace("incomingCallHangupSync()");
        CallsTable.saveCallInDb(callHelper.getCallRemoteDisplayName(), getCallRemoteURL(callHelper), true, isMissed);
        if (isMissed) {
            Notifications.showMissedCallNotification(this.context, callHelper.getCallRemoteDisplayName(), getCallRemoteURL(callHelper), isAudioOnly);
        }
        if (!callHelper.getProperties().isCallFinished()) {
            callHelper.hangup();
        }
        callHelper.cleanup();
        LOG.info("Incoming call successfully refused");
    }

    /**
     * Adds the helper's own liveness check on top of isCallActive.
     */
    public boolean isCallAlive() {
        return isCallActive() && this.callHelper.getProperties().isCallAlive();
    }

    public boolean isIncomingCallAvailable() {
        LOG.trace("isIncomingCallAvailable()");
        return isCallControllerInitialized() && getIncomingCall() != null;
    }

    /**
     * Queued decision on the ringing call; see processIncomingCallSync for both outcomes.
     */
    public void processIncomingCall(final boolean accept, final boolean audioOnly) {
        LOG.trace("processIncomingCall(): acceptCall=" + accept + "; audioOnly=" + audioOnly);
        new AsyncExecutor(this, "processIncomingCall") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                this.callController.processIncomingCallSync(accept, audioOnly);
            }
        }.invoke();
    }

    /**
     * Takes the ringing call out of the pending slot, so a second decision finds nothing and
     * returns; the database row is written first, with missed set for a refusal.
     */
    public void processIncomingCallSync(boolean acceptCall, boolean audioOnly) throws IllegalHelperStateException {
        LOG.trace("processIncomingCallSync(): acceptCall=" + acceptCall + "; audioOnly=" + audioOnly);
        CallRing.stopRinging();
        IncomingCall incomingCall = getIncomingCall();
        if (incomingCall == null) {
            return;
        }
        setIncomingCall(null);
        CallHelper call = incomingCall.getCall();
        long saveCallInDb = CallsTable.saveCallInDb(call.getCallRemoteDisplayName(), getCallRemoteURL(call), true, !acceptCall);
        if (acceptCall) {
            // Accepting audio-only uses the audio-only type; otherwise the full audio, video and
            // presentation type is used.
            CallMediaType callMediaType = audioOnly ? CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY : CallMediaType.CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION;
            initializeCall(call, callMediaType, saveCallInDb);
            this.callback.onCallCreated(callMediaType);
            ConferenceHelper conference = incomingCall.getConference();
            if (conference != null) {
                LOG.trace("onIncomingCallSync(): accept call from conference");
                // The conference is accepted only after initializeCall has made the call current,
                // because onAcceptedIncomingConference ignores it when no call is set.
                onAcceptedIncomingConference(conference);
                return;
            }
            return;
        }
        // Detaching the callback keeps the temporary ringing callback from treating this refusal
        // as a missed call.
        call.setCallback(null);
        // While another call is active the ringing call is hung up; otherwise it is refused.
        if (isCallActive()) {
            call.hangup();
        } else {
            call.refuse();
        }
        call.cleanup();
        this.callback.onCallDeclined();
    }

    public CallInfo getCallInfo() throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("getCallInfo()");
        if (!isCallActive()) {
            throw new IllegalCallControllerStateException(getCallControllerState(), isCallActive());
        }
        CallHelper callHelper = getCallHelper();
        return new CallInfo(getCallRemoteURL(callHelper), callHelper.getCallRemoteDisplayName(), !callHelper.getProperties().isHasVideo());
    }

    /**
     * Returns null rather than throwing when nothing is ringing; throws only when the controller
     * is not initialized.
     */
    public CallInfo getIncomingCallInfo() throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("getIncomingCallInfo()");
        if (!isCallControllerInitialized()) {
            throw new IllegalCallControllerStateException(getCallControllerState());
        }
        IncomingCall incomingCall = getIncomingCall();
        if (incomingCall == null) {
            return null;
        }
        CallHelper call = incomingCall.getCall();
        return new CallInfo(getCallRemoteURL(call), call.getCallRemoteDisplayName(), !call.getProperties().isHasVideo());
    }

    public boolean isUserActionRequired() {
        return this.isUserActionRequired;
    }

    /**
     * Queued handling of a newly offered call; callAttached and the conference travel with it to
     * onIncomingCallSync.
     */
    public void onIncomingCall(final CallHelper callHelper, final ConferenceHelper conferenceHelper, final boolean callAttached) {
        LOG.trace("onIncomingCall()");
        new AsyncExecutor(this, "onIncomingCall") {
            @Override
            public void execute() throws IllegalHelperStateException {
                this.callController.onIncomingCallSync(callHelper, conferenceHelper, callAttached);
            }
        }.invoke();
    }

    /**
     * Decides the fate of a new call: without audio it is refused; if it is attached while a call
     * is alive, another call is already ringing, or it has already finished or failed, it is
     * logged as not missed and hung up; otherwise it becomes the pending call and the UI is asked
     * to ring.
     */
    @WorkerThread
    private void onIncomingCallSync(CallHelper callHelper, ConferenceHelper conferenceHelper, boolean callAttached) throws IllegalHelperStateException {
        LOG.trace("onIncomingCallSync(): callAttached=" + callAttached);
        callHelper.initialize(false);
        CallProperties properties = callHelper.getProperties();
        if (!properties.isHasAudio()) {
            LOG.warn("onIncomingCallSync(): Incoming call does not have valid audio stream. It will be rejected.");
            callHelper.refuse();
        } else if ((callAttached && isCallAlive()) || isIncomingCallAvailable() || properties.isCallFinished() || properties.isCallFailed()) {
            incomingCallHangupSync(callHelper, properties.isAudioOnly(), false);
        } else {
            // The temporary callback below is replaced by this controller once the call is
            // accepted, or cleared on refusal.
            setIncomingCall(new IncomingCall(callHelper, conferenceHelper));
            callHelper.getProperties().getCallID();
            final boolean isAudioOnly = !callHelper.getProperties().isHasVideo();
            callHelper.setCallback(new CallHelper.Callback() {
                @Override
                public void onCallStateChanged(CallProperties callProperties) {
                    // A caller who hangs up while the call still rings produces a missed call with
                    // a notification and a declined event.
                    if (callProperties.isCallFinished() || callProperties.isCallFailed()) {
                        IncomingCall incomingCall = CallController.this.getIncomingCall();
                        if (incomingCall != null) {
                            final CallHelper call = incomingCall.getCall();
                            new AsyncExecutor(CallController.this, "IncomingCall.onCallStateChanged") {
                                @Override
                                public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                                    // The pending slot is cleared inside the task, so the call is
                                    // no longer offered once it has been logged as missed.
                                    CallRing.stopRinging();
                                    this.callController.setIncomingCall(null);
                                    this.callController.incomingCallHangupSync(call, isAudioOnly, true);
                                    this.callController.callback.onCallDeclined();
                                }
                            }.invoke();
                        }
                    }
                }

                @Override
                public void onTransferOffered() {
                }

                @Override
                public void onIncomingPresentationState(CallProperties callProperties) {
                }

                @Override
                public void onOutgoingPresentationState(CallProperties callProperties) {
                }

                @Override
                public void onCallInfoUpdated(com.dallezo.androidvideocalling.logic.mediaengine.CallInfo callInfo) {
                }
            });
            String callRemoteDisplayName = callHelper.getCallRemoteDisplayName();
            String callRemoteURL = getCallRemoteURL(callHelper);
            // Without a display name the URL is shown as the caller's name
            if (StringUtils.isEmpty(callRemoteDisplayName)) {
                callRemoteDisplayName = callRemoteURL;
                callRemoteURL = null;
            }
            this.callback.onIncomingCall(callRemoteDisplayName, callRemoteURL, isAudioOnly);
        }
    }

    /**
     * Accepts the transfer offered on the current call and keeps the resulting helper as the
     * transferred call; it is finalized either when its own state reports finished or failed, or
     * immediately when it is not alive after initialization.
     */
    @WorkerThread
    private void onTransferredCallSync() throws IllegalHelperStateException {
        LOG.trace("onTransferredCallSync()");
        if (!isCallControllerInitialized()) {
            LOG.error("CC.onTransferredCallSync: CallController not initialized");
            return;
        }
        CallHelper callHelper = getCallHelper();
        if (callHelper == null) {
            LOG.error("CC.onTransferredCallSync: Call is not active");
            return;
        }
        CallHelper transferredCall = callHelper.acceptTransfer();
        setTransferredCall(transferredCall);
        // The callback is installed before initialize so that state changes during initialization
        // reach it.
        transferredCall.setCallback(new CallHelper.Callback() {
            @Override
            public void onIncomingPresentationState(CallProperties callProperties) {
            }

            @Override
            public void onOutgoingPresentationState(CallProperties callProperties) {
            }

            @Override
            public void onTransferOffered() {
            }

            @Override
            public void onCallStateChanged(CallProperties callProperties) {
                if (callProperties.isCallFinished() || callProperties.isCallFailed()) {
                    new AsyncExecutor(CallController.this, "TransferredCall.onCallStateChanged") {
                        @Override
                        public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                            this.callController.finalizeTransferredCall();
                        }
                    }.invoke();
                }
            }

            @Override
            public void onCallInfoUpdated(com.dallezo.androidvideocalling.logic.mediaengine.CallInfo callInfo) {
            }
        });
        transferredCall.initialize(false);
        if (!transferredCall.getProperties().isCallAlive()) {
            finalizeTransferredCall();
        }
    }

    /**
     * Clears the transferred slot first, so repeated finish notifications find nothing; only an
     * initialized helper is cleaned up, and it is hung up when its properties report the call
     * finished.
     */
    @WorkerThread
    private void finalizeTransferredCall() throws IllegalHelperStateException {
        LOG.trace("finalizeTransferredCall()");
        CallHelper transferredCall = getTransferredCall();
        if (transferredCall != null) {
            setTransferredCall(null);
            if (transferredCall.isCallHelperInitialized()) {
                if (transferredCall.getProperties().isCallFinished()) {
                    transferredCall.hangup();
                }
                transferredCall.cleanup();
                LOG.info("Transferred call finished");
            }
        }
    }

    /**
     * Ignored without a current call; the field is set at once and again by the queued
     * initialization, which runs only if the call is still active then.
     */
    public void onCalledIntoConference(ConferenceHelper conferenceHelper, String conferenceId) {
        LOG.debug("onCalledIntoConference()");
        if (!isCallControllerInitialized() || getCallHelper() == null) {
            return;
        }
        conferenceHelperInitialize(conferenceHelper);
        this.conferenceHelper = conferenceHelper;
        this.isCalledIntoConference = true;
    }

    public void onEndpointState(EndpointHelper.EndpointState endpointState) {
        LOG.debug("onEndpointState()");
        EndpointHelper.EndpointState.EP_STATE_OPERATIONAL.equals(endpointState);
    }

    /**
     * Same flow as onCalledIntoConference but accepts an offered conference instead of
     * initializing one.
     */
    private void onAcceptedIncomingConference(ConferenceHelper conferenceHelper) {
        LOG.debug("onAcceptedIncomingConference()");
        if (!isCallControllerInitialized() || getCallHelper() == null) {
            return;
        }
        conferenceHelperAccept(conferenceHelper);
        this.conferenceHelper = conferenceHelper;
        this.isCalledIntoConference = true;
    }

    /**
     * Only camera or microphone mute changes matter, and only while an active call is connected to
     * a conference; the mute state is then sent asynchronously.
     */
    public void doMuteNotificationIfNeeded(MediaControlsState mediaControlsState, EnumSet<MediaControlsState.Flag> enumSet) {
        LOG.trace("onMediaControlStateChange()");
        if (enumSet.contains(MediaControlsState.Flag.CAMERA_MUTE) || enumSet.contains(MediaControlsState.Flag.MIC_MUTE)) {
            if (!isCallActive()) {
                return;
            }
            ConferenceHelper conferenceHelper = getConferenceHelper();
            if (conferenceHelper == null || !conferenceHelper.isActiveAndConnected()) {
                return;
            }
            doMuteNotification(mediaControlsState.isCameraMuted(), mediaControlsState.isMicMuted());
        }
    }

    /**
     * Queued cleanup that runs only if the call is still active, then reports the final call
     * properties and clears the conference marker.
     */
    private void callCleanup(final CallProperties callProperties) {
        LOG.trace("callCleanup()");
        new AsyncExecutor(this, "callCleanup") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                if (this.callController.isCallActive()) {
                    this.callController.callCleanupSync();
                    this.callController.callback.onCallStateChanged(callProperties);
                    CallController.this.isCalledIntoConference = false;
                }
            }
        }.invoke();
    }

    /**
     * Helpers are taken out and nulled under the lock and torn down after it is released, so
     * concurrent getters see null rather than a helper being torn down; the conference is
     * terminated before the call is cleaned up.
     */
    @WorkerThread
    private void callCleanupSync() throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("callCleanupSync()");
        this.outgoingPresentationImageLock.lock();
        this.outgoingPresentationImage = null;
        this.outgoingPresentationImageLock.unlock();
        this.callLifetimeHandler.onCallStop();
        this.mediaEngineHelpersLock.lock();
        ConferenceHelper conferenceHelper = this.conferenceHelper;
        this.conferenceHelper = null;
        CallHelper callHelper = this.callHelper;
        this.callHelper = null;
        this.mediaEngineHelpersLock.unlock();
        this.isUserActionRequired = false;
        if (conferenceHelper != null) {
            conferenceHelper.terminate();
        }
        if (callHelper != null) {
            callHelper.cleanup();
        }
    }

    private void conferenceHelperInitialize(final ConferenceHelper conferenceHelper) {
        LOG.trace("conferenceHelperInitialize()");
        new AsyncExecutor(this, "conferenceHelperInitialize") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                if (this.callController.isCallActive()) {
                    conferenceHelper.initialize(this.callController);
                    this.callController.mediaEngineHelpersLock.lock();
                    this.callController.conferenceHelper = conferenceHelper;
                    this.callController.mediaEngineHelpersLock.unlock();
                }
            }
        }.invoke();
    }

    private void conferenceHelperAccept(final ConferenceHelper conferenceHelper) {
        LOG.trace("conferenceHelperAccept()");
        new AsyncExecutor(this, "conferenceHelperAccept") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                if (this.callController.isCallActive()) {
                    conferenceHelper.accept(this.callController);
                    this.callController.mediaEngineHelpersLock.lock();
                    this.callController.conferenceHelper = conferenceHelper;
                    this.callController.mediaEngineHelpersLock.unlock();
                }
            }
        }.invoke();
    }

    /**
     * The state is re-checked when the task runs because the conference may have dropped since it
     * was queued; note the helper takes the microphone flag first.
     */
    private void doMuteNotification(final boolean isCameraMuted, final boolean isMicMuted) {
        LOG.trace("doMuteNotification(): isCameraMuted=" + isCameraMuted + ", isMicMuted=" + isMicMuted);
        new AsyncExecutor(this, "doMuteNotification") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                if (this.callController.isCallActive()) {
                    ConferenceHelper conferenceHelper = this.callController.getConferenceHelper();
                    if (conferenceHelper != null && conferenceHelper.isActiveAndConnected()) {
                        conferenceHelper.muteNotification(isMicMuted, isCameraMuted);
                    }
                }
            }
        }.invoke();
    }

    private void setOutgoingPresentationImage(Bitmap bitmap) {
        LOG.trace("setOutgoingPresentationImage()");
        this.outgoingPresentationImageLock.lock();
        this.outgoingPresentationImage = bitmap;
        this.outgoingPresentationImageLock.unlock();
    }

    /**
     * Changes and reports the camera mute only when it differs from the current state, passing
     * just the CAMERA_MUTE flag so other controls are left alone.
     */
    @WorkerThread
    private void muteCameraSync(boolean muteCamera) {
        LOG.trace("muteCameraSync(): muteCamera=" + muteCamera);
        MediaControlsState mediaControlsState = this.callback.getMediaControlsState();
        if (mediaControlsState.isCameraMuted() != muteCamera) {
            mediaControlsState.setCameraMuted(muteCamera);
            this.callback.setMediaControls(mediaControlsState, EnumSet.of(MediaControlsState.Flag.CAMERA_MUTE));
        }
    }

    private CallControllerState getCallControllerState() {
        this.callControllerStateLock.lock();
        try {
            return this.callControllerState;
        } finally {
            this.callControllerStateLock.unlock();
        }
    }

    private void setCallControllerState(CallControllerState callControllerState) {
        this.callControllerStateLock.lock();
        try {
            this.callControllerState = callControllerState;
        } finally {
            this.callControllerStateLock.unlock();
        }
    }

    public CallHelper getCallHelper() {
        this.mediaEngineHelpersLock.lock();
        try {
            return this.callHelper;
        } finally {
            this.mediaEngineHelpersLock.unlock();
        }
    }

    public ConferenceHelper getConferenceHelper() {
        this.mediaEngineHelpersLock.lock();
        try {
            return this.conferenceHelper;
        } finally {
            this.mediaEngineHelpersLock.unlock();
        }
    }

    public Participants getParticipants() {
        return this.conferenceHelper.getParticipants();
    }

    private void setIncomingCall(IncomingCall incomingCall) {
        this.mediaEngineHelpersLock.lock();
        try {
            this.incomingCall = incomingCall;
        } finally {
            this.mediaEngineHelpersLock.unlock();
        }
    }

    private IncomingCall getIncomingCall() {
        this.mediaEngineHelpersLock.lock();
        try {
            return this.incomingCall;
        } finally {
            this.mediaEngineHelpersLock.unlock();
        }
    }

    private void setTransferredCall(CallHelper callHelper) {
        this.mediaEngineHelpersLock.lock();
        try {
            this.transferredCallHelper = callHelper;
        } finally {
            this.mediaEngineHelpersLock.unlock();
        }
    }

    private CallHelper getTransferredCall() {
        this.mediaEngineHelpersLock.lock();
        try {
            return this.transferredCallHelper;
        } finally {
            this.mediaEngineHelpersLock.unlock();
        }
    }

    /**
     * Strips the SIP prefix and suffix for any call and also the port for incoming calls; a null
     * URL is returned as null.
     */
    public static String getCallRemoteURL(CallHelper callHelper) throws IllegalHelperStateException {
        LOG.trace("getCallRemoteURL()");
        String callRemoteURL = callHelper.getCallRemoteURL();
        if (callRemoteURL == null) {
            return null;
        }
        // On failure the URL is returned as far as it was cleaned up
        try {
            callRemoteURL = VideoCallingUtility.removeSipPrefixAndSuffix(callRemoteURL);
            if (callHelper.isIncoming()) {
                callRemoteURL = VideoCallingUtility.removeSIPPort(callRemoteURL);
            }
        } catch (ValidationException e) {
            LOG.error("CC.getCallRemoteURL(): Exception: " + e.getMessage());
        }
        return callRemoteURL;
    }

    private void onOutgoingPresentationStartFailed(OutgoingPresentationStartFailedEvent.ErrorCode errorCode) {
        this.callback.onOutgoingPresentationStartFailed(errorCode);
    }

    /**
     * Holds the controller weakly, so an image load that finishes after the controller is gone is
     * dropped.
     */
    private class CustomImageLoadingListener extends SimpleImageLoadingListener {
        public WeakReference<CallController> mWeakCallController;

        public CustomImageLoadingListener(CallController callController) {
            this.mWeakCallController = new WeakReference<>(callController);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
            CallController callController = this.mWeakCallController.get();
            // A completed load without a bitmap is ignored and reports no failure.
            if (callController == null || bitmap == null) {
                return;
            }
            new AsyncExecutor(callController, "startOutgoingPresentationImage.onLoadingComplete") {
                @Override
                public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                    if (this.callController.isCallActive()) {
                        this.callController.startOutgoingPresentationImageSync(bitmap);
                    }
                }
            }.invoke();
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            OutgoingPresentationStartFailedEvent.ErrorCode errorCode;
            // Out-of-memory loads get their own error code; every other failure type is reported
            // as a load failure.
            if (failReason.getType() == FailReason.FailType.OUT_OF_MEMORY) {
                errorCode = OutgoingPresentationStartFailedEvent.ErrorCode.ERROR_CODE_OUT_OF_MEMORY;
            } else {
                errorCode = OutgoingPresentationStartFailedEvent.ErrorCode.ERROR_CODE_LOAD_FAILED;
            }
            CallController callController = this.mWeakCallController.get();
            if (callController != null) {
                callController.onOutgoingPresentationStartFailed(errorCode);
            }
        }
    }

    /**
     * Configures the process-wide ImageLoader: one cached size per image in memory, MD5-named disk
     * files, a 52428800-byte (50 MiB) disk cache and LIFO processing so the latest request loads
     * first.
     */
    public static void initImageLoader(Context context) {
        LOG.trace("initImageLoader()");
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
        builder.threadPriority(3);
        builder.denyCacheImageMultipleSizesInMemory();
        builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        builder.diskCacheSize(52428800);
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        ImageLoader.getInstance().init(builder.build());
    }

    @Override
    public CallStatistics getStatistics(CallStatistics callStatistics) throws IllegalHelperStateException {
        return this.callHelper.getStatistics(callStatistics);
    }

    @Override
    public void onStatisticsUpdated(CallStatistics callStatistics) {
        this.callback.onStatisticsUpdated(callStatistics);
    }

    @Override
    public void onCallPoorBandwidth() {
        this.callback.onCallPoorBandwidth();
    }

    /**
     * Re-sends the current camera and microphone mute state to the conference; nothing is sent
     * when the Callback has no media controls state.
     */
    @Override
    public void onMuteNotificationsRequired() {
        MediaControlsState mediaControlsState = this.callback.getMediaControlsState();
        if (mediaControlsState != null) {
            doMuteNotification(mediaControlsState.isCameraMuted(), mediaControlsState.isMicMuted());
        }
    }

    @Override
    public void onSelfParticipantStateChanged(DVParticipantState participantState, DVParticipantReasonCode reasonCode) {
        this.callback.onSelfParticipantStateChanged(participantState, reasonCode);
    }

    @Override
    public void onPendingUserAction(Conference conference) {
        LOG.debug("onPendingUserAction()");
        this.isUserActionRequired = true;
        this.callback.onPendingUserAction();
    }

    @Override
    public void onUserActionComplete(Conference conference) {
        LOG.debug("onUserActionComplete()");
        this.isUserActionRequired = false;
        this.callback.onUserActionComplete();
    }

    /**
     * Finished or failed states either hand over to a live transferred call or record the error
     * code and queue cleanup; established states stamp the start time once and stop an outgoing
     * presentation while on hold.
     */
    @Override
    public void onCallStateChanged(final CallProperties callProperties) {
        LOG.debug("onCallStateChanged(): " + callProperties.printCallProperties());
        if (callProperties.isCallFinished() || callProperties.isCallFailed()) {
            final CallHelper transferredCall = getTransferredCall();
            if (transferredCall != null) {
                // A live transferred call takes over from the finished one
                if (transferredCall.getProperties().isCallAlive()) {
                    // Adopting the transferred call returns early, so the error code is not
                    // recorded and no cleanup is queued for the finished call.
                    initializeTransferredCall(transferredCall);
                    this.callback.onCallStateChanged(transferredCall.getProperties());
                    return;
                }
                // A transferred call that is no longer alive is finalized asynchronously and
                // normal cleanup follows.
                new AsyncExecutor(this, "onCallStateChanged.finalizeTransferredCall") {
                    @Override
                    public void execute() throws IllegalHelperStateException {
                        this.callController.finalizeTransferredCall();
                    }
                }.invoke();
            }
            this.callControllerPropertiesLock.lock();
            this.lastCallFinishedErrorCode = callProperties.getCallFinishedErrorCode();
            this.callControllerPropertiesLock.unlock();
            callCleanup(callProperties);
            return;
        }
        if (callProperties.isCallEstablished()) {
            this.callControllerPropertiesLock.lock();
            try {
                // The start time is taken only on the first established report, so later state
                // changes such as hold do not reset it.
                if (this.callStartTime == 0) {
                    this.callStartTime = System.currentTimeMillis();
                }
            } finally {
                this.callControllerPropertiesLock.unlock();
            }
            if (callProperties.isOnHold() && callProperties.isOutgoingPresentationActive()) {
                stopOutgoingPresentation();
            }
        }
        this.callback.onCallStateChanged(callProperties);
    }

    @Override
    public void onIncomingPresentationState(CallProperties callProperties) {
        this.callback.onIncomingPresentationState(callProperties);
    }

    /**
     * Compares the previous flags with the new properties: for example, starting true and now
     * inactive gives startFailed and stopped, so onOutgoingPresentationStopped(true) fires;
     * starting true and now active on a live call fires onOutgoingPresentationStarted.
     */
    @Override
    public void onOutgoingPresentationState(CallProperties callProperties) {
        LOG.trace(String.format("CC.onOutgoingPresentationState(): isActive = %s", Boolean.valueOf(callProperties.isOutgoingPresentationActive())));
        boolean started = true;
        // A presentation that was starting and is not active now failed to start
        boolean startFailed = this.isOutgoingPresentationStarting && !callProperties.isOutgoingPresentationActive();
        boolean stopped = (this.isOutgoingPresentationActive && !callProperties.isOutgoingPresentationActive()) || startFailed;
        if (!this.isOutgoingPresentationStarting || !callProperties.isOutgoingPresentationActive() || !callProperties.isCallAlive()) {
            started = false;
        }
        // The flags are updated before the callbacks run, so listeners reading
        // isOutgoingPresentationActive see the new value.
        this.isOutgoingPresentationActive = callProperties.isOutgoingPresentationActive();
        this.isOutgoingPresentationStarting = callProperties.isOutgoingPresentationStarting();
        this.callback.onOutgoingPresentationState(callProperties);
        if (stopped) {
            this.callback.onOutgoingPresentationStopped(startFailed);
        }
        if (started) {
            this.callback.onOutgoingPresentationStarted();
        }
    }

    /**
     * Transfer acceptance is queued rather than run inside the helper's callback.
     */
    @Override
    public void onTransferOffered() {
        LOG.trace("onTransferOffered()");
        new AsyncExecutor(this, "onTransferOffered") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                this.callController.onTransferredCallSync();
            }
        }.invoke();
    }

    /**
     * Writes the remote display name into the outgoing call's database row the first time a
     * non-empty name arrives; the lock is released before the database update and reacquired to
     * mark it saved.
     */
    @Override
    public void onCallInfoUpdated(com.dallezo.androidvideocalling.logic.mediaengine.CallInfo callInfo) {
        if (!isCallControllerInitialized()) {
            LOG.warn("CC.onCallInfoUpdated(): CallController is not initialized");
            return;
        }
        this.callControllerPropertiesLock.lock();
        long callDbId;
        try {
            // Incoming calls and calls without a database row are skipped here.
            if (this.isRemoteDisplayNameSavedToDb || this.callDbId == -1) {
                return;
            }
            callDbId = this.callDbId;
        } finally {
            this.callControllerPropertiesLock.unlock();
        }
        String remoteDisplayName = callInfo.getRemoteDisplayName();
        if (!StringUtils.isEmpty(remoteDisplayName)) {
            CallsTable.updateCallInfoInDb(callDbId, remoteDisplayName, -1);
            this.callControllerPropertiesLock.lock();
            this.isRemoteDisplayNameSavedToDb = true;
            this.callControllerPropertiesLock.unlock();
        }
    }
}
