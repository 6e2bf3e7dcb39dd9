/*
 * Starts VideoCallingService on any broadcast this receiver gets, since the intent's action is
 * never checked, but only when push wakeup is off, SIP registration is enabled and the app is
 * exempt from battery optimization, or the device predates Android 6.0.
 */
package com.dallezo.androidvideocalling.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.ui.manager.ApplicationSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PhoneBootReceiver extends BroadcastReceiver {

    public static final Logger LOG = LoggerFactory.getLogger(PhoneBootReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        LOG.trace("onReceive()");

        ApplicationSettings settings = new ApplicationSettings(context);
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // The SDK check is evaluated first because isIgnoringBatteryOptimizations exists only from
        // API 23; on older devices the exemption is treated as granted.
        if (!settings.isUsingPushWakeup() &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || powerManager.isIgnoringBatteryOptimizations(context.getPackageName()) ) &&
                settings.isSipRegistrationEnabled()) {
            Intent i = new Intent(context, VideoCallingService.class);
            context.startService(i);
        }
    }
}
