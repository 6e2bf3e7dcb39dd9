/*
 * Drives the media engine's lifecycle and passes its events on to a single Callback. The public
 * initialize, terminate and restart methods run the synchronized initializeSync and terminateSync
 * inside AsyncExecutor tasks built on the shared Handler, and they hold the Context only weakly.
 * initializeSync acquires a WiFi lock, then builds the MediaEngineHelper, the EndpointController
 * and the CallController in that order, because both controllers take the helper's EndpointHelper.
 * The controller is also the callback for both controllers: it logs their events and forwards them
 * to the Callback, and it routes some of them to the other controller as well. A state field
 * guarded by its own lock gates the getters and the lifecycle calls.
 */
package com.dallezo.androidvideocalling.logic.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Handler;

import androidx.annotation.WorkerThread;

import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.mediaengine.CallHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.mediaengine.ConferenceHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.MediaEngineConfiguration;
import com.dallezo.androidvideocalling.logic.mediaengine.MediaEngineHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.MEInitializationException;
import com.dallezo.androidvideocalling.logic.mediaengine.statistics.CallStatistics;
import com.dallezo.androidvideocalling.logic.service.events.OutgoingPresentationStartFailedEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.mediaengine.DVParticipantReasonCode;
import com.dallezo.mediaengine.DVParticipantState;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MediaEngineController implements EndpointController.Callback, CallController.Callback {
    public static final Logger LOG = LoggerFactory.getLogger(MediaEngineController.class);

    public static final String ERR_ME_INIT = "ME_INITIALIZATION_ERROR";

    /**
     * Receives every lifecycle result and every forwarded event; it is set in the constructor and
     * is never checked for null before use.
     */
    public MediaEngineController.Callback callback;
    public MediaEngineHelper mediaEngineHelper;
    public EndpointController endpointController;
    public CallController callController;
    /**
     * Given to both controllers, to the helper's initialize and to each AsyncExecutor, so all of
     * them share this one Handler.
     */
    public Handler handler;

    /**
     * Created and acquired in initializeSync, and released in terminateSync or when initialization
     * does not complete.
     */
    public WifiManager.WifiLock wifiLock;

    /**
     * Guards only mediaEngineControllerState, which lets isInitialized read the state without the
     * object monitor that the synchronized lifecycle methods hold.
     */
    public ReentrantLock mediaEngineControllerStateLock = new ReentrantLock();
    public MediaEngineControllerState mediaEngineControllerState;

    public MediaEngineController(Callback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
        // initializeSync accepts only this starting state.
        this.mediaEngineControllerState = MediaEngineControllerState.MEC_STATE_NOT_INITIALIZED;

    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Runs initializeSync through an AsyncExecutor. If the Context has been garbage-collected by
     * the time the task runs, nothing is initialized and no state callback fires.
     */
    public void initialize(Context context, final MediaEngineConfiguration configuration) {
        LOG.trace("initialize()");

        final WeakReference<Context> weakContext = new WeakReference<>(context);
        new AsyncExecutor(this, "initialize") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                Context context = weakContext.get();
                if (context != null) {
                    mediaEngineController.initializeSync(context, configuration);
                }
            }
        }.invoke();
    }

    @SuppressLint("MissingPermission")
    @WorkerThread
    public synchronized void initializeSync(Context context, final MediaEngineConfiguration configuration)
            throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("initializeSync()");

        // Only a NOT_INITIALIZED controller may initialize. After a FAILURE the state stays
        // FAILURE, so a later initialize throws here, and a later restart throws in terminateSync
        // before it reaches this check.
        if(getMediaEngineControllerState() != MediaEngineControllerState.MEC_STATE_NOT_INITIALIZED)
            throw new IllegalMediaEngineControllerStateException(getMediaEngineControllerState());

        LOG.info("Performing WiFi lock");
        WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        wifiLock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL, context.getPackageName()+"-wifi-call-lock");
        // Without reference counting, repeated acquires do not stack up, so a single release frees
        // the lock.
        wifiLock.setReferenceCounted(false);
        wifiLock.acquire();
        // Becomes true only after the helper and both controllers have initialized; the finally
        // block reads it to decide whether to keep the WiFi lock.
        boolean completed = false;
        try  {
            try {
                LOG.info("Initializing MediaEngine");
                this.mediaEngineHelper = new MediaEngineHelper();
                mediaEngineHelper.initialize(context, handler, configuration);
                // Both controllers use the helper's EndpointHelper, so the helper must be
                // initialized before either controller is built.
                this.endpointController = new EndpointController(this, handler,
                        mediaEngineHelper.getEndpointHelper());
                this.endpointController.initialize(context);
                this.callController = new CallController(this, context, handler,
                        mediaEngineHelper.getEndpointHelper());
                this.callController.initialize();
                completed = true;
            } catch (MEInitializationException e) {

                // Notify listeners of the initialization error, then report the failure code the
                // exception carries (ME_FAILURE_X becomes MEC_FAILURE_X) instead of success.

                final Intent intent = new Intent(ERR_ME_INIT);
                intent.putExtra("message", e.getMessage());
                // Sent through the application context, not the caller's Context, with the
                // exception text as the "message" extra.
                VideoCallingApp.getContext().sendBroadcast(intent);
                setMediaEngineControllerState(MediaEngineControllerState.MEC_STATE_FAILURE);
                callback.onMediaEngineControllerStateChange(MediaEngineControllerState.MEC_STATE_FAILURE,
                        MECInitializationFailureCode.valueOf("MEC" + e.getMediaEngineFailureCode().name().substring(2)));
                return;
            } catch (IllegalHelperStateException e) {
                // Report the failure with an unknown code instead of marking the controller
                // initialized.
                e.printStackTrace();
                setMediaEngineControllerState(MediaEngineControllerState.MEC_STATE_FAILURE);
                callback.onMediaEngineControllerStateChange(MediaEngineControllerState.MEC_STATE_FAILURE,
                        MECInitializationFailureCode.MEC_FAILURE_UNKNOWN);
                return;
            }
        } finally {
            // Runs whether or not initialization threw; the lock is kept only if it completed.
            if (!completed) {
                wifiLock.release();
            }
        }
        LOG.info("Initialization completed, notifying.");
        // This is reached only when initialization completed without an exception.
        setMediaEngineControllerState(MediaEngineControllerState.MEC_STATE_INITIALIZED);
        callback.onMediaEngineControllerStateChange(MediaEngineControllerState.MEC_STATE_INITIALIZED,
                MECInitializationFailureCode.MEC_FAILURE_SUCCESS);
    }

    /**
     * Runs terminateSync through an AsyncExecutor, so a state exception is thrown inside execute
     * rather than to this caller.
     */
    public void terminate() {
        LOG.trace("terminate()");
        new AsyncExecutor(this, "terminate") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                mediaEngineController.terminateSync();
            }
        }.invoke();
    }

    /**
     * Terminates and re-initializes in one task. If terminateSync throws, initializeSync is not
     * reached. If the Context has been garbage-collected, the controller is left NOT_INITIALIZED
     * after the teardown.
     */
    public void restart(Context context, final MediaEngineConfiguration configuration) {
        LOG.trace("restart()");
        final WeakReference<Context> weakContext = new WeakReference<>(context);
        new AsyncExecutor(this, "restart") {
            @Override
            public void execute() throws IllegalControllerStateException, IllegalHelperStateException {
                mediaEngineController.terminateSync();
                Context context = weakContext.get();
                if (context != null) {
                    mediaEngineController.initializeSync(context, configuration);
                }
            }
        }.invoke();
    }

    @WorkerThread
    public synchronized void terminateSync() throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("terminateSync()");
        // Only an INITIALIZED controller may terminate; in the NOT_INITIALIZED or FAILURE state it
        // throws before touching any component.
        if(!isInitialized())
            throw new IllegalMediaEngineControllerStateException(getMediaEngineControllerState());
        // The finally block still tears down the endpoint, the helper and the WiFi lock when the
        // call controller's terminate throws. In that case the exception propagates, the state
        // stays INITIALIZED and no callback is sent.
        try {
            this.callController.terminate();
        }
        finally {
            this.endpointController.terminate();
            this.mediaEngineHelper.terminate();
            wifiLock.release();
        }
        setMediaEngineControllerState(MediaEngineControllerState.MEC_STATE_NOT_INITIALIZED);
        callback.onMediaEngineControllerStateChange(MediaEngineControllerState.MEC_STATE_NOT_INITIALIZED,
                MECInitializationFailureCode.MEC_FAILURE_SUCCESS);
    }

    /**
     * Throws unless initialized. Once initialized, the returned controller is set.
     */
    public synchronized EndpointController getEndpointController() throws IllegalControllerStateException {
        LOG.trace("getEndpointController()");
        if(!isInitialized())
            throw new IllegalMediaEngineControllerStateException(getMediaEngineControllerState());
        return endpointController;
    }

    /**
     * Uses the same INITIALIZED gate as getEndpointController.
     */
    public synchronized CallController getCallController() throws IllegalControllerStateException {
        LOG.trace("getCallController()");
        if(!isInitialized())
            throw new IllegalMediaEngineControllerStateException(getMediaEngineControllerState());
        return callController;
    }

    /**
     * Not gated by the controller state. It reports NOT_INITIALIZED until the first helper exists.
     * terminateSync does not clear the helper, so afterwards this returns the helper's own state.
     */
    public synchronized MediaEngineHelper.MediaEngineState getState() throws IllegalControllerStateException {
        LOG.trace("getState()");
        if(mediaEngineHelper != null)
            return mediaEngineHelper.getState();
        return MediaEngineHelper.MediaEngineState.ME_STATE_NOT_INITIALIZED;
    }

    /**
     * Returns ME_FAILURE_SUCCESS while no helper has been created.
     */
    public synchronized MediaEngineHelper.MediaEngineFailureCode getFailureCode() throws IllegalControllerStateException {
        LOG.trace("getFailureCode()");
        if(mediaEngineHelper != null)
            return mediaEngineHelper.getFailureCode();
        return MediaEngineHelper.MediaEngineFailureCode.ME_FAILURE_SUCCESS;
    }

    /**
     * Not synchronized; it relies on the state lock, so it does not wait on a thread that holds
     * the monitor in initializeSync or terminateSync.
     */
    public boolean isInitialized() {
        return getMediaEngineControllerState() == MediaEngineControllerState.MEC_STATE_INITIALIZED;
    }

    /**
     * Reads and writes of the state both go through mediaEngineControllerStateLock, so a thread
     * that reads the state sees the latest value set.
     */
    private MediaEngineControllerState getMediaEngineControllerState() {
        mediaEngineControllerStateLock.lock();
        try {
            return mediaEngineControllerState;

        } finally {
            mediaEngineControllerStateLock.unlock();
        }
    }

    private void setMediaEngineControllerState(
            MediaEngineControllerState mediaEngineControllerState) {
        mediaEngineControllerStateLock.lock();
        try {
            this.mediaEngineControllerState = mediaEngineControllerState;
        } finally {
            mediaEngineControllerStateLock.unlock();
        }
    }

    @Override
    public void onMediaControlStateChange(MediaControlsState mediaControlsState,
                                          EnumSet<MediaControlsState.Flag> mediaControlFlags, boolean userAction) {
        LOG.trace("onMediaControlStateChange(): mediaControlType=" + mediaControlFlags);
        // A mute notification is raised only for changes the user made, while the listener is told
        // about every change.
        if(userAction) {
            callController.doMuteNotificationIfNeeded(mediaControlsState, mediaControlFlags);
        }
        callback.onMediaControlStateChange(mediaControlsState, mediaControlFlags);
    }


    @Override
    public void onIncomingCall(CallHelper callHelper, ConferenceHelper conferenceHelper, boolean autoAnswerCall) {
        LOG.trace("onIncomingCall()");
        // Endpoint incoming calls go to CallController only; the Callback hears of incoming calls
        // only through the String overload below.
        callController.onIncomingCall(callHelper, conferenceHelper, autoAnswerCall);
    }

    @Override
    public void onEndpointState(EndpointHelper.EndpointState endpointState) {
        LOG.trace("onEndpointState(): state=" + endpointState);
        // The listener gets the new endpoint state before CallController does.
        callback.onEndpointState(endpointState);
        callController.onEndpointState(endpointState);
    }

    @Override
    public void onSIPRegistrationState(EndpointHelper.SipRegistrationState state,
                                       EndpointHelper.SipRegistrationErrorCode errorCode) {
        LOG.trace("onSIPRegistrationState(): state=" + state + ", errorCode=" + errorCode);
        callback.onSIPRegistrationState(state, errorCode);
    }

    @Override
    public void onCalledIntoConference(ConferenceHelper helper, String presentationUrl) {
        LOG.trace("onCalledIntoConference()");
        callController.onCalledIntoConference(helper, presentationUrl);

        // If the remote URI lookup throws, the listener still gets the empty string.
        String remoteURI = "";
        try {
            remoteURI = callController.getCallInfo().getRemoteURI();
        }
        catch (IllegalControllerStateException | IllegalHelperStateException e) {
            LOG.error("onCalledIntoConference - getRemoteURI() failed: " + e);
        }

        callback.onCalledIntoConference(remoteURI);
    }

    @Override
    public void setMediaControls(MediaControlsState mediaControlsState,
                                 EnumSet<MediaControlsState.Flag> mediaControlFlags
                                 ) {
        LOG.trace("setMediaControls()");
        // Implements CallController.Callback: media-control changes requested from the call side
        // are applied through EndpointController.
        this.endpointController.setMediaControlsState(mediaControlsState, mediaControlFlags);
    }

    @Override
    public MediaControlsState getMediaControlsState() {
        LOG.trace("getMediaControlsState()");

        try {
            // Returns null when EndpointController throws a state exception, so callers must
            // handle null.
            return this.endpointController.getMediaControlsState();
        } catch (IllegalControllerStateException e) {
            LOG.error("MEC.getMediaControls(): " + e.getMessage());
        }
        return null;
    }

    @Override
    public void onIncomingCall(String remoteURI, String callerName, boolean videoCall)  {
        LOG.trace("onIncomingCall()");
        callback.onIncomingCall(remoteURI, callerName, videoCall);
    }

    @Override
    public void onOutgoingPresentationStartFailed(OutgoingPresentationStartFailedEvent.ErrorCode errorCode)
    {
        LOG.trace("onOutgoingPresentationStartFailed()");
        callback.onOutgoingPresentationStartFailed(errorCode);
    }

    @Override
    public void onCallCreated(CallProperties.CallMediaType mediaTypeFlags)
    {
        LOG.trace("onCallCreated()");
        // The listener is notified before EndpointController receives the media type.
        callback.onCallCreated(mediaTypeFlags);
        endpointController.onCallCreated(mediaTypeFlags);
    }

    @Override
    public void onCallDeclined() {
        LOG.trace("onCallDeclined()");
        callback.onCallDeclined();
    }

    @Override
    public void onIncomingPresentationState(CallProperties callProperties) {
        LOG.trace("onIncomingPresentationState()");
        callback.onIncomingPresentationState(callProperties);
    }

    @Override
    public void onOutgoingPresentationState(CallProperties callProperties) {
        LOG.trace("onOutgoingPresentationState()");
        callback.onOutgoingPresentationState(callProperties);
    }

    @Override
    public void onCallStateChanged(CallProperties callProperties) {
        LOG.trace("onCallStateChanged()");
        callback.onCallStateChanged(callProperties);
    }

    @Override
    public void onStatisticsUpdated(CallStatistics callStatistics) {
        LOG.trace("onStatisticsUpdated()");
        callback.onStatisticsUpdated(callStatistics);
    }

    @Override
    public void onCallPoorBandwidth() {
        // From here to the end of the class, events pass straight to the callback without a trace
        // log.
        callback.onCallPoorBandwidth();
    }

    @Override
    public void onOutgoingPresentationStopped(boolean localAction) {
        callback.onOutgoingPresentationStopped(localAction);
    }

    @Override
    public void onOutgoingPresentationStarted() {
        callback.onOutgoingPresentationStarted();
    }

    @Override
    public void onSelfParticipantStateChanged(DVParticipantState state, DVParticipantReasonCode reasonCode) {
        callback.onSelfParticipantStateChanged(state, reasonCode);
    }

    @Override
    public void onPendingUserAction() {
        callback.onPendingUserAction();
    }

    @Override
    public void onUserActionComplete() {
        callback.onUserActionComplete();
    }


    /**
     * Holds the controller weakly until initialize() copies it into the strong field that
     * execute() bodies use; isAllowed() returns false if the controller has been collected by
     * then.
     */
    private abstract class AsyncExecutor extends AbstractAsyncExecutor {
        public WeakReference<MediaEngineController> mWeakMediaEngineController;
        public MediaEngineController mediaEngineController;

        public AsyncExecutor(MediaEngineController mediaEngineController, String name) {
            super(mediaEngineController.getHandler(), "MediaEngineController." + name);
            mWeakMediaEngineController = new WeakReference<MediaEngineController>(mediaEngineController);
        }

        @Override
        public void initialize() {
            mediaEngineController = mWeakMediaEngineController.get();
        }

        @Override
        public boolean isAllowed() {
            return mediaEngineController != null;
        }
    }

    /**
     * Only initializeSync sets FAILURE. initializeSync requires NOT_INITIALIZED and terminateSync
     * requires INITIALIZED, so neither of them runs from FAILURE.
     */
    public enum MediaEngineControllerState {
        MEC_STATE_NOT_INITIALIZED,
        MEC_STATE_INITIALIZED,
        MEC_STATE_FAILURE
    }

    /**
     * Every constant except MEC_FAILURE_UNKNOWN is reached by the name mapping in initializeSync,
     * so these names must stay "MEC" plus the helper code's name without its leading "ME".
     */
    public enum MECInitializationFailureCode {
        MEC_FAILURE_SUCCESS,
        MEC_FAILURE_LICENSE_EXPIRED,
        MEC_FAILURE_LICENSE_INVALID,
        MEC_FAILURE_UNKNOWN
    }

    private class IllegalMediaEngineControllerStateException
            extends IllegalControllerStateException {

        public IllegalMediaEngineControllerStateException(MediaEngineControllerState state) {
            // The message names the current state, for example "state=MEC_STATE_FAILURE".
            super("Illegal state of MediaEngineController object: state=" + state);
        }
    }

    /**
     * onMediaEngineControllerStateChange reports each lifecycle result; its failure code is
     * MEC_FAILURE_SUCCESS except when initialization fails.
     */
    public interface Callback {
        void onMediaControlStateChange(MediaControlsState mediaControlsState,
                                       EnumSet<MediaControlsState.Flag> mediaControlFlags);

        void onEndpointState(EndpointHelper.EndpointState endpointState);

        void onSIPRegistrationState(EndpointHelper.SipRegistrationState state,
                                    EndpointHelper.SipRegistrationErrorCode errorCode);

        void onMediaEngineControllerStateChange(MediaEngineControllerState mediaEngineControllerState,
                                                MECInitializationFailureCode failureCode);

        void onIncomingCall(String remoteURI, String callerName, boolean videoCall);

        void onOutgoingPresentationStartFailed(OutgoingPresentationStartFailedEvent.ErrorCode errorCode);

        void onCallCreated(CallProperties.CallMediaType mediaTypeFlags);

        void onCallDeclined();

        void onIncomingPresentationState(CallProperties callProperties);

        void onOutgoingPresentationState(CallProperties callProperties);

        void onCallStateChanged(CallProperties callProperties);

        void onStatisticsUpdated(CallStatistics callStatistics);

        void onCallPoorBandwidth();

        void onOutgoingPresentationStopped(boolean localAction);

        void onCalledIntoConference(String remoteURI);

        void onOutgoingPresentationStarted();

        void onSelfParticipantStateChanged(DVParticipantState state, DVParticipantReasonCode reasonCode);

        void onPendingUserAction();

        void onUserActionComplete();
    }
}
