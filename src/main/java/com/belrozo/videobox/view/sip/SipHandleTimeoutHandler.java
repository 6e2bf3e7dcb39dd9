/*
 * One-shot timer on this Handler's looper: start posts a delayed MSG_TIMEOUT, stop removes pending
 * ones, and handleMessage calls the UI callback if it is still reachable. The callback is held
 * through a weak reference so the timer does not keep it alive.
 */
package com.belrozo.videobox.view.sip;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SipHandleTimeoutHandler extends Handler {
    public static final String TAG = "SipHandleTimeoutHandler";

    public interface UIHandle {
        void handleCallOnTimeout();
    }

    public static final int MSG_TIMEOUT = 0;
    public WeakReference<UIHandle> mUIHandle;

    /**
     * 1000 × 60 = 60,000 ms, one minute.
     */
    private final static long DEFAULT_TIMEOUT_MILLIS = 1000 * 60;
    public long TIMEOUT_MILLIS = DEFAULT_TIMEOUT_MILLIS;

    public SipHandleTimeoutHandler(UIHandle uihandle) {
        mUIHandle = new WeakReference<>(uihandle);
        TIMEOUT_MILLIS = DEFAULT_TIMEOUT_MILLIS;
    }

    public SipHandleTimeoutHandler(UIHandle uihandle, long timeout) {
        mUIHandle = new WeakReference<>(uihandle);
        TIMEOUT_MILLIS = timeout;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TIMEOUT:
                // get() can return null once the callback object has been collected, and then the
                // timeout is ignored.
                if (null != mUIHandle && null != mUIHandle.get())
                    mUIHandle.get().handleCallOnTimeout();
                break;
        }
    }

    public void start(long timeout) {
        // Stores the new timeout, so later start() calls reuse it; two starts without a stop queue
        // two messages, and each one fires the callback.
        TIMEOUT_MILLIS = timeout;
        this.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MILLIS);
    }

    public void start() {
        this.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_MILLIS);
    }

    public void stop() {
        removeMessages(MSG_TIMEOUT);
    }
}
