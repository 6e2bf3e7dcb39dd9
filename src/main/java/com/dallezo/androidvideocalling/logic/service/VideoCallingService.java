/*
 * Runs the media engine for calls as an Android service and relays the engine's callbacks to the
 * rest of the app. onCreate starts a dedicated handler thread, builds a MediaEngineController on
 * its looper, publishes the instance in a static field and then starts engine initialization.
 * Static helpers reach the controllers through that instance. The engine reports back through the
 * Callback methods: most wrap their arguments in a ServiceEvent and post it on the shared
 * EventBus, and some also update the floating view, SIP registration manager, ringing or screen
 * sharing. The engine state and the instance reference are each guarded by a ReentrantLock, and
 * the call and endpoint controllers stay null until the engine reports MEC_STATE_INITIALIZED.
 */
package com.dallezo.androidvideocalling.logic.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.MediaEngineConfiguration;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.mediaengine.statistics.CallStatistics;
import com.dallezo.androidvideocalling.logic.service.events.CallCreatedEvent;
import com.dallezo.androidvideocalling.logic.service.events.CallDeclinedEvent;
import com.dallezo.androidvideocalling.logic.service.events.CallStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.CalledIntoConferenceEvent;
import com.dallezo.androidvideocalling.logic.service.events.EndpointStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.IncomingPresentationStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.MediaControlStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.OutgoingPresentationStartFailedEvent;
import com.dallezo.androidvideocalling.logic.service.events.OutgoingPresentationStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.PendingUserActionEvent;
import com.dallezo.androidvideocalling.logic.service.events.PoorBandwidthEvent;
import com.dallezo.androidvideocalling.logic.service.events.SIPRegistrationStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.SelfParticipantStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.ServiceEvent;
import com.dallezo.androidvideocalling.logic.service.events.ServiceInitializedEvent;
import com.dallezo.androidvideocalling.logic.service.events.ServiceStopsEvent;
import com.dallezo.androidvideocalling.logic.service.events.StatisticsUpdatedEvent;
import com.dallezo.androidvideocalling.logic.service.events.UserActionCompleteEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.ui.activity.CallActivity;
import com.dallezo.androidvideocalling.ui.activity.MainActivity;
import com.dallezo.androidvideocalling.ui.activity.intent.CallActivityHelper;
import com.dallezo.androidvideocalling.ui.activity.intent.CallType;
import com.dallezo.androidvideocalling.ui.activity.intent.IncomingCallActivityIntent;
import com.dallezo.androidvideocalling.ui.manager.ApplicationSettings;
import com.dallezo.androidvideocalling.ui.manager.SipRegistrationManager;
import com.dallezo.androidvideocalling.utils.doze.DozeModeReceiver;
import com.dallezo.mediaengine.DVParticipantReasonCode;
import com.dallezo.mediaengine.DVParticipantState;

import de.greenrobot.event.EventBus;

import java.util.EnumSet;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A single live instance is published in mInstance from onCreate until onDestroy, and the static
 * methods below work only while it is set.
 */
