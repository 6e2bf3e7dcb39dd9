/*
 * Drives the meeting lifecycle on top of the calling service. initialize() sets up the app, the
 * license check, permissions and the service, then reports SUCCESS once the service says it is
 * initialized. joinMeeting() saves name, number and PIN into the shared MainActivityState, hooks
 * into the call-start manager and event bus, and starts a call whose start opens the call
 * activity. Call-state events are mapped to MeetingStatus and forwarded only on change; on finish
 * or failure the helper unregisters and drops every listener. terminate() ends the service at once
 * or, during a live call, hangs up and lets that finish event end it.
 */
package com.dallezo.androidvideocalling.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.preference.PreferenceManager;

import com.dallezo.androidvideocalling.R;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.logic.mediaengine.CallProperties;
import com.dallezo.androidvideocalling.logic.mediaengine.ConferenceHelper;
import com.dallezo.androidvideocalling.logic.mediaengine.exceptions.IllegalHelperStateException;
import com.dallezo.androidvideocalling.logic.service.EndpointController;
import com.dallezo.androidvideocalling.logic.service.MediaEngineController;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.VideoCallingUtility;
import com.dallezo.androidvideocalling.logic.service.events.CallStateChangedEvent;
import com.dallezo.androidvideocalling.logic.service.events.MeetingInvitationEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.IllegalControllerStateException;
import com.dallezo.androidvideocalling.qlm.QlmLicense;
import com.dallezo.androidvideocalling.ui.activity.intent.CallActivityHelper;
import com.dallezo.androidvideocalling.ui.activity.intent.CallType;
import com.dallezo.androidvideocalling.ui.activity.state.MainActivityState;
import com.dallezo.androidvideocalling.ui.manager.CallStartManager;
import com.dallezo.androidvideocalling.ui.manager.PermissionsManager;
import com.dallezo.androidvideocalling.ui.manager.ServiceManager;
import com.dallezo.androidvideocalling.ui.manager.SipRegistrationManager;
import com.dallezo.mediaengine.Conference;
import com.dallezo.mediaengine.DVConferenceConnectionReasonCode;
import com.dallezo.mediaengine.DVConferenceConnectionState;
import com.dallezo.mediaengine.DVConferenceControlReasonCode;
import com.dallezo.mediaengine.DVParticipantMediaState;
import com.dallezo.mediaengine.DVParticipantReasonCode;
import com.dallezo.mediaengine.DVRSSReasonCode;
import com.dallezo.mediaengine.DVRecordingSessionState;
import com.dallezo.mediaengine.DVSIPCompatibilityMode;
import com.dallezo.mediaengine.Participant;

