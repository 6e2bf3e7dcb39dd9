/*
 * Starts outgoing calls and holds back a dialed number until the endpoint becomes operational.
 * isCallPerforming prevents a second start: it is set after a successful startCall, and it is
 * cleared on detach, on service initialization, on every endpoint state change, and whenever
 * startCall finds no active call. A pending number is passed to onPendingCallReady when an
 * EndpointStateChangedEvent reports the operational state, and then it is cleared. A
 * CallCreatedEvent is forwarded to the callback as onCallStarted.
 */
package com.dallezo.androidvideocalling.ui.manager;

import androidx.annotation.Keep;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.VideoCallingUtility;
import com.dallezo.androidvideocalling.logic.service.events.CallCreatedEvent;
import com.dallezo.androidvideocalling.logic.service.events.EndpointStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.ServiceInitializedEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.BadSipUriException;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manager for starting Call process
 */
public class CallStartManager {

    public static final Logger LOG = LoggerFactory.getLogger(CallStartManager.class);

    public boolean isCallPerforming = false;
    /**
     * Null means no number is waiting. The activity sets it, and it is cleared once delivered on
     * an operational endpoint event.
     */
    public String pendingCallNumber = null;
    public Callback callback = null;

    public void attachActivity(Callback callback) {
        this.callback = callback;
        VideoCallingService.registerEventBus(this);
    }

    public void detachActivity() {
        VideoCallingService.unregisterEventBus(this);
        this.callback = null;
        // Cleared on detach so that this flag does not block a later startCall.
        isCallPerforming = false;
    }

    public boolean isCallPerforming() {
        return isCallPerforming;
    }

    public void setPendingCallNumber(String callNumber) {
        pendingCallNumber = callNumber;
    }

    public String getPendingCallNumber() {
        return pendingCallNumber;
    }

    public boolean hasPendingCallNumber() {
        return pendingCallNumber != null;
    }

    /**
     * Start call with the given parameters
     *
     * @param callMediaType The type of the call
     * @param number        Number to call
     * @param name          SIP display name to use
     * @param host          Host used to build the SIP URI
     */
    public void startCall(CallProperties.CallMediaType callMediaType, String number, String name, String host)
            throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("startCall(): callMediaType=" + callMediaType.name() + ", number=" + number + ", name=" + name + ", host=" + host);
        // A missing call controller counts as no active call. Example: the flag is still true from
        // an earlier call that has ended, so isCallActive is false, the flag resets, and the new
        // call goes ahead.
        final boolean isCallActive = VideoCallingService.getCallController()
                != null && VideoCallingService.getCallController().isCallActive();
        // Reset the performing flag when no call is active
        if (!isCallActive) {
            isCallPerforming = false;
        }

        if (isCallPerforming) {
            LOG.warn("Failed to start call. Call is already started");
            return;
        }

        // This check comes after the flag reset, so a null controller still clears
        // isCallPerforming.
        if (VideoCallingService.getCallController() == null) {
            LOG.warn("Failed to start call. Call controller is not available");
            return;
        }

        try {
            // An unusable number throws BadSipUriException; the user sees a toast and the flag
            // stays false.
            final String sipURI = VideoCallingUtility.dialNumberToSipURI(number, host);

            // The display name is set on the endpoint before startCall is issued.
            VideoCallingService.getEndpointController().setSipDisplayName(name);

            LOG.info("Starting the call, callMode=" + callMediaType + " callNumber=" + number + " host=" + host);
            VideoCallingService.getCallController().startCall(callMediaType, sipURI);
            // Set only after startCall returns without throwing.
            isCallPerforming = true;
        } catch (BadSipUriException e) {
            LOG.info("MA.startCall(): Video Number is incorrect");
            VideoCallingApp.showToast(R.string.main_warning_incorrect_uri_message);
        }
    }

    public static CallProperties.CallMediaType getCallMediaType(boolean isAudioCall) {
        // Audio calls use the audio-only type; every other call asks for audio, video and
        // presentation.
        return isAudioCall ? CallProperties.CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY : CallProperties.CallMediaType.CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION;
    }

    private boolean isServiceOperational(EndpointHelper.EndpointState endpointState) {
        return endpointState == EndpointHelper.EndpointState.EP_STATE_OPERATIONAL;
    }

    /**
     * Event received when Videocalling service is initialized
     */
    @Keep
    public void onEventMainThread(ServiceInitializedEvent event) {
        isCallPerforming = false;
    }

    @Keep
    public void onEventMainThread(EndpointStateChangedEvent event) {
        final EndpointHelper.EndpointState endpointState = event.getState();
        LOG.info("onEventMainThread(): EndpointStateChangedEvent, state=" + endpointState);
        // Every endpoint state change clears the performing flag, whether or not the new state is
        // operational.
        isCallPerforming = false;

        // The pending number is delivered at most once. It is cleared even when no callback is
        // attached, so in that case it is dropped.
        if (isServiceOperational(endpointState) && hasPendingCallNumber()) {
            if (callback != null) {
                callback.onPendingCallReady(pendingCallNumber);
            }
            pendingCallNumber = null;
        }
    }

    /**
     * Event received when Videocalling service has created the call
     */
    @Keep
    public void onEventMainThread(CallCreatedEvent event) {
        LOG.info("MA.onEventMainThread(): CallCreatedEvent");
        if (callback != null) {
            // The audio-only flag comes from the event, not from the media type passed to
            // startCall.
            callback.onCallStarted(event.isAudioOnly());
        }
    }

    public interface Callback {
        void onCallStarted(boolean isAudioCall);
        void onPendingCallReady(String callNumber);
    }
}
