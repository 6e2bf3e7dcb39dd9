/*
 * Handles broadcasts by asking PowerManager whether the device is now in idle (doze) mode, logging
 * the answer and passing it to one listener. setDozeModeListener must be called before the first
 * broadcast, because onReceive reads weakListener without a null check.
 */
package com.dallezo.androidvideocalling.utils.doze;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DozeModeReceiver extends BroadcastReceiver {
    public static final Logger LOG = LoggerFactory.getLogger(DozeModeReceiver.class);

    public interface DozeModeListener {
        void onDozeModeChanged(boolean isDozeMode);
    }

    public WeakReference<DozeModeListener> weakListener;

    @Override
    @TargetApi(Build.VERSION_CODES.M) // PowerManager.isDeviceIdleMode is M
    public void onReceive(Context context, Intent intent) {
        // The state comes from PowerManager rather than from the intent, and isDeviceIdleMode
        // needs API 23.
        boolean isDozeMode = ((PowerManager)context.getSystemService(Context.POWER_SERVICE)).isDeviceIdleMode();
        LOG.debug("onReceive(): isDozeMode=" + isDozeMode);

        DozeModeListener listener = weakListener.get();
        // The weak reference does not keep the listener alive, so once it is collected the event
        // is dropped.
        if (listener != null) {
            listener.onDozeModeChanged(isDozeMode);
        }
    }

    public void setDozeModeListener(DozeModeListener listener) {
        weakListener = new WeakReference<>(listener);
    }
}
