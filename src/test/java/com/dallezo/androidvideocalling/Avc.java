/*
 * Shared steps for the video calling module's tests. app() initializes VideoCallingApp once, sets
 * ringer mode and ANDROID_ID. grant() gives permissions, overlay rights and two cameras. reset()
 * clears the statics and EventBus state that would otherwise carry from one test to the next in
 * the shared sandbox. runStartedService builds the service the app asked the system to start, and
 * settle drains its engine thread and the main looper. passLicence fits the controllers a passed
 * licence check would have created. The order is grant, then start the screen or SDK, then
 * runStartedService, then passLicence.
 */
package com.dallezo.androidvideocalling;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;

import com.dallezo.androidvideocalling.data.DbHelper;
import com.dallezo.androidvideocalling.data.Rooms;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.MediaEngineHelper;
import com.dallezo.androidvideocalling.logic.service.*;
import com.dallezo.androidvideocalling.sdk.ConXMeSDK;
import com.dallezo.androidvideocalling.ui.activity.CallActivity;
import com.dallezo.androidvideocalling.ui.activity.MainActivity;
import com.dallezo.androidvideocalling.ui.manager.ServiceManager;
import com.dallezo.androidvideocalling.ui.manager.SipRegistrationManager;

import de.greenrobot.event.EventBus;
import com.dallezo.mediaengine.MediaEngine;
import com.dallezo.mediaengine.MediaEngineLibrary;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSettings;

/** Shared steps of the module tests: the app's context, the service, and a way past the engine licence. */
final class Avc {
    /** The stand-in engine behind the check, so a test can be the far end (Engine.callIn). */
    static MediaEngine engine;

