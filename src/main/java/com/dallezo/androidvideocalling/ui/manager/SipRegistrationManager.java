/*
 * Caches the latest SIP registration state and error code and derives the registrar host URI from
 * them, reading the endpoint's current values once when the object is built. Callers then feed new
 * states through onSIPRegistrationState, which stores them, recomputes the host URI, tells the
 * single Callback and rearms a timeout. If a REGISTERING state is not followed by another state
 * within sipRegistrationFailedTimeout milliseconds, the main-thread Handler marks the registration
 * as failed by timeout. register() and updateConfiguration() push settings to the
 * EndpointController and need the service to be operational.
 */
package com.dallezo.androidvideocalling.ui.manager;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;

import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper.SipRegistrationErrorCode;
import com.dallezo.androidvideocalling.logic.mediaengine.EndpointHelper.SipRegistrationState;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.service.EndpointController;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.VideoCallingUtility;
import com.dallezo.androidvideocalling.logic.service.exceptions.BadSipUriException;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This manager is responsible for:
 *  - maintains latest received SIP registration state;
 *  - maintains latest received SIP registration error code;
 *  - maintains up to date SIP Registrar's HostURI;
 *  - "shadows" complexity of calling endpoint functions to update SIP configuration and register.
 */
public class SipRegistrationManager {
    public static final Logger LOG = LoggerFactory.getLogger(SipRegistrationManager.class);
    /**
     * Weak reference, so the shared instance can be collected once nothing else holds it, and
     * getInstance then builds a fresh one.
     */
    public static WeakReference<SipRegistrationManager> instance;

    /**
     * Milliseconds to wait in REGISTERING before the timeout runnable fires; 40000 gives 40
     * seconds.
     */
    public int sipRegistrationFailedTimeout = 40000;
    public SipRegistrationState sipRegistrationState = SipRegistrationState.SIP_REG_STATE_DISABLED;
    public SipRegistrationErrorCode sipRegistrationErrorCode = SipRegistrationErrorCode.SIP_REG_ERROR_SUCCESS;
    public String hostUri = null;
    public Callback callback = null;

