package com.dallezo.androidvideocalling.ui.manager;

import android.content.res.Configuration;
import android.view.Surface;

import androidx.annotation.Keep;

import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper.CameraType;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.service.CallController;
import com.dallezo.androidvideocalling.logic.service.MediaControlsState;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.events.IncomingPresentationStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.MediaControlStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.OutgoingPresentationStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.mediaengine.GeneralException;

import java.util.EnumSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PipViewManager implements logic for the PIP-view fragment. It performs switching between self-view video mode,
 * incoming video mode and toggling the camera during the call. PIP has only two modes:
 *  - SelfView -- the own camera video
 *  - IncomingVideo -- the remote video, used while an outgoing presentation is active and incoming video exists
 */
public class PipViewManager {

    public static final Logger LOG = LoggerFactory.getLogger(PipViewManager.class);

    /** Should be externally implemented for receiving commands from the manager */
    public interface PipView {
        /** Returns the surface used for displaying video in the PIP window */
        Surface getPipSurface();
        /** Force PIP surface to update, for example when screen orientation changed */
        void updatePIPDimensions(boolean isLandscape);
        /** Get current device orientation */
        int getCurrentOrientation();
    }

    /**
     * Known values: SelfView and IncomingVideo
     */
    private enum PipVideoMode {
        SelfView,
        IncomingVideo
    }

    public PipView pipView;
    public CallController callController;
    /**
     * Chooses which surface attachVideoHandle and detachVideoHandle act on. Both methods switch on
     * this field, so it must always hold the mode whose handle is currently attached.
     */
    public PipVideoMode videoMode = PipVideoMode.SelfView;
    /**
     * Stays null until create() reaches getMediaControlsState. switchCamera dereferences it, so
     * create() must have run without error before the camera is switched.
     */
    public MediaControlsState mediaControlsState;

    /**
     * Should be invoked from fragment lifecycle onCreate() or similar method
     */
    public void create() {
        LOG.trace("create()");

        callController = VideoCallingService.getCallController();
        // If the controller call below throws, the error is only logged. videoMode then keeps its
        // earlier value and mediaControlsState stays null.
        VideoCallingService.registerEventBus(this);
        try {
            mediaControlsState = VideoCallingService.getEndpointController().getMediaControlsState();
            // Same rule as switchVideoMode: the PIP shows incoming video only when an outgoing
            // presentation is active and incoming video exists. Either condition alone keeps
            // SelfView.
            if (callController.getCallProperties().isOutgoingPresentationActive()
                && callController.getCallProperties().hasIncomingVideo()) {
                videoMode = PipVideoMode.IncomingVideo;
            } else {
                videoMode = PipVideoMode.SelfView;
            }
        } catch (IllegalControllerStateException e) {
            LOG.error("onCreate error: " + e.getMessage());
        }
    }

    /**
     * Should be invoked from fragment lifecycle onDestroy() method
     */
    public void destroy() {
        LOG.trace("destroy()");
        VideoCallingService.unregisterEventBus(this);
    }

    /**
     * Attach the {@link PipView}. Only one view could be attached at the same time
     *
     * @param view the PIP view to attach
     */
    public void attach(PipView view) {
        LOG.trace("attach()");

        // A second attach without detach() throws rather than replacing the view.
        if (pipView != null) {
            throw new IllegalStateException("View already attached");
        }

        pipView = view;
        // This only sizes the window for the current mode. No video handle is attached here; the
        // caller invokes attachVideoHandle separately.
        updatePIPDimensions(pipView.getCurrentOrientation(), videoMode);
    }

    /**
     * Detach the {@link PipView}
     */
    public void detach() {
        LOG.trace("detach()");

        // The video handle is not released here. In IncomingVideo mode detachVideoHandle reads the
        // PIP surface, so it has to run while a view is still attached.
        pipView = null;
    }

    public void switchCamera() {
        LOG.info("Switching the camera: currentCamera=" + mediaControlsState.getCameraType());

        // In IncomingVideo mode the request is ignored. The target is the opposite camera: back
        // goes to front, and any other type goes to back.
        if (videoMode == PipVideoMode.SelfView) {
            // Switch camera only when we are in self-view video mode
            VideoCallingService.getEndpointController().toggleCamera(mediaControlsState.getCameraType() ==
                    CameraType.CAMERA_BACK ? CameraType.CAMERA_FRONT : CameraType.CAMERA_BACK);
        }
    }

    public void onConfigurationChanged(final Configuration newConfig) {
        LOG.trace("onConfigurationChanged()");

        // Changes are ignored with no view attached, because attach() sizes the window from the
        // current orientation anyway.
        if (pipView != null) {
            updatePIPDimensions(newConfig.orientation, videoMode);
        }
    }

