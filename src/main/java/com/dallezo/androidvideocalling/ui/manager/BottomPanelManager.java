/*
 * Drives the call screen's bottom button panel, turning clicks into call, media and presentation
 * actions and turning call and media events into button states and keypad visibility. attachView
 * stores the fragment, draws the buttons once from the current controller state, opens the keypad
 * if a user action is already pending, and only then subscribes to the event bus. detachView
 * unsubscribes and drops the fragment. Every button update goes through updateButtonsState, which
 * merges the media controls state (mic) with the call properties (video, presentation,
 * established). The isShareScreen flag, fixed at construction, chooses between screen sharing
 * through the service and file presentation through OutgoingPresentationManager.
 */
package com.dallezo.androidvideocalling.ui.manager;

import android.view.View;

import androidx.annotation.Keep;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.service.MediaControlsState;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.events.CallStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.MediaControlStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.OutgoingPresentationStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.PendingUserActionEvent;
import com.dallezo.androidvideocalling.logic.service.events.SelfParticipantStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.UserActionCompleteEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.ui.activity.CallActivity;
import com.dallezo.androidvideocalling.ui.fragment.BottomPanelFragment;
import com.dallezo.mediaengine.DVParticipantState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manager for BottomPanel.
 */
public class BottomPanelManager implements BottomPanelFragment.BottomPanelViewCallbacks {

    /**
     * The Logger.
     */
    public static final Logger LOG = LoggerFactory.getLogger(BottomPanelManager.class);

    /**
     * Activity used to open the share view and the more view.
     */
    public CallActivity callActivity;

    /**
     * Set once in the constructor. When true, the mic and video buttons are disabled and the share
     * button starts or stops screen sharing instead of a file presentation.
     */
    public boolean isShareScreen;

    public OutgoingPresentationManager outgoingPresentationManager;

    /**
     * Null before attachView and after detachView; updateButtonsState checks for null and skips
     * drawing.
     */
    public BottomPanelFragment bottomPanelFragment;

    /**
     * Latched: becomes true the first time call properties report an established call, and this
     * class never resets it, so buttons do not fall back to disabled if later properties stop
     * reporting it.
     */
    public boolean isCallEstablished;

    public EndpointMediaManager endpointMediaManager;

    /**
     * Only stores the collaborators; nothing touches the service or the view until attachView.
     */
    public BottomPanelManager(CallActivity callActivity, EndpointMediaManager endpointMediaManager,
                              OutgoingPresentationManager outgoingPresentationManager,
                              boolean isShareScreen) {
        LOG.trace("BottomPanelManager constructor: isShareScreen=" + isShareScreen);
        this.callActivity = callActivity;
        this.endpointMediaManager = endpointMediaManager;
        this.outgoingPresentationManager = outgoingPresentationManager;
        this.isShareScreen = isShareScreen;
    }

    /**
     * Call this when the view is ready, to initialize it.
     *
     * @param bottomPanelFragment The bottom panel view to initialize.
     */
    public void attachView(BottomPanelFragment bottomPanelFragment) {
        LOG.debug("attachView");
        this.bottomPanelFragment = bottomPanelFragment;
        // A failure reading either controller is only logged, and the buttons keep whatever state
        // the fragment already had.
        try {
            updateButtonsState(VideoCallingService.getEndpointController().getMediaControlsState(),
                    VideoCallingService.getCallController().getCallProperties());
        } catch (IllegalControllerStateException e) {
            LOG.error("Failed to init bottom panel buttons: " + e);
        }
        // Handles a user action that was raised before this manager subscribed, since the event
        // for it would not have reached this manager.
        if (VideoCallingService.getCallController().isUserActionRequired()) {
            this.bottomPanelFragment.showKeypad();
        }
        // Registering last means the event handlers run only after the fragment is set and the
        // initial state is drawn.
        VideoCallingService.registerEventBus(this);
    }

    /**
     * Call this to release the view belonging to the manager. Ensures that no reference is kept
     * after activity or fragment destruction.
     */
    public void detachView() {
        LOG.debug("detachView");
        // Unsubscribing before clearing the fragment stops event handlers, several of which use
        // the fragment directly, from running after it is null.
        VideoCallingService.unregisterEventBus(this);

        this.bottomPanelFragment = null;
    }

    /**
     * Click Callback when video button clicked.
     */
    @Override
    public void onVideoClicked() {
        LOG.debug("onVideoClicked()");
        try {
            switchVideoMode();
        } catch (IllegalControllerStateException e) {
            LOG.error("Failed to switch video mode: " + e.getMessage());
            // The fragment may already be detached when the failure is handled; in that case the
            // error message is skipped.
            if (bottomPanelFragment != null) {
                bottomPanelFragment.showErrorMessage(R.string.call_error_failed_to_switch_video_message);
            }
        }
    }

