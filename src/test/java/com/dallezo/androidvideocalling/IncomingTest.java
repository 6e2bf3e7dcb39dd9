/*
 * Checks the two ways an incoming call reaches the user: a call offered by the media engine, and a
 * Firebase push message. Both paths must start IncomingCallActivity. ringing() takes that activity
 * from the app's started-activity queue and builds it, and missedCalls() counts CallsTable rows
 * whose missed flag is 1. Avc.reset runs before and after each test, and the checks that expect
 * exactly one missed call depend on that.
 */
package com.dallezo.androidvideocalling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.dallezo.androidvideocalling.data.CallsTable;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.logic.service.push.FirebaseMessagingServiceExt;
import com.dallezo.androidvideocalling.sdk.ConXMeSDK;
import com.dallezo.androidvideocalling.ui.activity.CallActivity;
import com.dallezo.androidvideocalling.ui.activity.IncomingCallActivity;
import com.dallezo.androidvideocalling.ui.manager.ApplicationSettings;
import com.dallezo.mediaengine.standin.Engine;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IncomingTest {
    @Before
    @After
    public void reset() {
        Avc.reset();
    }

    static IncomingCallActivity ringing() {
        // getNextStartedActivity consumes the queued intent, so each ringing() call uses up one
        // launch and fails if that launch is not the incoming-call screen.
        Intent intent = shadowOf(Avc.app()).getNextStartedActivity();
        assertEquals(IncomingCallActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(IncomingCallActivity.class, intent).setup().get();
    }

    static int missedCalls() {
        // The bound "1" limits the count to missed rows, and try-with-resources closes the cursor
        // even when the count throws.
        try (Cursor c = CallsTable.loadCursor(null, CallsTable.COLUMN_MISSED + "=?", new String[] {"1"}, null)) {
            return c.getCount();
        }
    }

    @Test
    public void incomingCallFromTheEngineIsAcceptedOrDeclined() throws Exception {
        // The setup runs in this order: settings first, then SDK initialization on a throwaway
        // activity, then the started service runs and its licence check is passed.
        Avc.grant();
        new ApplicationSettings(Avc.app()).setSipRegistrationEnabled(true);
        ConXMeSDK.getInstance().initialize(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        Avc.passLicence(Avc.runStartedService());

        Engine.callIn(Avc.engine, "sip:bob@meet.example", "Bob");
        Avc.settle();
        IncomingCallActivity incoming = ringing();
        // The shown address is the caller's URI without its "sip:" prefix.
        assertEquals("bob@meet.example", incoming.txtViewRemoteURL.getText().toString());   // who calls
        assertEquals(View.VISIBLE, incoming.txtViewRemoteURL.getVisibility());
        incoming.findViewById(R.id.btn_accept_av_call).performClick();
        Avc.settle();
        assertTrue(VideoCallingService.getCallController().isCallActive());
        // Accepting makes the call active and also launches CallActivity from the incoming screen.
        assertEquals(CallActivity.class.getName(), shadowOf(incoming).getNextStartedActivity().getComponent().getClassName());
        VideoCallingService.getCallController().hangup();
        Avc.settle();

        // The second call comes in after the first is hung up, so only one call is alive at a
        // time.
        Engine.callIn(Avc.engine, "sip:carol@meet.example", "Carol");
        Avc.settle();
        incoming = ringing();
        incoming.findViewById(R.id.btn_decline_call).performClick();
        Avc.settle();
        // Declining ends the call, finishes the screen and records a miss; the count is 1 because
        // the earlier accepted call was not counted.
        assertFalse(VideoCallingService.getCallController().isCallAlive());
        assertTrue(incoming.isFinishing());
        assertEquals(1, missedCalls());
    }

    @Test
    public void pushRingsAndAMissedCallIsNotified() {
        new ApplicationSettings(Avc.app()).setSipRegistrationEnabled(true);
        // The service is built and created without a running engine, so the push message alone
        // must make the phone ring.
        FirebaseMessagingServiceExt push = Robolectric.buildService(FirebaseMessagingServiceExt.class).create().get();
        push.onMessageReceived(new RemoteMessage.Builder("device").addData("callerName", "Bob")
                .addData("callerId", "sip:bob@meet.example").addData("audioOnly", "true").build());
        ringing();
        // A second message for the same caller with callState finished stands for the caller
        // giving up before an answer.
        push.onMessageReceived(new RemoteMessage.Builder("device").addData("callerName", "Bob")
                .addData("callerId", "sip:bob@meet.example").addData("callState", "finished").build());
        // That message both records one missed call and posts one notification.
        assertEquals(1, missedCalls());
        NotificationManager nm = Avc.app().getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).size());
    }
}
