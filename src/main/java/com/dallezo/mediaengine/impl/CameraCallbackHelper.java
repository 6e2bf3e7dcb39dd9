/*
 * Sends each camera preview frame and its Camera to native code along with the handle in
 * nativeThis. Unlike the other wrappers, this class has no zero-handle check and no release().
 */
package com.dallezo.mediaengine.impl;

public class CameraCallbackHelper implements android.hardware.Camera.PreviewCallback{

    private native void nativeOnPreviewFrame(int nativeThis, byte[] data, android.hardware.Camera camera);

    public int nativeThis;

    public void onPreviewFrame(byte[] data, android.hardware.Camera camera) {
        nativeOnPreviewFrame(nativeThis, data, camera);
    }
}
