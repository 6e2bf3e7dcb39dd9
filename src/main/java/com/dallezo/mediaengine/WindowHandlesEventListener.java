/*
 * Told when a Surface is added to or removed from WindowHandles.
 */
package com.dallezo.mediaengine;

import android.view.Surface;

public interface WindowHandlesEventListener extends EventListener {
    void onWindowHandleAdded(Surface windowHandle);
    void onWindowHandleRemoved(Surface windowHandle);
}
