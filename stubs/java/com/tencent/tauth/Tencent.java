// Stand-in for the Tencent QQ open SDK's com.tencent.tauth.Tencent (not served by Maven).
// Sign-in and sharing service: a plain stand-in. There is no QQ app here, so a share ends with
// an error, as the SDK reports when QQ is not installed.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

    /**
     * The SDK's error code for a missing QQ app.
     */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    private static void notInstalled(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "QQ is not installed", null));
        }
    }

    /**
     * Hands an activity result from QQ to the listener; true when it was one. Without a QQ app
     * no result carries QQ's answer, so a result for the request code counts as cancelled.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // This stub ignores requestCode, resultCode and data, so every call with a listener ends
        // in onCancel and returns true; the QQ SDK reads QQ's answer from data instead.
        if (listener == null) {
            return false;
        }
        listener.onCancel();
        return true;
    }
}
