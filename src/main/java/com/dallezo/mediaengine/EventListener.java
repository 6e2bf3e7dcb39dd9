/*
 * Every listener interface extends this, so each listener supplies an Activity, View and Handler
 * alongside its event callbacks.
 */
package com.dallezo.mediaengine;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

/**
 * Base of all listener interfaces: names the thread on which events are delivered (see
 * impl.EventDispatchHelper).
 */
public interface EventListener {
    Activity getListenerActivity();
    View getListenerView();
    Handler getListenerHandler();
}
