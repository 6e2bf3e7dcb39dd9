/*
 * Owns one native media engine and moves it through a small state machine. initialize creates the
 * engine, points crash dumps at the app's crash folder, picks a profile, checks the license and
 * wraps the engine's endpoint in an EndpointHelper; terminate undoes all of that. State and
 * failure code are written together under mediaEngineStateLock, so unsynchronized readers such as
 * isInitialized see a matching pair. initialize, terminate and getEndpointHelper are synchronized
 * on the instance so they cannot overlap. Callers must initialize before asking for the endpoint
 * helper, and must terminate before initializing again.
 */
package com.dallezo.androidvideocalling.logic.mediaengine;

import android.Manifest;
import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.crashreporting.CrashReporter;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.MEInitializationException;
import com.dallezo.mediaengine.AlreadyReleased;
import com.dallezo.mediaengine.Endpoint;
import com.dallezo.mediaengine.GeneralException;
import com.dallezo.mediaengine.Licensing;
import com.dallezo.mediaengine.MELicenseStatus;
import com.dallezo.mediaengine.MediaEngine;
import com.dallezo.mediaengine.MediaEngineLibrary;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class to initialize, terminate and manage Media Engine.
 */
public class MediaEngineHelper {
    public static final Logger LOG = LoggerFactory.getLogger(MediaEngineHelper.class);

    // ME profile name.
    public static String ME_PROFILE_NAME = "Dallezo/ConX";

    /**
     * Only NOT_INITIALIZED allows initialize. A license failure leaves INITIALIZATION_FAILURE,
     * where neither initialize nor terminate is accepted, so this instance cannot be brought up
     * again.
     */
    public enum MediaEngineState {
        ME_STATE_NOT_INITIALIZED,
        ME_STATE_INITIALIZED,
        ME_STATE_INITIALIZATION_FAILURE
    }

    /**
     * SUCCESS is also the code stored with every non-failure state; MEInitializationException maps
     * the two license codes to user-facing text.
     */
    public enum MediaEngineFailureCode {
        ME_FAILURE_SUCCESS,
        ME_FAILURE_LICENSE_EXPIRED,
        ME_FAILURE_LICENSE_INVALID
    }

    private class IllegalMediaEngineHelperStateException extends IllegalHelperStateException {
        public IllegalMediaEngineHelperStateException(MediaEngineState state) {
            super("Illegal state of MediaEngineHelper object: state=" + state);
        }
    }

    public MediaEngine mediaEngine;
    public EndpointHelper endpointHelper;

    public MediaEngineState mediaEngineState;
    public MediaEngineFailureCode mediaEngineFailureCode;
    /**
     * Guards only the state pair; the engine and helper fields rely on the synchronized methods
     * instead.
     */
    public ReentrantLock mediaEngineStateLock;

    public MediaEngineHelper() {
        mediaEngineStateLock = new ReentrantLock();

        setState(MediaEngineState.ME_STATE_NOT_INITIALIZED, MediaEngineFailureCode.ME_FAILURE_SUCCESS);
    }

    /**
     * Create and initialize Media Engine object instance.
     * Side effect: set Breakpad path for MediaEngine to write the crash report files
     *
     * @param context       context.
     * @param uiHandler     UI Handler that will be used by UI thread to communicate with the
     *                      Media Engine internal thread.
     * @param configuration Endpoint configuration parameters provider.
     * @see MediaEngineLibrary#setBreakpadPath(String)
     * @see CrashReporter#getCrashFilesPath(Context)
     */
    @RequiresPermission(allOf = {Manifest.permission.CAMERA, Manifest.permission.INTERNET,
        Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK,
        Manifest.permission.BROADCAST_STICKY, Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.VIBRATE, Manifest.permission.MODIFY_AUDIO_SETTINGS,
        Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE})
    public synchronized void initialize(@NonNull Context context, @NonNull Handler uiHandler,
                                        @NonNull MediaEngineConfiguration configuration)
        throws IllegalMediaEngineHelperStateException, MEInitializationException {
        LOG.trace("initialize()");

        // The check runs before anything native is created, so a repeated or post-failure call
        // leaves the existing engine untouched.
        if (getState() != MediaEngineState.ME_STATE_NOT_INITIALIZED) {
            throw new IllegalMediaEngineHelperStateException(getState());
        }

        // Set Breakpad location
        String crashDirectoryPath = CrashReporter.getCrashFilesPath(context);
        File crashFilesDir = new File(crashDirectoryPath);
        // mkdir creates only the last folder of the path and its result is ignored, so the
        // isDirectory test below decides whether Breakpad gets the path.
        if (!crashFilesDir.exists()) {
            crashFilesDir.mkdir();
        }
        if (crashFilesDir.isDirectory()) {
            LOG.debug("initialize(): setBreakpadPath, path=" + crashDirectoryPath);
            MediaEngineLibrary.setBreakpadPath(crashDirectoryPath);
        }

        // Create Media Engine
        mediaEngine = MediaEngineLibrary.createMediaEngine(context);
        // The engine's files path is set even when the folder could not be created.
        mediaEngine.setAppFilesPath(crashDirectoryPath);

        // Use a separate profile when the SDK is not used by the ConX app.
        if (!VideoCallingApp.isSdkUsedByConXApp(context)) {
            // This writes a static field, so the changed profile name carries over to every later
            // initialize call and to other instances.
            ME_PROFILE_NAME = "Dallezo/ConXMeSDK";
        }

        mediaEngine.initialize(ME_PROFILE_NAME);

        LOG.info(mediaEngine.getVersion());
        LOG.info(mediaEngine.getBuildDate());

        // Check MediaEngine licensing.
        if (!checkMediaEngineLicense()) {
            // checkMediaEngineLicense has already stored the failure state and code. The engine is
            // released here and that code is read back for the exception, while the state stays at
            // INITIALIZATION_FAILURE.
            terminateMediaEngine();
            throw new MEInitializationException(getFailureCode());
        }

        // Create Endpoint helper
        Endpoint endpoint = mediaEngine.getEndpoint();
        // An engine without an endpoint ends initialization with an exception before the state
        // becomes INITIALIZED.
        if (endpoint == null) {
            throw new NullPointerException("MEH.initialize(): mediaEngine.getEndpoint() returned null");
        }
        endpointHelper = new EndpointHelper(endpoint, uiHandler, configuration);

        // The state becomes INITIALIZED only here, after every step above succeeded, so
        // isInitialized reports true only once the endpoint helper exists.
        setState(MediaEngineState.ME_STATE_INITIALIZED, MediaEngineFailureCode.ME_FAILURE_SUCCESS);
    }

