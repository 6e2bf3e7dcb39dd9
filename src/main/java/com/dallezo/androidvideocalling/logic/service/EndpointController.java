/*
 * Bridges the app's call screens and the media-engine endpoint: it runs endpoint setup and
 * teardown, passes endpoint, SIP-registration and incoming-call events from EndpointHelper out to
 * a Callback, and keeps a cached MediaControlsState (camera type, camera/speaker/mic mute). The
 * controller is a two-state machine, and most public operations throw
 * IllegalEndpointControllerStateException unless initialize() has completed and terminate() has
 * not yet run. Many operations are queued as AsyncExecutor jobs on the supplied Handler. Every
 * media change ends in onMediaControlStateChange, which reads the real values back from the
 * helper, updates the cache under mediaControlsStateLock and notifies the Callback. A
 * ConferenceListener is registered on the current ConferenceHelper to apply remote mute requests
 * and to drop the conference once it finishes.
 */
package com.dallezo.androidvideocalling.logic.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.mediaengine.ConferenceHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.MediaEngineConfiguration;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.service.exceptions.BadSipUriException;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.ui.manager.ApplicationSettings;
import com.dallezo.androidvideocalling.utils.SimpleObservable;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.DVConferenceConnectionReasonCode;
import com.dallezo.mediaengine.DVConferenceConnectionState;
import com.dallezo.mediaengine.DVParticipantMediaState;
import com.dallezo.mediaengine.DVParticipantReasonCode;
import com.dallezo.mediaengine.DVRSSReasonCode;
import com.dallezo.mediaengine.DVRecordingSessionState;
import com.dallezo.mediaengine.DVSIPCompatibilityMode;
import com.dallezo.mediaengine.Participant;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registers itself as the EndpointHelper.Callback in initialize(), so endpoint events arrive here
 * and are forwarded, sometimes after updating local conference or recording state.
 */
public class EndpointController implements EndpointHelper.Callback {

    public static final Logger LOG = LoggerFactory.getLogger(EndpointController.class);

    public enum EndpointControllerState {
        EPC_STATE_NOT_INITIALIZED,
        EPC_STATE_INITIALIZED,
    }

    /**
     * Written only through setEndpointControllerState and read through getEndpointControllerState,
     * both of which hold endpointControllerStateLock, so initialized checks from the main thread
     * and from handler jobs see a consistent value.
     */
    public EndpointControllerState endpointControllerState;
    public ReentrantLock endpointControllerStateLock = new ReentrantLock();

    /**
     * Cached view of the helper's media settings. It is written under mediaControlsStateLock, and
     * getMediaControlsState hands out copies only, so callers never hold the live object.
     */
    public MediaControlsState mediaControlsState = new MediaControlsState();
    public ReentrantLock      mediaControlsStateLock = new ReentrantLock();

    public Callback         callbacks;
    public EndpointHelper   endpointHelper;
    public ConferenceHelper conferenceHelper;
    /**
     * Thread on which every AsyncExecutor job is built to run; the finished-conference cleanup in
     * ConferenceListener is also posted here.
     */
    public Handler          handler;

    /**
     * Built with a Handler on the main looper. It is reset to DVRSS_Idle when a call is created
     * and follows the remote endpoint's recording state afterwards.
     */
    public SimpleObservable<DVRecordingSessionState> recordingSessionState = new SimpleObservable<>(
            new Handler(Looper.getMainLooper()));

    public static enum MuteActionSource {
        LOCAL_SIDE,
        REMOTE_SIDE,
    }

    /**
     * Tells whether a call screen is in the foreground. It is passed to Callback.onIncomingCall
     * and toggled by attachActivity/detachActivity under its own lock.
     */
    public boolean isCallActivityAttached;
    public ReentrantLock isCallActivityAttachedLock = new ReentrantLock();

    public ConferenceListener conferenceListener = new ConferenceListener();

    /**
     * Set by detachActivity when it mutes a live camera, so that attachActivity knows to unmute it
     * again; attachActivity clears it once used.
     */
    public boolean unMuteVideoOnRestore;
    public boolean unMuteSpeakerOnRestore;
    public boolean unMuteMicrophoneOnRestore;

    public EndpointController(Callback         callbacks,
                              Handler          handler,
                              EndpointHelper   endpointHelper)
    {
        this.callbacks      = callbacks;
        this.endpointHelper = endpointHelper;
        this.handler        = handler;

        // Starts in NOT_INITIALIZED, so every guarded method throws until initialize() has
        // finished.
        setEndpointControllerState(EndpointControllerState.EPC_STATE_NOT_INITIALIZED);
    }

