/*
 * Runs a listener callback on the listener's Activity UI thread first, else on its View's queue,
 * else on its Handler; with none of the three set, the Runnable is silently dropped.
 */
package com.dallezo.mediaengine.impl;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.dallezo.mediaengine.EventListener;

public class EventDispatchHelper {

	public static void dispatchCallback(EventListener listener, Runnable runnable) {
		Activity activity = listener.getListenerActivity();
		View view = listener.getListenerView();
		Handler handler = listener.getListenerHandler();
		if (activity != null) {
			activity.runOnUiThread(runnable);
		}
		else if (view != null) {
			view.post(runnable);
		}
		else if (handler != null) {
			handler.post(runnable);
		}
	}
}
