/*
 * Routes call audio between the built-in loudspeaker, the earpiece (SPEAKER) and a Bluetooth
 * headset, and publishes the active route through the observable audioMode. onCallStarted
 * registers a broadcast receiver for noisy-output and SCO state changes plus a device callback,
 * switches the system into communication mode and picks the default route. onCallStopped undoes
 * the registrations and returns to normal mode, so the two calls must come in pairs. Route changes
 * go through forceAudioModeTo, and updateAudioModeStatus re-derives the published mode from the
 * SCO flag and the speakerphone state after every change or event.
 */
package com.dallezo.androidvideocalling.logic.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.UiThread;

import com.dallezo.androidvideocalling.utils.SimpleObservable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioController {
    public static final Logger LOG = LoggerFactory.getLogger(AudioController.class);
    /**
     * getInstance creates it lazily with the application context, so the singleton does not hold
     * on to an Activity.
     */
    public static AudioController instance;

    final public Context context;
    public boolean callInProgress = false;
    final public AudioManager audioManager;
    /**
     * Written by the receiver and polled by the SCO retry thread in changeBluetoothSco, hence
     * volatile.
     */
    public volatile boolean isScoConnected = false;
    public SimpleObservable<AudioMode> audioMode = new SimpleObservable<AudioMode>(AudioMode.LOUDSPEAKER);
    public BroadcastReceiver audioDevicesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                LOG.info("Audio becoming noisy");
                updateAudioModeStatus();
            } else if(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(intent.getAction())) {
                // A missing extra reads as DISCONNECTED. CONNECTING already counts as connected,
                // so the published mode turns to BLUETOOTH before the link is up; any other state
                // leaves the flag as it was.
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
                LOG.info("Bluetooth sco audio state updated: " + state);
                if(state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                    isScoConnected = true;
                } else if(state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    isScoConnected = false;
                } else if(state == AudioManager.SCO_AUDIO_STATE_CONNECTING) {
                    isScoConnected = true;
                }
                updateAudioModeStatus();
            }
        }
    };


    /**
     * Registered with a main-looper Handler in onCallStarted, so these callbacks run on the main
     * thread.
     */
    public AudioDeviceCallback audioDevicesCallback = new AudioDeviceCallback() {
        @Override
        public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
            // Reselect the preferred device when a headset appears.
            for(AudioDeviceInfo device : addedDevices) {
                LOG.info("Audio device connected: " + device.getProductName() + " type: " + device.getType());
                // Wired and Bluetooth devices get the same treatment: rerun the bluetooth, wired,
                // loudspeaker preference and republish the mode. Other device types are only
                // logged.
                switch(device.getType()) {
                    case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                    case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                        connectToDefaultDevice();
                        updateAudioModeStatus();
                        break;
                    case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                    case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                        connectToDefaultDevice();
                        updateAudioModeStatus();
                        break;
                }
            }
        }

        @Override
        public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
            // Reselect the preferred device when a headset goes away.
            for(AudioDeviceInfo device : removedDevices) {
                LOG.info("Audio device disconnected: " + device.getProductName() + " type: " + device.getType());
                // Removal repeats the same choice, so losing a headset falls back to the next
                // available route; for example, unplugging a wired headset with no Bluetooth
                // output leads to LOUDSPEAKER.
                switch(device.getType()) {
                    case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                    case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                        connectToDefaultDevice();
                        updateAudioModeStatus();
                        break;
                    case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                    case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                        connectToDefaultDevice();
                        updateAudioModeStatus();
                        break;
                }
            }
        }
    };

    public AudioController(Context context) {
        this.context = context;
        audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioController getInstance(Context context) {
        if(instance == null) {
            instance = new AudioController(context.getApplicationContext());
        }
        return instance;
    }

    public void onUIResume() {
    }

    public void onUIPause() {
    }

    @UiThread
    public void onCallStarted() {
        callInProgress = true;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        intentFilter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);

        context.registerReceiver(audioDevicesReceiver, intentFilter);
        // The callback detects which devices are added or removed.
        audioManager.registerAudioDeviceCallback(audioDevicesCallback, new Handler(Looper.getMainLooper()));

        if(audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            LOG.debug("audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION)");
            LOG.debug("audioManager.getMode(): " + audioManager.getMode());
        }

        connectToDefaultDevice();
        updateAudioModeStatus();
    }

    /**
     * Connects to the first device available after searching in the following way: bluetooth, wired, loudspeaker.
     */
    private void connectToDefaultDevice() {
        // Any non-null product name means a Bluetooth output exists. A wired headset maps to
        // SPEAKER because, with the speakerphone off, the system plays through the plugged-in
        // headset.
        if(findBluetoothAudioOutputIfPresent() != null) {
            forceAudioModeTo(AudioMode.BLUETOOTH);
        } else if(audioManager.isWiredHeadsetOn()) {
            forceAudioModeTo(AudioMode.SPEAKER);
        } else {
            forceAudioModeTo(AudioMode.LOUDSPEAKER);
        }
    }

    @UiThread
    public void onCallStopped() {
        audioManager.unregisterAudioDeviceCallback(audioDevicesCallback);

        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this method must not run without a prior onCallStarted.
        context.unregisterReceiver(audioDevicesReceiver);

        callInProgress = false;

        if(audioManager.getMode() != AudioManager.MODE_NORMAL) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            LOG.debug("audioManager.setMode(AudioManager.MODE_NORMAL)");
            LOG.debug("audioManager.getMode(): " + audioManager.getMode());
        }
    }

    public enum AudioMode {
        LOUDSPEAKER, // Using built in loudspeaker
        SPEAKER, // Using built in speaker
        BLUETOOTH // It is either bluetooth a2dp headset or bluetooth sco/HFP head set.
    }

    /**
     * Method updates information about current audio output mode.
     */
    public void updateAudioModeStatus() {
        // Only the SCO flag makes the mode BLUETOOTH. An A2DP-only device without SCO is reported
        // as LOUDSPEAKER or SPEAKER, depending on the speakerphone state.
        if(isScoConnected) {
            audioMode.set(AudioMode.BLUETOOTH);
        } else {
            audioMode.set(audioManager.isSpeakerphoneOn() ? AudioMode.LOUDSPEAKER : AudioMode.SPEAKER);
        }
    }

    public SimpleObservable<AudioMode> getAudioMode() {
        return audioMode;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public boolean isToggleLoudspeakerPossible() {
        // False in BLUETOOTH mode, so the toggle cannot pull audio away from a headset.
        return getAudioMode().get() == AudioMode.LOUDSPEAKER || getAudioMode().get() == AudioMode.SPEAKER;
    }

    public void toggleLoudspeaker() {
        if(!isToggleLoudspeakerPossible()) {
            return;
        }

        // The direction comes from the actual speakerphone state, not from the published mode.
        if(audioManager.isSpeakerphoneOn()) {
            forceAudioModeTo(AudioMode.SPEAKER);
        } else {
            forceAudioModeTo(AudioMode.LOUDSPEAKER);
        }
    }

    public boolean isUserMayWantToMovePhoneToTheEar() {
        // True when audio goes to the earpiece, meaning the speakerphone is off and no wired
        // headset is there to carry it.
        return audioMode.get() == AudioMode.SPEAKER &&
                !audioManager.isWiredHeadsetOn();
    }

    /**
     * @param audioMode it is possible to change between BLUETOOTH -> SPEAKER -> LOUDSPEAKER and back.
     * @return returns true on success. It is possible that detailed bluetooth mode will still be determined after this call is finished.
     */
    public boolean forceAudioModeTo(AudioMode audioMode) {
        LOG.trace("forceAudioModeTo(" + audioMode + ")");
        // Communication mode is enforced even when the requested route is already active, so this
        // call also sets the system mode when made before onCallStarted.
        if(audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            LOG.debug("audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION)");
            LOG.debug("audioManager.getMode(): " + audioManager.getMode());
        }

        // The early exit trusts the published mode; if that mode is stale, the system route is not
        // touched.
        if(this.audioMode.get() == audioMode) {
            LOG.info("Audio mode already correct");
            return true;
        }

        switch(audioMode) {
            case BLUETOOTH:
                // setBluetoothScoOn only marks SCO as the route; changeBluetoothSco starts the
                // link itself on a background thread.
                if(!audioManager.isBluetoothScoOn()) {
                    audioManager.setBluetoothScoOn(true);
                    changeBluetoothSco(true);
                }
                break;
            case SPEAKER:
                if(audioManager.isBluetoothScoOn()) {
                    audioManager.setBluetoothScoOn(false);
                    changeBluetoothSco(false);
                }
                audioManager.setSpeakerphoneOn(false);
                break;
            case LOUDSPEAKER:
                if(audioManager.isBluetoothScoOn()) {
                    audioManager.setBluetoothScoOn(false);
                    changeBluetoothSco(false);
                }
                audioManager.setSpeakerphoneOn(true);
                break;
            default:
                break;
        }
        updateAudioModeStatus();

        LOG.debug("audioManager.isSpeakerphoneOn(): " + audioManager.isSpeakerphoneOn());
        LOG.debug("audioManager.getMode(): " + audioManager.getMode());

        // Example: asking for BLUETOOTH from SPEAKER while SCO is still down re-derives SPEAKER
        // here and returns false. The receiver later sets isScoConnected on CONNECTING or
        // CONNECTED, and the observable then becomes BLUETOOTH.
        return this.audioMode.get() == audioMode;
    }

    private synchronized void changeBluetoothSco(boolean enable) {
        LOG.trace("changeBluetoothSco()");
        // Skips when the flag already matches the request. This method and the retry loop share
        // this object's monitor, so each start or stop call is made while holding it.
        if(enable && isScoConnected) {
            LOG.info("SCO already enabled, skipping");
            return;
        } else if(!enable && !isScoConnected) {
            LOG.info("SCO already disabled, skipping");
            return;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                int i = 0;
                // Retries every 200 ms until the receiver reports the wanted state or ten attempts
                // have been made, so the thread ends after about two seconds at most. For example,
                // a headset that connects after the third start ends the loop at i = 3, since the
                // flag is checked after each sleep.
                while(true) {
                    synchronized(AudioController.this) {
                        if(enable) {
                            LOG.info("Starting SCO: try number " + i);
                            audioManager.startBluetoothSco();
                        } else {
                            LOG.info("Stopping SCO: try number " + i);
                            audioManager.stopBluetoothSco();
                        }
                        i++;
                    }

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(isScoConnected == enable || i >= 10) {
                        break;
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * @return Returns product name of the first bluetooth sco or a2dp output device if any, otherwise null.
     */
    public String findBluetoothAudioOutputIfPresent() {
        AudioDeviceInfo[] allAudioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        // The list is scanned only when it holds more than one output, so a single listed output
        // yields null; otherwise the first SCO or A2DP entry wins.
        if(allAudioDevices != null && allAudioDevices.length > 1) {
            for(AudioDeviceInfo advInfo : allAudioDevices) {
                if(advInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                        advInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                    return advInfo.getProductName().toString();
                }
            }
        }
        return null;
    }
}
