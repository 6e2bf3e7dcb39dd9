package com.dallezo.androidvideocalling.utils;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * DebouncedClickListener will ignore sequential calls to onClickDebounced that occur without the minimum interval being reached.
 * (The default being {@link #DEFAULT_MIN_CLICK_INTERVAL_MS})
 */
public abstract class DebouncedClickListener implements View.OnClickListener {
    /**
     * Milliseconds a click must trail the last accepted click. With 750, clicks at 1000 and 1600
     * ms keep only the first; one at 1750 ms passes again.
     */
    public static final int DEFAULT_MIN_CLICK_INTERVAL_MS = 750; // 3/4th second

    /**
     * All DebouncedClickListeners that use the default {@link ClickLock} share it, so they
     * block each other's clicks.
     */
    public static ClickLock clickLockGlobal = new ClickLock(DEFAULT_MIN_CLICK_INTERVAL_MS, true);

    /**
     * Read and written on every click. Listeners given the same instance suppress each other's
     * clicks.
     */
    public ClickLock clickLock;

    /**
     * Example use:
     * {@code
     * class AVoiceableButton extends Button {
     *      private DebouncedClickListener debouncedClickListener = new DebouncedClickListener() {
     *          @Override
     *          public void onClickDebounced(View v) {
     *              // action
     *          }
     *      }
     * }
     * }
     */
    public DebouncedClickListener() {
        // Uses the shared global lock. That lock unlocks automatically, so only elapsed time gates
        // clicks.
        this(clickLockGlobal);
    }

    /**
     * Example use:
     * {@code
     * class AVoiceableButton extends Button {
     *      private DebouncedClickListener debouncedClickListener = new DebouncedClickListener(clickLock) {
     *          @Override
     *          public void onClickDebounced(View v) {
     *              // action
     *          }
     *      }
     * }
     * }
     *
     * @param clickLock
     *        Lock holding the minimum click interval and the locked state
     */
    public DebouncedClickListener(@NonNull ClickLock clickLock) {
        this.clickLock = clickLock;
    }

    /**
     * Holds the interval, the lock flag and the last accepted click time. Every listener holding
     * the instance reads and writes these fields with no synchronization, so all of them should
     * use it from one thread.
     */
    public static class ClickLock {
        public final int minClickIntervalMs;
        public final boolean autoUnlock;

        /**
         * Set on each accepted click and never cleared in this class. With autoUnlock false, the
         * first accepted click blocks every later one until other code resets this flag.
         */
        public boolean lockedState = false;
        /**
         * Zero until the first accepted click, so the first click passes once the clock is past
         * the interval.
         */
        public long lastClickTime;

        public ClickLock(int minClickIntervalMs, boolean autoUnlock) {
            this.minClickIntervalMs = minClickIntervalMs;
            this.autoUnlock = autoUnlock;
        }
    }

    @Override
    public void onClick(View v) {
        // The hard lock is checked before elapsed time. A locked lock that does not auto-unlock
        // rejects clicks however long ago the last one was.
        if (clickLock.lockedState && !clickLock.autoUnlock) {
            return; // do nothing
        }

        long currentClickTime = System.currentTimeMillis();
        // Measured from the last accepted click, not the last attempt, because rejected clicks
        // leave lastClickTime unchanged. This is wall-clock time: a clock set backwards gives a
        // negative difference and rejects clicks until the clock catches up.
        if (currentClickTime - clickLock.lastClickTime < clickLock.minClickIntervalMs) {
            return; // do nothing
        }

        // Recorded before the callback runs, so a click arriving during onClickDebounced already
        // falls inside the interval.
        clickLock.lastClickTime = currentClickTime; // lock from current click
        clickLock.lockedState = true;

        onClickDebounced(v);
    }

    /**
     * Put the action here rather than overriding onClick; overriding onClick would bypass both
     * checks.
     */
    public abstract void onClickDebounced(View v);
}
