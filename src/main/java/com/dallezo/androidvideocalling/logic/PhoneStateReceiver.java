/*
 * On the first broadcast it handles, registers a PhoneStateChangeListener with TelephonyManager
 * for call-state updates; later broadcasts to the same receiver instance find the field set and do
 * nothing.
 */
package com.dallezo.androidvideocalling.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneStateReceiver extends BroadcastReceiver
{
    public static final Logger LOG = LoggerFactory.getLogger(PhoneStateReceiver.class);

    public PhoneStateChangeListener mPhoneStateChangeListener;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        LOG.trace("onReceive()");

        if (mPhoneStateChangeListener == null)
        {
            mPhoneStateChangeListener = new PhoneStateChangeListener();
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The field keeps the listener referenced, which is also what stops a second
            // registration from this instance.
            telephonyManager.listen(mPhoneStateChangeListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
