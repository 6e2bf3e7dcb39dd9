/*
 * Wraps one Media Engine Endpoint so the app can drive calls, media devices, SIP registration and
 * settings through one object with a simple lifecycle. The object is constructed, then
 * initialize() fetches the engine's sub-objects, registers itself as endpoint and recording
 * listener, and caches a snapshot of network, new-call and registration state; terminate() undoes
 * this. Engine events arrive through the listener methods, which refresh that cache under
 * endpointPropertiesLock and hand translated states to the client's Callback. Command and getter
 * methods check the lifecycle state and delegate to MediaControls, Networking, Calls or
 * SIPRegistration. Setting methods only write into the shared MediaEngineConfiguration under
 * configurationLock, and updateConfiguration() later copies those values into the engine, writing
 * only groups that differ from what the engine currently reports.
 */
package com.dallezo.androidvideocalling.logic.mediaengine;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.Surface;
import android.view.View;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.mediaengine.CSTASession;
import com.dallezo.mediaengine.CSTASessions;
import com.dallezo.mediaengine.Call;
import com.dallezo.mediaengine.Calls;
import com.dallezo.mediaengine.Certificate;
import com.dallezo.mediaengine.CodecSettings;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.ConferenceService;
import com.dallezo.mediaengine.DVCertificateRetrievalReasonCode;
import com.dallezo.mediaengine.DVCertificateRetrievalState;
import com.dallezo.mediaengine.DVH323RegistrationReasonCode;
import com.dallezo.mediaengine.DVH323RegistrationState;
import com.dallezo.mediaengine.DVMailboxState;
import com.dallezo.mediaengine.DVMailboxStateReason;
import com.dallezo.mediaengine.DVMessageType;
import com.dallezo.mediaengine.DVNetworkingReasonCode;
import com.dallezo.mediaengine.DVNetworkingState;
import com.dallezo.mediaengine.DVNewCallAllowedReasonCode;
import com.dallezo.mediaengine.DVNewConferenceAllowedReasonCode;
import com.dallezo.mediaengine.DVParticipantMediaMode;
import com.dallezo.mediaengine.DVRSSReasonCode;
import com.dallezo.mediaengine.DVRecordingSessionState;
import com.dallezo.mediaengine.DVSIPCompatibilityMode;
import com.dallezo.mediaengine.DVSIPProxyMode;
import com.dallezo.mediaengine.DVSIPRegistrationReasonCode;
import com.dallezo.mediaengine.DVSIPRegistrationState;
import com.dallezo.mediaengine.DVSIPSecureTransport;
import com.dallezo.mediaengine.DVSIPTransport;
import com.dallezo.mediaengine.Endpoint;
import com.dallezo.mediaengine.EndpointEventListener;
import com.dallezo.mediaengine.MediaControls;
import com.dallezo.mediaengine.MessagesSummary;
import com.dallezo.mediaengine.Networking;
import com.dallezo.mediaengine.Participant;
import com.dallezo.mediaengine.RecordingNotificationService;
import com.dallezo.mediaengine.RecordingNotificationServiceEventListener;
import com.dallezo.mediaengine.SIPRegistration;
import com.dallezo.mediaengine.WindowHandles;

import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simplified facade over Media Engine Endpoint class.
 */
public class EndpointHelper implements EndpointEventListener, RecordingNotificationServiceEventListener
{
    /**
     * Shared logger for all instances; trace lines mark entry to many public methods and info
     * lines record each engine event with its arguments.
     */
    public static final Logger LOG = LoggerFactory.getLogger(EndpointHelper.class);

    // Current Media Engine's Endpoint object:
    public Endpoint endpoint;

    // To be able to post callback events to UI.
    public Handler handler;

    // Callback to notify users of EndpointHelper
    public Callback callback;
    /**
     * Guards the callback field; setCallback and getCallback both take it, so an event thread sees
     * the value set by initialize() or the null left by terminate(). Listener methods copy the
     * reference once and call the client outside the lock.
     */
    public ReentrantLock callbackLock = new ReentrantLock();

    // State of EndpointHelper
    public EndpointHelperState endpointHelperState;
    /**
     * Guards endpointHelperState; isInitialized() reads through this lock only, so event callbacks
     * and the unsynchronized getters see the latest state without taking the object monitor.
     */
    public ReentrantLock endpointHelperStateLock = new ReentrantLock();

    // Configuration storage used by EndpointHelper
    public MediaEngineConfiguration configuration;
    /**
     * Taken around each group of configuration getters or setters in this class, so an update
     * never reads a half-written group of settings; the update methods copy values into locals and
     * release it before calling the engine.
     */
    public ReentrantLock configurationLock = new ReentrantLock();

    // User's capabilities of MediaEngine:
    public Calls calls;
    /**
     * Obtained in initialize(); getContactURI and getSecureContactURI test it for null, so they
     * also work before initialization.
     */
    public Networking networking;
    /**
     * Obtained in initialize(); its enable() and disable() calls drive sipRegisterNow,
     * suspendSIPWhileDoze and updateSIPRegistrationSettings.
     */
    public SIPRegistration sipRegistration;
    /**
     * Obtained in initialize(); the mute, camera, orientation and acquired-state methods all
     * delegate to it.
     */
    public MediaControls mediaControls;
    /**
     * Preview window handles taken from mediaControls; showSelfVideo adds a Surface to it or
     * clears it.
     */
    public WindowHandles windowHandles;
    // Service for notifying users about recording status
    public RecordingNotificationService recordingNotificationService;
    /**
     * Set when onNewCallAllowedState starts the recording service and cleared when terminate()
     * stops it, so start() runs at most once per initialized period and stop() only follows a
     * start. Volatile makes the event thread's write visible to the thread running terminate().
     */
    public volatile boolean recordNotificationServiceStarted = false;

    // Fields holding some Endpoint of MediaEngine configuration values
    public boolean areTwoCamerasAvailable;

    // Endpoint state information kept by EventListener object
    public DVNewCallAllowedReasonCode newCallAllowedReasonCode;
    /**
     * Together with newCallAllowedReasonCode and networkingReasonCode this feeds
     * translateEndpointState; initialize() seeds it and onNetworkingState overwrites it.
     */
    public DVNetworkingState networkingState;
    public DVNetworkingReasonCode networkingReasonCode;
    /**
     * Seeded by initialize() and refreshed by onNetworkingState; getContactURI asks networking
     * directly rather than reading this copy.
     */
    public String contactURL;
    /**
     * Seeded by initialize() and replaced by onSIPRegistrationState; read by
     * getSIPRegistrationStatus and getSIPRegistrationErrorCode.
     */
    public DVSIPRegistrationState sipRegistrationState;
    public DVSIPRegistrationReasonCode sipRegistrationReasonCode;
    public int sipResponseCode; // registration
    /**
     * Copy of the registration's failed-registration retry timeout, returned by
     * getSIPFailedRegistrationRetryTimeout.
     */
    public int sipFailedRegistrationRetryTimeout;
    /**
     * Guards the eight cached Endpoint properties above, so a reader copies a consistent set;
     * readers copy values into locals and release the lock before translating them or calling the
     * client.
     */
    public ReentrantLock endpointPropertiesLock = new ReentrantLock();

    /**
     * Set only when suspendSIPWhileDoze(true) actually disabled an enabled registration;
     * suspendSIPWhileDoze(false) re-enables only in that case and then clears it, so a
     * registration that was already off stays off.
     */
    public boolean sipRegistrationIsSuspended = false;

    // Possible states of SIPRegistration object
    public enum SipRegistrationState
    {
        /**
         * translateSIPRegistrationState falls back to this for any engine state other than
         * registering, registered or not registered.
         */
        SIP_REG_STATE_DISABLED,
        SIP_REG_STATE_NOT_REGISTERED,
        SIP_REG_STATE_REGISTERING,
        SIP_REG_STATE_REGISTERED
    }

    // Possible errors of SIPRegistration
    public enum SipRegistrationErrorCode
    {
        /**
         * Reported whenever the engine state is not DV_NotRegistered, and also for a
         * not-registered state carrying a DVSR_Success reason.
         */
        SIP_REG_ERROR_SUCCESS,
        SIP_REG_ERROR_TIMEOUT,
        SIP_REG_ERROR_AUTHENTICATION_FAILED,
        SIP_REG_ERROR_DNS_LOOKUP,
        /**
         * Covers seven engine reasons: invalid transport, the three secure-connection policy
         * failures, network down, network reset and firewall traversal down.
         */
        SIP_REG_ERROR_NETWORK_PROBLEM,
        SIP_REG_ERROR_SERVICE_UNAVAILABLE,
        /**
         * Also used when the address of record is invalid or not defined.
         */
        SIP_REG_ERROR_UNSUPPORTED_URI_SCHEME,
        /**
         * Result for any not-registered reason code that translateSIPRegistrationErrorCode does
         * not list.
         */
        SIP_REG_ERROR_UNKNOWN
    }

