/*
 * Forwards each broadcast this receiver gets to a native handler, passing the nativeThis handle so
 * native code can find its owner.
 */
package com.dallezo.mediaengine.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastReceiverCallbackHelper extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        nativeOnReceive(nativeThis, context, intent);
    }

    private native void nativeOnReceive(int nativeThis, Context context, Intent intent);
    public int nativeThis;
}
