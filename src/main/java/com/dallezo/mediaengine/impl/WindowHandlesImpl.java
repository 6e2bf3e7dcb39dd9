package com.dallezo.mediaengine.impl;

import android.view.Surface;

import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.WindowHandles;
import com.dallezo.mediaengine.WindowHandlesEventListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * List of window handles available to use for video display.
 **/
public class WindowHandlesImpl implements WindowHandles {
	/** C++ address used by native methods. */
	public int nativeThis;

	/** Listeners for events from this instance. */
	public CopyOnWriteArrayList<WindowHandlesEventListener> listeners;

	/** Initializes the listener list. */
	public WindowHandlesImpl() {
		super();
		// The listener list is created here so adding and removing listeners works independently
		// of the native handle.
		this.listeners = new CopyOnWriteArrayList<WindowHandlesEventListener>();
	}

		/**
	 * Ensures that resources tied to the object are freed.
	**/
	public void finalize() {
		release();
	}

	/**
	 * Releases the object and its resources.
	**/
	public void release() {
		if (nativeThis != 0) {
			nativeRelease(nativeThis);
			nativeThis = 0;
		}
	}

	/** @return Number of window handles. */
	public int numWindowHandles() {
		if (nativeThis == 0) throw new AlreadyReleased();
		// The handle list lives on the native side. This class keeps no Java copy, so counts
		// reflect native state.
		return nativeNumWindowHandles(nativeThis);
	}

	/** @return The given window handle. */
	public Surface getWindowHandleByIndex(int index) {
		if (nativeThis == 0) throw new AlreadyReleased();
		return nativeGetWindowHandleByIndex(nativeThis, index);
	}

	/**
	 * Adds a window handle to the list of available window handles.
	 * @param windowHandle A window handle to add to the list of available window handles.
	**/
	public void add(Surface windowHandle) {
		if (nativeThis == 0) throw new AlreadyReleased();
		// The Surface is passed to native code. No null check happens here.
		nativeAdd(nativeThis, windowHandle);
	}

	/**
	 * Removes a window handle from the list of available window handles.
	 * @param windowHandle A window handle to remove from the list of available window handles.
	**/
	public void remove(Surface windowHandle) {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeRemove(nativeThis, windowHandle);
	}

	/** Removes all handles from the list of available window handles. */
	public void removeAll() {
		if (nativeThis == 0) throw new AlreadyReleased();
		nativeRemoveAll(nativeThis);
	}

	/** Adds a listener to this instance listening for {@link WindowHandlesEventListener} events. */
	public void addEventListener(WindowHandlesEventListener listener) {
		// Listener methods never touch the handle, so they still work after release. Adding the
		// same listener twice makes it receive each event twice.
		listeners.add(listener);
	}
		
	/** Removes a listener from this instance that was listening for {@link WindowHandlesEventListener} events. */
	public void removeEventListener(WindowHandlesEventListener listener) {
		// This removes only the first matching occurrence. Remaining duplicates stay registered.
		listeners.remove(listener);
	}

	/**
	 * Fires an event on all listeners when a window handle is added.
	 * @param windowHandle Window handle that was added.
	**/
	private void fireOnWindowHandleAdded(final Surface windowHandle) {
		// The loop walks a snapshot of the copy-on-write list. Listeners added or removed during
		// dispatch, even from a callback, do not affect this pass and cause no
		// ConcurrentModificationException.
		for (final WindowHandlesEventListener listener : listeners) {
			final WindowHandlesEventListener _listener = listener;
			// Each listener gets its own Runnable, handed to EventDispatchHelper with the
			// listener. That helper decides when and on which thread the callback runs.
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				public void run() {
					_listener.onWindowHandleAdded(windowHandle);
				}
			});
		}
	}

	/**
	 * Fires an event on all listeners when a window handle is removed.
	 * @param windowHandle Window handle that was removed.
	**/
	private void fireOnWindowHandleRemoved(final Surface windowHandle) {
		// This uses the same snapshot iteration and per-listener dispatch as
		// fireOnWindowHandleAdded.
		for (final WindowHandlesEventListener listener : listeners) {
			final WindowHandlesEventListener _listener = listener;
			EventDispatchHelper.dispatchCallback(listener, new Runnable() {
				public void run() {
					_listener.onWindowHandleRemoved(windowHandle);
				}
			});
		}
	}

	// Calls directly into the C++ code:
	private native int nativeNumWindowHandles(int nativeThis);
	/**
	 * These are JNI-bound names. They must match the C++ side if renamed or changed.
	 */
	private native Surface nativeGetWindowHandleByIndex(int nativeThis, int index);
	private native void nativeAdd(int nativeThis, Surface windowHandle);
	private native void nativeRemove(int nativeThis, Surface windowHandle);
	private native void nativeRemoveAll(int nativeThis);
	private native void nativeRelease(int nativeThis);
}
