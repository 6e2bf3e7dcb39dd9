/*
 * Plays the incoming-call alert through a single shared instance. startRinging first stops any
 * earlier alert, then, depending on the device ringer mode, either vibrates in a repeating pattern
 * or plays the default ringtone. stopRinging cancels whatever was started and nulls it, and
 * isRinging reports whether either one is held. All three methods are static synchronized, so they
 * run one at a time on the class lock.
 */
package com.dallezo.androidvideocalling.logic.service;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import androidx.annotation.RequiresPermission;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallRing
{
    public static final Logger LOG = LoggerFactory.getLogger(CallRing.class);

    public Ringtone ringtone;
    public Vibrator mVibrator;
    
    // The following array defines vibration pattern: off, on, off, on.
    public static final long[] VIBRATION_PATTERN = new long[] {500, 250, 250, 500};

    public static CallRing mInstance = new CallRing();
    
    public static CallRing getInstance()
    {
        return mInstance;
    }
    
    @RequiresPermission(Manifest.permission.VIBRATE)
    public synchronized static void startRinging(Context context)
    {
        LOG.trace("startRinging()");
        CallRing instance = getInstance();
        stopRinging();

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager.getRingerMode();
        // In silent mode neither case matches, so nothing starts and isRinging stays false.
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_VIBRATE:
                instance.mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                // Repeat index 0 restarts the pattern from its first entry again and again, until
                // stopRinging cancels it.
                instance.mVibrator.vibrate(VIBRATION_PATTERN, 0);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                // The ringtone is kept so that stopRinging can stop it and isRinging can report
                // it.
                instance.ringtone = RingtoneManager.getRingtone(context, uri);
                instance.ringtone.play();
                break;
        }
    }

    @RequiresPermission(Manifest.permission.VIBRATE)
    public synchronized static void stopRinging()
    {
        LOG.trace("stopRinging()");
        CallRing instance = getInstance();
        
        if(instance.ringtone != null)
        {
            instance.ringtone.stop();
            instance.ringtone = null;
        }
        
        if(instance.mVibrator != null)
        {
            instance.mVibrator.cancel();
            instance.mVibrator = null;
        }
    }

    public synchronized static boolean isRinging() {
        LOG.trace("isRinging()");
        CallRing instance = getInstance();
        return instance.ringtone != null || instance.mVibrator != null;
    }
}