    /**
     * Recomputes the mode from the call properties and, when it changed, moves the video from the
     * old surface role to the new one.
     */
    private void switchVideoMode(CallProperties properties) {
        PipVideoMode newVideoMode;
        if (properties.isOutgoingPresentationActive() && properties.hasIncomingVideo()) {
            newVideoMode = PipVideoMode.IncomingVideo;
        } else {
            newVideoMode = PipVideoMode.SelfView;
        }

        LOG.trace("switchVideoMode(): mode = " + newVideoMode);
        if (videoMode == newVideoMode) {
            // Skip mode switching if the mode has not been changed
            LOG.trace("switchVideoMode(): video mode already " + newVideoMode);
            return;
        }

        // Order matters. detachVideoHandle switches on the field, so it must run while videoMode
        // still holds the old mode. The field is updated before attachVideoHandle reads it. With
        // no view attached only the field changes, and no handle is attached until the application
        // calls attachVideoHandle.
        if (pipView != null) {
            detachVideoHandle();
            videoMode = newVideoMode;
            attachVideoHandle();
            updatePIPDimensions(pipView.getCurrentOrientation(), newVideoMode);
        }

        videoMode = newVideoMode;
    }

    /**
     * Attach the video window handle for the current video mode. This method can be invoked directly from the
     * application to control video surface switching depending on the application logic.
     * Notice: this method should be called only during attached (valid) PIP view state.
     */
    public void attachVideoHandle() {
        LOG.trace("attachVideoHandle(): videoMode = " + videoMode);
        switch (videoMode) {
            case SelfView:
                // Self video is sent to the PIP surface only during an active call. Otherwise
                // nothing is attached.
                if (callController.isCallActive()) {
                    VideoCallingService.getEndpointController().showSelfVideo(true, pipView.getPipSurface());
                }
                break;

            case IncomingVideo:
                // Requires an attached view, since its surface is read here.
                callController.attachVideoWindowHandle(pipView.getPipSurface());
                break;

            default:
                break;
        }
    }

    /**
     * Detach the video window handle for the current video mode. This method has the opposite result as compared to
     * "attachVideoHandle" method. It can also be invoked directly from the application to control video surface
     * switching depending the current logic.
     * NOTE: This method should be called at the first step during PIP switching along with changing the "videoMode"
     * field value.
     */
    public void detachVideoHandle() {
        LOG.trace("detachVideoHandle(): videoMode = " + videoMode);
        switch (videoMode) {
            case SelfView:
                try {
                    // The endpoint controller can be null here, and failures are logged, not
                    // rethrown. This lets a mode switch go on to attach the new mode.
                    if (VideoCallingService.getEndpointController() != null) {
                        VideoCallingService.getEndpointController().showSelfVideoSync(false, null);
                    }
                } catch (IllegalControllerStateException | IllegalHelperStateException | GeneralException e) {
                    LOG.error("failed to detach self video surface: " + e);
                }
                break;

            case IncomingVideo:
                callController.detachVideoWindowHandle(pipView.getPipSurface());
                break;

            default:
                break;
        }
    }

    private void updatePIPDimensions(int orientation, PipVideoMode videoMode) {
        LOG.trace("updatePIPDimensions(): orientation = " + orientation);
        // Incoming video always gets landscape dimensions. Self view follows the device, so
        // portrait gives false.
        boolean isLandscape = ((videoMode != PipVideoMode.SelfView) ? true :
                                                        (orientation == Configuration.ORIENTATION_LANDSCAPE));
        pipView.updatePIPDimensions(isLandscape);
    }

    @Keep
    public void onEventMainThread(OutgoingPresentationStateChangedEvent event) {
        LOG.debug("onEventMainThread(OutgoingPresentationStateChangedEvent)");
        switchVideoMode(event.getProperties());
    }

    @Keep
    public void onEventMainThread(IncomingPresentationStateChangedEvent event) {
        LOG.debug("onEventMainThread(IncomingPresentationStateChangedEvent)");
        switchVideoMode(event.getProperties());
    }

    @Keep
    public void onEventMainThread(MediaControlStateChangedEvent event) {
        EnumSet type = event.getMediaControlType();
        // Only the latest state is kept; switchCamera reads the current camera type from it.
        mediaControlsState = event.getMediaControlsState();
        LOG.info("onEventMainThread(CallControlStateChangedEvent): type=" + type +
                ", cameraType=" + mediaControlsState.getCameraType() +
                ", isCameraMuted=" + mediaControlsState.isCameraMuted() +
                ", isSpeakerMuted=" + mediaControlsState.isSpeakerMuted() +
                ", isMicMuted=" + mediaControlsState.isMicMuted());
    }
}
