/*
 * Callback base whose package-private success flag HockeyAppFeedbackHandler sets just before it
 * calls run.
 */
package com.dallezo.androidvideocalling.logic.crashreporting;

/**
 * Runs on the main thread once HockeyApp has answered a feedback upload; isSuccess() tells how
 * it went.
 */
public abstract class HockeyAppFeedbackResultRunnable implements Runnable {
    boolean success;

    public boolean isSuccess() {
        return success;
    }
}
