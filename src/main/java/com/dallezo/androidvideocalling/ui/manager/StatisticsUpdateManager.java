/*
 * Passes call statistics from the service to one attached Callback. attachActivity stores the
 * callback and then subscribes to the event bus, and detachActivity unsubscribes before clearing
 * it. StatisticsUpdatedEvent payloads are delivered on the main thread. getCallStatistics reads
 * the current values directly from the CallController.
 */
package com.dallezo.androidvideocalling.ui.manager;

import androidx.annotation.Keep;

import com.dallezo.androidvideocalling.logic.mediaengine.statistics.CallStatistics;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.events.StatisticsUpdatedEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The StatisticsUpdateManager provides API to get Call Statistics from a service
 */
public class StatisticsUpdateManager {

    public static final Logger        LOG               = LoggerFactory.getLogger(StatisticsUpdateManager.class);
    public               Callback     callback          = null;

    public interface Callback {
        void onCallStatisticsUpdated(final CallStatistics callStatistics);
    }

    /**
     * Attach the calling activity using manager's API
     *
     * @param callback custom callback that will receive call statistics updates from {@link StatisticsUpdatedEvent}
     */
    public void attachActivity(Callback callback) {
        LOG.trace("attachActivity()");

        this.callback = callback;
        VideoCallingService.registerEventBus(this);
    }

    /** Detach the calling activity using manager's API */
    public void detachActivity() {
        LOG.trace("detachActivity()");

        VideoCallingService.unregisterEventBus(this);
        callback = null;
    }

    public CallStatistics getCallStatistics() {
        LOG.trace("getCallStatistics()");

        try {
            return VideoCallingService.getCallController().getCallStatistics();
        } catch (IllegalControllerStateException pE) {
            LOG.error("StatM.getCallStatistics()", pE);
            // The checked controller exception is rethrown unchecked, so callers get a
            // RuntimeException when the controller is in an illegal state.
            throw new RuntimeException(pE);
        }
    }

    @Keep
    public void onEventMainThread(StatisticsUpdatedEvent pEvent) {
        LOG.info("StatM.onEventMainThread(): StatisticsUpdatedEvent");

        // The null check skips delivery when no callback is attached.
        if (callback != null) {
            callback.onCallStatisticsUpdated(pEvent.getStatistics());
        }
    }
}