    /**
     * Click Callback when microphone button clicked.
     */
    @Override
    public void onMicrophoneClicked() {
        LOG.debug("onMicrophoneClicked()");
        // The mic button is not redrawn here; it changes only when updateButtonsState runs on a
        // later event.
        endpointMediaManager.toggleMicrophone();
    }

    /**
     * Click Callback when share button clicked.
     */
    @Override
    public void onShareClicked(View shareButton) {
        LOG.debug("onShareClicked()");

        // The presentation state is read fresh on each click. If the call controller is
        // unavailable, the click is ignored.
        boolean isOutgoingPresentationActive;
        try {
            CallProperties callProperties = VideoCallingService.getCallController().getCallProperties();
            isOutgoingPresentationActive = callProperties.isOutgoingPresentationActive();
        } catch (IllegalControllerStateException e) {
            LOG.error("Failed to init bottom panel buttons: " + e);
            return;
        }

        // There are four cases. In screen share mode, an active share is stopped or the share view
        // is opened; in file mode, an active presentation is stopped or the file picker is opened.
        // For example, isShareScreen=false with no active presentation opens the picker.
        if (isShareScreen) {
            if (isOutgoingPresentationActive) {
                VideoCallingService.getInstance().stopScreenSharing();
            } else {
                callActivity.setShareViewVisibility(true /* visible */);
            }
        } else {
            if (isOutgoingPresentationActive) {
                outgoingPresentationManager.stopOutgoingPresentation();
            } else {
                outgoingPresentationManager.showOutgoingPresentationFilePicker();
            }
        }
    }

    /**
     * Toggles from the current outgoing-video flag: if video is going out it stops video,
     * otherwise it starts it. The video button is left for the event path to update.
     */
    private void switchVideoMode() throws IllegalControllerStateException {
        LOG.trace("switchVideoMode()");
        CallProperties callProperties = VideoCallingService.getCallController().getCallProperties();
        LOG.trace("switchVideoMode(): has outgoing video - " + callProperties.hasOutgoingVideo());
        if (callProperties.hasOutgoingVideo()) {
            VideoCallingService.getCallController().stopVideo();
        } else {
            VideoCallingService.getCallController().startVideo();
        }
    }

    /**
     * Delegates to the activity. updateButtonsState enables this button only once the call is
     * established.
     */
    @Override
    public void onMoreClicked() {
        LOG.debug("onMoreClicked()");
        callActivity.showMoreView();
    }

    @Override
    public void onHangupClicked() {
        LOG.debug("onHangupClicked()");
        // Defaults to false so that a failed read still hangs up, only without first stopping
        // screen sharing.
        boolean isOutgoingPresentationActive = false;
        try {
            isOutgoingPresentationActive = VideoCallingService.getCallController().getCallProperties()
                    .isOutgoingPresentationActive();
        } catch (IllegalControllerStateException e) {
            LOG.error("onHangupClicked(): failed to getCallProperties: " + e);
        }
        // In screen share mode, an active share is stopped before the hangup is sent.
        if (isShareScreen) {
            if (isOutgoingPresentationActive) {
                VideoCallingService.getInstance().stopScreenSharing();
            }
        }
        VideoCallingService.getCallController().hangup();
    }

    @Override
    public void onKeyboardButton(int index) {
        LOG.debug("onKeyboardButton()");
        // The keypad index is passed unchanged as the DTMF signal.
        VideoCallingService.getCallController().sendDTMFSignal(index);
    }

    @Override
    public void onKeyboardClose() {
        bottomPanelFragment.hideKeypad();
    }

