/*
 * A set of Surfaces, such as preview targets, with add, remove and clear, and listeners told of
 * each change.
 */
package com.dallezo.mediaengine;

import android.view.Surface;

public interface WindowHandles extends MediaEngineObject {
    int numWindowHandles();
    Surface getWindowHandleByIndex(int index);
    void add(Surface windowHandle);
    void remove(Surface windowHandle);
    void removeAll();
    void addEventListener(WindowHandlesEventListener listener);
    void removeEventListener(WindowHandlesEventListener listener);
}