    /**
     * Summary produced by translateEndpointState from the new-call reason plus the networking
     * state and reason.
     */
    public enum EndpointState
    {
        /**
         * New calls are blocked because of the network, but networking does not report missing
         * connections or a missing preferred interface.
         */
        EP_STATE_NOT_OPERATIONAL,
        /**
         * Chosen for any new-call reason other than DVNCA_NetworkDown, even when new calls are
         * disallowed for some other reason.
         */
        EP_STATE_OPERATIONAL,
        /**
         * New calls are blocked because of the network and networking is down with no connections
         * or with its preferred interface unavailable.
         */
        EP_STATE_NETWORK_DOWN
    }

    /**
     * Two-state lifecycle: the constructor leaves NOT_INITIALIZED, initialize() moves to
     * INITIALIZED and terminate() moves back, after which initialize() may be called again.
     */
    public enum EndpointHelperState
    {
        EPH_STATE_NOT_INITIALIZED,
        EPH_STATE_INITIALIZED
    }

    // Callback interface intended to notify listeners on important events
    public interface Callback
    {
        /**
         * Receives a new CallHelper for the incoming call and a ConferenceHelper, or null when the
         * engine supplied no conference.
         */
        void onIncomingCall(CallHelper call, ConferenceHelper conferenceHelper);
        /**
         * id is the call ID of the call through which this endpoint was brought into the
         * conference.
         */
        void onCalledIntoConference(ConferenceHelper conferenceHelper, String id);
        /**
         * Raised from onNetworkingState on every change, and from onNewCallAllowedState only when
         * new calls become allowed.
         */
        void onEndpointState(EndpointState state);
        /**
         * The error is SIP_REG_ERROR_SUCCESS unless the state is SIP_REG_STATE_NOT_REGISTERED;
         * both come from the same engine event.
         */
        void onSIPRegistrationState(SipRegistrationState state, SipRegistrationErrorCode sipErrorCode);
        /**
         * Engine objects are forwarded unchanged from the recording notification service.
         */
        void onRemoteEndpointRecordingStateChanged(Call call, DVRecordingSessionState remoteRecordingSessionState, DVRSSReasonCode remoteRssReasonCode);
    }

    // Camera types used in EndpointHelper instead of Media Engine's ones
    public enum CameraType
    {
        /**
         * Mapped to the engine's BACK and FRONT in selectCamera and getCameraType; on both paths
         * anything that is not BACK is treated as FRONT.
         */
        CAMERA_FRONT,
        CAMERA_BACK
    }

    /**
     * Thrown by the guarded methods when called in the wrong lifecycle state, with the current
     * state in the message.
     */
    private class IllegalEndpointHelperStateException extends IllegalHelperStateException
    {
        public IllegalEndpointHelperStateException(EndpointHelperState endpointHelperState)
        {
            super("Illegal state of EndpointHelper object: state=" + endpointHelperState);
        }
    }

    /**
     * Public constructor.
     * @param endpoint Media Engine's Endpoint object
     * @param handler Handler to be used for posting messages to UI thread
     * @param configuration MediaEngineConfiguration object that would be used as configuration storage for EndpointHelper
     */
    public EndpointHelper(Endpoint endpoint, Handler handler, MediaEngineConfiguration configuration)
    {
        // No engine calls happen here; wiring to the engine is left to initialize().
        this.endpoint = endpoint;
        this.handler = handler;
        this.configuration = configuration;
        // Goes through the locked setter so the first state is published the same way as later
        // transitions.
        setEndpointHelperState(EndpointHelperState.EPH_STATE_NOT_INITIALIZED);
    }