    /**
     * Brings the endpoint up. If the controller is already initialized it throws without touching
     * the helper. The state switches to INITIALIZED only as the last step, so if any helper call
     * throws midway the controller stays NOT_INITIALIZED and its guarded methods keep rejecting
     * calls.
     */
    @WorkerThread
    public void initialize(Context context) throws IllegalControllerStateException, IllegalHelperStateException
    {
        LOG.trace("initialize()");

        if(isEndpointControllerInitialized()) {
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        }

        LOG.info("Initializing ME.Endpoint");

        // Passing this makes the controller the receiver of the helper's endpoint, registration
        // and incoming-call callbacks.
        endpointHelper.initialize(this);

                /* Load all preferences */
        updateApplicationPreferences(context);
        // Runs after updateApplicationPreferences so that the helper applies the SIP registration
        // and proxy values just pushed into it.
        endpointHelper.updateConfiguration();

                /* Reset media state */
        resetMediaState();

                /* Reset flags */
        unMuteVideoOnRestore       = false;
        unMuteSpeakerOnRestore     = false;
        unMuteMicrophoneOnRestore  = false;
        // A fresh session starts with no call screen attached and nothing to restore.
        setIsCallActivityAttached(false);

        setEndpointControllerState(EndpointControllerState.EPC_STATE_INITIALIZED);
    }

