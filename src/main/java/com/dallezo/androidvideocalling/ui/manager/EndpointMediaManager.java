/*
 * Mirrors the endpoint's media control state for a screen and sends toggle requests to the
 * endpoint controller. attachActivity registers for events, takes an initial MediaControlsState
 * snapshot and attaches the controller; each MediaControlStateChangedEvent then replaces that
 * snapshot. A toggle asks for the opposite of the cached value without changing the cache itself,
 * so the cache moves only when the event arrives. The toggles read mediaControlsState, so
 * attachActivity must run before them.
 */
package com.dallezo.androidvideocalling.ui.manager;

import androidx.annotation.Keep;

import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.service.EndpointController;
import com.dallezo.androidvideocalling.logic.service.MediaControlsState;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.events.MediaControlStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EndpointMediaManager {
    public static final Logger LOG = LoggerFactory.getLogger(EndpointMediaManager.class);

    /**
     * Replaced as a whole by each event rather than edited in place.
     */
    public MediaControlsState mediaControlsState;

    // -------------- Main stuff

    public void attachActivity() throws IllegalControllerStateException {
        LOG.trace("attachActivity()");

        VideoCallingService.registerEventBus(this);

        // Snapshot taken after registering, so changes from then on arrive as events.
        mediaControlsState = VideoCallingService.getEndpointController().getMediaControlsState();
        VideoCallingService.getEndpointController().attachActivity();
    }

    public void detachActivity() throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("detachActivity()");
        VideoCallingService.unregisterEventBus(this);
        // A NullPointerException, for example when the endpoint controller is gone, is printed and
        // ignored; the event-bus registration has already been removed by then.
        try {
            VideoCallingService.getEndpointController().detachActivity();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // -------------- Controls stuff

    public void switchCamera() {
        LOG.info("Switching the camera: currentCamera=" + mediaControlsState.getCameraType());

        // Back becomes front; any other current type becomes back.
        VideoCallingService.getEndpointController().toggleCamera(
                mediaControlsState.getCameraType() == EndpointHelper.CameraType.CAMERA_BACK ?
                        EndpointHelper.CameraType.CAMERA_FRONT : EndpointHelper.CameraType.CAMERA_BACK);
    }

    public void toggleSpeaker() {
        LOG.info("Speaker toggle, currentState=" + mediaControlsState.isSpeakerMuted());

        VideoCallingService.getEndpointController().muteSpeaker(!mediaControlsState.isSpeakerMuted());
    }

    public void toggleMicrophone() {
        LOG.debug("Microphone toggle, currentState=" + mediaControlsState.isMicMuted());

        // Marked as a local-side mute when handed to the controller.
        VideoCallingService.getEndpointController().muteMicrophone(!mediaControlsState.isMicMuted(),
            EndpointController.MuteActionSource.LOCAL_SIDE);
    }

    public void toggleCamera() {
        LOG.debug("Camera toggle, currentState=" + mediaControlsState.isCameraMuted());

        VideoCallingService.getEndpointController().muteCamera(!mediaControlsState.isCameraMuted());
    }

    // --- Getters/setters

    public MediaControlsState getMediaControlsState() {
        return mediaControlsState;
    }

    // --- Events handling

    @Keep
    public void onEventMainThread(MediaControlStateChangedEvent event) {
        // Set of the controls that changed, used only in the log line below.
        EnumSet eventType = event.getMediaControlType();
        mediaControlsState = event.getMediaControlsState();
        LOG.info("CA.onEventMainThread(): CallControlStateChangedEvent: type=" +
                eventType + ", cameraType=" + mediaControlsState.getCameraType() +
                ", isCameraMuted=" + mediaControlsState.isCameraMuted() + ", isSpeakerMuted=" +
                mediaControlsState.isSpeakerMuted() + ", isMicMuted=" + mediaControlsState.isMicMuted());
    }
}