    public Handler handler;
    /**
     * Runs only if no new state arrives during the timeout, because onSIPRegistrationState removes
     * it first on every update.
     */
    public Runnable stateRegisteringTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            sipRegistrationState = SipRegistrationState.SIP_REG_STATE_NOT_REGISTERED;
            sipRegistrationErrorCode = SipRegistrationErrorCode.SIP_REG_ERROR_TIMEOUT;
            notifyCallbacks();
        }
    };

    public SipRegistrationManager() {
        LOG.trace("SipRegistrationManager()");

        if (handler == null) {
            // Bound to the main looper so the timeout runnable and its callback run on the UI
            // thread.
            handler = new Handler(Looper.getMainLooper());
        }

        // Any failure here is only printed, and the fields keep their defaults of DISABLED and
        // SUCCESS.
        try {
            if (VideoCallingService.isOperational()) {
                EndpointController endpointController = VideoCallingService.getEndpointController();
                sipRegistrationState = endpointController.getSIPRegistrationStatus();
                sipRegistrationErrorCode = endpointController.getSIPRegistrationErrorCode();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        updateHostUri();
    }

    public @MainThread
    static SipRegistrationManager getInstance() {
        // A cleared reference counts as missing, so the replacement starts with no callback and
        // re-reads the endpoint state.
        if (instance == null || instance.get() == null) {
            SipRegistrationManager myInstance = new SipRegistrationManager();
            instance = new WeakReference<>(myInstance);
        }

        return instance.get();
    }

    public interface Callback {
        void onRegistrationStateChanged(final SipRegistrationState state, final SipRegistrationErrorCode errorCode);
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isRegistered() {
        return (sipRegistrationState == SipRegistrationState.SIP_REG_STATE_REGISTERED);
    }

    public boolean isRegistering() {
        return (sipRegistrationState == SipRegistrationState.SIP_REG_STATE_REGISTERING);
    }

    public boolean isDisabled() {
        return sipRegistrationState == SipRegistrationState.SIP_REG_STATE_DISABLED;
    }

    public boolean isRegistrationFailed() {
        // True only for NOT_REGISTERED with a non-success error; NOT_REGISTERED with SUCCESS is
        // not a failure.
        return (sipRegistrationState == SipRegistrationState.SIP_REG_STATE_NOT_REGISTERED &&
                sipRegistrationErrorCode != SipRegistrationErrorCode.SIP_REG_ERROR_SUCCESS);
    }

    public boolean isCallAllowed() {
        // Calls are allowed with registration disabled or completed, and blocked while REGISTERING
        // or NOT_REGISTERED.
        return (sipRegistrationState == SipRegistrationState.SIP_REG_STATE_DISABLED ||
                sipRegistrationState == SipRegistrationState.SIP_REG_STATE_REGISTERED);
    }

    public SipRegistrationErrorCode getSipRegistrationErrorCode() {
        return sipRegistrationErrorCode;
    }

    public SipRegistrationState getSipRegistrationState() {
        return sipRegistrationState;
    }

    /** @return the latest valid Registrar's URI or some dummy otherwise */
    public String getHostUri() {
        if (hostUri == null) {
            // Return some dummy URI in case we have no valid host URI
            return "registrar.example";
        }
        return hostUri;
    }

    /**
     * Register the endpoint to the configured SIP Registrar
     *
     * @throws IllegalControllerStateException if the endpoint controller is in an illegal state
     * @throws IllegalHelperStateException if the service is not operational
     */
    public void register() throws IllegalControllerStateException, IllegalHelperStateException {
        LOG.trace("register()");

        if (!VideoCallingService.isOperational()) {
            throw new IllegalHelperStateException("Service is not operational");
        }

        // The configuration is pushed before sipRegisterNow so the new registration uses the
        // current settings.
        updateConfiguration();

        EndpointController endpointController = VideoCallingService.getEndpointController();
        // With no controller the method returns without registering or throwing.
        if (endpointController != null) {
            endpointController.sipRegisterNow();
        }
    }

    public void updateConfiguration() throws IllegalControllerStateException {
        LOG.trace("updateConfiguration()");

        EndpointController endpointController = VideoCallingService.getEndpointController();
        if (endpointController != null) {
            endpointController.updateEndpointConfiguration(VideoCallingApp.getContext());
        }
    }

    private void updateHostUri() {
        LOG.trace("updateHostUri()");

        String newHostUri = null;
        // The URI is derived only while registered; in any other state, or if the registrar
        // address cannot be parsed, hostUri becomes null.
        if (isRegistered()) {
            try {
                newHostUri = VideoCallingUtility.aorToHostURI(new ApplicationSettings().getSipRegistrarURI());
            } catch (BadSipUriException pEx) {
                LOG.error("SipRM.updateHostUri(): " + pEx.getMessage());
            }
        }

        hostUri = newHostUri;
    }

    private void notifyCallbacks() {
        if (callback != null) {
            callback.onRegistrationStateChanged(sipRegistrationState, sipRegistrationErrorCode);
        }
    }

    public void onSIPRegistrationState(final SipRegistrationState state, final SipRegistrationErrorCode errorCode) {
        // Both fields are set before updateHostUri because it checks isRegistered against the new
        // state.
        sipRegistrationState = state;
        sipRegistrationErrorCode = errorCode;
        LOG.trace("onSIPRegistrationState=" + state + ", sipRegistrationErrorCode=" + errorCode);
        updateHostUri();
        notifyCallbacks();

        // Cancels any pending timeout first, so a state change after REGISTERING stops it from
        // firing and a repeated REGISTERING restarts the full 40 seconds.
        handler.removeCallbacks(stateRegisteringTimeoutRunnable);
        if (state == SipRegistrationState.SIP_REG_STATE_REGISTERING) {
            handler.postDelayed((stateRegisteringTimeoutRunnable), sipRegistrationFailedTimeout);
        }

    }
}