import de.greenrobot.event.EventBusException;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConXMeHelper implements ServiceManager.Callback,
        com.dallezo.androidvideocalling.ui.manager.CallStartManager.Callback,
        ConferenceHelper.ConferenceEventsListener {

    public static final Logger LOG = LoggerFactory.getLogger(ConXMeHelper.class);

    /**
     * These two come from shared getInstance() singletons, while serviceManager and
     * callStartManager are created new for each helper.
     */
    public PermissionsManager permissionsManager;
    public SipRegistrationManager sipRegistrationManager;
    public ServiceManager serviceManager;
    public CallStartManager callStartManager;

    /**
     * Client callbacks. Each may be null and is checked before use, and clearReferences() sets all
     * four back to null after every finished or failed call.
     */
    public ConXMeSDKInitializeListener initializeListener;
    public ConXMeSDKMeetingStatusChangedListener meetingStatusChangedListener;
    public ConXMeSDKMeetingInvitationListener meetingInvitationListener;
    public ConXMeSDKMeetingEndedListener meetingEndedListener;

    /**
     * Last MeetingStatus sent to the status listener; events with the same status are not
     * forwarded again.
     */
    public ConXMeEnum.MeetingStatus prevMeetingStatus;
    /**
     * Shared MainActivityState holding name, number and PIN; written by joinMeeting or the
     * invitation path and read back by onPendingCallReady and startCallActivity.
     */
    public MainActivityState state;
    /**
     * Held weakly so the helper does not keep the host activity alive; startCallActivity and
     * onPendingCallReady dereference it.
     */
    public WeakReference<Activity> rootActivity;
    public QlmLicense qlmLicense;
    /**
     * Ensures SUCCESS reaches the initialize listener at most once per service start.
     */
    public boolean initSuccessWasCalled;
    /**
     * Set by terminate() when a call is still alive; the call-finished event then ends the service
     * and resets this flag.
     */
    public boolean terminatePending;
    /**
     * Mic choice from joinMeeting, applied in onCallStarted, which mutes when this is false.
     */
    public boolean isMicOn;

    public ConXMeHelper() {
        permissionsManager = PermissionsManager.getInstance();
        // Starts as IDLE so the first CONNECTING event counts as a change and is reported.
        prevMeetingStatus = ConXMeEnum.MeetingStatus.IDLE;
        sipRegistrationManager = SipRegistrationManager.getInstance();
        serviceManager = new ServiceManager();
        callStartManager = new CallStartManager();
    }

    public void initialize(Activity context) {
        // The application object is set up only once; later calls reuse it.
        if (VideoCallingApp.getApplication() == null) {
            VideoCallingApp.init(context);
        }

        qlmLicense = QlmLicense.getInstance();
        // A check runs only when no result is cached and an activation key is stored; with an
        // empty key nothing is checked.
        if (qlmLicense.getResult() == null && !TextUtils.isEmpty(qlmLicense.getActivationKey())) {
            qlmLicense.checkLicense(qlmLicense.getActivationKey());
        }

        // Initialization goes on whether or not permissions are already granted; missing ones are
        // only requested here.
        checkAllPermissions(context);

        try {
            // Registers this helper for service callbacks; an EventBusException is printed and
            // initialization continues.
            serviceManager.attachActivity(this);
        } catch (EventBusException exc) {
            exc.printStackTrace();
        }

        // The service is started only when it is not running; clearing initSuccessWasCalled lets
        // onServiceStateChanged report SUCCESS for this start.
        if (!VideoCallingService.isInitialized()) {
            initSuccessWasCalled = false;
            serviceManager.startService(context);
        }
    }

    /**
     * Returns true only when all permissions are granted. Otherwise it requests them, also asks
     * for draw-over-other-apps permission when that is missing (checked only in this branch), and
     * returns false so callers stop.
     */
    private boolean checkAllPermissions(Activity activity) {
        boolean result = true;
        if (!permissionsManager.isAllPermissionsGranted(activity)) {
            permissionsManager.requestAllPermissions(activity);
            result =false;

            if (!permissionsManager.isDrawOverOtherAppsAllowed(activity)) {
                permissionsManager.askDrawOverOtherAppsPermission(activity);
                result =false;
            }
        }
        return result;
    }

    /**
     * Stores the choice as a locale code under "locale". A null language leaves the stored code
     * unchanged, but the commit and configuration refresh still run.
     */
    public void setUILanguage(Context context, ConXMeEnum.Language language) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (language == ConXMeEnum.Language.ENGLISH) {
            editor.putString("locale", "en_US");
        } else if (language == ConXMeEnum.Language.CHINESE) {
            editor.putString("locale", "zh_CN");
        }
        // commit() writes the change before returning, so the refresh below sees the new code.
        editor.commit();

        // The configuration refresh is skipped while the application object is not yet set up.
        if (VideoCallingApp.getApplication() != null) {
            VideoCallingApp.onContextConfigurationUpdate(prefs);
        }
    }

    public ConXMeEnum.Language getUILanguage(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key defaults to zh_CN, so any stored value other than "en_US" yields CHINESE.
        String code = prefs.getString("locale", "zh_CN");
        if (code.equals("en_US")) {
            return ConXMeEnum.Language.ENGLISH;
        } else {
            return ConXMeEnum.Language.CHINESE;
        }
    }

    public boolean isInitialized() {
        return VideoCallingService.isInitialized();
    }

    public void setInitializeListener(ConXMeSDKInitializeListener initializeListener) {
        this.initializeListener = initializeListener;
    }

    public void setMeetingStatusListener(ConXMeSDKMeetingStatusChangedListener meetingStatusChangedListener) {
        this.meetingStatusChangedListener = meetingStatusChangedListener;
    }

    public void setMeetingInvitationListener(ConXMeSDKMeetingInvitationListener meetingInvitationListener) {
        this.meetingInvitationListener = meetingInvitationListener;
    }

    public void setMeetingEndedListener(ConXMeSDKMeetingEndedListener meetingEndedListener) {
        this.meetingEndedListener = meetingEndedListener;
    }


    /**
     * Returns silently when permissions are missing (after requesting them) or the service is not
     * initialized. domain must be non-null: when it is empty the number is used as is, otherwise
     * number "100" with domain "conf" becomes "100@conf".
     */
    public void joinMeeting(Activity activity, String name, String number, String pin, String domain, boolean isVideo, boolean isMicOn) {
        if(!checkAllPermissions(activity)){
            return;
        }

        if (!VideoCallingService.isInitialized()) {
            LOG.info("joinMeeting() - Failed to join meeting. ConXMeSDK is not initialized");
            return;
        }

        if (VideoCallingApp.getApplication() == null) {
            VideoCallingApp.init(activity);
        }
        // Re-applies the stored language so the call UI uses it.
        setUILanguage(activity.getBaseContext(), getUILanguage(activity.getBaseContext()));

        // Reset so the next CONNECTING event is reported even if an earlier meeting left a
        // different status.
        prevMeetingStatus = ConXMeEnum.MeetingStatus.IDLE;
        try {
            // Attaches this helper for the call-start manager's callbacks, such as
            // onPendingCallReady; a registration error is printed and ignored.
            callStartManager.attachActivity(this);
        } catch (EventBusException exc) {
            exc.printStackTrace();
        }

        // Routes CallStateChangedEvent and MeetingInvitationEvent to the onEventMainThread
        // handlers; clearReferences undoes this when the call ends.
        VideoCallingService.registerEventBus(this);

        rootActivity = new WeakReference<>(activity);
        state = MainActivityState.getInstance();
        state.name.set(name);
        if (domain.isEmpty()) {
            state.number.set(number);
        } else {
            state.number.set(number + "@" + domain);
        }
        state.pin.set(pin);
        state.save(activity);

        this.isMicOn = isMicOn;

        // isVideo selects audio plus video plus presentation; otherwise the call is audio only.
        startCall(isVideo ? CallProperties.CallMediaType.CALL_MEDIA_TYPE_AUDIO_VIDEO_PRESENTATION
                : CallProperties.CallMediaType.CALL_MEDIA_TYPE_AUDIO_ONLY);
    }

    /**
     * Checks run in order: display name and URI, service operational, SIP registration. Any
     * failure returns without starting a call, so the caller gets no result.
     */
    private void startCall(CallProperties.CallMediaType callMediaType) {
        state.repairEmptyCallName();
        String displayName = state.name.get();
        String callUri = state.composeCallUri();

        // A null name or URI ends the attempt with no toast or log.
        if ((displayName == null) || (callUri == null)) {
            return;
        }

        // A toast appears only when the cause is a network outage; other non-operational states
        // are just logged.
        if (!serviceManager.isOperational()) {
            LOG.info("startCall() - Failed to start call. Service is not Operational");
            if (serviceManager.isNetworkDown()) {
                LOG.info("startCall() - Failed to start call. Network is Down");
                VideoCallingApp.showToast(R.string.network_down_message);
            }
            return;
        }

        // Only for presentation-only media is the endpoint switched to presentation-only SIP mode
        // before the call starts.
        if (callMediaType == CallProperties.CallMediaType.CALL_MEDIA_TYPE_PRESENTATION_ONLY) {
            VideoCallingService.getEndpointController().setSIPCompatibilityMode(DVSIPCompatibilityMode.DVCM_PresentationOnly);
        }

        if (!sipRegistrationManager.isCallAllowed()) {
            LOG.info("startCall() - Failed to start call. Sip registration state does not allow");
            VideoCallingApp.showToast(R.string.main_sip_not_registered_message);
            return;
        }

        // Controller and helper state exceptions are logged, then rethrown unchecked, so they
        // reach joinMeeting's caller.
        try {
            callStartManager.startCall(callMediaType, callUri, displayName, sipRegistrationManager.getHostUri());
        }
        catch (IllegalControllerStateException | IllegalHelperStateException exc) {
            LOG.info("startCall() - " + exc.getMessage());
            throw new RuntimeException(exc);
        }
    }

    /* ************************************ Call Operations ************************************ */

    @Override
    public void onCallStarted(boolean audioOnly) {
        // Opens the call screen first, then applies the mic choice stored by joinMeeting; the mute
        // flag is the inverse of isMicOn.
        startCallActivity(audioOnly ? CallType.NEW_CALL_AUDIO_ONLY : CallType.NEW_CALL_VIDEO);
        // set mic state
        VideoCallingService.getEndpointController().muteMicrophone(!isMicOn, EndpointController.MuteActionSource.LOCAL_SIDE);
    }

    /**
     * Builds the call activity intent from the pending number and the stored display name. The
     * activity in rootActivity must still exist, and 1001 is the request code its result returns
     * with.
     */
    private void startCallActivity(CallType newCall) {
        Intent intent = new CallActivityHelper.IntentBuilder()
                .setCallType(newCall)
                .setNewCallAddress(callStartManager.getPendingCallNumber())
                .setCallDisplayName(state.name.get())
                .build(rootActivity.get());
        rootActivity.get().startActivityForResult(intent, 1001);
    }

    public String getContactURI() {
        // Returns an empty string rather than null while there is no endpoint controller.
        if (VideoCallingService.getEndpointController() == null) {
            return "";
        }
        return VideoCallingService.getEndpointController().getContactURI();
    }

    public String getSecureContactURI() {
        if (VideoCallingService.getEndpointController() == null) {
            return "";
        }
        return VideoCallingService.getEndpointController().getSecureContactURI();
    }

    public String getRemoteDisplayName() {
        // A missing controller or a state exception gives an empty name.
        if (VideoCallingService.getCallController() != null) {
            try {
                return VideoCallingService.getCallController().getCallInfo().getRemoteDisplayName();
            } catch (IllegalControllerStateException | IllegalHelperStateException exc) {
                return "";
            }
        }
        return "";
    }

    /* ************************************ Call Start Manager Callback ************************************ */

    @Override
    public void onPendingCallReady(String telephoneNumber) {
        // Rejoins with the saved state, always with video and mic on. The domain is empty because
        // the saved number may already carry the "@domain" suffix added by joinMeeting.
        joinMeeting(rootActivity.get(), state.name.get(), state.number.get(), state.pin.get(), "",
                true/*isVideo*/, true/*isMicOn*/);
    }

    /* ************************************ Service Manager Callback ************************************ */

    @Override
    public void onServiceInitializationFailed(MediaEngineController.MECInitializationFailureCode failureCode) {
        // Failures are dropped when no initialize listener is set; otherwise the code is
        // translated to an InitializationStatus.
        if (initializeListener == null) {
            return;
        }
        ConXMeEnum.InitializationStatus initializationStatus = ConXMeEnum.InitializationStatus.translateInitializationCode(failureCode);
        initializeListener.onConXMeInitializeResult(initializationStatus);
    }

    @Override
    public void onServiceStop() {

    }

    @Override
    public void onServiceStateChanged(boolean initialized, boolean registered) {
        if (initializeListener == null) {
            return;
        }

        // Reports SUCCESS on the first initialized state only; later state changes, such as
        // registration updates, are ignored.
        if (!initSuccessWasCalled && initialized) {
            initializeListener.onConXMeInitializeResult(ConXMeEnum.InitializationStatus.SUCCESS);
            initSuccessWasCalled = true;
        }
    }

    /* ************************************ Service Event Listeners  ************************************ */

    @Keep
    public void onEventMainThread(CallStateChangedEvent callStateChangedEvent) {
        // Maps each call-state event to a status and reason code. For example, PENDING then
        // ESTABLISHED yields CONNECTING then IN_MEETING, each reported once; a later UPDATING also
        // maps to IN_MEETING and is not reported.
        CallProperties callProperties = callStateChangedEvent.getProperties();
        ConXMeEnum.MeetingStatus meetingStatus = ConXMeEnum.MeetingStatus.translateStateCode(callProperties.getCallState());
        ConXMeEnum.MeetingReasonCode meetingReasonCode = ConXMeEnum.MeetingReasonCode.translateErrorCode(
                callProperties.getCallFinishedErrorCode());

        if (prevMeetingStatus != meetingStatus) {
            prevMeetingStatus = meetingStatus;
            if (meetingStatusChangedListener != null) {
                meetingStatusChangedListener.onMeetingStatusChanged(meetingStatus, meetingReasonCode);
            }
            // The conference listener is added only when someone listens for meeting end, so
            // onConferenceEnded has a target.
            if (meetingStatus == ConXMeEnum.MeetingStatus.IN_MEETING && meetingEndedListener != null) {
                VideoCallingService.getCallController().getConferenceHelper().registerListener(this);
            }
        }

        // On finish or failure, a terminate() deferred during the live call now ends the service.
        // All registrations and listeners are then dropped, so listeners must be set again before
        // the next meeting.
        if (callProperties.isCallFinished() || callProperties.isCallFailed()) {
            if (terminatePending) {
                VideoCallingService.endService();
                terminatePending = false;
            }
            clearReferences();
        }
    }

    @Keep
    public void onEventMainThread(MeetingInvitationEvent invitationEvent) {
        // Invitations are dropped when no invitation listener is set.
        if (meetingInvitationListener == null) {
            return;
        }
        meetingInvitationListener.onMeetingInvitation(invitationEvent.getMeetingURI());
    }

    /**
     * Does nothing when the service is not initialized or no call is alive. An outgoing screen
     * share is stopped before hanging up, and the resulting finish event drives cleanup.
     */
    public void leaveMeeting() {
        if (!VideoCallingService.isInitialized()) {
            return;
        }

        if (!VideoCallingService.getCallController().isCallAlive()) {
            return;
        }

        if (VideoCallingService.getCallController().isOutgoingPresentationActive()) {
            VideoCallingService.getInstance().stopScreenSharing();
        }
        VideoCallingService.getCallController().hangup();
    }

    /**
     * With a live call it hangs up and leaves ending the service to the call-finished event,
     * through terminatePending. Otherwise it ends the service and clears references at once.
     */
    public void terminate( ) {
        if (!VideoCallingService.isInitialized()) {
            return;
        }

        if (VideoCallingService.getCallController() != null && VideoCallingService.getCallController().isCallAlive()) {
            terminatePending = true;
            leaveMeeting();
        }
        if (!terminatePending) {
            VideoCallingService.endService();
            clearReferences();
        }
    }

    /* ************************************ Browser invitation support   ************************************ */

    public void joinMeetingViaInvitationLink(Activity activity, Uri uri) {
        // A null URI, or one that gives no connection string, shows the incorrect-URI toast
        // instead.
        String phoneNumber = uri != null ? VideoCallingUtility.uriToConnectionString(uri) : null;
        if (phoneNumber != null) {
            if (VideoCallingApp.getApplication() == null) {
                VideoCallingApp.init(activity);
            }

            state = MainActivityState.getInstance();
            state.setCallNumberAndPin(phoneNumber);
            state.save(activity);

            rootActivity = new WeakReference<>(activity);

            // If the service already runs, it joins at once with video and mic on. Otherwise it
            // starts initialization, stores the number as pending and attaches to the call-start
            // manager so onPendingCallReady can join later.
            if (serviceManager.isOperational()) {
                state.repairEmptyCallName();
                joinMeeting(activity, state.name.get(), state.number.get(), state.pin.get(),
                        "", true/*isVideo*/, true/*isMicOn*/);
            } else {
                initialize(activity);
                callStartManager.setPendingCallNumber(phoneNumber);
                try {
                    callStartManager.attachActivity(this);
                } catch (EventBusException exc) {
                    exc.printStackTrace();
                }
            }
        }
        else {
            VideoCallingApp.showToast(R.string.main_warning_incorrect_uri_message);
        }
    }

    /* ************************************ Private Helpers   ************************************ */

    public void setFloatingViewTitle(Context context, String title /*may be null*/) {
        // A null context does nothing; a null or empty title removes the stored key, and any other
        // title is saved under it.
        if (context == null) {
            return;
        }

        final String key = "floatingViewName";

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (title == null || title.isEmpty()) {
            if (sharedPreferences.contains(key)) {
                sharedPreferences.edit().remove(key).commit();
            }
        }
        else {
            sharedPreferences.edit().putString(key, title).commit();
        }
    }

    /**
     * Undoes the registrations made by initialize and joinMeeting and sets all four listeners to
     * null, the initialize listener included.
     */
    private void clearReferences() {
        VideoCallingService.unregisterEventBus(this);
        if (VideoCallingService.getCallController() != null &&
                VideoCallingService.getCallController().getConferenceHelper() != null) {
            VideoCallingService.getCallController().getConferenceHelper().unregisterListener(this);
        }
        serviceManager.detachActivity();
        callStartManager.detachActivity();
        initializeListener = null;
        meetingStatusChangedListener = null;
        meetingInvitationListener = null;
        meetingEndedListener = null;
    }

    /* ************************************ Conference Event Listeners  ************************************ */

    @Override
    public void onNewConferenceConnectionState(Conference conference, DVConferenceConnectionState dvConferenceConnectionState, DVConferenceConnectionReasonCode dvConferenceConnectionReasonCode) {

    }

    @Override
    public void onParticipantMediaStateChanged(Participant participant, DVParticipantMediaState dvParticipantMediaState, DVParticipantReasonCode dvParticipantReasonCode) {

    }

    @Override
    public void onRecordingStateChanged(Conference conference, Participant participant, DVRecordingSessionState dvRecordingSessionState, DVRSSReasonCode dvrssReasonCode) {

    }

    /**
     * Forwarded only when a meeting-ended listener is set; the helper registers for this event
     * once the meeting reaches IN_MEETING.
     */
    @Override
    public void onConferenceEnded() {
        if(meetingEndedListener != null){
            meetingEndedListener.onMeetingEnded();
        }
    }

    @Override
    public void onConferenceLockChanged() {

    }

    @Override
    public void onMuteAllChanged(boolean b, DVConferenceControlReasonCode dvConferenceControlReasonCode) {

    }
}