    static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        // This runs only while VideoCallingApp has no application, so the setup below happens once
        // until reset clears VideoCallingApp.app.
        if (VideoCallingApp.getApplication() == null) {
            VideoCallingApp.init(app);
            // Robolectric has no ringtone to play (CallRing would fail on it): the phone vibrates
            app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c0ffee0ddba11"); // a device has one
        }
        return app;
    }

    /**
     * Static state outlives a test in the shared sandbox: deliver what is still queued (EventBus
     * posts to the main thread only when its last post was delivered), then drop the service and SDK.
     */
    static void reset() {
        // Queued posts are delivered first, while the service and subscribers still exist to
        // receive them.
        settle();
        VideoCallingService service = VideoCallingService.getInstance();
        // The engine thread is stopped before the singleton is dropped, so it does not keep
        // running into the next test.
        if (service != null) service.handlerThread.quit();
        VideoCallingService.mInstance = null;
        ConXMeSDK.instance = null;
        VideoCallingApp.app = null;
        Rooms.instance = null;
        SipRegistrationManager.instance = null;
        try { // the last test's screens and managers stay subscribed to the app-wide EventBus
            EventBus bus = EventBus.getDefault();
            Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
            subscribers.setAccessible(true);
            // The keys are copied first because unregister removes entries from the very map being
            // iterated, which would throw ConcurrentModificationException.
            for (Object subscriber : new ArrayList<>(((Map<?, ?>) subscribers.get(bus)).keySet())) bus.unregister(subscriber);
            // a test's end may drop EventBus's main-thread message, leaving its poster waiting for it
            Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
            poster.setAccessible(true);
            Field active = poster.getType().getDeclaredField("handlerActive");
            active.setAccessible(true);
            active.setBoolean(poster.get(bus), false);
        } catch (ReflectiveOperationException e) {
            // A changed EventBus field layout fails the test instead of leaving stale subscribers
            // behind.
            throw new AssertionError(e);
        }
        DbHelper.database = null;
        ServiceManager.isOperational = false;
    }

    static void grant() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.KILL_BACKGROUND_PROCESSES,
                Manifest.permission.SYSTEM_ALERT_WINDOW);
        // Overlay permission is granted through the shadow settings, which work apart from the
        // permission list above.
        ShadowSettings.setCanDrawOverlays(true);
        // Camera ids equal the facing constants, so the back camera gets id 0 and the front camera
        // id 1.
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_FRONT, Camera.CameraInfo.CAMERA_FACING_BACK}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /** Runs the service the app asked for (as the system would) and waits for its engine start. */
    static VideoCallingService runStartedService() {
        // The app only asked for the service. The test builds it from that intent and runs
        // onStartCommand with flags 0 and start id 1.
        Intent intent = shadowOf(app()).getNextStartedService();
        VideoCallingService service = Robolectric.buildService(VideoCallingService.class, intent).create().startCommand(0, 1).get();
        settle();
        return service;
    }

    /** Lets the engine thread finish its queue, then delivers what it posted to the main thread. */
    static void settle() {
        // The loop runs at most 20 rounds. It stops early once both loopers are idle, and
        // otherwise returns silently after the last round.
        for (int i = 0; i < 20; i++) {
            VideoCallingService service = VideoCallingService.getInstance();
            // Before the service or its handler thread exists, only the main looper is run.
            Looper engine = service != null && service.handlerThread != null ? service.handlerThread.getLooper() : null;
            if (engine != null) shadowOf(engine).idle();
            shadowOf(Looper.getMainLooper()).idle();
            if ((engine == null || shadowOf(engine).isIdle()) && shadowOf(Looper.getMainLooper()).isIdle()) return;
        }
    }

    /** Settles until the condition holds (work on other threads, e.g. image loading), at most 5 s. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // The limit is 100 rounds of 50 ms, 5 s in all. The result is returned rather than
        // asserted, so the caller decides whether to fail.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            settle();
        }
        return condition.getAsBoolean();
    }

    /**
     * The engine refuses to start without a licence. To reach what lies behind the check, the test
     * builds the endpoint helper over the stand-in engine's endpoint and gives the controllers to the
     * service as MediaEngineController.initializeSync does after a passed check.
     */
    static VideoCallingService passLicence(VideoCallingService service) throws Exception {
        MediaEngineController mec = service.mMediaEngineController;
        // The engine is kept in the static field so a test can act as the far end through it.
        engine = MediaEngineLibrary.createMediaEngine(service);
        engine.initialize(MediaEngineHelper.ME_PROFILE_NAME);
        EndpointHelper helper = new EndpointHelper(engine.getEndpoint(), mec.handler, VideoCallingService.configuration);
        // The controllers are set up on the controller's own handler, and the settle() after the
        // post runs that work before returning.
        mec.handler.post(() -> {
            try {
                mec.mediaEngineControllerState = MediaEngineController.MediaEngineControllerState.MEC_STATE_INITIALIZED;
                mec.endpointController = new EndpointController(mec, mec.handler, helper);
                mec.endpointController.initialize(service);
                mec.callController = new CallController(mec, service, mec.handler, helper);
                mec.callController.initialize();
                service.onMediaEngineControllerStateChange(MediaEngineController.MediaEngineControllerState.MEC_STATE_INITIALIZED,
                        MediaEngineController.MECInitializationFailureCode.MEC_FAILURE_SUCCESS);
            } catch (Exception e) {
                // A Runnable cannot throw checked exceptions, so any failure is rethrown unchecked
                // on the engine thread.
                throw new RuntimeException(e);
            }
        });
        settle();
        return service;
    }

    /** Joins a meeting through the SDK behind the licence check and opens the call screen it asks for. */
    static CallActivity joinAndOpenCall() throws Exception {
        grant();
        // A bare Activity serves as the host, so the SDK's started call screen can be read from
        // its shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ConXMeSDK.getInstance().initialize(host);
        passLicence(runStartedService());
        ConXMeSDK.getInstance().joinMeeting(host, "Ann", "1234", "", "meet.example", true, true);
        settle();
        // The call screen is built from the intent the join asked the host to start.
        CallActivity call = Robolectric.buildActivity(CallActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        settle();
        return call;
    }

    /** The module's own launcher screen (left out of the manifest), with its service behind the check. */
    static MainActivity main(Intent intent) throws Exception {
        grant();
        // The screen is set up before runStartedService because its start is what requests the
        // service.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        passLicence(runStartedService());
        return main;
    }
}
