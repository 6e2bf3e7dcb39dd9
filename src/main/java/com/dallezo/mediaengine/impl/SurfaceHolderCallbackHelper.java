/*
 * Relays each Android SurfaceHolder.Callback notification (created, changed, destroyed) to a
 * matching native method, passing nativeThis so native code can tell which object the event is
 * for.
 */
package com.dallezo.mediaengine.impl;

import android.view.SurfaceHolder;

/**
 * Forwards SurfaceHolder.Callback events to native code.
 **/
public class SurfaceHolderCallbackHelper implements SurfaceHolder.Callback {
	/**
	 * Passed as the first argument of every forwarded call; this class never assigns it, so it
	 * holds whatever value its creator set.
	 */
	public int nativeThis;

	public void surfaceCreated(SurfaceHolder holder) {
		nativeSurfaceCreated(nativeThis, holder);
	}
	/**
	 * Format, width and height are forwarded exactly as Android reports them.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		nativeSurfaceChanged(nativeThis, holder, format, width, height);
	}
	public void surfaceDestroyed(SurfaceHolder holder) {
		nativeSurfaceDestroyed(nativeThis, holder);
	}

	private native void nativeSurfaceCreated(int nativeThis, SurfaceHolder holder);
	private native void nativeSurfaceChanged(int nativeThis, SurfaceHolder holder, int format, int width, int height);
	private native void nativeSurfaceDestroyed(int nativeThis, SurfaceHolder holder);
}
