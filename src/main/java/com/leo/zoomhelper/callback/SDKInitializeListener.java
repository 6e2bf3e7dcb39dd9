/*
 * Callback told whether initialisation succeeded.
 */
package com.leo.zoomhelper.callback;

public interface SDKInitializeListener {
    void initializeCallback(boolean success);
}