    /**
     * Shuts the helper down and detaches from any conference still held. It then returns to
     * NOT_INITIALIZED, so a later initialize() is allowed again. It throws if the controller was
     * never initialized.
     */
    @WorkerThread
    public void terminate() throws IllegalControllerStateException, IllegalHelperStateException
    {
        LOG.trace("terminate()");

        if(!isEndpointControllerInitialized()) {
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        }

        LOG.info("Terminating ME.Endpoint");

        endpointHelper.terminate();

        // The listener is unregistered before the reference is dropped, so conference events can
        // no longer reach a controller that is terminated.
        if(conferenceHelper != null) {
            conferenceHelper.unregisterListener(conferenceListener);
            conferenceHelper = null;
        }

        setEndpointControllerState(EndpointControllerState.EPC_STATE_NOT_INITIALIZED);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Reads the state under its lock, so it can be called from any thread.
     */
    public boolean isEndpointControllerInitialized()
    {
        if(getEndpointControllerState() == EndpointControllerState.EPC_STATE_INITIALIZED) {
            return true;
        }

        return false;
    }

    /**
     * Forces the helper to the front camera with camera, speaker and mic unmuted, then reads the
     * values back from the helper instead of assuming them. The cache therefore reflects whatever
     * the helper actually accepted. It is called from initialize() before the state becomes
     * INITIALIZED, so it calls the helper directly and skips the controller's state guard.
     */
    @WorkerThread
    private void resetMediaState() throws IllegalHelperStateException
    {
        endpointHelper.selectCamera(EndpointHelper.CameraType.CAMERA_FRONT);
        endpointHelper.muteCamera(false);
        endpointHelper.muteSpeaker(false);
        endpointHelper.muteMicrophone(false);

        EndpointHelper.CameraType cameraType = endpointHelper.getCameraType();
        boolean isCameraMuted = endpointHelper.isVideoMuted();
        boolean isSpeakerMuted = endpointHelper.isSpeakerMuted();
        boolean isMicrophoneMuted = endpointHelper.isMicrophoneMuted();

        // All four fields are written under one lock hold, so a concurrent getMediaControlsState
        // never sees a half-updated mix.
        mediaControlsStateLock.lock();
        try {
            mediaControlsState.setCameraType(cameraType);
            mediaControlsState.setCameraMuted(isCameraMuted);
            mediaControlsState.setSpeakerMuted(isSpeakerMuted);
            mediaControlsState.setMicMuted(isMicrophoneMuted);

        }finally {
            mediaControlsStateLock.unlock();
        }

    }

    public boolean isOperational() throws IllegalControllerStateException, IllegalHelperStateException
    {
        LOG.trace("isOperational");

        if(!isEndpointControllerInitialized()) {
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        }

        return endpointHelper.isOperational();
    }

    public boolean isNetworkDown() throws IllegalControllerStateException, IllegalHelperStateException
    {
        LOG.trace("isNetworkDown");

        if(!isEndpointControllerInitialized()) {
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        }

        return endpointHelper.isNetworkDown();
    }

    /**
     * Returns current state of DVEndpoint
     *
     * @return EndpointState
     */
    public EndpointHelper.EndpointState getEndpointState() throws IllegalControllerStateException, IllegalHelperStateException
    {
        LOG.trace("getEndpointState()");

        if(!isEndpointControllerInitialized()) {
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        }

        return endpointHelper.getEndpointState();
    }

    /**
     * The call is silently ignored, without throwing, when the helper is missing or not yet
     * initialized. Unlike most setters here it does not check the controller's own state.
     */
    public void setSIPCompatibilityMode( DVSIPCompatibilityMode mode )
    {
        LOG.trace("setSIPCompatibilityMode(): mode=" + mode.name());

        if(endpointHelper != null && endpointHelper.isInitialized()) {
            endpointHelper.setSIPCompatibilityMode(mode);
        }
    }

    public DVSIPCompatibilityMode getSIPCompatibilityMode()
    {
        return endpointHelper.getSIPCompatibilityMode();
    }


    /**
     * An IllegalHelperStateException is reported as false ("not acquired"), so callers never have
     * to handle it.
     */
    public boolean isCameraAcquired()
    {
        try {
            return endpointHelper.isCameraAcquired();
        } catch (IllegalHelperStateException exc) {
            exc.printStackTrace();
            return false;
        }
    }

    public String getContactURI()
    {
        return endpointHelper.getContactURI();
    }

    public String getSecureContactURI()
    {
        return endpointHelper.getSecureContactURI();
    }

    /**
     * Same pattern as isCameraAcquired: a helper state error is reported as false.
     */
    public boolean isMicrophoneAcquired()
    {
        try {
            return endpointHelper.isMicrophoneAcquired();
        } catch (IllegalHelperStateException exc) {
            exc.printStackTrace();
            return false;
        }
    }

    /**
     * Returns status of SIP registration with SIP Proxy Server
     *
     * @return {@link com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper.SipRegistrationState}
     */
    public EndpointHelper.SipRegistrationState getSIPRegistrationStatus() throws IllegalControllerStateException, IllegalHelperStateException
    {
        LOG.trace("getSIPRegistrationStatus()");

        if(!isEndpointControllerInitialized()) {
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        }

        return  endpointHelper.getSIPRegistrationStatus();
    }

    /**
     * Returns SIP registration error
     *
     * @return {@link com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper.SipRegistrationErrorCode}

     */
    public EndpointHelper.SipRegistrationErrorCode getSIPRegistrationErrorCode() throws IllegalControllerStateException, IllegalHelperStateException
    {
        LOG.trace("getSIPRegistrationErrorCode()");

        if(!isEndpointControllerInitialized()) {
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        }

        return endpointHelper.getSIPRegistrationErrorCode();
    }


    /**
     * Guarded like the other registration getters; the value is returned exactly as the helper
     * reports it.
     */
    public int getSIPFailedRegistrationRetryTimeout() throws IllegalEndpointControllerStateException, IllegalHelperStateException
    {
        LOG.trace("getSipRegistrationFailedTimeout()");

        if(!isEndpointControllerInitialized()) {
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        }

        return endpointHelper.getSIPFailedRegistrationRetryTimeout();
    }

    /**
     * Returns a snapshot copied under the lock. Changing the returned object does not affect the
     * controller; changes must go through setMediaControlsState or the mute/toggle methods.
     */
    public MediaControlsState getMediaControlsState() throws IllegalControllerStateException
    {
        LOG.trace("getMediaControlsState()");

        if(!isEndpointControllerInitialized()) {
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        }

        mediaControlsStateLock.lock();

        try {
            return new MediaControlsState(mediaControlsState);
        } finally {
            mediaControlsStateLock.unlock();
        }
    }

    /**
     * Preferences are re-read and pushed into the helper synchronously on the calling thread. Only
     * the three helper update calls that apply them are queued on the handler, so the new values
     * are in place before those updates run.
     */
    public void updateEndpointConfiguration(Context context) throws IllegalControllerStateException
    {
        LOG.trace("updateEndpointConfiguration()");

        if(!isEndpointControllerInitialized()) {
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        }

        updateApplicationPreferences(context);

        new AsyncExecutor(this, "updateEndpointConfiguration")  {
            @Override
            public void execute() throws IllegalHelperStateException {
                endpointHelper.updateSipSettings();
                endpointHelper.updateSIPRegistrationSettings();
                endpointHelper.updateSipProxySettings();
            }
        }.invoke();
    }

    /**
     * The state guard runs on the caller's thread; the registration attempt itself is queued on
     * the handler.
     */
    public void sipRegisterNow() throws IllegalControllerStateException
    {
        LOG.trace("sipRegisterNow()");

        if(!isEndpointControllerInitialized()) {
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        }

        new AsyncExecutor(this, "sipRegisterNow") {
            @Override
            public void execute() throws IllegalHelperStateException {
                endpointHelper.sipRegisterNow();
            }
        }.invoke();
    }

    /**
     * The suspend flag is captured as final so the queued job uses the value given at call time.
     */
    public void suspendSIPWhileDoze(final boolean suspend) throws IllegalControllerStateException
    {
        LOG.trace("suspendSIPWhileDoze()");

        if(!isEndpointControllerInitialized()) {
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        }

        new AsyncExecutor(this, "suspendSIPWhileDoze") {
            @Override
            public void execute() throws IllegalHelperStateException {
                endpointHelper.suspendSIPWhileDoze(suspend);
            }
        }.invoke();
    }

    /**
     * There is no controller state guard here. Errors from the queued setOrientation call are left
     * to the AsyncExecutor machinery.
     */
    public void setDeviceRotation(final int rotation)
    {
        LOG.trace("setDeviceRotation(): rotation=" + rotation);

        new AsyncExecutor(this, "setDeviceRotation") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                endpointHelper.setOrientation(rotation);
            }
        }.invoke();
    }

    /**
     * The source decides the isLocalSide flag sent to the Callback: LOCAL_SIDE gives true, and
     * REMOTE_SIDE (used when a conference mutes the self participant) gives false. Only the
     * MIC_MUTE field of the cache is refreshed from the helper.
     */
    public void muteMicrophone(final boolean mute, final MuteActionSource actionSource)
    {
        LOG.trace("muteMicrophone(): mute=" + mute);
        new AsyncExecutor(this, "muteMicrophone") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                endpointHelper.muteMicrophone(mute);

                boolean isLocalSide = (actionSource == MuteActionSource.LOCAL_SIDE);
                onMediaControlStateChange(EnumSet.of(MediaControlsState.Flag.MIC_MUTE), isLocalSide);
            }
        }.invoke();
    }

    /**
     * Queues the speaker mute and refreshes only SPEAKER_MUTE in the cache. The change is always
     * reported with isLocalSide=false.
     */
    public void muteSpeaker(final boolean mute)
    {
        LOG.trace("muteSpeaker(): mute=" + mute);
        new AsyncExecutor(this, "muteSpeaker") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                endpointHelper.muteSpeaker(mute);
                onMediaControlStateChange(EnumSet.of(MediaControlsState.Flag.SPEAKER_MUTE), false);
            }
        }.invoke();
    }

    /**
     * Queues the camera mute and refreshes only CAMERA_MUTE in the cache. The change is always
     * reported with isLocalSide=false.
     */
    public void muteCamera(final boolean mute)
    {
        LOG.trace("muteCamera(): mute=" + mute);
        new AsyncExecutor(this, "EC.muteCamera") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                endpointHelper.muteCamera(mute);

                onMediaControlStateChange(EnumSet.of(MediaControlsState.Flag.CAMERA_MUTE), false);
            }
        }.invoke();
    }

    /**
     * Selects the given camera on the handler thread, then re-reads the camera type from the
     * helper, so the cache holds whichever camera the helper actually selected.
     */
    public void toggleCamera(final EndpointHelper.CameraType cameraType)
    {
        LOG.trace("toggleCamera(): cameraType=" + cameraType);

        new AsyncExecutor(this, "toggleCamera") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                endpointHelper.selectCamera(cameraType);
                onMediaControlStateChange(EnumSet.of(MediaControlsState.Flag.CAMERA_TYPE), false);
            }
        }.invoke();
    }

    /**
     * Async wrapper around setMediaControlsStateSync. The initialized check happens inside the
     * queued job, not on the caller's thread, and the change is always reported with
     * isLocalSide=false.
     */
    public void setMediaControlsState(final MediaControlsState mediaControlsState, final EnumSet<MediaControlsState.Flag> mediaControlType)
    {
        LOG.trace("setMediaControlsState(): cameraType=" + mediaControlsState.getCameraType()
                + ", isCameraMuted=" + mediaControlsState.isCameraMuted()
                + ", isSpeakerMuted=" + mediaControlsState.isSpeakerMuted()
                + ", isMicMuted=" + mediaControlsState.isMicMuted());

        new AsyncExecutor(this, "setMediaControlsState") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                setMediaControlsStateSync(mediaControlsState, mediaControlType, false);
            }
        }.invoke();
    }

    /**
     * Applies only the fields named in mediaControlType and ignores the rest of
     * mediaControlsState. For example, with the flags {CAMERA_MUTE} and a state of (FRONT, muted,
     * muted, muted), only muteCamera(true) is called. An empty set makes no helper calls but still
     * runs onMediaControlStateChange, so the Callback is notified with the unchanged state.
     */
    public void setMediaControlsStateSync(MediaControlsState mediaControlsState, EnumSet<MediaControlsState.Flag> mediaControlType, boolean isLocalSide)
            throws IllegalControllerStateException, IllegalHelperStateException
    {
        LOG.trace("setMediaControlsStateSync(): cameraType=" + mediaControlsState.getCameraType()
                + ", isCameraMuted=" + mediaControlsState.isCameraMuted()
                + ", isSpeakerMuted=" + mediaControlsState.isSpeakerMuted()
                + ", isMicMuted=" + mediaControlsState.isMicMuted());


        if (!isEndpointControllerInitialized()) {
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        }

        if (mediaControlType.contains(MediaControlsState.Flag.CAMERA_TYPE)) {
            endpointHelper.selectCamera(mediaControlsState.getCameraType());
        }

        if (mediaControlType.contains(MediaControlsState.Flag.CAMERA_MUTE)) {
            endpointHelper.muteCamera(mediaControlsState.isCameraMuted());
        }

        if (mediaControlType.contains(MediaControlsState.Flag.SPEAKER_MUTE)) {
            endpointHelper.muteSpeaker(mediaControlsState.isSpeakerMuted());
        }

        if (mediaControlType.contains(MediaControlsState.Flag.MIC_MUTE)) {
            endpointHelper.muteMicrophone(mediaControlsState.isMicMuted());
        }

        onMediaControlStateChange(mediaControlType, isLocalSide);
    }

    /**
     * The surface is held only weakly by the queued job. If it is collected before the job runs,
     * get() returns null and the helper receives null.
     */
    public void showSelfVideo(final boolean show, Surface selfVideoSurface)
    {
        LOG.trace("showSelfVideo(): show=" + show);

        final WeakReference<Surface> weakSelfVideoSurface = new WeakReference<>(selfVideoSurface);

        new AsyncExecutor(this, "showSelfVideo") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                endpointHelper.showSelfVideo(show, weakSelfVideoSurface.get());
            }
        }.invoke();
    }

    /**
     * Synchronous variant for callers that must have the surface attached or detached before
     * returning; it holds a strong reference to the surface throughout.
     */
    public void showSelfVideoSync(final boolean show, Surface selfVideoSurface)
            throws IllegalControllerStateException, IllegalHelperStateException
    {
        LOG.trace("showSelfVideoSync(): show=" + show);

        if(!isEndpointControllerInitialized()) {
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        }

        endpointHelper.showSelfVideo(show, selfVideoSurface);

    }

    /**
     * Marks the call screen as attached and, if detachActivity had muted a live camera, queues an
     * unmute of just the camera. The other fields in the built state are not applied because only
     * CAMERA_MUTE can be in the flag set.
     */
    @MainThread
    public void attachActivity()
            throws IllegalControllerStateException
    {
        LOG.trace("attachActivity()");

        if(!isEndpointControllerInitialized()) {
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        }

        setIsCallActivityAttached(true);

        MediaControlsState mediaControlsState = new MediaControlsState(EndpointHelper.CameraType.CAMERA_FRONT, false, false, false);

        EnumSet<MediaControlsState.Flag> controlsFlag = EnumSet.noneOf(MediaControlsState.Flag.class);
        // Example: detach with the camera live sets the flag and mutes the camera. Attach then
        // passes {CAMERA_MUTE} with muted=false and clears the flag. If the camera was already
        // muted at detach, the set stays empty here and the camera stays muted.
        if (unMuteVideoOnRestore) {
            controlsFlag.add(MediaControlsState.Flag.CAMERA_MUTE);
            unMuteVideoOnRestore = false;
        }

        setMediaControlsState(mediaControlsState, controlsFlag);
    }

    /**
     * Marks the call screen as detached and mutes the camera synchronously, but only if it is
     * currently unmuted. The muting is remembered in unMuteVideoOnRestore for attachActivity.
     * Speaker and mic are left as they are, because only CAMERA_MUTE can be flagged.
     */
    @MainThread
    public void detachActivity()
            throws IllegalControllerStateException, IllegalHelperStateException
    {
        LOG.trace("detachActivity()");

        if(!isEndpointControllerInitialized()) {
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        }

        setIsCallActivityAttached(false);

        // The cached mute flag is read under the lock before it is acted on; the cache, not the
        // helper, decides whether the camera counts as live.
        boolean isCameraMuted;
        mediaControlsStateLock.lock();
        try {
            isCameraMuted = mediaControlsState.isCameraMuted();
        } finally {
            mediaControlsStateLock.unlock();
        }

        MediaControlsState mediaControlsState = new MediaControlsState(EndpointHelper.CameraType.CAMERA_FRONT, true, true, true);

        EnumSet<MediaControlsState.Flag> controlsFlag = EnumSet.noneOf(MediaControlsState.Flag.class);
        if (!isCameraMuted) {
            unMuteVideoOnRestore = true;
            controlsFlag.add(MediaControlsState.Flag.CAMERA_MUTE);
        }

        setMediaControlsStateSync(mediaControlsState, controlsFlag, false);
    }

    /**
     * Each new call starts with the recording state back at DVRSS_Idle; callMediaType is not used.
     */
    public void onCallCreated(CallProperties.CallMediaType callMediaType)
    {
        recordingSessionState.set(DVRecordingSessionState.DVRSS_Idle);
    }

    /**
     * The unregistered display name is stored in the helper at once on the calling thread. Only
     * the updateSipSettings call that applies it is queued, so the new name is already present
     * when that job runs.
     */
    public void setSipDisplayName(String displayName)
            throws IllegalControllerStateException, IllegalHelperStateException
    {
        LOG.trace("setSipDisplayName(): displayName=" + displayName);

        if(!isEndpointControllerInitialized()) {
            throw new IllegalEndpointControllerStateException(getEndpointControllerState());
        }

        endpointHelper.setSipDisplayNameUnregistered(displayName);

        new AsyncExecutor(this, "setSipDisplayName") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                endpointHelper.updateSipSettings();
            }
        }.invoke();
    }

    private void setIsCallActivityAttached(boolean isCallActivityAttached)
    {
        isCallActivityAttachedLock.lock();

        try {
            this.isCallActivityAttached = isCallActivityAttached;
        } finally {
            isCallActivityAttachedLock.unlock();
        }
    }

    private boolean isCallActivityAttached()
    {
        isCallActivityAttachedLock.lock();

        try {
            return this.isCallActivityAttached;
        } finally {
            isCallActivityAttachedLock.unlock();
        }
    }

    /**
     * Builds the new state from a copy of the cache and overwrites only the flagged fields with
     * values read back from the helper; unflagged fields keep their cached values. All four fields
     * are then written into the cache under one lock hold, and the Callback receives the copy,
     * called outside the lock, together with the same flag set.
     */
    @WorkerThread
    private void onMediaControlStateChange(EnumSet<MediaControlsState.Flag> type, boolean isLocalSide)
            throws IllegalHelperStateException
    {
        LOG.debug("onMediaControlStateChange(), type=" + type);

        MediaControlsState state = new MediaControlsState(mediaControlsState);

        if (type.contains(MediaControlsState.Flag.CAMERA_TYPE)) {
            state.setCameraType(endpointHelper.getCameraType());
        }

        if (type.contains(MediaControlsState.Flag.CAMERA_MUTE)) {
            state.setCameraMuted(endpointHelper.isVideoMuted());
        }

        if (type.contains(MediaControlsState.Flag.SPEAKER_MUTE)) {
            state.setSpeakerMuted(endpointHelper.isSpeakerMuted());
        }

        if (type.contains(MediaControlsState.Flag.MIC_MUTE)) {
            state.setMicMuted(endpointHelper.isMicrophoneMuted());
        }

        mediaControlsStateLock.lock();
        try {
            mediaControlsState.setCameraType(state.getCameraType());
            mediaControlsState.setCameraMuted(state.isCameraMuted());
            mediaControlsState.setSpeakerMuted(state.isSpeakerMuted());
            mediaControlsState.setMicMuted(state.isMicMuted());
        } finally {
            mediaControlsStateLock.unlock();
        }

        callbacks.onMediaControlStateChange(state, type, isLocalSide);
    }

    private EndpointControllerState getEndpointControllerState()
    {
        endpointControllerStateLock.lock();
        try {
            return endpointControllerState;
        } finally {
            endpointControllerStateLock.unlock();
        }
    }

    private void setEndpointControllerState(EndpointControllerState endpointControllerState)
    {
        endpointControllerStateLock.lock();
        try {
            this.endpointControllerState = endpointControllerState;
        } finally {
            endpointControllerStateLock.unlock();
        }
    }

    /**
     * Reads the SIP settings from ApplicationSettings and pushes both the registration and proxy
     * configuration into the helper. When registration is disabled, every string stays empty,
     * bypassProxy stays false and the proxy mode is SIP_PROXY_AUTO. A BadSipUriException is
     * logged, not thrown, and leaves the affected value at what it held before.
     */
    private void updateApplicationPreferences(Context context)
    {
        LOG.trace("updateApplicationPreferences()");

        String   sipDisplayName				= "";
        String   sipDisplayNameUnregistered	= "";
        String   sipRegistrar				= "";
        String   sipRegistarURI				= "";
        String   sipRegisterLogin			= "";
        String   sipRegisterPassword		= "";
        String   sipDeviceToken             = "";
        boolean  bypassProxy				= false;
        String   sipProxyURI				= "";

        ApplicationSettings appPrefs = new ApplicationSettings(context);

        boolean enableSIPRegistration = appPrefs.isSipRegistrationEnabled();

        if (enableSIPRegistration) {
            sipDisplayName	  			= appPrefs.getSipDisplayName();
            sipRegistarURI				= appPrefs.getSipRegistrarURI();
            sipRegistrar				= appPrefs.getSipRegistrar();
            sipRegisterLogin			= appPrefs.getSipRegistrationLogin();
            sipRegisterPassword			= appPrefs.getSipRegistrationPassword();
            bypassProxy					= appPrefs.isSipBypassProxy();
            sipDeviceToken              = appPrefs.getSipDeviceToken();
            try {
                // The unregistered display name is derived from the registrar URI. If conversion
                // fails it stays the empty string.
                sipDisplayNameUnregistered	= VideoCallingUtility.aorToSipAOR( sipRegistarURI );
            } catch (BadSipUriException exc) {
                LOG.error("EC.updateApplicationPreferences(): " + exc.getMessage());
            }

            // A registrar that is already a valid SIP URI only gets the SIP prefix added.
            // Otherwise a host URI is derived from the registrar URI, and if that conversion fails
            // the raw preference value is kept.
            if( VideoCallingUtility.isValidSIPUri( sipRegistrar ) ) {
                sipRegistrar	= VideoCallingUtility.addSipPrefix(sipRegistrar);
            } else {
                try {
                    sipRegistrar = VideoCallingUtility.aorToSipHostURI( sipRegistarURI );
                } catch (BadSipUriException exc) {
                    LOG.error("EC.updateApplicationPreferences(): " + exc.getMessage());
                }
            }
        }

        endpointHelper.setSipRegistrationConfiguration(
                enableSIPRegistration,
                sipDisplayName,
                sipDisplayNameUnregistered,
                sipRegistrar,
                sipRegisterLogin,
                sipRegisterPassword,
                bypassProxy,
                sipDeviceToken);

        // A manual proxy is honoured only when registration is enabled. If the configured host
        // cannot be converted, the mode is still SIP_PROXY_CONFIGURED but the URI passed is empty.
        boolean useManualSipProxy = (enableSIPRegistration && appPrefs.isManualSIPProxy());

        MediaEngineConfiguration.SIPProxyMode proxyMode;

        if(useManualSipProxy) {
            proxyMode = MediaEngineConfiguration.SIPProxyMode.SIP_PROXY_CONFIGURED;
            try {
                sipProxyURI = VideoCallingUtility.hostToSipHostURI( appPrefs.getSipProxyURI() );
            } catch (BadSipUriException exc) {
                LOG.error("updateApplicationPreferences(): " + exc.getMessage());
            }
        }
        else {
            proxyMode   = MediaEngineConfiguration.SIPProxyMode.SIP_PROXY_AUTO;
            sipProxyURI = "";
        }

        endpointHelper.setSipProxyConfiguration(proxyMode, sipProxyURI, "", "");
    }

    /**
     * A non-null conferenceHelper replaces the stored one and gets the conference listener. A null
     * one leaves the previous conference reference as it is. The attached flag is read under its
     * lock when the event is forwarded.
     */
    @Override
    public void onIncomingCall( CallHelper                 callHelper,
                                ConferenceHelper           conferenceHelper)
    {
        if(conferenceHelper != null) {
            this.conferenceHelper = conferenceHelper;
            conferenceHelper.registerListener(conferenceListener);
        }

        callbacks.onIncomingCall( callHelper,
                conferenceHelper,
                isCallActivityAttached());
    }

    @Override
    public void onEndpointState(final EndpointHelper.EndpointState state)
    {
        callbacks.onEndpointState(state);
    }

    @Override
    public void onSIPRegistrationState( final EndpointHelper.SipRegistrationState state, final EndpointHelper.SipRegistrationErrorCode errCode )
    {
        callbacks.onSIPRegistrationState( state, errCode);
    }

    /**
     * Unlike onIncomingCall, this always takes the given conference as current and registers the
     * listener. The helper is dereferenced without a null check.
     */
    @Override
    public void onCalledIntoConference(ConferenceHelper conferenceHelper,
                                       String confId)
    {
        this.conferenceHelper = conferenceHelper;
        conferenceHelper.registerListener(conferenceListener);

        callbacks.onCalledIntoConference(conferenceHelper, confId);
    }

    /**
     * Only the new state is kept; the call and reason code are not used.
     */
    @Override
    public void onRemoteEndpointRecordingStateChanged(Call call, DVRecordingSessionState rssState, DVRSSReasonCode reasonCode)
    {
        recordingSessionState.set(rssState);
    }

    /**
     * Receiver of the controller's outgoing events. onMediaControlStateChange gets a private copy
     * of the state plus the flags naming which fields were refreshed from the helper.
     */
    public interface Callback {

        void onIncomingCall( CallHelper       callHelper,
                             ConferenceHelper conferenceHelper,
                             boolean          isCallActivityAttached);

        void onEndpointState( EndpointHelper.EndpointState state );

        void onSIPRegistrationState(
                EndpointHelper.SipRegistrationState state,
                EndpointHelper.SipRegistrationErrorCode errCode);

        void onCalledIntoConference(ConferenceHelper conference, String confUri);

        void onMediaControlStateChange(MediaControlsState state, EnumSet<MediaControlsState.Flag> type,
                                       boolean isLocalSide);
    }

    /**
     * Base for the queued jobs. The superclass is built with the controller's handler and a name
     * prefixed "EndpointController.". initialize() resolves the weak reference into the strong
     * field, and isAllowed() reports false once the controller has been collected.
     */
    private abstract class AsyncExecutor extends AbstractAsyncExecutor {

        public WeakReference<EndpointController> weakEndpointController;
        public EndpointController endpointController;

        public AsyncExecutor(EndpointController endpointController, String name)
        {
            super(endpointController.getHandler(), "EndpointController." + name);
            this.weakEndpointController = new WeakReference<>(endpointController);
        }

        @Override
        public void initialize() {
            endpointController = weakEndpointController.get();
        }

        @Override
        public boolean isAllowed() {
            return (endpointController != null);
        }
    }

    /**
     * Reacts to conference events for the current conference: self-participant media changes drive
     * the local microphone, and a finished conference is released.
     */
    private class ConferenceListener extends ConferenceHelper.ConferenceEventsListenerAdapter {

        @Override
        public void onParticipantMediaStateChanged(
                Participant participant, DVParticipantMediaState participantMediaState, DVParticipantReasonCode participantReasonCode) {

            // Only events about the local participant matter. The mic is muted when the
            // participant is marked muted or is in maintenance and unmuted otherwise; the state is
            // taken from participant.getMediaState() rather than the event argument.
            if(participant.getIsSelf()) {
                boolean isMute = (participant.getMediaState()== DVParticipantMediaState.DVPMS_Muted ||
                        participant.getIsMaintenance());
                LOG.debug("Self participant media state changed, isMuted = " + isMute);
                muteMicrophone(isMute, MuteActionSource.REMOTE_SIDE);
            }
        }

        @Override
        public void onNewConferenceConnectionState(Conference conference, DVConferenceConnectionState connectionState, DVConferenceConnectionReasonCode connectionReasonCode) {
            if(connectionState == DVConferenceConnectionState.DVCCS_Finished) {
                // The current conference is captured now, and cleanup is posted to the handler.
                // When it runs, the listener is removed and the field cleared only if no newer
                // conference has replaced this one in the meantime, so a conference that arrives
                // quickly is not detached by the old one's finish event.
                final ConferenceHelper finishedConferenceHelper = EndpointController.this.conferenceHelper;
                if(finishedConferenceHelper != null) {
                    EndpointController.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(EndpointController.this.conferenceHelper == finishedConferenceHelper) {
                                finishedConferenceHelper.unregisterListener(conferenceListener);
                                EndpointController.this.conferenceHelper = null;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Thrown by the state guards; the message carries the state actually found, for example
     * EPC_STATE_NOT_INITIALIZED when a call is made before initialize().
     */
    private class IllegalEndpointControllerStateException extends IllegalControllerStateException {
        public IllegalEndpointControllerStateException(EndpointControllerState actualState) {
            super("Illegal state of EndpointController object: state=" + actualState);
        }
    }
}
