/*
 * Wraps Otto's Bus as an app-wide event bus that logs, rather than throws, when register or
 * unregister rejects an object, such as unregistering an object that was never registered. Every
 * post is delivered on the main thread. Posts made on the main thread are delivered at once. Posts
 * from other threads are queued to a main-looper Handler and delivered later.
 */
package com.calnoza.smart.meeting.listener;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.squareup.otto.Bus;

import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class OttoBus extends Bus {

    public final Handler mainThread = new Handler(Looper.getMainLooper());

    public final String TAG = getClass().getPackage().getName();

    @Override
    public void register(Object object) {
        try {
            super.register(object);
        } catch (IllegalArgumentException err) {
            Log.e(TAG, err.getMessage());
        }
    }

    @Override
    public void unregister(Object object) {
        try {
            super.unregister(object);
        } catch (IllegalArgumentException err) {
            Log.e(TAG, err.getMessage());
        }
    }

    @Override
    public void post(final Object event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.post(event);
        } else {
            // Deliver events on the main thread
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    OttoBus.super.post(event);
                }
            });
        }
    }
}
