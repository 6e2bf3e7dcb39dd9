package com.dallezo.androidvideocalling.ui.manager;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Keep;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper.EndpointState;
import com.dallezo.androidvideocalling.logic.mediaengine.MediaEngineConfiguration;
import com.dallezo.androidvideocalling.logic.service.MediaEngineController;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.events.EndpointStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.ServiceInitializedEvent;
import com.dallezo.androidvideocalling.logic.service.events.ServiceStopsEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The ServiceManager provides API to operation with the service, bind/unbind to the service events and receive
 * callbacks from the service.
 * The most important method is the {@link #attachActivity(Callback)}, that the application should invoke then entering
 * the activity. Activity may also use {@link #isOperational()}, {@link #isNetworkDown()} and {@link #isInitialized()}
 * methods in order to query the service state.
 */
public class ServiceManager {

    public static final Logger LOG = LoggerFactory.getLogger(ServiceManager.class);

    /** Should be externally implemented for receiving callbacks from the manager */
    public interface Callback {
        /** Invoked when the service initialization fails */
        void onServiceInitializationFailed(MediaEngineController.MECInitializationFailureCode failureCode);
        /** Invoked when the service stops */
        void onServiceStop();
        /**
         * Invoked when the EndpointService changes its state.
         *
         * @param isOperational will be true when the service is in operational state
         * @param isNetworkDown will be true when the service is in network down state
         */
        void onServiceStateChanged(boolean isOperational, boolean isNetworkDown);
    }

    public Callback callback;
    /**
     * Static, so the flags are shared by every instance. They are set on attach, on start and by
     * endpoint state events.
     */
    public static boolean isOperational = false;
    public static boolean isNetworkDown = false;

    /**
     * Attach the calling activity using manager's API
     *
     * @param callback custom callback that will receive service state changes, initialization failures and stop events
     */
    public void attachActivity(Callback callback) {
        this.callback = callback;

        VideoCallingService.registerEventBus(this);

        // Snapshot of the service state, so queries are correct before the first state event
        // arrives.
        isOperational = VideoCallingService.isOperational();
        isNetworkDown = VideoCallingService.isNetworkDown();
    }

    /** Detach the calling activity using manager's API */
    public void detachActivity() {
        VideoCallingService.unregisterEventBus(this);

        callback = null;
    }

    public void startService(Context context) {
        LOG.info("Starting service");

        // Starting clears the operational flag until an EndpointStateChangedEvent reports
        // EP_STATE_OPERATIONAL. isNetworkDown is left unchanged.
        isOperational = false;

        // From API 26 on, a service started in the background must be started as a foreground
        // service. The platform then requires it to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context.getApplicationContext(), VideoCallingService.class));
        } else {
            context.startService(new Intent(context.getApplicationContext(), VideoCallingService.class));
        }
    }

    public void stopService() {
        LOG.info("Stopping service");

        // Does nothing when the service is not initialized.
        if (isInitialized()) {
            VideoCallingService.endService();
        }
    }

    public void restartService(ContextWrapper context) {
        LOG.info("Restarting service");

        stopService();
        startService(context);
    }

    public void restartService(ContextWrapper context, MediaEngineConfiguration configuration) {
        LOG.info("Restarting service");

        stopService();
        // The new configuration is applied between stop and start, so the restarted service uses
        // it.
        VideoCallingService.reinitializeSync(configuration);
        startService(context);
    }

    public boolean isNetworkDown() {
        return isNetworkDown;
    }

    public boolean isOperational() {
        // Both must hold. A stale true flag left after the service ends is masked by
        // isInitialized().
        return (isInitialized() && isOperational);
    }

    public boolean isIncomingCallAvailable() {
        // Short-circuit: the call controller is queried only when the service is operational.
        return (isOperational() && VideoCallingService.getCallController().isIncomingCallAvailable());
    }

    public boolean isCallExists() {
        return (isOperational() && VideoCallingService.getCallController().isCallAlive());
    }

    public boolean isTransferredCallExists() {
        return (isOperational() && VideoCallingService.getCallController().isTransferredCallActive());
    }

    public static boolean isInitialized() {
        return VideoCallingService.isInitialized();
    }

    /**
     * Invoked when the service initialized
     */
    @Keep
    public void onEventMainThread(ServiceInitializedEvent event) {
        boolean successful = event.isSuccessful();
        LOG.info("onEventMainThread(): ServiceInitializedEvent, successful=" + successful);
        if (successful) {
            onServiceInitializationSucceeded();
        } else {
            // The callback is informed before the toast is shown.
            if (callback != null) {
                callback.onServiceInitializationFailed(event.getFailureCode());
            }
            onServiceInitializationFailed(event.getFailureCode());
        }
    }

    @Keep
    public void onEventMainThread(EndpointStateChangedEvent event) {
        EndpointState state = event.getState();
        LOG.info("onEventMainThread(): EndpointStateChangedEvent, state=" + state);

        // The two flags exclude each other, and any other endpoint state clears both.
        isOperational = (state == EndpointState.EP_STATE_OPERATIONAL);
        isNetworkDown = (state == EndpointState.EP_STATE_NETWORK_DOWN);

        if (callback != null) {
            callback.onServiceStateChanged(isOperational, isNetworkDown);
        }
    }

    @Keep
    public void onEventMainThread(ServiceStopsEvent event) {
        if (callback != null) {
            callback.onServiceStop();
        }
    }

    private void onServiceInitializationFailed(MediaEngineController.MECInitializationFailureCode failureCode) {
        // Only license failures show a toast; other failure codes reach only the callback.
        switch(failureCode)
        {
            case MEC_FAILURE_LICENSE_EXPIRED:
                VideoCallingApp.showToast(R.string.error_me_license_expired_message);
                break;
            case MEC_FAILURE_LICENSE_INVALID:
                VideoCallingApp.showToast(R.string.error_me_license_invalid_message);
                break;
        }
    }
    private void onServiceInitializationSucceeded() {
    }
}
