/*
 * Shows the elapsed time of the established call as an HH:MM:SS string, delivered to an activity
 * callback once per second. The start time is taken from the call controller the first time call
 * properties report an established call, either in attachActivity or on a later
 * CallStateChangedEvent, and isStarted then stays true. A Handler posts the runnable, which
 * reschedules itself only while the timer is both started and attached. detachActivity clears
 * isAttached and removes pending posts, which ends the loop.
 */
package com.dallezo.androidvideocalling.ui.manager;

import android.os.Handler;

import androidx.annotation.Keep;

import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.events.CallStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Call duration manager
 */
public class CallDurationManager {

    public static final Logger LOG = LoggerFactory.getLogger(CallDurationManager.class);

    /**
     * Delay in milliseconds between display updates.
     */
    public static final int CALL_DURATION_TIMER_PERIOD = 1000;

    public long callDurationStartTime;

    public boolean isAttached = false;
    public boolean isStarted = false;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * this manager.
     */
    public Handler callDurationTimerHandler = new Handler();

    public Runnable callDurationTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: 3,725,000 ms elapsed gives 3725 s, which is 62 min and 5 s, and then 1 h
            // and 2 min, so the text is "01:02:05".
            long durationMillis = System.currentTimeMillis() - callDurationStartTime;
            int durationSeconds = (int) (durationMillis / 1000);
            int minutes = durationSeconds / 60;
            int seconds = durationSeconds % 60;
            int hours = minutes / 60;
            minutes %= 60;
            // Locale.US keeps ASCII digits whatever the device locale is.
            String time = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);

            if (callback != null) {
                callback.onCallDurationUpdated(time);
            }

            // If call has been started, Schedule updating duration value (the timer reschedules itself)
            if (isStarted && isAttached) {
                callDurationTimerHandler.postDelayed(this, CALL_DURATION_TIMER_PERIOD);
            }
        }
    };

    public Callback callback;

    /**
     * Attach to Activity to start this Manager
     *
     * @param callback Callback
     */
    public void attachActivity(Callback callback) throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("attachActivity()");
        // isAttached is set before handleCallState so that an already established call starts the
        // timer immediately.
        isAttached = true;
        this.callback = callback;

        // Process current the call state
        final CallProperties callProperties = VideoCallingService.getCallController().getCallProperties();
        handleCallState(callProperties);

        VideoCallingService.registerEventBus(this);
    }

    /**
     * Detach from Activity to stop this Manager
     */
    public void detachActivity() {
        LOG.trace("detachActivity()");
        VideoCallingService.unregisterEventBus(this);
        isAttached = false;

        // Remove scheduled call duration timer updating
        callDurationTimerHandler.removeCallbacks(callDurationTimerRunnable);

        callback = null;
    }

    /**
     * Call this method each time call state changed
     */
    private void handleCallState(CallProperties properties) throws IllegalControllerStateException {

        // Start call duration timer upon call establishing
        if (!isStarted && properties.isCallEstablished()) {
            LOG.debug("Starting Call Duration Timer");
            // Uses the controller's call start time rather than the current time, so the display
            // counts from the start of the call even if the screen opens later.
            callDurationStartTime = VideoCallingService.getCallController().getCallStartTime();
            isStarted = true;
        }

        // Start the call duration updating timer
        if (isStarted && isAttached) {
            // Removing before posting leaves a single pending runnable, because every call state
            // change passes through here.
            callDurationTimerHandler.removeCallbacks(callDurationTimerRunnable);
            callDurationTimerHandler.post(callDurationTimerRunnable);
        }
    }

    @Keep
    public void onEventMainThread(CallStateChangedEvent event) {
        LOG.debug("onEventMainThread(): CallStateChangedEvent");

        try {
            handleCallState(event.getProperties());
        } catch (IllegalControllerStateException e) {
            LOG.error("DurationM.onEventMainThread(): CallStateChangedEvent", e);
            // The failure is rethrown unchecked on the main thread rather than being ignored.
            throw new RuntimeException(e);
        }
    }

    public interface Callback {
        void onCallDurationUpdated(String time);
    }

}
