/*
 * Keeps a call screen in step with the call. attachActivity takes a Callback, reads the current
 * CallProperties from the service's call controller and replays them. Later event-bus snapshots
 * pass through handleCallProperties, which stores them, reports a finished call once, picks a
 * RootViewType and sets picture-in-picture visibility. Recording state comes from two sources, the
 * endpoint controller's observable and the conference helper's listener, and is merged so the
 * callback hears only changes of the combined flag. detachActivity must follow attachActivity,
 * since it uses the handler that attachActivity creates.
 */
package com.dallezo.androidvideocalling.ui.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.mediaengine.ConferenceHelper;
import com.dallezo.androidvideocalling.logic.service.AudioController;
import com.dallezo.androidvideocalling.logic.service.CallController;
import com.dallezo.androidvideocalling.logic.service.EndpointController;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.events.CallStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.IncomingPresentationStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.OutgoingPresentationStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.PoorBandwidthEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.ui.activity.intent.CallType;
import com.dallezo.androidvideocalling.utils.SimpleObservable;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.DVRSSReasonCode;
import com.dallezo.mediaengine.DVRecordingSessionState;
import com.dallezo.mediaengine.Participant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallViewManager {
    public static final Logger LOG = LoggerFactory.getLogger(CallViewManager.class);

    /**
     * Delay in milliseconds: 10 * 1000 = 10000 ms, ten seconds from the call being established
     * until the microphone check runs.
     */
    private static final int POST_DELAY_TIMEOUT = 10 * 1000;

    /**
     * Screen layouts that chooseRootViewType picks from; UNDEFINED is returned when none of its
     * rules match.
     */
    public enum RootViewType {
        UNDEFINED,
        CALLING,
        CALL_ON_HOLD,
        INCOMING_VIDEO,
        INCOMING_PRESENTATION,
        INCOMING_VIDEO_AND_INCOMING_PRESENTATION,
        OUTGOING_PRESENTATION,
        AUDIO_ONLY,
        AUDIO_ONLY_POOR_BANDWIDTH,
        SHARE_VIEW,
        SHARE_VIEW_OUTGOING_PRESENTATION,
        CAMERA_IS_OFF
    }

    /**
     * Implemented by the attached screen and set in attachActivity; only sendCallFinishedCallback
     * checks it for null before calling.
     */
    public interface Callback {
        void applyRootViewType(RootViewType type);
        void setPIPVisibility(boolean visible);
        void setRemoteDisplayName(CallProperties.RemotePeerType remotePeerType, String displayName, String uri);
        void onCallSuccessfullyFinished();
        void onCallFail(CallProperties.CallFinishedErrorCode code,
            String sipInviteWarningMessage);
        void onRecordingStateChange(boolean recordingState);
    }

    public Callback callback;

    /**
     * Latest snapshot given to handleCallProperties. It starts as a fresh object so the queries
     * below work before the first snapshot arrives, and so attachActivity can read an error code
     * when no controller exists.
     */
    public CallProperties callProperties = new CallProperties();
    /**
     * Set by the first established snapshot and never cleared here; until then chooseRootViewType
     * returns CALLING and updatePipVisibility does nothing.
     */
    public boolean isCallFirstTimeEstablished;

    /**
     * Lets sendCallFinishedCallback report the outcome at most once, even though every later
     * snapshot of a finished call passes through it.
     */
    public boolean isCallFinishedCallbackSent;
    public boolean isShareScreen;

    /**
     * Last value from PoorBandwidthEvent; it only affects the view chosen on the next
     * handleCallProperties.
     */
    public boolean isPoorBandwidth;
    /**
     * Combined flag last reported to the callback; the next two fields hold each source's own
     * view.
     */
    public boolean recordingState;
    public boolean conferenceRecording;
    public boolean endpointRecording;

    public AudioController audioController;
    public ConferenceHelper confHelper;

    public Handler uiHandler;
    /**
     * Posted with a delay by testMicrophoneAvailabilityDelayed and removed in detachActivity. It
     * re-checks the service and the call when it runs, so a call that ended or went on hold in the
     * meantime shows no toast.
     */
    public Runnable checkMicAvailabilityRunnable = new Runnable() {
        @Override
        public void run() {
            if(VideoCallingService.isInitialized() &&
                    CallViewManager.this.callProperties != null &&
                    !CallViewManager.this.callProperties.isCallFinished() &&
                    !CallViewManager.this.callProperties.isOnHold() &&
                    VideoCallingService.getEndpointController().isMicrophoneAcquired()) {
                Toast.makeText(VideoCallingApp.getContext(), R.string.call_mic_unavailable_message,
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Conference-side recording listener; it posts to uiHandler, so the flag update and any
     * callback happen on the main thread.
     */
    public ConferenceHelper.ConferenceEventsListener conferenceEventsListener =
            new ConferenceHelper.ConferenceEventsListenerAdapter() {
        @Override
        public void onRecordingStateChanged(Conference conference, Participant participant,
                DVRecordingSessionState state, DVRSSReasonCode reason) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    conferenceRecording = (state==DVRecordingSessionState.DVRSS_Recording);
                    updateRecordingState();
                }
            });
        }
    };

    /**
     * Endpoint-side recording observer, subscribed in attachActivity and unsubscribed in
     * detachActivity; unlike the conference listener, it updates directly without posting to the
     * handler.
     */
    public SimpleObservable.Observer<DVRecordingSessionState> endpointRecordingStateListener =
            new SimpleObservable.Observer<DVRecordingSessionState>() {
                @Override
                public void onChanged(DVRecordingSessionState state) {
                    endpointRecording = (state == DVRecordingSessionState.DVRSS_Recording);
                    updateRecordingState();
                }
            };

    /**
     * Merges both sources with OR and fires the callback only on a change. Endpoint true and
     * conference false gives true; if the conference then turns true as well, the result stays
     * true and no callback fires.
     */
    private void updateRecordingState() {
        boolean currentState = endpointRecording || conferenceRecording;
        if (currentState != recordingState) {
            recordingState = currentState;

            callback.onRecordingStateChange(recordingState);
        }
    }

    // -------------- Main stuff

    public void attachActivity(@NonNull Callback callback, CallType callType,
            boolean isShareScreen) {
        LOG.trace("attachActivity()");

        this.callback = callback;
        this.isShareScreen = isShareScreen;
        // Bound to the main looper; the microphone check and the conference recording updates run
        // through it.
        this.uiHandler = new Handler(Looper.getMainLooper());

        Context context = VideoCallingApp.getContext();
        audioController = AudioController.getInstance(context);

        // Registered before the current state is read, so changes from this point on reach the
        // onEventMainThread handlers.
        VideoCallingService.registerEventBus(this);

        CallController callController = VideoCallingService.getCallController();
        // With no controller, the screen is told the call finished, using the error code of the
        // initial empty CallProperties. No recording or conference listeners are set up in that
        // case.
        if (callController == null) {
            LOG.warn("attachActivity failed: no call controller");
            sendCallFinishedCallback(callProperties.getCallFinishedErrorCode());
            return;
        }
        try {
            // Apply current call state into UI
            CallProperties callProperties = callController.getCallProperties();
            // Replays the current state as if an event had arrived, so the view, PIP and finish
            // report are set before any event.
            handleCallProperties(callProperties);

            updateRemoteDisplayName();
        } catch (IllegalControllerStateException e) {
            LOG.warn("attachActivity failed: " + e);
            sendCallFinishedCallback(callController.getCallFinishedErrorCode());
        }

        // A new video call shows PIP at once, before an established snapshot would set it.
        if (callType == CallType.NEW_CALL_VIDEO) {
            callback.setPIPVisibility(true);
        }
        
        // See if recording in progress before starting listen to events
        EndpointController endpointController = VideoCallingService.getEndpointController();
        if (endpointController != null) {
            // Subscribes first and then reads the current value, so a recording state set before
            // the subscription is still picked up.
            endpointController.recordingSessionState.subscribe(endpointRecordingStateListener);
            endpointRecording = endpointController.recordingSessionState.get() ==
                    DVRecordingSessionState.DVRSS_Recording;
        }
        updateRecordingState();

        // Also retried from handleCallProperties once the call is established; the null check
        // inside keeps it to a single registration.
        startListenToConferenceEvents();
    }

    public void detachActivity() {
        LOG.trace("detachActivity()");
        EndpointController endpointController = VideoCallingService.getEndpointController();
        if (endpointController != null) {
            endpointController.recordingSessionState.unsubscribe(endpointRecordingStateListener);
        }
        stopListenToConferenceEvents();

        VideoCallingService.unregisterEventBus(this);
        // Cancels a pending microphone check so no toast appears after the screen has gone.
        uiHandler.removeCallbacks(checkMicAvailabilityRunnable);
        // After this, sendCallFinishedCallback does nothing, because it requires a callback.
        callback = null;
    }

    /**
     * Only logs the key and always returns false, so the event is not consumed here.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        LOG.trace("onKeyCode: " + keyCode + "; action" + action + "; " + event.toString());
        if(VideoCallingService.isOperational()) {
            VideoCallingService.getCallController();
        }
        return false;
    }

    /**
     * Registers the conference listener at most once and seeds conferenceRecording from the
     * helper's current state. If the controller has no helper yet, confHelper stays null and a
     * later call tries again.
     */
    private void startListenToConferenceEvents() {
        if(confHelper == null) {
            CallController callController = VideoCallingService.getCallController();
            if(callController == null) return;
            confHelper = callController.getConferenceHelper();
            if(confHelper != null) {
                confHelper.registerListener(conferenceEventsListener);
                conferenceRecording = (confHelper.recordingSessionState ==
                        DVRecordingSessionState.DVRSS_Recording);
                updateRecordingState();
            }
        }
    }

    /**
     * Clearing confHelper lets a later attach register the listener again.
     */
    private void stopListenToConferenceEvents() {
        if(confHelper != null) {
            confHelper.unregisterListener(conferenceEventsListener);
            confHelper = null;
        }
    }

    /**
     * Pushes the remote peer type, display name and URI to the callback. Any exception, including
     * a missing controller, is printed and swallowed so that attach and state handling carry on.
     */
    private void updateRemoteDisplayName() {
        LOG.trace("updateRemoteDisplayName()");

        try {
            CallController.CallInfo callInfo = VideoCallingService.getCallController().getCallInfo();
            callback.setRemoteDisplayName(VideoCallingService.getCallController().
                        getCallProperties().getRemotePeerType(),
                    callInfo.getRemoteDisplayName(), callInfo.getRemoteURI());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hangupCall() {
        LOG.trace("hangupCall()");
        VideoCallingService.getCallController().hangup();
    }

    public boolean isCallEstablished() {
        return callProperties.isCallEstablished();
    }

    public boolean isCallAudioOnly() {
        return callProperties.isAudioOnly();
    }

    /**
     * Asks the controller directly rather than the cached snapshot.
     */
    public boolean isManageParticipantsEnabled() {
        return VideoCallingService.getCallController().isCalledIntoConference();
    }

    /**
     * Reads fresh properties from the controller, not the cached field, and toggles: outgoing
     * video present stops video, otherwise video is started.
     */
    public void switchVideoMode() throws IllegalControllerStateException {
        LOG.trace("switchVideoMode()");
        CallProperties callProperties = VideoCallingService.getCallController().getCallProperties();
        LOG.trace("switchVideoMode(): has outgoing video - " + callProperties.hasOutgoingVideo());
        if (callProperties.hasOutgoingVideo()) {
            VideoCallingService.getCallController().stopVideo();
        } else {
            VideoCallingService.getCallController().startVideo();
        }
    }

    // --- Internals

    private boolean isCallAnyhowFinished() {
        // True for either a normal finish or a failure, both read from the cached snapshot.
        return isCallSuccessfullyFinished() || isCallFailed();
    }

    private boolean isCallSuccessfullyFinished() {
        return callProperties.isCallFinished();
    }

    private boolean isCallFailed() {
        return callProperties.isCallFailed();
    }

    private boolean isCallOnHold() {
        return callProperties.isOnHold();
    }

    /**
     * Runs for every established snapshot, so each one restarts the ten-second microphone check.
     */
    private void updateIsCallEstablished(CallProperties callProperties) {
        // Important for first time call properties delivery. Callback should be sent if true
        // and doesn't send if false.
       if(callProperties.isCallEstablished()) {
           isCallFirstTimeEstablished = true;
           testMicrophoneAvailabilityDelayed();
       }
    }

    private void testMicrophoneAvailabilityDelayed() {
        // Re-schedule the delayed microphone availability check.
        uiHandler.removeCallbacks(checkMicAvailabilityRunnable);
        uiHandler.postDelayed(checkMicAvailabilityRunnable, POST_DELAY_TIMEOUT);
    }

    /**
     * Shared path for attach and every call event: it stores the snapshot, flags first
     * establishment, reports a finish or refreshes the remote name, applies the view and PIP, and
     * hooks conference events once the call is established.
     */
    private void handleCallProperties(CallProperties callProperties) {
        // Stored first because the finish, hold and established checks read this field, not the
        // argument.
        this.callProperties = callProperties;

        updateIsCallEstablished(callProperties); // declare the very first call established before transfer callback

        // A finished call still gets a view applied below; the finish callback comes first.
        if (isCallAnyhowFinished()) {
            sendCallFinishedCallback(callProperties.getCallFinishedErrorCode());
        } else {
            updateRemoteDisplayName();
        }

        final CallProperties localCallProperties = callProperties;
        final RootViewType rootViewType = chooseRootViewType(localCallProperties);
        LOG.debug("handleCallProperties() - applyRootViewType: " + rootViewType.name());
        callback.applyRootViewType(rootViewType);
        updatePipVisibility(callProperties);

        if (callProperties.isCallEstablished()) {
            startListenToConferenceEvents();
        }
    }

    /**
     * Rules are tried in priority order and the first match wins. Take an established call, not
     * share screen, no outgoing presentation, not on hold, with incoming video and incoming
     * presentation: if the video mode is not INACTIVE the result is
     * INCOMING_VIDEO_AND_INCOMING_PRESENTATION, and if it is INACTIVE the result is
     * INCOMING_PRESENTATION.
     */
    private RootViewType chooseRootViewType(final CallProperties callProperties) {
        LOG.debug("chooseRootViewType()");

        if (!isCallFirstTimeEstablished) {
            return RootViewType.CALLING;
        }

        // Share-screen mode decides on presentations alone and skips the hold and video rules.
        if (isShareScreen) {
            if (callProperties.isIncomingPresentationActive()) {
                return RootViewType.INCOMING_PRESENTATION;
            } else if (callProperties.isOutgoingPresentationActive()) {
                return RootViewType.SHARE_VIEW_OUTGOING_PRESENTATION;
            } else {
                return RootViewType.SHARE_VIEW;
            }
        }

        if (callProperties.isOutgoingPresentationActive()) {
            return RootViewType.OUTGOING_PRESENTATION;
        }

        // Reads hold and established from the cached field, which handleCallProperties has just
        // set to this same snapshot.
        if (isCallOnHold() && isCallEstablished()) {
            return RootViewType.CALL_ON_HOLD;
        }

        // Remote video counts only if incoming video exists and the video mode is not INACTIVE.
        final boolean isRemoteVideoAvailable = callProperties.hasIncomingVideo() &&
                callProperties.getVideoMode() != CallProperties.MediaMode.INACTIVE;
        if (isRemoteVideoAvailable && callProperties.isIncomingPresentationActive()) {
            return RootViewType.INCOMING_VIDEO_AND_INCOMING_PRESENTATION;
        } else if (!isRemoteVideoAvailable && callProperties.isIncomingPresentationActive()) {
            return RootViewType.INCOMING_PRESENTATION;
        } else if (isRemoteVideoAvailable) {
            return RootViewType.INCOMING_VIDEO;
        } else if (isPoorBandwidth && callProperties.isAudioOnly()) {
            return RootViewType.AUDIO_ONLY_POOR_BANDWIDTH;
        } else if (callProperties.isHasVideo() &&
                callProperties.getVideoMode() == CallProperties.MediaMode.SENDONLY) {
            return RootViewType.CAMERA_IS_OFF;
        } else if (callProperties.isAudioOnly() ||
                callProperties.isHasVideo() &&
                        callProperties.getVideoMode() == CallProperties.MediaMode.INACTIVE) {
            return RootViewType.AUDIO_ONLY;
        }

        return RootViewType.UNDEFINED;
    }

    /**
     * Leaves PIP untouched before first establishment. After that, PIP shows with outgoing video,
     * or with incoming video plus an outgoing presentation; for example, no outgoing video with
     * incoming video but no outgoing presentation gives false.
     */
    private void updatePipVisibility(CallProperties callProperties) {
        if (isCallFirstTimeEstablished) {
            callback.setPIPVisibility(callProperties.hasOutgoingVideo() ||
                    callProperties.hasIncomingVideo() &&
                            callProperties.isOutgoingPresentationActive());
        }
    }

    /**
     * The SUCCESS code goes to onCallSuccessfullyFinished. Every other code goes to onCallFail
     * with the SIP warning message taken from the cached snapshot.
     */
    private void sendCallFinishedCallback(CallProperties.CallFinishedErrorCode callFinishedErrorCode) {
        if (!isCallFinishedCallbackSent && callback != null) {
            LOG.info("Call finished:" + callFinishedErrorCode);
            if(callFinishedErrorCode == CallProperties.CallFinishedErrorCode.CALL_FINISHED_ERROR_CODE_SUCCESS) {
                callback.onCallSuccessfullyFinished();
            } else {
                String warningMessage = callProperties.getSipInviteWarningMessage();
                callback.onCallFail(callFinishedErrorCode, warningMessage);
            }
            // Set only when the callback was actually called, so a finish seen while detached can
            // still be reported after a later attach.
            isCallFinishedCallbackSent = true;
        }
    }
    public boolean isRecordingState() {
        return recordingState;
    }
    // --- Events handling

    @Keep
    public void onEventMainThread(CallStateChangedEvent event) {
        // Call-state and both presentation events carry a full snapshot and share the
        // handleCallProperties path.
        LOG.info("onEventMainThread(): CallStateChangedEvent");
        handleCallProperties(event.getProperties());
    }

    @Keep
    public void onEventMainThread(IncomingPresentationStateChangedEvent event) {
        LOG.info("onEventMainThread(): IncomingPresentationStateChangedEvent");
        handleCallProperties(event.getProperties());
    }

    @Keep
    public void onEventMainThread(OutgoingPresentationStateChangedEvent event) {
        LOG.info("onEventMainThread(): OutgoingPresentationStateChangedEvent");
        handleCallProperties(event.getProperties());
    }

    @Keep
    public void onEventMainThread(PoorBandwidthEvent event) {
        isPoorBandwidth = event.isPoorBandwidth();
        LOG.debug("CallM.onEventMainThread(): PoorBandwidthEvent: isPoorBandwidth=" + isPoorBandwidth);
    }

}
