/*
 * Connects call state events to a TopPanelFragment. attachView keeps the fragment and subscribes
 * to the event bus, and detachView unsubscribes and drops it. Each CallStateChangedEvent is
 * checked, and once the call is established the fragment is told to register its lock-room
 * listener.
 */
package com.dallezo.androidvideocalling.ui.manager;

import androidx.annotation.Keep;

import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.events.CallStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.MediaControlStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.OutgoingPresentationStateChangedEvent;
import com.dallezo.androidvideocalling.ui.fragment.TopPanelFragment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TopPanelManager {
    public static final Logger LOG = LoggerFactory.getLogger(TopPanelManager.class);

    public TopPanelFragment topPanelFragment;

    public TopPanelManager() {
    }

    /**
     * Should be invoked when the {@link TopPanelFragment} view is created
     */
    public void attachView(TopPanelFragment topPanelFragment) {
        LOG.debug("attachView");

        this.topPanelFragment = topPanelFragment;

        VideoCallingService.registerEventBus(this);
    }

    /**
     * Should be invoked when the {@link TopPanelFragment} view is destroyed
     */
    public void detachView() {
        LOG.debug("detachView");

        VideoCallingService.unregisterEventBus(this);
        topPanelFragment = null;
    }

    private void updateState(final CallProperties properties) {
        boolean hasOutgoingVideo = properties.hasOutgoingVideo();
        boolean isOutgoingPresentationActive = properties.isOutgoingPresentationActive();
        boolean isCallEstablished = properties.isCallEstablished();

        LOG.debug("updateButtonsState: hasOutgoingVideo: " + hasOutgoingVideo
                + ", isOutgoingPresentationActive=" + isOutgoingPresentationActive);

        // Runs on every CallStateChangedEvent whose properties report an established call, not
        // only the first one, and is skipped when no fragment is attached.
        if (isCallEstablished && topPanelFragment != null) {
            topPanelFragment.registerLockRoomListener();
        }
    }

    @Keep
    public void onEventMainThread(CallStateChangedEvent pEvent) {
        LOG.debug("onEventMainThread(): CallStateChangedEvent");
        updateState(pEvent.getProperties());
    }

    @Keep
    public void onEventMainThread(OutgoingPresentationStateChangedEvent pEv) {
    }

    @Keep
    public void onEventMainThread(MediaControlStateChangedEvent pEvent) {
    }
}
