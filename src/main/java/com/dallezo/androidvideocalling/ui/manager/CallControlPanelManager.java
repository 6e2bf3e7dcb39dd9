/*
 * Ties this manager to an activity. attachActivity stores the callback and registers on the
 * service event bus, and detachActivity unregisters and clears the callback. The two calls must be
 * paired so that the bus and this manager do not keep holding the activity's callback after it
 * goes away.
 */
package com.dallezo.androidvideocalling.ui.manager;

import com.dallezo.androidvideocalling.logic.service.VideoCallingService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CallControlManager Manager
 */
public class CallControlPanelManager {

    public static final Logger LOG = LoggerFactory.getLogger(CallControlPanelManager.class);

    public Callback callback = null;

    /**
     * Attach to Activity
     *
     * @param callback Callback
     */
    public void attachActivity(Callback callback) {
        LOG.trace("attachActivity()");
        this.callback = callback;
        VideoCallingService.registerEventBus(this);
    }

    /**
     * Detach from Activity
     */
    public void detachActivity() {
        LOG.trace("detachActivity()");
        VideoCallingService.unregisterEventBus(this);
        callback = null;
    }

    public interface Callback {
    }
}
