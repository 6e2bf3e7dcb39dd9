/*
 * Drives the side work around a live call: a repeating statistics poll, proximity-sensor handling
 * and audio-controller start and stop. onCallStart and onCallStop run on the caller's thread,
 * reset shared state and schedule or cancel the statistics runnable on the supplied handler. They
 * then post their UI half to the main looper, where the proximity wake lock, sensor listener and
 * audio-mode observer are attached or detached. The statistics runnable reads the stored snapshot,
 * asks the Callback for fresh figures, reports them back and reposts itself until reset clears the
 * snapshot. Shared fields are guarded by two ReentrantLocks and the volatile callInProgress flag.
 */
package com.dallezo.androidvideocalling.logic.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.mediaengine.statistics.CallStatistics;
import com.dallezo.androidvideocalling.utils.SimpleObservable;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CallLifetimeHandler implements SensorEventListener
{
    public static final Logger LOG = LoggerFactory.getLogger(CallLifetimeHandler.class);
    public static final String TAG = CallLifetimeHandler.class.getSimpleName();
    /**
     * Delay in milliseconds between statistics polls, as passed to Handler.postDelayed.
     */
    public static final int STATISTICS_TIMER_PERIOD = 5000;
    public static final double AUDIO_ONLY_FALLDOWN_TIME = 5.0;

    /**
     * getStatistics and onStatisticsUpdated are called on the statistics handler's thread once per
     * poll.
     */
    public interface Callback {
        /** Returns the latest statistics for this call*/
        CallStatistics getStatistics(CallStatistics statistics) throws IllegalHelperStateException;
        /** Notifies when call statistics are updated*/
        void onStatisticsUpdated(CallStatistics statistics);
        /**
         * Falls down the call to audio only.*/
        void switchToAudioOnly();
        /**
         * Notifies about poor bandwidth state of the call.
         * */
        void onCallPoorBandwidth();
    }

    public final AudioController audioController;
    public Callback callback = null;
    public SensorManager sensorManager;
    public Sensor proximitySensor;
    @Nullable
    public PowerManager.WakeLock proximityWakeLock;
    /**
     * Set when the proximity path muted the camera and cleared when the far path unmutes it, so
     * repeated near or far events send at most one mute or one unmute each.
     */
    public boolean isCameraMutedOnProximitySensor;

    // Call statistics and network management
    public Lock poorBandwidthLock = new ReentrantLock();
    public boolean poorBandwidth = false;
    public long packetDropHighRateStartTime = 0;
    public CallStatistics callStatistics;
    public Lock callStatisticsLock = new ReentrantLock();
    /**
     * Volatile because onCallStart and onCallStop write it on the caller's thread while
     * onAudioModeChanged reads it on the main thread.
     */
    public volatile boolean callInProgress = false;

    public Handler statisticsTimerHandler;

    public Handler mainThreadHandler;

    /* Call statistics gather timer */
    public Runnable mStatisticsTimerRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            LOG.debug("Updating call statistics");

            // A null snapshot means reset() ran, because the call stopped or has not started, so
            // the runnable ends here without reposting; this is what ends the poll loop.
            CallStatistics statistics = getCallStatistics();
            if (statistics == null)
            {
                return;
            }

            CallStatistics latestStatistics = null;

            if (null != callback)
            {
                try
                {
                    // The callback receives the previous snapshot and returns the new one. A
                    // checked failure is rethrown unchecked, which also ends the loop because the
                    // repost below is never reached.
                    latestStatistics = callback.getStatistics(statistics);
                }
                catch (IllegalHelperStateException e)
                {
                    LOG.error("StatisticsTimerRunnable.run()", e);
                    throw new RuntimeException(e);
                }
            }

            if (latestStatistics != null)
            {
                setCallStatistics(latestStatistics);
                LOG.debug("Call Stats: " + latestStatistics.getLogString());

                if (null != callback)
                {
                    callback.onStatisticsUpdated(latestStatistics);
                }
            }
            else
            {
                // No fresh figures this round, so the high packet-drop start time is cleared; the
                // loop still continues below.
                packetDropHighRateStartTime = 0;
            }

            // Reposts itself every 5000 ms on the statistics handler until reset() removes it or a
            // null snapshot stops it.
            statisticsTimerHandler.postDelayed(this, STATISTICS_TIMER_PERIOD);
        }
    };

    public CallLifetimeHandler(Context context, Handler statisticsTimerHandler, Callback callback)
    {
        this.statisticsTimerHandler = statisticsTimerHandler;
        this.callback = callback;

        // The proximity wake lock is created only when the device supports
        // PROXIMITY_SCREEN_OFF_WAKE_LOCK; otherwise it stays null and the acquire and release
        // helpers and onAudioModeChanged skip it. ON_AFTER_RELEASE keeps the screen on briefly
        // after the lock is released.
        final PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null && powerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            proximityWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
        }
        mainThreadHandler = new Handler(Looper.getMainLooper());

        audioController = AudioController.getInstance(context);

        // init sensorManager
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        // Starts from a cleared state: no runnable posted, no statistics and poorBandwidth false.
        reset();
    }

    public void onCallStart()
    {
        LOG.debug("onCallStart()");
        // Set before the UI half is posted, so onAudioModeChanged already sees the call as live.
        callInProgress = true;

        // Init statistics check timer
        reset();
        // reset() has just removed any pending runnable, so two poll loops never run at once. This
        // fresh non-null snapshot is what lets the runnable's null check pass, and the first poll
        // runs as soon as the handler reaches it.
        setCallStatistics(new CallStatistics(null));
        statisticsTimerHandler.post(mStatisticsTimerRunnable);

        // Sensor, wake-lock and audio work is posted to the main looper through the handler built
        // in the constructor.
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                onCallStartUIThread();
            }
        });
    }

    @UiThread
    private void onCallStartUIThread()
    {
        // The sensor and wake lock are engaged only when the current audio route suggests the
        // phone may be held to the ear; later route changes reach onAudioModeChanged through the
        // subscription below.
        if (audioController.isUserMayWantToMovePhoneToTheEar())
        {
            // phone may be moved to the ear
            acquireProximityWakeLock();
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

        // audio
        audioController.onCallStarted();
        audioController.getAudioMode().subscribe(onAudioModeChangedListener);
    }

    public void onCallStop()
    {
        LOG.debug("onCallStop()");

        // Repeated stop calls return here, so the UI teardown is posted once per started call.
        if (!callInProgress)
        {
            return;
        }
        callInProgress = false;

        reset();

        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                onCallStopUIThread();
            }
        });
    }

    @UiThread
    private void onCallStopUIThread()
    {
        // audio
        audioController.getAudioMode().unsubscribe(onAudioModeChangedListener);
        audioController.onCallStopped();
        releaseProximityWakeLock();
        sensorManager.unregisterListener(this);
        // Unmutes the camera if the proximity path had muted it, because with the listener gone no
        // far event will arrive.
        onProximitySensorFar();
    }

    private void acquireProximityWakeLock()
    {
        if (proximityWakeLock != null && !proximityWakeLock.isHeld())
        {
            proximityWakeLock.acquire();
        }
    }

    private void releaseProximityWakeLock()
    {
        if(proximityWakeLock != null && proximityWakeLock.isHeld())
        {
            // RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY keeps the screen off until the object moves away,
            // so releasing while the phone is at the ear does not light the screen.
            proximityWakeLock.release(android.os.PowerManager.RELEASE_FLAG_WAIT_FOR_NO_PROXIMITY);
        }
    }

    /* Overrides functions from the SensorEventListener interface */

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
        // Do Nothing
    }

    @Override
    public void onSensorChanged(SensorEvent event)
    {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY)
        {
            // A reading below the sensor's maximum range counts as near. For a sensor with range
            // 5.0 that reports only 0.0 or 5.0, 0.0 leads to near and 5.0 to far.
            if (event.values[0] < event.sensor.getMaximumRange())
            {
                onProximitySensorNear();
            }
            else
            {
                onProximitySensorFar();
            }
        }
    }

    private void onProximitySensorNear()
    {
        LOG.debug("onProximitySensorNear()");
        if (!isCameraMutedOnProximitySensor)
        {
            LOG.debug("onProximitySensorNear() - mute camera");

            // mute local camera
            VideoCallingService.getEndpointController().muteCamera(true);
            isCameraMutedOnProximitySensor = true;
        }
    }

    private void onProximitySensorFar()
    {
        LOG.debug("onProximitySensorFar()");
        if (isCameraMutedOnProximitySensor)
        {
            LOG.debug("onProximitySensorFar() - unmute camera");

            // unmute local camera
            VideoCallingService.getEndpointController().muteCamera(false);
            isCameraMutedOnProximitySensor = false;
        }
    }

    /**
     * Reads under poorBandwidthLock, the same lock reset() takes to clear the flag.
     */
    public boolean isPoorBandwidth()
    {
        poorBandwidthLock.lock();
        try
        {
            return poorBandwidth;
        }
        finally
        {
            poorBandwidthLock.unlock();
        }
    }
    
    @Nullable
    public CallStatistics getCallStatistics()
    {
        callStatisticsLock.lock();
        try
        {
            return callStatistics;
        }
        finally
        {
            callStatisticsLock.unlock();
        }
    }

    @NonNull
    public AudioController getAudioController() {
        return audioController;
    }

    /**
     * Writes under callStatisticsLock, the lock getCallStatistics reads under, so the runnable and
     * reset() or onCallStart see whole updates.
     */
    private void setCallStatistics(CallStatistics statistics)
    {
        callStatisticsLock.lock();
        this.callStatistics = statistics;
        callStatisticsLock.unlock();
    }

    /**
     * Reports poor bandwidth before asking for the audio-only switch; without a callback nothing
     * happens.
     */
    private void switchToAudioOnlyCall()
    {
        LOG.debug("switchToAudioOnlyCall()");

        if (callback != null)
        {
            callback.onCallPoorBandwidth();
            callback.switchToAudioOnly();
        }
    }

    /**
     * Both steps stop the poll: removeCallbacks drops a pending post, and the null snapshot makes
     * a pass that is already running return without reposting.
     */
    private void reset()
    {
        LOG.trace("reset()");
        statisticsTimerHandler.removeCallbacks(mStatisticsTimerRunnable);

        poorBandwidthLock.lock();
        poorBandwidth = false;
        poorBandwidthLock.unlock();

        packetDropHighRateStartTime = 0;
        setCallStatistics(null);
    }

    public SimpleObservable.Observer<AudioController.AudioMode> onAudioModeChangedListener = new SimpleObservable.Observer<AudioController.AudioMode>() {
        @Override
        public void onChanged(AudioController.AudioMode audioMode) {
            onAudioModeChanged();
        }
    };

    private void onAudioModeChanged()
    {
        // Ignored when no proximity wake lock exists or no call is in progress, so route changes
        // before onCallStart or after onCallStop never register the sensor.
        if (proximityWakeLock == null || !callInProgress) {
            return;
        }

        if (audioController.isUserMayWantToMovePhoneToTheEar())
        {
            // audio mode changed to user may want to move the phone to the ear
            acquireProximityWakeLock();
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        else
        {
            // audio mode changed to user not will move the phone to the ear
            releaseProximityWakeLock();
            // Leaving the ear-capable route also unmutes a camera that the sensor had muted.
            sensorManager.unregisterListener(this);
            onProximitySensorFar();
        }
    }
}
