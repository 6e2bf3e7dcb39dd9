/*
 * Handles broadcasts by asking NetworkUtil whether a network is available, logging the result and
 * passing it to one listener. setNetworkChangeListener must run before the first broadcast, since
 * weakListener is read without a null check.
 */
package com.dallezo.androidvideocalling.utils.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public static final Logger LOG = LoggerFactory.getLogger(NetworkChangeReceiver.class);

    public interface NetworkChangeListener {
        void onNetworkChanged(boolean networkAvailable);
    }

    public WeakReference<NetworkChangeListener> weakListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Availability is recomputed from the context, and the intent's contents are ignored.
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(context);
        LOG.debug("onReceive(): isNetworkAvailable=" + isNetworkAvailable);

        NetworkChangeListener listener = weakListener.get();
        // If the listener has already been garbage collected, the change is silently dropped.
        if (listener != null) {
            listener.onNetworkChanged(isNetworkAvailable);
        }
    }

    public void setNetworkChangeListener(NetworkChangeListener listener) {
        weakListener = new WeakReference<>(listener);
    }
}
