// Stand-in for the ZXing scanner wrapper's com.google.zxing.client.android.camera.CameraManager
// (the wrapper is not served by Maven). The camera is a device: a plain stand-in that opens none.
package com.google.zxing.client.android.camera;

import android.content.Context;

public class CameraManager {

    public CameraManager(Context context) {
    }
}