    /**
     * Worked case: an established call, not in screen share mode, with the mic muted, video going
     * out and no presentation, gives mic OFF, video ON, share OFF and more enabled. Before the
     * call is established, video and share are DISABLED and more is disabled whatever the other
     * flags say.
     */
    private void updateButtonsState(MediaControlsState newMediaControlsState, CallProperties newCallProperties) {
        boolean isMicMuted = newMediaControlsState.isMicMuted();
        boolean hasOutgoingVideo = newCallProperties.hasOutgoingVideo();
        boolean isOutgoingPresentationActive = newCallProperties.isOutgoingPresentationActive();

        LOG.debug("updateButtonsState: isMicMuted=" + isMicMuted
                + ", hasOutgoingVideo: " + hasOutgoingVideo
                + ", isOutgoingPresentationActive=" + isOutgoingPresentationActive);

        // Save ESTABLISHED state forever
        if (newCallProperties.isCallEstablished()) {
            isCallEstablished = true;
        }

        // The latch above is updated even without a view, so a later attachView still sees the
        // call as established.
        if (bottomPanelFragment == null) {
            LOG.debug("cancel updateButtonsState: bottomPanelFragment == null");
            return;
        }

        if (isShareScreen) {
            bottomPanelFragment.setMicButtonState(BottomPanelFragment.ToggleButtonState.DISABLED);
        } else {
            // Mic ON means unmuted, so a muted mic shows OFF.
            BottomPanelFragment.ToggleButtonState muteButtonState = isMicMuted ? BottomPanelFragment.ToggleButtonState.OFF : BottomPanelFragment.ToggleButtonState.ON;
            bottomPanelFragment.setMicButtonState(muteButtonState);
        }

        // Screen share mode keeps video disabled even after the call is established.
        if (!isCallEstablished || isShareScreen) {
            bottomPanelFragment.setVideoButtonState(BottomPanelFragment.ToggleButtonState.DISABLED);
        } else {
            BottomPanelFragment.ToggleButtonState videoButtonState = hasOutgoingVideo ? BottomPanelFragment.ToggleButtonState.ON : BottomPanelFragment.ToggleButtonState.OFF;
            bottomPanelFragment.setVideoButtonState(videoButtonState);
        }

        // Share is not gated by isShareScreen, so it is usable in both modes once the call is
        // established.
        if (!isCallEstablished) {
            bottomPanelFragment.setShareButtonState(BottomPanelFragment.ToggleButtonState.DISABLED);
        } else {
            BottomPanelFragment.ToggleButtonState presentationButtonState = isOutgoingPresentationActive ? BottomPanelFragment.ToggleButtonState.ON : BottomPanelFragment.ToggleButtonState.OFF;
            bottomPanelFragment.setShareButtonState(presentationButtonState);
        }

        bottomPanelFragment.setMoreButtonEnabled(isCallEstablished);
    }

    /**
     * Callback which is called when media controls state changed.
     *
     * @param event MediaControlStateChangedEvent
     */
    @Keep
    public void onEventMainThread(MediaControlStateChangedEvent event) {
        LOG.trace("onEventMainThread(): OutgoingPresentationStateChangedEvent");
        // The mic state comes from the event, while the call properties are read fresh from the
        // call controller.
        MediaControlsState newMediaControlsState = event.getMediaControlsState();

        try {
            CallProperties callProperties = VideoCallingService.getCallController().getCallProperties();
            updateButtonsState(newMediaControlsState, callProperties);
        } catch (IllegalControllerStateException e) {
            LOG.error("Failed to getCallProperties: " + e);
        }
    }

    /**
     * Callback which is called when Call state changed.
     *
     * @param event CallStateChangedEvent
     */
    @Keep
    public void onEventMainThread(CallStateChangedEvent event) {
        LOG.debug("onEventMainThread(): CallStateChangedEvent");
        // Here the call properties come from the event, and the mic state is read from the
        // endpoint controller.
        final CallProperties properties = event.getProperties();

        try {
            MediaControlsState mediaControlsState = VideoCallingService.getEndpointController().getMediaControlsState();
            updateButtonsState(mediaControlsState, properties);
        } catch (IllegalControllerStateException e) {
            LOG.error("Failed to getMediaControlsState: " + e);
        }
    }

    /**
     * Callback which is called when outgoing presentation state changed.
     *
     * @param event OutgoingPresentationStateChangedEvent
     */
    @Keep
    public void onEventMainThread(OutgoingPresentationStateChangedEvent event) {
        LOG.debug("onEventMainThread(): OutgoingPresentationStateChangedEvent");
        // Uses the same merge as the call state handler, with the presentation flag taken from the
        // event's properties.
        final CallProperties properties = event.getProperties();

        try {
            MediaControlsState mediaControlsState = VideoCallingService.getEndpointController().getMediaControlsState();
            updateButtonsState(mediaControlsState, properties);
        } catch (IllegalControllerStateException e) {
            LOG.error("Failed to getMediaControlsState: " + e);
        }
    }

    @Keep
    public void onEventMainThread(SelfParticipantStateChangedEvent event) {
        LOG.debug("onEventMainThread(): SelfParticipantStateChangedEvent");

        // The keypad closes once the self participant reaches the connected state; other states
        // leave it as it is.
        if (event.getState() == DVParticipantState.DVPS_Connected) {
            bottomPanelFragment.hideKeypad();
        }
    }

    @Keep
    public void onEventMainThread(PendingUserActionEvent event) {
        LOG.debug("onEventMainThread(): PendingUserActionEvent");
        // Opens the keypad for a pending user action; UserActionCompleteEvent closes it again.
        bottomPanelFragment.showKeypad();
    }

    @Keep
    public void onEventMainThread(UserActionCompleteEvent event) {
        LOG.debug("onEventMainThread(): UserActionCompleteEvent");
        bottomPanelFragment.hideKeypad();
    }
}
