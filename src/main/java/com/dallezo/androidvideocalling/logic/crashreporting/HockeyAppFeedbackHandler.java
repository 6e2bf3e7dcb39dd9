/*
 * Main-looper handler that receives SendFeedbackTask's result message. It turns the status string
 * in the message bundle into the runnable's success flag, then runs the runnable.
 */
package com.dallezo.androidvideocalling.logic.crashreporting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.hockeyapp.android.tasks.SendFeedbackTask;

/**
 * Receives the result message of HockeySDK's SendFeedbackTask and runs the result runnable.
 * An HTTP 2xx status counts as success.
 */
public class HockeyAppFeedbackHandler extends Handler {
    private final HockeyAppFeedbackResultRunnable resultRunnable;

    public HockeyAppFeedbackHandler(HockeyAppFeedbackResultRunnable resultRunnable) {
        // Because the handler is bound to the main looper, the runnable can show UI such as a
        // toast, whatever thread created the handler.
        super(Looper.getMainLooper());
        this.resultRunnable = resultRunnable;
    }

    @Override
    public void handleMessage(Message msg) {
        String status = msg.getData().getString(SendFeedbackTask.BUNDLE_FEEDBACK_STATUS);
        // Example: a status of "201" counts as success, while "500" or a missing status counts as
        // failure.
        resultRunnable.success = status != null && status.startsWith("2");
        resultRunnable.run();
    }
}