    /**
     * Terminate and release Media Engine.
     */
    public synchronized void terminate() throws IllegalHelperStateException {
        LOG.trace("terminate()");

        if (!isInitialized()) {
            throw new IllegalMediaEngineHelperStateException(getState());
        }

        // The endpoint helper is torn down before the engine whose endpoint it wraps, and only if
        // it is itself initialized.
        if (endpointHelper.isInitialized()) {
            endpointHelper.terminate();
        }

        // Engine errors are caught and logged inside terminateMediaEngine, so the state reset
        // below still runs.
        terminateMediaEngine();

        setState(MediaEngineState.ME_STATE_NOT_INITIALIZED, MediaEngineFailureCode.ME_FAILURE_SUCCESS);
    }

    @NonNull
    public synchronized EndpointHelper getEndpointHelper() throws IllegalHelperStateException {
        LOG.trace("getEndpointHelper()");

        if (!isInitialized()) {
            throw new IllegalMediaEngineHelperStateException(getState());
        }

        return endpointHelper;
    }

    /**
     * Not synchronized; it reads the state through the lock, so it can be called while another
     * thread is inside initialize or terminate.
     */
    public boolean isInitialized() {
        return (getState() == MediaEngineState.ME_STATE_INITIALIZED);
    }

    public MediaEngineState getState() {
        mediaEngineStateLock.lock();
        try {
            return this.mediaEngineState;
        } finally {
            mediaEngineStateLock.unlock();
        }
    }

    public MediaEngineFailureCode getFailureCode() {
        mediaEngineStateLock.lock();
        try {
            return this.mediaEngineFailureCode;
        } finally {
            mediaEngineStateLock.unlock();
        }
    }

    /**
     * Writes state and failure code as one step, so a reader never sees a new state paired with an
     * old code.
     */
    private void setState(@NonNull MediaEngineState state, @NonNull MediaEngineFailureCode failureCode) {
        mediaEngineStateLock.lock();
        try {
            this.mediaEngineState = state;
            this.mediaEngineFailureCode = failureCode;
        } finally {
            mediaEngineStateLock.unlock();
        }
    }

    /**
     * Returns true only for a usable license. On false, it has already stored
     * INITIALIZATION_FAILURE with the matching code for the caller to report.
     */
    private boolean checkMediaEngineLicense() {
        LOG.trace("checkMediaEngineLicense()");

        Licensing licensing = mediaEngine.getLicensing();
        // A missing licensing object counts the same as an invalid license.
        if (licensing == null) {
            setState(MediaEngineState.ME_STATE_INITIALIZATION_FAILURE,
                    MediaEngineFailureCode.ME_FAILURE_LICENSE_INVALID);
            return false;
        }

        MELicenseStatus licenseStatus = licensing.getStatus();
        if (isLicenseInvalid(licenseStatus)) {
            setState(MediaEngineState.ME_STATE_INITIALIZATION_FAILURE,
                    MediaEngineFailureCode.ME_FAILURE_LICENSE_INVALID);
            return false;
        }

        if (isLicenseExpired(licenseStatus)) {
            setState(MediaEngineState.ME_STATE_INITIALIZATION_FAILURE,
                    MediaEngineFailureCode.ME_FAILURE_LICENSE_EXPIRED);
            return false;
        }

        // Any status not listed by either check passes.
        return true;
    }

    /**
     * Only the two expiry statuses count; any other value, null included, returns false.
     */
    public static boolean isLicenseExpired(MELicenseStatus licenseStatus) {
        return licenseStatus == MELicenseStatus.MEL_EXPIRED_TIMED_LICENSE
            || licenseStatus == MELicenseStatus.MEL_EXPIRED_TRIAL_PERIOD;
    }

    public static boolean isLicenseInvalid(MELicenseStatus licenseStatus) {
        return licenseStatus == null
            || licenseStatus == MELicenseStatus.MEL_MISSING_OR_INVALID_LICENSE
            || licenseStatus == MELicenseStatus.MEL_LICENSING_FAILURE;
    }

    /**
     * Release is tried even when terminate failed, and the reference is cleared afterwards, so a
     * later initialize creates a fresh engine.
     */
    private void terminateMediaEngine() {
        LOG.trace("terminateMediaEngine()");

        // MediaEngine terminate and release may fail with a GeneralException; such failures
        // are only logged so that termination goes on.
        try {
            mediaEngine.terminate();
        } catch (GeneralException ge) {
            LOG.warn("Error during terminate. See AV-16047.", ge);
        }
        try {
            mediaEngine.release();
        } catch (GeneralException ge) {
            LOG.warn("Error during release. See AV-16047.", ge);
        } catch (AlreadyReleased ignore) {
            LOG.warn("Media Engine Already released", ignore);
        }

        mediaEngine = null;
    }

}