public class VideoCallingService extends Service implements MediaEngineController.Callback,
                                                            DozeModeReceiver.DozeModeListener {

    public static final Logger LOG = LoggerFactory.getLogger(VideoCallingService.class);
    public static final String TAG = VideoCallingService.class.getSimpleName();

    /**
     * Used both to post and to cancel the screen sharing notification, so it must differ from
     * NOTIFICATION_ID or the two notifications would replace each other.
     */
    public static final int SHARING_NOTIFICATION_ID = 12345678;

    /**
     * Actions dispatched by onStartCommand; the hang-up and stop-sharing actions are sent by the
     * pending intents in the call and screen sharing notifications.
     */
    public static final String INTENT_ACTION_STOP = "stop";
    public static final String INTENT_ACTION_HANG_UP = "hangUp";
    public static final String STOP_SHARING_ACTION = "com.dallezo.androidvideocalling.STOP_SHARING_ACTION";

    /**
     * Static so it outlives a single service instance: onCreate creates a default only when none
     * was set beforehand, and reinitializeSync replaces it.
     */
    public static MediaEngineConfiguration configuration;

    /**
     * Null until onCreate assigns it, which is why the non-null warning is suppressed; every later
     * use assumes onCreate has run.
     */
    @SuppressWarnings("NullableProblems")
    @NonNull
    public MediaEngineController mMediaEngineController;

    /**
     * Stays null until onMediaEngineControllerStateChange receives MEC_STATE_INITIALIZED and
     * fetches it from the engine controller.
     */
    @Nullable
    public CallController mCallController;

    @Nullable
    public EndpointController mEndpointController;

    /**
     * Written by the engine callback and read by static queries from other threads, so it is only
     * touched while mMediaEngineStateLock is held.
     */
    public MediaEngineController.MediaEngineControllerState mMediaEngineState;
    public ReentrantLock mMediaEngineStateLock = new ReentrantLock();

    /**
     * Its looper runs the MediaEngineController; onDestroy quits it only after the engine has been
     * terminated.
     */
    public HandlerThread handlerThread;
    /**
     * Floating view and SIP manager updates are posted here because the engine callbacks run on
     * the engine thread, not the main one.
     */
    public Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * The handler most recently passed to setNotificationsHandler; onCreate sets it to main.
     */
    @SuppressWarnings("NullableProblems")
    @NonNull
    public Notifications mNotificationsHandler;
    /**
     * Returned by both the main and call handlers, so switching handlers replaces the same status
     * bar notification.
     */
    public static final int NOTIFICATION_ID = 77;

    /**
     * Every service event goes through postEvent onto this default bus; subscribers join through
     * registerEventBus.
     */
    public static final EventBus mEventBus = EventBus.getDefault();

    /**
     * Created and registered in onCreate for device idle mode changes and unregistered in
     * onDestroy; it reports to onDozeModeChanged.
     */
    public DozeModeReceiver dozeModeReceiver;


    // share screen
    public ShareScreenController shareScreenController;


    /**
     * Built with the share screen controller so the floating buttons can follow the sharing state.
     */
    public FloatingViewController floatingViewController;

    /**
     * Receives SIP registration results on the main thread from onSIPRegistrationState.
     */
    public SipRegistrationManager sipRegistrationManager;

    // handle configuration change
    public int screenOrientation;
    /**
     * setNotificationsHandler creates a builder, lets the handler fill it and uses the returned
     * ID; whether the service goes foreground depends only on whether the handler is call.
     */
    public interface Notifications {
        /**
         * Invoked on each service notification update event (notification add/update)
         *
         * @param notificationBuilder builder for the notification
         * @return ID of configured notification
         */
        int configureNotification(NotificationCompat.Builder notificationBuilder);
    }

    /**
     * Default notifications.
     */
    public static Notifications main = new Notifications() {
        // Returns NOTIFICATION_ID in every case, so callers always get the same slot even when the
        // builder was left empty.
        @Override
        public int configureNotification(NotificationCompat.Builder notificationBuilder) {
            ContextWrapper context = VideoCallingApp.getContext();
            // Without an application context nothing is configured, but the usual ID is still
            // returned.
            if (null == context) {
                return NOTIFICATION_ID;
            }

            // Tapping the notification reopens MainActivity with the "restore" extra set.
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("restore", true);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(notificationIntent);

            // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent and replaces its extras
            // instead of creating a second one.
            PendingIntent pendingNotificationIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.setOngoing(true)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setSmallIcon(R.drawable.call_stop_video)
                    .setContentIntent(pendingNotificationIntent);

            return NOTIFICATION_ID;
        }
    };
    /**
     * Call service notifications.
     */
    public static Notifications call = new Notifications() {
        // Unlike main, this handler does not check the context for null and needs a running
        // service instance for the hang-up action.
        @Override
        public int configureNotification(NotificationCompat.Builder notificationBuilder) {
            ContextWrapper context = VideoCallingApp.getContext();
            Intent notificationIntent =
                    new Intent(context, CallActivity.class);
            notificationIntent.putExtra("restore", true);

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(notificationIntent);

            PendingIntent pendingNotificationIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            VideoCallingService service = getInstance();
            // The hang-up button sends INTENT_ACTION_HANG_UP back to this service, where
            // onStartCommand stops any screen sharing and hangs up.
            Intent hangupIntent = new Intent(service, VideoCallingService.class)
                    .setAction(INTENT_ACTION_HANG_UP);
            // An icon value of 0 gives the action no icon, leaving just the text button.
            NotificationCompat.Action actionHangup =
                    new NotificationCompat.Action(
                            0,//Icon
                            context.getString(R.string.call_hangup_notification_button),
                            PendingIntent.getService(service,
                                    0,
                                    hangupIntent,
                                    0));

            // The text comes from getRemoteAddressDisplayName, which can be null if the call
            // lookup throws; the red colour separates it from the idle notification.
            notificationBuilder.setOngoing(true)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setContentText(getRemoteAddressDisplayName())
                    .setColor(Color.RED)
                    .setSmallIcon(R.drawable.call_stop_video)
                    .setContentIntent(pendingNotificationIntent)
                    .addAction(actionHangup);

            return NOTIFICATION_ID;
        }
    };

    /**
     * Null whenever the service is not running; it is read only through getInstance and written
     * only in onCreate and onDestroy, always under mInstanceLock.
     */
    public static VideoCallingService mInstance;

    public static ReentrantLock mInstanceLock = new ReentrantLock();

    /**
     * The order of steps matters: the instance must be published before setNotificationsHandler,
     * and the engine is initialized last so its callbacks find every field already set.
     */
    @Override
    public void onCreate() {
        LOG.trace("onCreate()");
        super.onCreate();

        dumpDeviceInformation();

        // The thread name is built from the package name; all engine work runs on this thread's
        // looper.
        handlerThread = new HandlerThread(getApplicationContext().getPackageName() + "-handler-thread");
        handlerThread.start();

        mMediaEngineController = new MediaEngineController(this,
                new Handler(handlerThread.getLooper()));

        // A configuration set through setConfiguration before the service starts is kept; a
        // default is created only when none exists.
        if (null == configuration) {
            configuration = new MediaEngineConfiguration();
        }

        // The state is reset to not initialized before the instance becomes visible, so
        // isInitialized and isOperational report false until the engine reports success.
        mMediaEngineStateLock.lock();
        try {
            mMediaEngineState = MediaEngineController.MediaEngineControllerState.MEC_STATE_NOT_INITIALIZED;
        } finally {
            mMediaEngineStateLock.unlock();
        }

        // Must happen before setNotificationsHandler(main) below, because that static method finds
        // the service through getInstance and returns early when it is null.
        mInstanceLock.lock();
        try {
            mInstance = this;
        } finally {
            mInstanceLock.unlock();
        }

        dozeModeReceiver = new DozeModeReceiver();
        dozeModeReceiver.setDozeModeListener(this);
        // ACTION_DEVICE_IDLE_MODE_CHANGED broadcasts reach onDozeModeChanged, which suspends or
        // resumes SIP.
        registerReceiver(dozeModeReceiver, new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        // update audio output info
        AudioController.getInstance(this).updateAudioModeStatus();

        shareScreenController = new ShareScreenController();
        cancelShareScreenNotification();// on app startup always cancel screen sharing notification

        // Shared manager that onSIPRegistrationState forwards registration results to.
        sipRegistrationManager = SipRegistrationManager.getInstance();

        floatingViewController = new FloatingViewController(shareScreenController);

        // Recorded so onConfigurationChanged can detect real orientation changes and
        // startScreenSharing begins with the current orientation.
        screenOrientation = getResources().getConfiguration().orientation;

        // Installs the idle notification; on Android O and later this briefly starts foreground
        // and then removes the notification again.
        setNotificationsHandler(main);
        // Started last: its callbacks on the engine thread use the fields set above.
        mMediaEngineController.initialize(this, configuration);
    }

    /**
     * Shuts down in order: leave foreground, terminate the engine synchronously while its looper
     * thread still runs, quit that thread, announce the stop, unregister the doze receiver and
     * finally clear the instance.
     */
    @Override
    public void onDestroy() {
        LOG.debug("onDestroy()");
        super.onDestroy();

        stopForeground(true);

        try {
            // Termination errors are only logged, so the rest of the teardown still runs.
            mMediaEngineController.terminateSync();
        } catch (IllegalControllerStateException | IllegalHelperStateException e) {
            LOG.error("S.onDestroy", e);
        }

        handlerThread.quit();
        handlerThread = null;

        // Posted before mInstance is cleared, so subscribers that run synchronously and call the
        // static accessors still find this instance.
        postEvent(new ServiceStopsEvent());
        unregisterReceiver(dozeModeReceiver);
        mInstanceLock.lock();
        try {
            mInstance = null;
        } finally {
            mInstanceLock.unlock();
        }
    }

    /**
     * Stops the running instance; getInstance is dereferenced directly, so the service has to be
     * running.
     */
    public static void endService() {
        LOG.debug("endService()");
        getInstance().stopSelf();
    }

    /**
     * Only stores the value; the engine picks it up at the next onCreate or through
     * reinitializeSync, and it is not restarted here.
     */
    public static void setConfiguration(@NonNull MediaEngineConfiguration configuration) {
        VideoCallingService.configuration = configuration;
    }

    /**
     * Returns the static configuration, which stays null until onCreate or setConfiguration
     * assigns one.
     */
    public static MediaEngineConfiguration getConfiguration() {
        getInstance();
        return configuration;
    }

    /**
     * Stores the new configuration, then terminates and reinitializes the engine synchronously in
     * that order; either exception is printed and swallowed, so a failed initialization leaves the
     * caller with no error signal.
     */
    public static void reinitializeSync(@NonNull MediaEngineConfiguration configuration) {
        getInstance();
        VideoCallingService.configuration = configuration;
        try {
            getInstance().mMediaEngineController.terminateSync();
            getInstance().mMediaEngineController.initializeSync(getInstance(), configuration);
        } catch (IllegalControllerStateException e) {
            e.printStackTrace();
        } catch (IllegalHelperStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * True as soon as an instance exists, even while the engine is still initializing or after it
     * failed.
     */
    public static boolean isInitializingOrInitialized() {
        LOG.debug("isInitializingOrInitialized()");
        VideoCallingService service = getInstance();
        return  (service != null);
    }

    /**
     * Requires both a running instance and an engine state of MEC_STATE_INITIALIZED.
     */
    public static boolean isInitialized() {
        VideoCallingService service = getInstance();
        return (service != null && service.isServiceInitialized());
    }

    /**
     * Returns false when there is no instance, the engine is not initialized or the endpoint query
     * throws; exceptions are only logged.
     */
    public static boolean isOperational() {
        LOG.debug("isOperational()");
        VideoCallingService service = getInstance();
        if (null != service) {
            try {
                if (service.isServiceInitialized()) {
                    return service.mEndpointController.isOperational();
                }
            } catch (IllegalControllerStateException | IllegalHelperStateException e) {
                LOG.error("S.isOperational() exception: " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Any failure or missing state yields false, so an unknown network state reads as not down.
     */
    public static boolean isNetworkDown() {
        LOG.debug("isNetworkDown()");
        VideoCallingService service = getInstance();
        if (null != service) {
            try {
                if (service.isServiceInitialized()) {
                    return service.mEndpointController.isNetworkDown();
                }
            } catch (IllegalControllerStateException | IllegalHelperStateException e) {
                LOG.error("S.isNetworkDown() exception: " + e.getMessage());
            }
        }
        return false;
    }

    /**
     * Builds a notification on the general channel and group, lets the handler fill it and then
     * chooses between foreground and background by which handler was given.
     */
    @MainThread
    public static void setNotificationsHandler(@NonNull Notifications notificationsHandler) {
        LOG.trace("setNotificationsHandler()");
        VideoCallingService service = getInstance();
        if (service == null) {
            LOG.warn("Failed setting notification handler for service. Service is not initialized");
            return;
        }
        service.mNotificationsHandler = notificationsHandler;

        int notificationId;
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(service, service.getString(R.string.general_notification_channel_id))
                        .setGroup(service.getString(R.string.general_notification_group_key));
        notificationId = service.mNotificationsHandler
                .configureNotification(notificationBuilder);

        // The anonymous handlers inherit Object.equals, so this is an identity check: only the
        // call instance keeps the service in the foreground, and every other handler, including
        // main, takes the else branch.
        if (notificationsHandler.equals(call)) {
            service.startForeground(notificationId, notificationBuilder.build());
            LOG.info("Notification created with id: " + notificationId);
        } else {
            // Only stop foreground, remove notification from status bar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later the notification is first shown as foreground and then removed by
                // stopForeground(true) just below.
                service.startForeground(notificationId, notificationBuilder.build());
            }
            service.stopForeground(true);
            LOG.info("Service stopForeground");
        }
    }

    /**
     * Null both when the service is not running and when the engine has not yet reported
     * MEC_STATE_INITIALIZED.
     */
    @Nullable
    public static EndpointController getEndpointController() {
        LOG.trace("getEndpointController()");
        VideoCallingService service = getInstance();
        if (null == service) {
            return null;
        }

        return service.mEndpointController;
    }

    @Nullable
    public static CallController getCallController() {
        LOG.trace("getCallController()");
        VideoCallingService service = getInstance();
        if (null == service) {
            return null;
        }

        return service.mCallController;
    }

    /**
     * greenrobot EventBus throws if the same subscriber registers twice, so repeated calls are
     * filtered here.
     */
    public static void registerEventBus(Object object) {
        LOG.trace("registerEventBus()");
        if (!mEventBus.isRegistered(object)) {
            mEventBus.register(object);
        }
    }

    public static void unregisterEventBus(Object object) {
        LOG.trace("unregisterEventBus()");
        mEventBus.unregister(object);
    }

    /**
     * Delivery thread depends on each subscriber's thread mode; the class name is logged for
     * tracing.
     */
    public static void postEvent(@NonNull ServiceEvent event) {
        LOG.trace("postEvent(): " + event.getClass().getSimpleName());
        mEventBus.post(event);
    }

    /**
     * Reads the static reference under mInstanceLock so a concurrent onCreate or onDestroy is seen
     * as either set or cleared.
     */
    @Nullable
    public static VideoCallingService getInstance() {
        VideoCallingService service;
        mInstanceLock.lock();
        try {
            service = mInstance;
        } finally {
            mInstanceLock.unlock();
        }
        return service;
    }

    /**
     * Only MEC_STATE_INITIALIZED counts; not initialized, failed and other states all return
     * false.
     */
    private boolean isServiceInitialized() {
        mMediaEngineStateLock.lock();
        try {
            return mMediaEngineState == MediaEngineController.MediaEngineControllerState.MEC_STATE_INITIALIZED;
        } finally {
            mMediaEngineStateLock.unlock();
        }
    }

    /**
     * Logs the device name, model and SDK level once per service creation.
     */
    private void dumpDeviceInformation() {
        LOG.trace("dumpDeviceInformation()");

        StringBuilder sb = new StringBuilder();
        sb.append("DEVICE=").append(Build.DEVICE).append("\n");
        sb.append("MODEL=").append(Build.MODEL).append("\n");
        sb.append("SDK=").append(Build.VERSION.SDK_INT);
        LOG.info(sb.toString());
    }

    /**
     * android.app.Service start command callback.
     *
     * @param intent received intent
     * @return START_STICKY and it means that if this service's process is killed while it is started (after returning from onStartCommand(Intent, int, int)),
     * then leave it in the started state but don't retain this delivered intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the sticky service; null intents and
        // unknown actions are ignored.
        LOG.info("onStartCommand(), intent = " + intent + ", flags = " + flags + ", startId = " + startId);
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case INTENT_ACTION_STOP:
                    // The stop request is honoured only while the endpoint is operational;
                    // otherwise the service keeps running.
                    if (isOperational()) {
                        this.stopSelf();
                    }
                    break;
                case INTENT_ACTION_HANG_UP:
                    // Outgoing screen sharing is stopped before hanging up, and its notification
                    // cleared; the static call controller is assumed to exist here.
                    boolean isScreenSharingActive = false;
                    try {
                        isScreenSharingActive = VideoCallingService.getCallController().getCallProperties().isOutgoingPresentationActive();
                    } catch (IllegalControllerStateException e) {
                        LOG.error("onHangupClicked(): failed to getCallProperties: " + e);
                    }
                    if (isScreenSharingActive) {
                        stopScreenSharing();
                    }
                    VideoCallingService.getCallController().hangup();
                    break;
                case STOP_SHARING_ACTION:
                    stopScreenSharing();
                    // After stopping the share, CallActivity is opened in presentation-only mode;
                    // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service
                    // context.
                    Intent activityIntent = new CallActivityHelper.IntentBuilder()
                            .setCallType(CallType.PRESENTATION_ONLY)
                            .build(this);
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(activityIntent);
                    break;
            }
        }
        return START_STICKY;
    }

    /**
     * android.app.Service bind callback.
     *
     * @return null
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; clients reach the service through its static methods.
        LOG.trace("onBind()");
        return null;
    }

    /**
     * MediaEngineController.Callback
     */
    @Override
    public void onMediaEngineControllerStateChange(MediaEngineController.MediaEngineControllerState state, MediaEngineController.MECInitializationFailureCode failureCode) {
        // The lock is taken before the controllers are fetched, so readers never see
        // MEC_STATE_INITIALIZED while the controllers are still null. If fetching throws, the lock
        // is released, a failed ServiceInitializedEvent with MEC_FAILURE_UNKNOWN is posted and the
        // stored state keeps its previous value.
        mMediaEngineStateLock.lock();
        if (state == MediaEngineController.MediaEngineControllerState.MEC_STATE_INITIALIZED) {
            try {
                mEndpointController = mMediaEngineController.getEndpointController(); //hopefully this is thread safe
                mCallController = mMediaEngineController.getCallController(); //hopefully this is thread safe
                // The share screen controller needs the call controller to start and stop
                // presentations.
                shareScreenController.setCallController(mCallController);
            } catch (IllegalControllerStateException e) {
                LOG.error("VCS.onMediaEngineControllerStateChange exception: " + e.getMessage());
                mMediaEngineStateLock.unlock();
                postEvent(new ServiceInitializedEvent(false, MediaEngineController.MECInitializationFailureCode.MEC_FAILURE_UNKNOWN));
                return;
            }
        }
        try {
            mMediaEngineState = state;
        } finally {
            mMediaEngineStateLock.unlock();
        }

        // Only the final outcomes produce an event: INITIALIZED gives success true and FAILURE
        // gives false with the engine's failure code, while other states just update the stored
        // state.
        if (state == MediaEngineController.MediaEngineControllerState.MEC_STATE_INITIALIZED ||
                state == MediaEngineController.MediaEngineControllerState.MEC_STATE_FAILURE) {
            postEvent(new ServiceInitializedEvent(state == MediaEngineController.MediaEngineControllerState.MEC_STATE_INITIALIZED, failureCode));
        }
    }

    @Override
    public void onMediaControlStateChange(final MediaControlsState mediaControlsState, EnumSet<MediaControlsState.Flag> changesFlags) {
        // The event goes out first; the call properties are read on the calling thread and only
        // the icon refresh is posted to the main thread.
        postEvent(new MediaControlStateChangedEvent(mediaControlsState, changesFlags));
        try {
            final CallProperties callProperties = getCallController().getCallProperties();
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    floatingViewController.updateIcons(mediaControlsState, callProperties);
                }
            });
        } catch (IllegalControllerStateException e) {
            LOG.error("Failed to getCallProperties: " + e);
        }

    }

    @Override
    public void onEndpointState(EndpointHelper.EndpointState state) {
        postEvent(new EndpointStateChangedEvent(state));
    }

    @Override
    public void onSIPRegistrationState(final EndpointHelper.SipRegistrationState state, final EndpointHelper.SipRegistrationErrorCode errorCode) {
        // Subscribers get the event on the bus, and the SIP registration manager gets the same
        // state and error code on the main thread.
        postEvent(new SIPRegistrationStateChangedEvent(state, errorCode));
        mainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                sipRegistrationManager.onSIPRegistrationState(state, errorCode);
            }
        });
    }

    @Override
    public void onIncomingCall(final String remoteDisplayName, final String remoteUri, final boolean isAudioOnly) {
        LOG.trace("onIncomingCall()");

        ApplicationSettings settings = new ApplicationSettings();
        if (!settings.isSipRegistrationEnabled()) {
            LOG.warn("Incoming call come but SIP not registered. Ignoring");
            return;
        }

        if (!CallRing.isRinging()) {
            CallRing.startRinging(this);
        }
        IncomingCallActivityIntent intent = new IncomingCallActivityIntent();
        intent.setRemoteDisplayName(remoteDisplayName);
        intent.setRemoteURL(remoteUri);
        intent.setAudioOnly(isAudioOnly);
        intent.invoke(this);
    }

    @Override
    public void onOutgoingPresentationStartFailed(OutgoingPresentationStartFailedEvent.ErrorCode errorCode) {
        postEvent(new OutgoingPresentationStartFailedEvent(errorCode));
    }

    @Override
    public void onCallCreated(final CallProperties.CallMediaType callMediaType) {
        // Only CALL_MEDIA_TYPE_AUDIO_ONLY yields true; every other media type is reported as a
        // call with video.
        final boolean isAudioOnly = callMediaType == CallProperties.CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY;

        postEvent(new CallCreatedEvent(isAudioOnly));
    }

    @Override
    public void onCallDeclined() {
        postEvent(new CallDeclinedEvent());
    }

    @Override
    public void onIncomingPresentationState(CallProperties callProperties) {
        postEvent(new IncomingPresentationStateChangedEvent(callProperties));
    }

    @Override
    public void onOutgoingPresentationState(CallProperties callProperties) {
        postEvent(new OutgoingPresentationStateChangedEvent(callProperties));
    }

    @Override
    public void onCallStateChanged(final CallProperties callProperties) {
        if (!callProperties.isCallAlive()) {
            floatingViewController.hideFloatingView();
            setNotificationsHandler(main);
        } else {
            try {
                final MediaControlsState mediaControlsState = getEndpointController().getMediaControlsState();
                mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        floatingViewController.updateIcons(mediaControlsState, callProperties);
                    }
                });
            } catch (IllegalControllerStateException e) {
                LOG.error("Failed to getMediaControlsState: " + e);
            }
        }
        postEvent(new CallStateChangedEvent(callProperties));
    }


    @Override
    public void onStatisticsUpdated(CallStatistics callStatistics) {
        postEvent(new StatisticsUpdatedEvent(callStatistics));
    }

    @Override
    public void onCallPoorBandwidth() {
        // The flag is always true; this callback only signals that bandwidth is poor.
        postEvent(new PoorBandwidthEvent(true));
    }

    @Override
    public void onCalledIntoConference(String confId) {
        postEvent(new CalledIntoConferenceEvent(confId));
    }

    @Override
    public void onOutgoingPresentationStopped(boolean musterStoppedByUser) {
        if (shareScreenController.isSharingActive()) {
            LOG.debug("onOutgoingPresentationStopped(): stopped by ME");

            // stop Screen Sharing controller
            stopScreenSharing();

            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    floatingViewController.onShareScreenStopped();
                }
            });

            Intent intent = new CallActivityHelper.IntentBuilder()
                    .setCallType(CallType.PRESENTATION_ONLY)
                    .setOutgoingPresentationRejectedByME(musterStoppedByUser)
                    .build(this);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onOutgoingPresentationStarted() {
        // The sharing notification and floating view update happen only if local sharing is active
        // when the engine confirms the start.
        if (shareScreenController.isSharingActive()) {
            showShareScreenNotification();
            mainThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    floatingViewController.onShareScreenStarted();
                }
            });
        }
    }

    @Override
    public void onSelfParticipantStateChanged(DVParticipantState state, DVParticipantReasonCode reasonCode) {
        postEvent(new SelfParticipantStateChangedEvent(state, reasonCode));
    }

    @Override
    public void onPendingUserAction() {
        postEvent(new PendingUserActionEvent());
    }

    @Override
    public void onUserActionComplete() {
        postEvent(new UserActionCompleteEvent());
    }

    /**
     * Prefers the non-blank display name, otherwise the URI, and falls back to a default text when
     * both are blank. It keeps the text before the first ':' or, if there is none, before the
     * first '@', and puts it into the room number format: "1234@host" and "1234:9" both give
     * "1234". Any exception is printed and the value reached so far, possibly null, is returned.
     */
    public static String getRemoteAddressDisplayName() {
        String name = null;
        try {
            CallController.CallInfo callInfo = getCallController().getCallInfo();
            if (StringUtils.isNotBlank(callInfo.getRemoteDisplayName())) {
                name = callInfo.getRemoteDisplayName();
            } else {
                name = callInfo.getRemoteURI();
            }
            if (StringUtils.isBlank(name)) {
                name = getInstance().getResources().getString(R.string.call_recipient_name_default_value_text);
            } else {
                String[] parts = name.split(":");
                if (parts.length > 1) {
                    name = getInstance().getString(R.string.call_room_number_text_format, parts[0]);
                } else {
                    parts = name.split("@");
                    name = getInstance().getString(R.string.call_room_number_text_format, parts[0]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * when user remove app from the list of recently used apps
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LOG.debug("VideoCallingService has removed");
    }

    @Override
    public void onDozeModeChanged(boolean isDoze) {
        LOG.debug("onDozeModeChanged, isDoze="+ isDoze);
        //since the app is asleep, we should disable the SIP registration
        if (isDoze) {
            try {
                if (getEndpointController() != null) {
                    LOG.debug("call disableSipIfEnabled()");
                    getEndpointController().suspendSIPWhileDoze(true);
                } else {
                    LOG.error("unable to call disableSipIfEnabled(): endpointController == null");
                }
            } catch (IllegalControllerStateException e) {
                LOG.error("disableSipIfEnabled failed: "+e);
            }
        } else {
            try {
                if (getEndpointController() != null) {
                    LOG.debug("call enableSipIfDisabled()");
                    getEndpointController().suspendSIPWhileDoze(false);
                } else {
                    LOG.error("unable to call enableSipIfDisabled(): endpointController == null");
                }
            } catch (IllegalControllerStateException e) {
                LOG.error("enableSipIfDisabled failed: "+e);
            }
        }

    }


    /**
     * Passes the current orientation so the shared display starts with matching dimensions.
     */
    public void startScreenSharing(MediaProjection mediaProjection) {
        LOG.debug("startScreenSharing()");
        shareScreenController.startScreenSharing(this, mediaProjection, screenOrientation);
    }

    /**
     * Also cancels the sharing notification, so every stop path removes it.
     */
    public void stopScreenSharing() {
        LOG.debug("stopScreenSharing()");
        shareScreenController.stopScreenSharing();
        cancelShareScreenNotification();
    }

    public boolean isScreenSharingActive() {
        return shareScreenController.isSharingActive();
    }



    /**
     * Both tapping the notification and its action button send STOP_SHARING_ACTION to this
     * service. It is posted under SHARING_NOTIFICATION_ID on the share screen channel, separate
     * from the foreground notification.
     */
    private void showShareScreenNotification() {
        LOG.debug("showShareScreenNotification()");
        Intent screenStopIntent = new Intent(this, VideoCallingService.class);
        screenStopIntent.setAction(STOP_SHARING_ACTION);
        PendingIntent pendingScreenStopIntent =
                PendingIntent.getService(this, 0, screenStopIntent, 0);

        NotificationCompat.Action stopScreenSharingAction =
                new NotificationCompat.Action(
                        R.drawable.call_start_video,
                        getResources().getString(R.string.call_share_screen_notification_title),
                        pendingScreenStopIntent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.share_screen_notification_channel_id))
                .setSmallIcon(R.drawable.call_start_video)
                .addAction(stopScreenSharingAction)
                .setContentIntent(pendingScreenStopIntent)
                .setContentTitle(getResources().getString(R.string.main_share_screen_tab))
                .setContentText(getResources().getString(R.string.call_stop_share_screen_text))
                .setGroup(getString(R.string.share_screen_notification_group_key));

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.notify(SHARING_NOTIFICATION_ID, builder.build());
        }

    }

    /**
     * Called on creation to clear a sharing notification left from an earlier run, and on every
     * stop of screen sharing.
     */
    private void cancelShareScreenNotification() {
        LOG.debug("cancelShareScreenNotification()");
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.cancel(SHARING_NOTIFICATION_ID);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newScreenOrientation = newConfig.orientation;
        if (newScreenOrientation != screenOrientation) {
            // update showing and sharing virtual display resolution and density according to
            // the screen orientation
            screenOrientation = newScreenOrientation;

            if(shareScreenController != null && shareScreenController.isSharingActive()) {
                shareScreenController.onOrientationChanged(this, screenOrientation);
            }
        }
    }

    /**
     * The speakerphone flag is passed on to the floating view, and the controller lookup returns
     * null while the engine is not initialized.
     */
    public void showFloatingView(boolean isSpeakerphone) {
        // only while a call is active
        if (getCallController() != null && getCallController().isCallActive())
            floatingViewController.showFloatingView(this, isSpeakerphone);
    }

    /**
     * Hides the floating view whether or not a call is active.
     */
    public void hideFloatingView() {
        floatingViewController.hideFloatingView();
    }


}
