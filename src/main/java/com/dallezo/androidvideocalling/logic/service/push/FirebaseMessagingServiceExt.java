/*
 * Handles Firebase Cloud Messaging callbacks for calls. onMessageReceived turns a push data
 * payload into a caller name, a caller id and an audio-only flag, then treats the push as a missed
 * call or as an incoming call depending on its callState. The missed path stops any ringing,
 * records the call, shows a notification and posts a MissedCallPushNotificationEvent on the
 * default EventBus. The incoming path starts ringing and opens the incoming call screen.
 * onNewToken stores each new device token in ApplicationSettings and, when registration is enabled
 * and permissions allow, re-registers SIP on the main thread.
 */
package com.dallezo.androidvideocalling.logic.service.push;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;

import com.dallezo.androidvideocalling.data.CallsTable;
import com.dallezo.androidvideocalling.logic.service.CallRing;
import com.dallezo.androidvideocalling.logic.service.Notifications;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.VideoCallingUtility;
import com.dallezo.androidvideocalling.logic.service.events.MissedCallPushNotificationEvent;
import com.dallezo.androidvideocalling.logic.service.exceptions.ValidationException;
import com.dallezo.androidvideocalling.ui.activity.intent.IncomingCallActivityIntent;
import com.dallezo.androidvideocalling.ui.manager.ApplicationSettings;
import com.dallezo.androidvideocalling.ui.manager.PermissionsManager;
import com.dallezo.androidvideocalling.ui.manager.SipRegistrationManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirebaseMessagingServiceExt extends FirebaseMessagingService {

    public static final Logger LOG = LoggerFactory.getLogger(FirebaseMessagingServiceExt.class);

    /**
     * Shared PermissionsManager instance, taken when the service object is built; onNewToken uses
     * it to decide whether re-registration may run.
     */
    public PermissionsManager permissionsManager = PermissionsManager.getInstance();

    public FirebaseMessagingServiceExt() {
    }


    /**
     * Receives push messages about incoming
     * and missed calls from another user
     **/
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        // Without a data payload there is nothing to decide on, so the message is dropped before
        // settings are read.
        if (data == null) {
            LOG.error("FCM message has not data payload");
            return;
        }

        LOG.debug("FCM Message data payload: " + data);

        ApplicationSettings appSettings = new ApplicationSettings();

        // When SIP registration is turned off in settings, the push is ignored entirely: there is
        // no ringing, no missed-call record and no notification.
        if (!appSettings.isSipRegistrationEnabled()) {
            LOG.warn("Sip reg FCM come but SIP not registered. Ignoring");
            return;
        }


        Date callDate = new Date();
        // These defaults apply when a key is absent: a payload without callerName shows "Unknown
        // caller", and one without audioOnly is treated as a video call.
        String callerName = "Unknown caller";
        String callerId = "";
        String callId = "";
        boolean audioOnly = false;


        if (data.containsKey("callerName"))
            callerName = data.get("callerName");


        // The raw id is assigned first, so if stripping the SIP prefix and suffix throws a
        // ValidationException, the unstripped value is kept as the caller id.
        if (data.containsKey("callerId")) {
            callerId = data.get("callerId");
            try {
                callerId = VideoCallingUtility.removeSipPrefixAndSuffix(callerId);
            } catch (ValidationException e) {
                e.printStackTrace();
            }
        }


        if (data.containsKey("callId"))
            callId = data.get("callId");


        if (data.containsKey("callDateTime")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss_Z");
            try {
                callDate = dateFormat.parse(data.get("callDateTime"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }


        // Only the exact string "true" sets audio-only; values such as "TRUE" or "1" leave it
        // false.
        if (data.containsKey("audioOnly")) {
            String audioOnlyString = data.get("audioOnly");
            if (audioOnlyString.equals("true"))
                audioOnly = true;
        }


        // Only callState "finished" means the call has already ended and was missed. A payload
        // with any other callState, or with none, is handled as a new incoming call.
        if (data.containsKey("callState") && data.get("callState").equals("finished"))
            processMessageAboutMissedCall(callerName, callerId, audioOnly);
        else
            processMessageAboutIncomingCall(callerName, callerId, audioOnly);
    }


    /**
     * Ringing is stopped first, so a ring started by an earlier incoming-call push ends. The call
     * is then stored, a notification shown and subscribers informed, in that order.
     */
    private void processMessageAboutMissedCall(String callerName, String callerId, boolean audioOnly) {
        LOG.trace("processMessageAboutMissedCall()");

        if(CallRing.isRinging())
            CallRing.stopRinging();

        // Writes the missed call to the calls table under the caller id after SIP stripping.
        CallsTable.saveMissedCallIfNotAlready(callerName, callerId);

        Notifications.showMissedCallNotification(this, callerName, callerId, audioOnly);

        // notify subscribers about the missed call
        EventBus.getDefault().post(new MissedCallPushNotificationEvent(callerName, callerId, audioOnly));
    }


    /**
     * Comprehensively processes the incoming call
     */
    private void processMessageAboutIncomingCall(String callerName, String callerId, boolean audioOnly) {
        LOG.trace("processMessageAboutIncomingCall()");

        // Ringing is started only if it is not already running, so a repeated incoming push does
        // not start a second ring.
        if(!CallRing.isRinging())
            CallRing.startRinging(this);

        // show the incoming call screen
        IncomingCallActivityIntent incomingCallActivityIntent = new IncomingCallActivityIntent();
        // The incoming call screen gets the same name, stripped id and audio-only flag that were
        // parsed from the payload, and it is launched with this service as the context.
        incomingCallActivityIntent.setRemoteDisplayName(callerName);
        incomingCallActivityIntent.setRemoteURL(callerId);
        incomingCallActivityIntent.setAudioOnly(audioOnly);
        incomingCallActivityIntent.invoke(this);
    }


    /**
     * The token is saved unconditionally, so it stays available for later registration even when
     * the conditions below are not met now.
     */
    @Override
    public void onNewToken(String token) {
        LOG.debug("FCM token received");

        ApplicationSettings appSettings = new ApplicationSettings();

        appSettings.setSipDeviceToken(token);

        // Register with the new token
        if (appSettings.isSipRegistrationEnabled() &&
                permissionsManager.isAllPermissionsGranted(this) &&
                permissionsManager.isDrawOverOtherAppsAllowed(this)) {
            // Registration is posted to the main looper, so it runs on the app's main thread
            // instead of the thread that delivered this callback. The service check below
            // therefore happens when the runnable runs, not when the token arrives.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    SipRegistrationManager registrationManager = SipRegistrationManager.getInstance();
                    // If the video calling service is not both initialized and operational when
                    // the runnable runs, nothing registers now, and the stored token remains in
                    // settings.
                    if (VideoCallingService.isInitialized() && VideoCallingService.isOperational()) {
                        try {
                            // Any exception from register is caught and printed here and does not
                            // propagate out of the runnable.
                            registrationManager.register();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }
}