    /**
     * Initialization of EndpointHelper to be able to use it functionality.
     * @throws IllegalHelperStateException if method is called in illegal state
     */
    public synchronized void initialize(EndpointHelper.Callback callback) throws IllegalHelperStateException
    {
        LOG.trace("initialize()");

        // A second call before terminate() throws, so listener registration and the cached
        // snapshot happen once per lifecycle.
        if(isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // The callback is stored before the listener is registered, so events arriving right after
        // addEventListener can already reach the client.
        setCallback(callback);

        // Getting relevant objects from endpoint.
        endpoint.addEventListener(this);

        // Each sub-object is required; a null from the engine aborts with NullPointerException
        // while the state is still NOT_INITIALIZED, so the guarded methods keep rejecting calls.
        mediaControls = endpoint.getMediaControls();
        if (null == mediaControls)
        {
            throw new NullPointerException("EH.initialize(): endpoint.getMediaControls() returned null");
        }

        networking = endpoint.getNetworking();
        if (null == networking)
        {
            throw new NullPointerException("EH.initialize(): endpoint.getNetworking() returned null");
        }

        calls = endpoint.getCalls();
        if (null == calls)
        {
            throw new NullPointerException("EH.initialize(): endpoint.getCalls() returned null");
        }

        sipRegistration = endpoint.getSIPRegistration();
        if (null == sipRegistration)
        {
            throw new NullPointerException("EH.initialize(): endpoint.getSIPRegistration() returned null");
        }

        // Preview handles belong to mediaControls, so this lookup has to follow the mediaControls
        // check.
        windowHandles = mediaControls.getPreviewWindowHandles();
        if (null == windowHandles)
        {
            throw new NullPointerException("EH.initialize(): mediaControls.getPreviewWindowHandles() returned null");
        }

        recordingNotificationService = endpoint.getRecordingNotificationService();
        if (null == recordingNotificationService)
        {
            throw new NullPointerException("EH.initialize(): endpoint.getRecordingNotificationService() returned null");
        }
        // Only subscribes to recording events; the service itself is started later in
        // onNewCallAllowedState, once new calls are allowed with reason DVNCA_Success. Camera
        // availability is then captured once, as true only when both back and front cameras exist.
        recordingNotificationService.addEventListener(this);

        // Initialization of local references with Endpoint's constant data.
        areTwoCamerasAvailable = mediaControls.isCameraAvailable(com.dallezo.mediaengine.CameraType.BACK) && mediaControls.isCameraAvailable(com.dallezo.mediaengine.CameraType.FRONT);

        // Stuff values for local storage of state
        final DVNewCallAllowedReasonCode newCallAllowedReasonCode = calls.getReasonCode();
        // The snapshot is read into locals and validated first, so the cached fields are written
        // together under the lock only when every object value is non-null.
        if (null == newCallAllowedReasonCode)
        {
            throw new NullPointerException("EH.initialize(): calls.getReasonCode() returned null");
        }
        final DVNetworkingState networkingState = networking.getState();
        if (null == networkingState)
        {
            throw new NullPointerException("EH.initialize(): networking.getState() returned null");
        }
        final DVNetworkingReasonCode networkingReasonCode = networking.getReasonCode();
        if (null == networkingReasonCode)
        {
            throw new NullPointerException("EH.initialize(): networking.getReasonCode() returned null");
        }
        final String contactURL = networking.getContactURL();
        if (null == contactURL)
        {
            throw new NullPointerException("EH.initialize(): networking.getContactURL() returned null");
        }

        final DVSIPRegistrationState sipRegistrationState = sipRegistration.getState();
        if (null == sipRegistrationState)
        {
            throw new NullPointerException("EH.initialize(): sipRegistration.getState() returned null");
        }
        final DVSIPRegistrationReasonCode sipRegistrationReasonCode = sipRegistration.getReasonCode();
        if (null == sipRegistrationReasonCode)
        {
            throw new NullPointerException("EH.initialize(): sipRegistration.getReasonCode() returned null");
        }
        // The two ints have no null case and are taken as reported.
        final int sipResponseCode = sipRegistration.getSIPResponseCode();
        final int sipFailedRegistrationRetryTimeout = sipRegistration.getFailedRegistrationRetryTimeout();

        // Saving actual Endpoint states in EndpointHelper local fields
        endpointPropertiesLock.lock();
        // Seeds the cache under the same lock the event handlers use; an event arriving later
        // replaces these values, so getters report either this snapshot or something newer.
        this.newCallAllowedReasonCode = newCallAllowedReasonCode;
        this.networkingState = networkingState;
        this.networkingReasonCode = networkingReasonCode;
        this.contactURL = contactURL;

        this.sipRegistrationState = sipRegistrationState;
        this.sipRegistrationReasonCode = sipRegistrationReasonCode;
        this.sipResponseCode = sipResponseCode;
        this.sipFailedRegistrationRetryTimeout = sipFailedRegistrationRetryTimeout;
        endpointPropertiesLock.unlock();

        // Set last, so the guarded methods only start working once all sub-objects and the cache
        // are in place.
        setEndpointHelperState(EndpointHelperState.EPH_STATE_INITIALIZED);
    }

    /**
     * Termination of EndpointHelper, after which it's functionality isn't available.
     * @throws IllegalHelperStateException if method is called in illegal state
     */
    public synchronized void terminate() throws IllegalHelperStateException
    {
        LOG.trace("terminate()");
        // Only valid from INITIALIZED; a repeated terminate() throws.
        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        if ( null != recordingNotificationService )
        {
            recordingNotificationService.removeEventListener(this);
            // Stop recording service if it has been started
            if (recordNotificationServiceStarted)
            {
                // A failure in stop() is printed and swallowed so terminate() still detaches from
                // the endpoint and resets state; the flag is cleared either way, letting the next
                // lifecycle start the service again.
                try
                {
                    recordingNotificationService.stop();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                recordNotificationServiceStarted = false;
            }
        }

        // Undoes the addEventListener call made in initialize().
        endpoint.removeEventListener(this);

        // With the callback cleared, any listener method that still runs returns without notifying
        // the client, since each one checks for a null callback first.
        setCallback(null);
        setEndpointHelperState(EndpointHelperState.EPH_STATE_NOT_INITIALIZED);
    }

    /**
     * Writes under callbackLock; null is accepted and is how terminate() detaches the client.
     */
    private void setCallback(EndpointHelper.Callback callback)
    {
        callbackLock.lock();
        try
        {
            this.callback = callback;
        }
        finally 
        {
            callbackLock.unlock();
        }
    }

    /**
     * Returns the current reference under callbackLock; callers keep the copy and invoke it after
     * the lock is released, so a slow client callback does not hold this lock.
     */
    private EndpointHelper.Callback getCallback()
    {
        callbackLock.lock();
        try
        {
            return this.callback;
        }
        finally 
        {
            callbackLock.unlock();
        }
    }

    /**
     * Takes only endpointHelperStateLock, not the object monitor, so listener callbacks and
     * getters can call it while another thread is inside initialize() or terminate().
     */
    public boolean isInitialized()
    {
        return getEndpointHelperState() == EndpointHelperState.EPH_STATE_INITIALIZED;
    }

    /**
     * Getter for private endpointHelperState field, SAFE
     * @return Actual state of this EndpointHelper object
     */
    private EndpointHelperState getEndpointHelperState()
    {
        endpointHelperStateLock.lock();
        try
        {
            return endpointHelperState;
        }
        finally
        {
            endpointHelperStateLock.unlock();
        }
    }

    /**
     * Setter for private endpointHelperState field, SAFE
     * Intended to record actual states of EndpointHelper
     * @param endpointHelperState EndpointHelperState to be set
     */
    private void setEndpointHelperState(EndpointHelperState endpointHelperState)
    {
        endpointHelperStateLock.lock();
        try
        {
            this.endpointHelperState = endpointHelperState;
        }
        finally
        {
            endpointHelperStateLock.unlock();
        }
    }

    /**
     * Method for getting state of SIPRegistration object of Endpoint, SAFE
     * @return SipRegistrationState
     * @throws IllegalHelperStateException if method is called in illegal state
     */
    public SipRegistrationState getSIPRegistrationStatus() throws IllegalHelperStateException
    {
        LOG.trace("getSIPRegistrationStatus()");

        // Works from the cache rather than a live engine query, so it reflects the last
        // onSIPRegistrationState event or the initialize() snapshot.
        if( !isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        final DVSIPRegistrationState sipRegistrationState;

        endpointPropertiesLock.lock();
        sipRegistrationState = this.sipRegistrationState;
        endpointPropertiesLock.unlock();

        // Translation happens after unlocking; for example DV_Registered gives
        // SIP_REG_STATE_REGISTERED and DV_Registering gives SIP_REG_STATE_REGISTERING.
        return translateSIPRegistrationState(sipRegistrationState);
    }

    /**
     * Method for getting error of SIPRegistration object of Endpoint, SAFE
     * @return SipRegistrationErrorCode
     * @throws IllegalHelperStateException if method is called in illegal state
     */
    public SipRegistrationErrorCode getSIPRegistrationErrorCode() throws IllegalHelperStateException
    {
        LOG.trace("getSIPRegistrationErrorCode()");
        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }
        
        final DVSIPRegistrationState sipRegistrationState;
        final DVSIPRegistrationReasonCode sipRegistrationReasonCode;
        final int sipResponseCode;
        
        // All three values are copied under one lock, so state, reason and response code come from
        // the same event.
        endpointPropertiesLock.lock();
        sipRegistrationState = this.sipRegistrationState;
        sipRegistrationReasonCode = this.sipRegistrationReasonCode;
        sipResponseCode = this.sipResponseCode;
        endpointPropertiesLock.unlock();
        
        // For example state DV_NotRegistered with reason DVSR_DnsLookupFailure gives
        // SIP_REG_ERROR_DNS_LOOKUP, while DV_Registered gives SUCCESS whatever the reason.
        return translateSIPRegistrationErrorCode(sipRegistrationState, sipRegistrationReasonCode, sipResponseCode);
    }

    /**
     * The cached value is written only by initialize(); onSIPRegistrationState does not touch it,
     * so this returns what the registration reported at initialization.
     */
    public int getSIPFailedRegistrationRetryTimeout() throws IllegalHelperStateException
    {
        LOG.trace("getSIPFailedRegistrationRetryTimeout()");
        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        try
        {
            endpointPropertiesLock.lock();
            return sipFailedRegistrationRetryTimeout;
        }
        finally
        {
            endpointPropertiesLock.unlock();
        }

    }

    /**
     * Combines three cached values copied under one lock; for example reason DVNCA_NetworkDown
     * with NetworkDown and DVN_NoNetworkConnections gives EP_STATE_NETWORK_DOWN.
     */
    public EndpointState getEndpointState() throws IllegalHelperStateException
    {
        LOG.trace("getEndpointState()");
        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }
        
        DVNewCallAllowedReasonCode newCallAllowedReasonCode;
        DVNetworkingState networkingState;
        DVNetworkingReasonCode networkingReasonCode;

        endpointPropertiesLock.lock();
        newCallAllowedReasonCode = this.newCallAllowedReasonCode;
        networkingState = this.networkingState;
        networkingReasonCode = this.networkingReasonCode;
        endpointPropertiesLock.unlock();

        return translateEndpointState(newCallAllowedReasonCode, networkingState, networkingReasonCode);
    }

    /**
     * Getter for our SIP contact URI
     * @return Our SIP contact URI
     */
    public String getContactURI()
    {
        // Reads the live value from networking instead of the cached contactURL; copying the field
        // into a local keeps the null check and the call on the same reference. Before
        // initialize() it returns an empty string rather than throwing, and it does no lifecycle
        // check.
        final Networking networking = this.networking;
        if( networking != null )
        {
            return networking.getContactURL();
        }
        else
        {
            return "";
        }
    }

    /**
     * Getter for our SIPS contact URI
     * @return Our SIPS contact URI
     */
    public String getSecureContactURI()
    {
        // Same pattern as getContactURI for the secure contact; an empty string is returned while
        // networking has not been obtained.
        final Networking networking = this.networking;
        if( networking != null )
        {
            return networking.getSecureContactURL();
        }
        else
        {
            return "";
        }
    }

    /**
     * Getter that returns true if Endpoint is operational, SAFE
     * @return true if Endpoint is operational, false otherwise
     */
    public boolean isOperational() throws IllegalHelperStateException
    {
        LOG.trace("isOperational()");
        // Throws through getEndpointState when not initialized, so a false result always means an
        // initialized endpoint that is not operational.
        return ( getEndpointState() == EndpointState.EP_STATE_OPERATIONAL );
    }

    /**
     * Getter that returns true if Endpoint's network is down, SAFE
     * @return true if Endpoint's network is down, false otherwise
     */
    public boolean isNetworkDown() throws IllegalHelperStateException
    {
        LOG.trace("isNetworkDown()");
        // True only for the NETWORK_DOWN branch of translateEndpointState; the NOT_OPERATIONAL
        // case gives false here and in isOperational alike.
        return ( getEndpointState() == EndpointState.EP_STATE_NETWORK_DOWN );
    }
    
    /**
     * Method for starting a call.
     * @param targetURI SIP URI of destination, where call should land
     * @return CallHelper for the new outgoing call
     */
    public synchronized CallHelper startCall(String targetURI) throws IllegalHelperStateException
    {
        LOG.trace("startCall()");

        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // The engine creates the call object; CallHelper.createNewOutgoingCall wraps it with the
        // same handler and configuration that incoming calls receive in onIncomingCall.
        Call call = calls.createNewCall(targetURI, "");

        return CallHelper.createNewOutgoingCall(handler, configuration, call);
    }

    /**
     * Method for cleaning-up any calls (call logs) from previous usages (terminated calls).
     */
    public synchronized void callCleanUp() throws IllegalHelperStateException
    {
        LOG.trace("callCleanUp()");
        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // Fetches Calls fresh from the endpoint rather than using the cached field, with the same
        // null guard initialize() applies.
        final Calls calls = endpoint.getCalls();
        if (null == calls)
        {
            throw new NullPointerException("EH.callCleanUp(): endpoint.getCalls() returned null");
        }
        calls.removeTerminatedCalls();

        // Only terminated calls are removed, so a non-zero count afterwards means some call is
        // still live; that is logged as an error and the method returns normally.
        final int numCalls = calls.numCalls();
        if (0 != numCalls)
        {
            LOG.error("EH.callCleanUp(): calls.numCalls() returns "+numCalls+" after calls.removeTerminatedCalls()");
        }
    }
    
    /**
     * Method for toggling (muting/unmuting) audio input (microphone), SAFE
     * @param mute Value to be set for mute state mute=true|false
     */
    public synchronized void muteMicrophone(boolean mute) throws IllegalHelperStateException
    {
        LOG.trace("muteMicrophone(), mute=" + mute);
        if( !isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // Delegates directly; the engine's onAudioInputMute event is ignored in this class, so
        // isMicrophoneMuted() reads the value back from mediaControls.
        mediaControls.setAudioInputMute(mute);
    }
    
    /**
     * Method for toggling (muting/unmuting) audio output (speaker), SAFE
     * @param mute Value to be set for mute state mute=true|false
     */
    public synchronized void muteSpeaker(boolean mute) throws IllegalHelperStateException
    {
        LOG.trace("muteSpeaker(), mute=" + mute);
        if( !isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        mediaControls.setAudioOutputMute(mute);
    }
    
    /**
     * Method for setting camera orientation, SAFE
     * @param orientation  Value to be set for cameras orientation
     */    
    public synchronized void setOrientation(int orientation) throws IllegalHelperStateException
    {
        LOG.trace("setOrientation(), orientation: " + orientation );

        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // The int is passed through unchanged; its meaning is defined by the engine.
        mediaControls.setOrientation(orientation);
    }

    /**
     * Method for enable/disable camera, SAFE
     * @param mute Value to be set for video state mute (true/false) corresponds to (camera stop / start)
     */
    public synchronized void muteCamera(boolean mute) throws IllegalHelperStateException
    {
        LOG.trace("muteCamera(), mute=" + mute);
        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        mediaControls.setVideoMute(mute);
    }

    /**
     * Method to select the camera to send from.
     * @param cameraType CameraType for camera to be set
     */
    public synchronized void selectCamera(CameraType cameraType) throws IllegalHelperStateException
    {
        LOG.trace("selectCamera(), cameraType=" + cameraType);
        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // Without both cameras the request is logged and dropped without an exception, so the
        // caller gets no signal that nothing changed.
        if (!areTwoCamerasAvailable)
        {
            LOG.info("selectCamera(): Only one camera is available");
            return;
        }

        // CAMERA_BACK maps to the engine's BACK; any other value, including null, maps to FRONT.
        mediaControls.selectCamera((cameraType == CameraType.CAMERA_BACK) ? com.dallezo.mediaengine.CameraType.BACK : com.dallezo.mediaengine.CameraType.FRONT);
    }

    /**
     * Method for enabling/disabling sending self-video (in preview window for user's references), SAFE
     * @param show true for video self-preview enable and false for disable
     * @param surface Surface for self-preview mode
     */
    public synchronized void showSelfVideo(boolean show, Surface surface) throws IllegalHelperStateException
    {
        LOG.trace("showSelfVideo(), show=" + show);
        // Unlike the other commands, an uninitialized helper returns here without effect instead
        // of throwing.
        if (!isInitialized())
            return;

        if (show)
        {
            // Each show=true call adds another handle; hiding clears all handles at once, not just
            // the given surface, which is not used on that path.
            windowHandles.add(surface);
        }
        else
        {
            windowHandles.removeAll();
        }
    }

    /**
     * Getter for audio input state, SAFE
     * @return True if audio input is muted, false otherwise
     */
    public synchronized boolean isMicrophoneMuted() throws IllegalHelperStateException
    {
        LOG.trace("isMicrophoneMuted()");
        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // Queried live from the engine on each call, unlike the SIP and endpoint states, which
        // come from the cache.
        return mediaControls.getAudioInputMute();
    }

    /**
     * Getter for microphone state, SAFE
     * @return True if audio input is acquired, false otherwise
     */
    public synchronized boolean isMicrophoneAcquired() throws IllegalHelperStateException
    {
        LOG.trace("isMicrophoneAcquired()");
        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // A separate engine value from the mute flag read by isMicrophoneMuted.
        return mediaControls.getMicrophoneAcquired();
    }

    /**
     * Getter for audio output state, SAFE
     * @return True if audio output is muted, false otherwise
     */
    public synchronized boolean isSpeakerMuted() throws IllegalHelperStateException
    {
        LOG.trace("isSpeakerMuted()");
        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        return mediaControls.getAudioOutputMute();
    }

    /**
     * Getter for CameraAcquired flag state
     */
    public synchronized boolean isCameraAcquired() throws IllegalHelperStateException
    {
        LOG.trace("isCameraAcquired()");
        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        return mediaControls.getCameraAcquired();
    }

    /**
     * Getter for video input state, SAFE
     * @return True if video input is disabled, false otherwise
     */
    public synchronized boolean isVideoMuted() throws IllegalHelperStateException
    {
        LOG.trace("isVideoMuted()");
        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        return mediaControls.getVideoMute();
    }

    /**
     * Getter for actual (current) camera type
     * @return Current CameraType
     */
    public synchronized CameraType getCameraType() throws IllegalHelperStateException
    {
        LOG.trace("getCameraType()");
        if( !isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }
        
        // Any engine camera other than BACK is reported as CAMERA_FRONT.
        return (mediaControls.getCurrentCamera() == com.dallezo.mediaengine.CameraType.BACK) ? CameraType.CAMERA_BACK : CameraType.CAMERA_FRONT;
    }

    /**
     * Getter for getting information about number of cameras installed for the device
     * @return true if the device has several cameras or false if not
     * @throws IllegalHelperStateException If EndpointHelper isn't in proper state for the method (not initialized)
     */
    public synchronized boolean areSeveralCamerasAvailable() throws IllegalHelperStateException
    {
        LOG.trace("areSeveralCamerasAvailable()");
        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // Value captured once in initialize(): true only when both BACK and FRONT were available
        // then; onDeviceAvailabilityChanged is empty, so later changes do not refresh it.
        return areTwoCamerasAvailable;
    }

    public synchronized boolean isCurrentCameraAvailable() throws IllegalHelperStateException
    {
        LOG.trace("isCurrentCameraAvailable()");
        if (!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // Asks the engine, live, whether the currently selected camera is available.
        return mediaControls.isCameraAvailable(mediaControls.getCurrentCamera());
    }

    /**
     * Method to force SIPRegistration of Endpoint (if enabled)
     */
    public synchronized void sipRegisterNow() throws IllegalHelperStateException
    {
        LOG.trace("sipRegisterNow()");
        if( !isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }
        
        // Re-registration is forced by a disable then enable pair; this order leaves registration
        // enabled even if it was disabled before the call.
        sipRegistration.disable();
        sipRegistration.enable();
    }

    /*
    * Enables/Disable registration if we lose sip connection because of app going to doze mode
    * */
    public void suspendSIPWhileDoze(boolean suspendSIPWhileDoze) throws IllegalHelperStateException
    {
        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        if(suspendSIPWhileDoze)
        {
            // Only an enabled registration is suspended, and the flag records that this method was
            // the one that disabled it.
            if(sipRegistration.getIsEnabled())
            {
                LOG.debug("sipRegistration.disable()");
                sipRegistration.disable();
                sipRegistrationIsSuspended = true;
            }
        }
        else  // if app came out of doze mode and sip was suspended then enable it
        {
            // Nothing to restore if this method did not suspend registration; for example with two
            // calls passing false, the second returns here because the first cleared the flag.
            if(!sipRegistrationIsSuspended)
            {
                return;
            }

            // Returns with the flag still set, so a later call passing false while registration is
            // disabled will enable it.
            if (sipRegistration.getIsEnabled()) // if for any reason sip is still enabled then do nothing
            {
                return;
            }
            LOG.debug("sipRegistration.enable()");
            sipRegistration.enable();
            sipRegistrationIsSuspended = false;
        }
    }

    /**
     * Only stores the values in configuration under configurationLock, with no lifecycle check;
     * nothing reaches the engine until updateSIPRegistrationSettings or updateSipSettings runs,
     * directly or through updateConfiguration.
     */
    public void setSipRegistrationConfiguration(
            boolean isSipRegistrationEnabled,
            String sipDisplayName,
            String sipRegistrationAOR,
            String sipRegistrationURL,
            String sipRegistrationLogin,
            String sipRegistrationPassword,
            boolean bypassProxyForRegistration,
            String deviceToken)
    {
        configurationLock.lock();
        try
        {
            configuration.setIsSIPRegistrationEnabled(isSipRegistrationEnabled);
            configuration.setSIPDisplayName(sipDisplayName);
            configuration.setSIPRegistrationAOR(sipRegistrationAOR);
            configuration.setSIPRegistrationURL(sipRegistrationURL);
            configuration.setSIPRegistrationLogin(sipRegistrationLogin);
            configuration.setSIPRegistrationPassword(sipRegistrationPassword);
            configuration.setSIPRegistrationBypassProxyForRegistration(bypassProxyForRegistration);
            configuration.setSipDeviceToken(deviceToken);
        }
        finally
        {
            configurationLock.unlock();
        }

    }

    /**
     * Stores only the display name; updateSipSettings applies it after comparing it with
     * networking's current name.
     */
    public void setSipDisplayNameUnregistered(String sipDisplayName)
    {
        configurationLock.lock();
        try
        {
            configuration.setSIPDisplayName(sipDisplayName);
        }
        finally
        {
            configurationLock.unlock();
        }

    }


    /**
     * Goes straight to the engine without touching configuration or checking the lifecycle;
     * requires initialize() to have set networking. A later updateConfiguration() resets the mode
     * to configuration's compatibility mode if the two differ.
     */
    public void setSIPCompatibilityMode(DVSIPCompatibilityMode compatibilityMode)
    {
        networking.setSIPCompatibilityMode(compatibilityMode);
    }


    /**
     * Live engine value; requires networking from initialize().
     */
    public DVSIPCompatibilityMode getSIPCompatibilityMode()
    {
        return networking.getSIPCompatibilityMode();
    }


    /**
     * Stores four proxy values; the alternative host and the domain-calls-only flag kept in
     * configuration are left as they are. updateSipProxySettings applies them to the engine.
     */
    public void setSipProxyConfiguration(
            MediaEngineConfiguration.SIPProxyMode sipProxyMode,
            String sipProxyHost,
            String sipProxyUser,
            String sipProxyPassword)
    {
        configurationLock.lock();
        try
        {
            configuration.setSIPProxyMode(sipProxyMode);
            configuration.setSIPProxyHost(sipProxyHost);
            configuration.setSIPProxyUser(sipProxyUser);
            configuration.setSIPProxyPassword(sipProxyPassword);
        }
        finally
        {
            configurationLock.unlock();
        }
    }

    /**
     * Method to update Media Engine Endpoint settings
     */
    public synchronized void updateConfiguration() throws IllegalHelperStateException
    {
        LOG.trace("updateConfiguration()");

        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        LOG.debug("Applying configuration to ME Endpoint");

        // Order is networking, plain SIP, secure SIP, proxy, registration, then codecs, so the
        // registration step and its enable() run after transport and proxy settings are applied.
        // Each step writes only what differs from the engine, except the CSTA setting and
        // registration enable or disable, which run every time. An exception in one step skips the
        // steps after it.
        updateNetworkingSettings();
        updateSipSettings();
        updateSipsSettings();
        updateSipProxySettings();
        updateSIPRegistrationSettings();
        updateCodecSettings();
    }

    /**
     * Method to update Networking settings of Endpoint
     */
    private synchronized void updateNetworkingSettings() throws IllegalHelperStateException
    {
        LOG.trace("updateNetworkingSettings()");
        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        // Networking related configuration values.
        configurationLock.lock();

        // Values are copied into locals so the lock is released before any engine call.
        boolean enableDualVideo = configuration.getEnableDualVideo();
        boolean favorPrimaryVideo = configuration.getFavorPrimaryVideo();
        DVSIPCompatibilityMode meSIPCompatibilityMode = configuration.getMECompatibilityMode();
        boolean h323Enabled = configuration.getH323Enabled();
        int rtpFirstPort = configuration.getFirstRTPPort();
        int rtpLastPort = configuration.getLastRTPPort();
        int rtpAudioTOS = configuration.getRTPAudioTOS();
        int rtpVideoTOS = configuration.getRTPVideoTOS();
        int rtpRtcpTOS = configuration.getRTPRtcpTOS();
        int rtpMaximumPacketSize = configuration.getRTPMaximumPacketSize();
        int encryptionPolicy = configuration.getMediaEncryptionPolicy();

        configurationLock.unlock();

        // Dual video and favor-primary are set by one call, so a change in either resends both.
        final boolean dualVideo = networking.getEnableLifeSizeDualVideo();
        final boolean favorPrimary = networking.getFavorPrimaryVideo();
        if (dualVideo != enableDualVideo || favorPrimary != favorPrimaryVideo)
        {
            networking.setDualVideo(enableDualVideo, favorPrimaryVideo);
        }
        final DVSIPCompatibilityMode sipCompatibilityMode = networking.getSIPCompatibilityMode();
        if (null == sipCompatibilityMode)
        {
            throw new NullPointerException("EH.updateConfiguration(): networking.getSIPCompatibilityMode() returned null");
        }
        if ( sipCompatibilityMode != meSIPCompatibilityMode )
        {
            LOG.trace("updateNetworkingSettings: setSIPCompatibilityMode(), mode=" + meSIPCompatibilityMode);
            networking.setSIPCompatibilityMode(meSIPCompatibilityMode);
        }
        if (networking.getH323Enabled() != h323Enabled)
        {
            networking.setH323Enabled(h323Enabled);
        }

        // The six RTP values are set together: a change in any one, for example only the last
        // port, resends ports, packet size and all three TOS values in one setRTPDefaults call.
        final int firstRTPPort = networking.getRTPFirstPort();
        final int lastRTPPort = networking.getRTPLastPort();
        final byte audioTOS = networking.getAudioTOS();
        final byte videoTOS = networking.getVideoTOS();
        final byte rtcpTOS = networking.getRtcpTOS();
        final int maximumRTPPacketSize = networking.getMaximumRTPPacketSize();
        if ( firstRTPPort != rtpFirstPort
            || lastRTPPort != rtpLastPort
            || audioTOS != rtpAudioTOS
            || videoTOS != rtpVideoTOS
            || rtcpTOS != rtpRtcpTOS
            || maximumRTPPacketSize != rtpMaximumPacketSize )
        {
            // Argument order differs from the comparison above: the maximum packet size comes
            // third, before the three TOS values.
            networking.setRTPDefaults( rtpFirstPort, rtpLastPort, rtpMaximumPacketSize, rtpAudioTOS, rtpVideoTOS ,rtpRtcpTOS );
        }
        if (networking.getMediaEncryptionPolicy() != encryptionPolicy)
        {
            networking.setMediaEncryptionPolicy(encryptionPolicy);
        }

        // CSTA settings are set to true on every update, with no comparison against the engine.
        CSTASessions cstaSessions = endpoint.getCSTASessions();
        if (cstaSessions == null)
        {
            throw new NullPointerException("endpoint.getCSTASessions() returned null");
        }
        cstaSessions.setCSTASettings(true);
    }

    /**
     * Method to update SIPRegistration of Endpoint
     */
    public synchronized void updateSIPRegistrationSettings() throws IllegalHelperStateException
    {
        LOG.trace("updateSIPRegistrationSettings()");

        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        configurationLock.lock();
        
        final String newSipRegistrationAOR = configuration.getSIPRegistrationAOR();
        final String newSipRegistrationURL = configuration.getSIPRegistrationURL();
        final String newSipRegistrationLogin = configuration.getSIPRegistrationLogin();
        final String newSipRegistrationPassword = configuration.getSIPRegistrationPassword();
        final int newSipRegistrationTimeout = configuration.getSIPRegistrationTimeout();
        final int newSipRegistrationFailedRegistrationRetryTimeout = configuration.getSIPRegistrationFailedRegistrationRetryTimeout();
        final int newSipRegistrationRefreshPeriod = configuration.getSIPRegistrationRefreshPeriod();
        final boolean newSipRegistrationBypassProxyForRegistration = configuration.getSIPRegistrationBypassProxyForRegistration();
        final String sipDeviceToken = configuration.getSipDeviceToken();
        final boolean newIsSipRegistrationEnabled = configuration.getIsSIPRegistrationEnabled();
        
        configurationLock.unlock();
        
        // reading current settings from Endpoint via list of getters
        final String curSipRegistrationAOR = sipRegistration.getSIPAddressOfRecord();
        // Current engine values must be non-null for the comparison; a null aborts with
        // NullPointerException before anything is written.
        if (null == curSipRegistrationAOR)
        {
            throw new NullPointerException("sipRegistration.getSIPAddressOfRecord() returned null");
        }
        final String curSipRegistrationURL = sipRegistration.getSIPRegistrarURL();
        if (null == curSipRegistrationURL)
        {
            throw new NullPointerException("sipRegistration.getSIPRegistrarURL() returned null");
        }
        final String curSipRegistrationLogin = sipRegistration.getSIPRegistrarUser();
        if (null == curSipRegistrationLogin)
        {
            throw new NullPointerException("sipRegistration.getSIPRegistrarUser() returned null");
        }
        final String curSipRegistrationPassword = sipRegistration.getSIPRegistrarPassword();
        if (null == curSipRegistrationPassword)
        {
            throw new NullPointerException("sipRegistration.getSIPRegistrarPassword() returned null");
        }
        final int curSipRegistrationTimeout = sipRegistration.getRegistrationTimeout();
        final int curSipRegistrationFailedRegistrationRetryTimeout = sipRegistration.getFailedRegistrationRetryTimeout();
        final int curSipRegistrationRefreshPeriod = sipRegistration.getRefreshPeriod();
        final boolean curSipRegistrationBypassProxyForRegistration = sipRegistration.getBypassProxyForRegistration();
        
        // The enabled flag and device token are not compared, so a change in only those does not
        // call setSIPRegistration; the enable or disable below still applies the flag.
        // StringUtils.equals treats two nulls as equal.
        if (!StringUtils.equals(curSipRegistrationAOR,newSipRegistrationAOR)
            || !StringUtils.equals(curSipRegistrationURL,newSipRegistrationURL)
            || !StringUtils.equals(curSipRegistrationLogin,newSipRegistrationLogin)
            || !StringUtils.equals(curSipRegistrationPassword,newSipRegistrationPassword)
            || curSipRegistrationTimeout != newSipRegistrationTimeout
            || curSipRegistrationFailedRegistrationRetryTimeout != newSipRegistrationFailedRegistrationRetryTimeout
            || curSipRegistrationRefreshPeriod != newSipRegistrationRefreshPeriod
            || curSipRegistrationBypassProxyForRegistration != newSipRegistrationBypassProxyForRegistration
            )
        {
            sipRegistration.setSIPRegistration(
                                    newSipRegistrationAOR,
                                    newSipRegistrationURL,
                                    newSipRegistrationLogin,
                                    newSipRegistrationPassword,
                                    newSipRegistrationTimeout,
                                    newSipRegistrationFailedRegistrationRetryTimeout,
                                    newSipRegistrationRefreshPeriod,
                                    newIsSipRegistrationEnabled,
                                    newSipRegistrationBypassProxyForRegistration,
                                    "",
                                    "",
                    sipDeviceToken);
        }

        // Runs on every update, even with no changes, so the engine's enabled state follows
        // configuration; this also overrides a suspension from suspendSIPWhileDoze without
        // clearing sipRegistrationIsSuspended.
        if(newIsSipRegistrationEnabled)
        {
            sipRegistration.enable();
        }
        else
        {
            sipRegistration.disable();
        }
    }

    /**
     * Method to update SipSettings of Endpoint
     */
    public synchronized void updateSipSettings() throws IllegalHelperStateException
    {
        LOG.trace("updateSipSettings()");

        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        LOG.debug("Applying SipSettings to ME");
        
        final int sipPort;
        final DVSIPTransport meSipTransport;
        final int maximumSIPRequestSizeForUDP;
        final String sipDisplayName;

        configurationLock.lock();

        sipPort = configuration.getSIPPort();
        meSipTransport = configuration.getMESIPTransport();
        maximumSIPRequestSizeForUDP = configuration.getMaximumSipRequestSizeForUDP();
        sipDisplayName = configuration.getSIPDisplayName();

        configurationLock.unlock();

        // Display name, port, transport and UDP request limit are compared, and if any differs all
        // four go out in one setSIPSettings call.
        final String oldSipDisplayName = networking.getSIPDisplayName();
        if (null == oldSipDisplayName)
        {
            throw new NullPointerException("networking.getSIPDisplayName() returned null");
        }

        final int oldSipPort = networking.getPreferredSIPPort();
        final DVSIPTransport oldsipTransport = networking.getSIPTransport();
        if (null == oldsipTransport)
        {
            throw new NullPointerException("networking.getSIPTransport() returned null");
        }
        final int oldMaximumUDPSize = networking.getMaximumSIPRequestSizeForUDP();

        if (!StringUtils.equals(oldSipDisplayName,sipDisplayName)
            || oldSipPort != sipPort
            || oldsipTransport != meSipTransport
            || oldMaximumUDPSize != maximumSIPRequestSizeForUDP
            )
        {
            networking.setSIPSettings(sipDisplayName, sipPort, meSipTransport.GetValue(), maximumSIPRequestSizeForUDP);
        }
    }

    /**
     * Method to update SipsSettings of Endpoint
     */
    private synchronized void updateSipsSettings() throws IllegalHelperStateException
    {
        LOG.trace("updateSipsSettings()");

        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }
        LOG.debug("Applying SipsSettings to ME");
        
        final int sipsPort;
        final DVSIPSecureTransport meSipsTransport;
        final boolean enableBestEffortIncomingTLS;
        final boolean enableBestEffortOutgoingTLS;

        configurationLock.lock();

        sipsPort = configuration.getSIPSPort();
        meSipsTransport = configuration.getMESIPSTransport();
        enableBestEffortIncomingTLS = configuration.getEnableBestEffortIncomingTLS();
        enableBestEffortOutgoingTLS = configuration.getEnableBestEffortOutgoingTLS();
        
        configurationLock.unlock();

        // Same compare-then-set pattern for secure SIP: four values, one setSecureSIPSettings call
        // when any differs.
        final int oldSipsPort = networking.getPreferredSecureSIPPort();
        final DVSIPSecureTransport oldSipsTransport = networking.getSecureSIPTransport();
        if (null == oldSipsTransport)
        {
            throw new NullPointerException("networking.getSecureSIPTransport() returned null");
        }
        final boolean oldEnableBestEffortIncomingTLS = networking.getEnableBestEffortIncomingTLS();
        final boolean oldEnableBestEffortOutgoingTLS = networking.getEnableBestEffortOutgoingTLS();

        if (oldSipsPort != sipsPort
            || oldSipsTransport != meSipsTransport
            || oldEnableBestEffortIncomingTLS != enableBestEffortIncomingTLS
            || oldEnableBestEffortOutgoingTLS != enableBestEffortOutgoingTLS
            )
        {
            networking.setSecureSIPSettings(sipsPort,
                                            meSipsTransport.GetValue(),
                                            enableBestEffortIncomingTLS,
                                            enableBestEffortOutgoingTLS);
        }
    }

    /**
     * Method to update Proxy settings of Endpoint
     */
    public synchronized void updateSipProxySettings() throws IllegalHelperStateException
    {
        LOG.trace("updateSipProxySettings()");

        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }
        LOG.debug("Applying SipProxySettings to ME");
        
        final DVSIPProxyMode meSIPProxyMode;
        final String sipProxyHost;
        final String sipProxyHostAlternative;
        final String sipProxyUser;
        final String sipProxyPassword;
        final boolean sipProxyDomainCallsOnly;
        
        configurationLock.lock();

        meSIPProxyMode = configuration.getMESIPProxyMode();
        sipProxyHost = configuration.getSIPProxyHost();
        sipProxyHostAlternative = configuration.getSIPProxyHostAlternative();
        sipProxyUser = configuration.getSIPProxyUser();
        sipProxyPassword = configuration.getSIPProxyPassword();
        sipProxyDomainCallsOnly = configuration.getSIPProxyDomainCallsOnly();

        configurationLock.unlock();

        // Six proxy values are compared; the last setSIPProxy argument is fixed to false and takes
        // no part in the comparison.
        final DVSIPProxyMode curSIPProxyMode = networking.getSIPProxyMode();
        if (null == curSIPProxyMode)
        {
            throw new NullPointerException("networking.getSIPProxyMode() returned null");
        }
        final String curRockSipProxy = networking.getSIPProxy();
        if (null == curRockSipProxy)
        {
            throw new NullPointerException("networking.getSIPProxy() returned null");
        }
        final String curRockSipProxyAlt = networking.getAlternativeSIPProxy();
        if (null == curRockSipProxyAlt)
        {
            throw new NullPointerException("networking.getAlternativeSIPProxy() returned null");
        }
        final String curSipProxyUser = networking.getSIPProxyUser();
        if (null == curSipProxyUser)
        {
            throw new NullPointerException("networking.getSIPProxyUser() returned null");
        }
        final String curSipProxyPassword = networking.getSIPProxyPassword();
        if (null == curSipProxyPassword)
        {
            throw new NullPointerException("networking.getSIPProxyPassword() returned null");
        }
        final boolean curSipProxyDomainCallsOnly = networking.getSIPProxyDomainCallsOnly();

        if ( curSIPProxyMode != meSIPProxyMode
            || !StringUtils.equals(curRockSipProxy,sipProxyHost)
            || !StringUtils.equals(curRockSipProxyAlt,sipProxyHostAlternative)
            || !StringUtils.equals(curSipProxyUser,sipProxyUser)
            || !StringUtils.equals(curSipProxyPassword,sipProxyPassword)
            || curSipProxyDomainCallsOnly != sipProxyDomainCallsOnly
            )
        {
            networking.setSIPProxy(meSIPProxyMode,
                                    sipProxyHost,
                                    sipProxyHostAlternative,
                                    sipProxyUser,
                                    sipProxyPassword,
                                    sipProxyDomainCallsOnly,
                                    false);
        }
    }

    /**
     * Method to update Codec settings of Endpoint
     */
    private synchronized void updateCodecSettings() throws IllegalHelperStateException
    {
        LOG.trace("updateCodecSettings()");

        if(!isInitialized())
        {
            throw new IllegalEndpointHelperStateException(getEndpointHelperState());
        }

        LOG.debug("Applying CodecSettings to ME");
        
        final boolean enableAllAudioCodecs;
        final boolean enableAllVideoCodecs;
        final String newOfferedAudioCodecs;
        final String newOfferedVideoCodecs;
        final boolean enableFEC;
        final boolean alwaysSendFEC;
        
        configurationLock.lock();

        enableAllAudioCodecs = configuration.getEnableAllAudioCodecs();
        enableAllVideoCodecs = configuration.getEnableAllVideoCodecs();
        newOfferedAudioCodecs = configuration.getOfferedAudioCodecs();
        LOG.info("Offered audio codec:" + newOfferedAudioCodecs);
        newOfferedVideoCodecs = configuration.getOfferedVideoCodecs();
        LOG.info("Offered video codec:" + newOfferedVideoCodecs);
        enableFEC = configuration.getEnableVideoFEC();
        alwaysSendFEC = configuration.getAlwaysSendVideoFEC();

        configurationLock.unlock();

        // Working copies start as the configured lists and are replaced below when the matching
        // enable-all flag is set.
        String tmpNewOfferedAudioCodecs = newOfferedAudioCodecs;
        String tmpNewOfferedVideoCodecs = newOfferedVideoCodecs;
        
        final CodecSettings codecSettings = endpoint.getCodecSettings();
        if (null == codecSettings)
        {
            throw new NullPointerException("endpoint.getCodecSettings() returned null");
        }

        final String curNewOfferedAudioCodecs = codecSettings.getOfferedAudioCodecs();
        if (null == curNewOfferedAudioCodecs)
        {
            throw new NullPointerException("codecSettings.getOfferedAudioCodecs() returned null");
        }
        final String curNewOfferedVideoCodecs = codecSettings.getOfferedVideoCodecs();
        if (null == curNewOfferedVideoCodecs)
        {
            throw new NullPointerException("codecSettings.getOfferedVideoCodecs() returned null");
        }

        // Checking parameters to neglect 'All' label (if selected in configuration)
        if (enableAllAudioCodecs)
        {
            // With enable-all, the offered list becomes whatever the engine reports available and
            // the configured list is ignored; for example enableAllAudioCodecs=true offers the
            // full available audio list whatever the configured audio string holds.
            tmpNewOfferedAudioCodecs = codecSettings.getAvailableAudioCodecs();
            if (null == tmpNewOfferedAudioCodecs)
            {
                throw new NullPointerException("codecSettings.getAvailableAudioCodecs() returned null");
            }
        }
        
        if (enableAllVideoCodecs)
        {
            tmpNewOfferedVideoCodecs = codecSettings.getAvailableVideoCodecs();
            if (null == tmpNewOfferedVideoCodecs)
            {
                throw new NullPointerException("codecSettings.getAvailableVideoCodecs() returned null");
            }
        }
        // Audio and video lists are set together, so a change in either resends both; they are
        // compared as whole strings, so the same codecs in a different order count as a change.
        if (!StringUtils.equals(curNewOfferedAudioCodecs,tmpNewOfferedAudioCodecs)
            || !StringUtils.equals(curNewOfferedVideoCodecs,tmpNewOfferedVideoCodecs))
        {
            codecSettings.setOfferedCodecs(tmpNewOfferedAudioCodecs, tmpNewOfferedVideoCodecs);
        }

        // Unlike the codec lists, the two FEC flags are compared and set one by one.
        if (codecSettings.getEnableVideoFEC() != enableFEC)
        {
            codecSettings.setEnableVideoFEC(enableFEC);
        }
        if (codecSettings.getAlwaysSendVideoFEC() != alwaysSendFEC)
        {
            codecSettings.setAlwaysSendVideoFEC(alwaysSendFEC);
        }
    }

 // =========== EndpointHelper utils region =============

    public static SipRegistrationState translateSIPRegistrationState(DVSIPRegistrationState meState)
    {
        SipRegistrationState result;

        // meState must be non-null; a switch on a null enum throws NullPointerException.
        switch (meState)
        {
            case DV_Registering:
                result = SipRegistrationState.SIP_REG_STATE_REGISTERING;
                break;
            case DV_Registered:
                result = SipRegistrationState.SIP_REG_STATE_REGISTERED;
                break;
            case DV_NotRegistered:
                result = SipRegistrationState.SIP_REG_STATE_NOT_REGISTERED;
                break;
            // Every engine state other than the three above maps to DISABLED.
            default:
                result = SipRegistrationState.SIP_REG_STATE_DISABLED;
        }

        return result;
    }

    private SipRegistrationErrorCode translateSIPRegistrationErrorCode(
                                                                    DVSIPRegistrationState sipRegistrationState,
                                                                    DVSIPRegistrationReasonCode sipRegistrationReasonCode,
                                                                    int sipResponseCode)
    {
        SipRegistrationErrorCode result;

        // Only a not-registered state carries an error; registering, registered and any other
        // state give SUCCESS without reading the reason.
        if (sipRegistrationState != DVSIPRegistrationState.DV_NotRegistered)
        {
            result = SipRegistrationErrorCode.SIP_REG_ERROR_SUCCESS;
        }
        else
        {
            // The reason must be non-null on this path, since a switch on a null enum throws
            // NullPointerException.
            switch (sipRegistrationReasonCode)
            {
                case DVSR_Timeout:
                    result = SipRegistrationErrorCode.SIP_REG_ERROR_TIMEOUT;
                    break;
                case DVSR_AuthenticationFailed:
                    result = SipRegistrationErrorCode.SIP_REG_ERROR_AUTHENTICATION_FAILED;
                    break;
                case DVSR_DnsLookupFailure:
                    result = SipRegistrationErrorCode.SIP_REG_ERROR_DNS_LOOKUP;
                    break;
                case DVSR_InvalidTransportType:
                case DVSR_SecureConnectionDisabled:
                case DVSR_ProxyConnectionIsNotSecure:
                case DVSR_SecureConnectionIsNotAllowed:
                case DVSR_NetworkDown:
                case DVSR_NetworkReset:
                case DVSR_FirewallTraversalDown:
                    result = SipRegistrationErrorCode.SIP_REG_ERROR_NETWORK_PROBLEM;
                    break;
                case DVSR_ServiceUnavailable:
                    result = SipRegistrationErrorCode.SIP_REG_ERROR_SERVICE_UNAVAILABLE;
                    break;
                case DVSR_UnsupportedURIScheme:
                case DVSR_InvalidAOR:
                case DVSR_AORNotDefined:
                    result = SipRegistrationErrorCode.SIP_REG_ERROR_UNSUPPORTED_URI_SCHEME;
                    break;
                case DVSR_Success:
                    result = SipRegistrationErrorCode.SIP_REG_ERROR_SUCCESS;
                    break;
                default:
                    result = SipRegistrationErrorCode.SIP_REG_ERROR_UNKNOWN;
            }
        }

        return result;
    }

    /**
     * Maps each error to a localized string from the app's resources through the given Context;
     * SUCCESS and UNKNOWN both fall to the default unknown-error message.
     */
    public static String translateSIPRegistrationReasonCode(Context context, SipRegistrationErrorCode code)
    {
        String result;

        switch (code)
        {
            case SIP_REG_ERROR_TIMEOUT:
                result = context.getString(R.string.request_timeout_message);
                break;
            case SIP_REG_ERROR_AUTHENTICATION_FAILED:
                result = context.getString(R.string.authentication_failed_message);
                break;
            case SIP_REG_ERROR_DNS_LOOKUP:
                result = context.getString(R.string.dns_lookup_failure_message);
                break;
            case SIP_REG_ERROR_NETWORK_PROBLEM:
                result = context.getString(R.string.network_problem_message);
                break;
            case SIP_REG_ERROR_SERVICE_UNAVAILABLE:
                result = context.getString(R.string.service_unavailable_message);
                break;
            case SIP_REG_ERROR_UNSUPPORTED_URI_SCHEME:
                result = context.getString(R.string.sip_registration_error_incorrect_sip_registrar_uri_message);
                break;
            default:
                result = context.getString(R.string.unknown_error_message);
        }

        return result;
    }

    /**
     * Translator from properties of Endpoint to EndpointState,
     * Intended to be used internally as SAFE method.
     * @param newCallAllowedReasonCode
     * @param networkingState
     * @param networkingReasonCode
     * @return EndpointState
     */
    public static EndpointState translateEndpointState(DVNewCallAllowedReasonCode newCallAllowedReasonCode,
                                                DVNetworkingState networkingState,
                                                DVNetworkingReasonCode networkingReasonCode)
    {
        final EndpointState ret;
        // Only DVNCA_NetworkDown can make the endpoint non-operational; for example reason
        // DVNCA_Success with networking NetworkDown still yields OPERATIONAL, because networking
        // is consulted only in the second branch.
        if(newCallAllowedReasonCode != DVNewCallAllowedReasonCode.DVNCA_NetworkDown)
        {
            ret = EndpointState.EP_STATE_OPERATIONAL;
        }
        else if (networkingState == DVNetworkingState.NetworkDown
               && (networkingReasonCode == DVNetworkingReasonCode.DVN_NoNetworkConnections || networkingReasonCode == DVNetworkingReasonCode.DVN_PreferredInterfaceNotAvailable))
        {
            // Both conditions are needed: networking down, and a reason of no network connections
            // or preferred interface unavailable.
            ret = EndpointState.EP_STATE_NETWORK_DOWN;
        }
        else
        {
            // Network-blocked calls with any other networking state or reason, for example
            // NetworkDown with some other reason code.
            ret = EndpointState.EP_STATE_NOT_OPERATIONAL;
        }
        return ret;
    }

    /* ====== Endpoint's EventListener impl region ======*/

    /**
     * This event is raised when Endpoint receives an incoming call.
     * @param call  Call object that was received by Endpoint
     * @param conference Conference object corresponding to the call, or null
     */
    @Override
    public void onIncomingCall(Call call, Conference conference)
    {
        LOG.trace("onIncomingCall()");
        LOG.info("Handling incoming call.");

        // Call callback registered by client if its present
        final EndpointHelper.Callback cb = getCallback();
        // Without a client callback the incoming call is not wrapped in a CallHelper and nothing
        // more is done with it here.
        if(cb == null)
        {
            return;
        }

        ConferenceHelper newConfHelper = null;
        if(conference != null)
        {
            // A ConferenceHelper is built only when the engine supplied a conference; otherwise
            // the client receives null.
            newConfHelper = new ConferenceHelper(conference, handler);
        }
        // The incoming call gets the same handler and configuration as outgoing calls from
        // startCall.
        cb.onIncomingCall(CallHelper.createNewIncomingCall(handler, configuration, call), newConfHelper);
    }

    /**
     * This event is raised in response to Endpoints Calls.canAcceptNewCall() status change.
     * The reason why a new call is allowed or disallowed is explained in the 'reasonCode' parameter.
     * @param allowed True indicates a new call is allowed; False means otherwise
     * @param reasonCode The reason why a new call is allowed or disallowed
     */
    @Override
    public void onNewCallAllowedState(boolean allowed, DVNewCallAllowedReasonCode reasonCode)
    {
        LOG.info("onNewCallAllowedState(): newstate=" + allowed + " DVNewCallAllowedReasonCode=" + reasonCode);

        // Stores the reason and copies the two networking values under one lock, so the state
        // reported below is built from a consistent set.
        endpointPropertiesLock.lock();
        newCallAllowedReasonCode = reasonCode;
        final DVNetworkingState newNetworkingState = networkingState;
        final DVNetworkingReasonCode newNetworkingReasonCode = networkingReasonCode;
        endpointPropertiesLock.unlock();

        // Listeners are notified only when new calls are allowed
        if ( allowed )
        {
            // The recording service starts only on the first allowed event whose reason is
            // DVNCA_Success; the flag keeps later events from starting it again.
            if (reasonCode == DVNewCallAllowedReasonCode.DVNCA_Success
                && recordingNotificationService != null
                && !recordNotificationServiceStarted )
            {
                recordingNotificationService.start();
                recordNotificationServiceStarted = true;
            }

            // Disallowed changes update the cache without notifying the client; a later
            // onNetworkingState event reports the endpoint state using this stored reason.
            EndpointHelper.Callback cb = getCallback();
            if( cb != null )
            {
                cb.onEndpointState(translateEndpointState(reasonCode, newNetworkingState, newNetworkingReasonCode ));
            }
        }
    }


    @Override
    public void onDeviceEnumerationFinished()
    {

    }

    /**
     * Device events are ignored, so areTwoCamerasAvailable keeps its value from initialize().
     */
    @Override
    public void onDeviceAvailabilityChanged()
    {

    }

    @Override
    public void onDeviceSelectionChanged()
    {

    }


    /**
     * Mute changes reported by the engine are ignored; the mute getters query mediaControls live
     * instead.
     */
    @Override
    public void onAudioInputMute(boolean b)
    {

    }

    @Override
    public void onAudioOutputMute(boolean b)
    {

    }

    @Override
    public void onMailboxStateChanged(DVMailboxState state, DVMailboxStateReason reason) {
    }

    @Override
    public void onMailboxServerChanged(String s)
    {

    }

    @Override
    public void onMailboxUpdate(DVMessageType type, boolean b, MessagesSummary summary)
    {

    }

    @Override
    public void onCertificateRetrievalState(
            DVCertificateRetrievalState state,
            DVCertificateRetrievalReasonCode reasonCode,
            String sipContact,
            String issuedOnPassword)
    {

    }

    @Override
    public void onSIPRegistrationState(DVSIPRegistrationState sipRegistrationState,
                                       DVSIPRegistrationReasonCode reasonCode,
                                       int sipResponseCode,
                                       Certificate certificate,
                                       String aor)
    {
        LOG.info("onSIPRegistrationState(): newstate=" + sipRegistrationState + ", reasonCode=" + reasonCode + ", sipReasonCode=" + sipResponseCode);

        // State, reason and SIP response code are cached together; the certificate and address of
        // record are not kept.
        endpointPropertiesLock.lock();
        this.sipRegistrationState = sipRegistrationState;
        this.sipRegistrationReasonCode = reasonCode;
        this.sipResponseCode = sipResponseCode;
        endpointPropertiesLock.unlock();

        Callback cb = getCallback();
        if( cb != null )
        {
            // Translation uses the event's own arguments rather than re-reading the cache, so the
            // client sees exactly this event even if another arrives in between.
            cb.onSIPRegistrationState(
                translateSIPRegistrationState(sipRegistrationState),
                translateSIPRegistrationErrorCode(sipRegistrationState, reasonCode, sipResponseCode));
        }
    }

    @Override
    public void onH323RegistrationState(DVH323RegistrationState dvh323RegistrationState, DVH323RegistrationReasonCode dvh323RegistrationReasonCode)
    {

    }

    // This EventListener method is called from Endpoint core, when CALLED INTO AD-HOC CONFERENCE
    @Override
    public void onCalledIntoConference(Conference conference, Call call)
    {
        LOG.info("onCalledIntoConference()");

        // Call callback registered by client if its present
        EndpointHelper.Callback cb = getCallback();
        if(cb == null)
        {
            return;
        }

        // The call is read for its ID only when a callback exists; each event creates a new
        // ConferenceHelper for the conference.
        cb.onCalledIntoConference(new ConferenceHelper(conference, handler), call.getCallID());
    }
    

    /**
     * Ignored; outgoing calls reach the client through the CallHelper returned by startCall.
     */
    @Override
    public void onOutgoingCall(Call call)
    {

    }

    @Override
    public void onIncomingInvitationToConference(Conference conference, String s, String s1, DVParticipantMediaMode dvParticipantMediaMode, Call call)
    {

    }

    @Override
    public void onConferenceServiceProvisioned(ConferenceService conferenceService)
    {

    }

    @Override
    public void onNewConferenceAllowedState(boolean b, DVNewConferenceAllowedReasonCode dvNewConferenceAllowedReasonCode)
    {

    }

    @Override
    public void onIncomingCSTASession(CSTASession cstaSession)
    {

    }
    
    /**
     * This event is raised when the networking state changes.
     * @param status Networking state
     * @param reasonCode Reason code of the change of networking state
     * @param contactURL Our SIP contact URL
     * @param registeredByName Not used
     * @param registeredByReason Not used
     * @param securityRegisteredByCode Not used
     * @param securityRegisteredByTimeSec Not used
     */
    @Override
    public void onNetworkingState(DVNetworkingState status,
                                    DVNetworkingReasonCode reasonCode,
                                    String contactURL,
                                    String registeredByName,
                                    String registeredByReason,
                                    String securityRegisteredByCode,
                                    int securityRegisteredByTimeSec)
    {
        LOG.info("onNetworkingState(): newState=" + status + ", newReasonCode=" + reasonCode + ", contactURL=" + contactURL);

        // Updates the networking values and reads the stored new-call reason within the same
        // critical section.
        endpointPropertiesLock.lock();
        this.networkingState = status;
        this.networkingReasonCode = reasonCode;
        this.contactURL = contactURL;
        final DVNewCallAllowedReasonCode newCallAllowedReasonCode = this.newCallAllowedReasonCode;
        endpointPropertiesLock.unlock();

        // Network up or down
        EndpointHelper.Callback cb = getCallback();
        if( cb != null )
        {
            // Unlike onNewCallAllowedState, every networking change is reported; for example
            // NetworkDown with DVN_NoNetworkConnections gives EP_STATE_NETWORK_DOWN when the
            // stored reason is DVNCA_NetworkDown, but OPERATIONAL with any other stored reason.
            cb.onEndpointState(translateEndpointState(newCallAllowedReasonCode, status, reasonCode));
        }
    }

    /**
     * Returns the handler passed to the constructor; the activity and view getters below return
     * null.
     */
    @Override
    public Handler getListenerHandler()
    {
        return handler;
    }

    @Override
    public Activity getListenerActivity()
    {
        return null;
    }

    @Override
    public View getListenerView()
    {
        return null;
    }

    /**
     * Conference and participant recording events are ignored; only remote-endpoint recording
     * changes reach the client.
     */
    @Override
    public void onConferenceRecordingStateChanged(Conference conference, DVRecordingSessionState dvRecordingSessionState, DVRSSReasonCode dvrssReasonCode)
    {
    }

    @Override
    public void onParticipantRecordingStateChanged(Participant participant, DVRecordingSessionState dvRecordingSessionState, DVRSSReasonCode dvrssReasonCode)
    {
    }

    @Override
    public void onRemoteEndpointRecordingStateChanged(Call call, DVRecordingSessionState remoteRecordingSessionState, DVRSSReasonCode remoteRssReasonCode)
    {
        // Passes the engine objects through untranslated, unlike the SIP and endpoint state
        // events.
        EndpointHelper.Callback cb = getCallback();
        if( cb != null )
        {
            cb.onRemoteEndpointRecordingStateChanged(call, remoteRecordingSessionState, remoteRssReasonCode);
        }
    }
}
