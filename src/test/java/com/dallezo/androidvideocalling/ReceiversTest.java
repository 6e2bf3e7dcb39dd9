/*
 * Sends system broadcasts to the app and checks how it reacts: boot may start the calling service,
 * phone calls hold an active call, doze suspends SIP registration, and connectivity changes mark
 * the network down and up. enableSip() stores SIP as enabled with an account that has no proxy,
 * and the doze test relies on that. Each test changes Robolectric's shadow system services before
 * the broadcast and calls Avc.settle afterwards so that the receivers' work has run before the
 * assertions. Avc.reset runs before and after each test.
 */
package com.dallezo.androidvideocalling;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.dallezo.androidvideocalling.data.SipRegSettings;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.sdk.ConXMeSDK;
import com.dallezo.androidvideocalling.ui.activity.MainActivity;
import com.dallezo.androidvideocalling.ui.manager.ApplicationSettings;
import com.dallezo.androidvideocalling.utils.network.NetworkChangeReceiver;
import com.dallezo.mediaengine.SIPRegistration;

import java.util.ArrayList;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    @Before
    @After
    public void reset() {
        Avc.reset();
    }

    /**
     * No proxy is set here; the registration check in the doze test depends on this.
     */
    static void enableSip(Application app) {
        SipRegSettings sip = new SipRegSettings();
        sip.URI = "sip:ann@meet.example";
        sip.authName = "ann";
        sip.password = "secret";
        new ApplicationSettings(app).setSipSettings(true, sip);
    }

    @Test
    public void bootStartsTheServiceOnlyWithoutPushWakeup() {
        Application app = Avc.app();
        enableSip(app);
        // Battery optimization is marked as ignored for the app so that boot has nothing but the
        // push token to decide on.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Avc.settle();
        // Without a push token, boot starts VideoCallingService.
        assertEquals(VideoCallingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Once an FCM token is stored, a second boot starts no service, because a push can wake
        // the app instead.
        new ApplicationSettings(app).setSipDeviceToken("fcm-token");
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Avc.settle();
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void ringingPhoneHoldsTheCallAndDozeSuspendsSip() throws Exception {
        Application app = Avc.app();
        enableSip(app);
        Avc.joinAndOpenCall();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Avc.settle();
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        // Ringing and then off-hook means the phone call was answered, which puts the app's call
        // on hold.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        Avc.settle();
        assertTrue(VideoCallingService.getCallController().getCallProperties().isOnHold);
        // Going back to idle releases the hold.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        Avc.settle();
        assertFalse(VideoCallingService.getCallController().getCallProperties().isOnHold);

        // Registration is triggered through the SDK helper so that the engine's registration
        // object exists and is enabled.
        ConXMeSDK.getInstance().helper.sipRegistrationManager.register();
        Avc.settle();
        SIPRegistration registration = Avc.engine.getEndpoint().getSIPRegistration();
        assertTrue(registration.getIsEnabled());
        assertTrue(registration.getBypassProxyForRegistration()); // no proxy set: registration bypasses it
        // Doze on disables the same registration object and doze off enables it again, so the
        // reference taken above stays valid.
        shadowOf(app.getSystemService(PowerManager.class)).setIsDeviceIdleMode(true);
        app.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        Avc.settle();
        assertFalse(registration.getIsEnabled());
        shadowOf(app.getSystemService(PowerManager.class)).setIsDeviceIdleMode(false);
        app.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        Avc.settle();
        assertTrue(registration.getIsEnabled());
    }

    @Test
    public void networkDropShowsNetworkDownAndItsReturnClearsIt() throws Exception {
        Avc.main(new Intent());   // the module's screen, attached to the service
        Application app = Avc.app();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The original network is kept so it can be restored after the drop.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);   // the system tells the drop with a broadcast
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Avc.settle();
        // The drop both sets the service manager's flag and shows the network-down toast.
        assertTrue(MainActivity.serviceManager.isNetworkDown());
        assertEquals(app.getString(R.string.network_down_message), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Avc.settle();
        // When the network returns, the flag clears and the manager reports operational again.
        assertFalse(MainActivity.serviceManager.isNetworkDown());
        assertTrue(MainActivity.serviceManager.isOperational());
    }

    @Test
    public void networkChangeReachesItsListener() {
        List<Boolean> heard = new ArrayList<>();
        NetworkChangeReceiver receiver = new NetworkChangeReceiver();
        NetworkChangeReceiver.NetworkChangeListener listener = heard::add;
        receiver.setNetworkChangeListener(listener);
        // With Robolectric's default connected network, one broadcast tells the listener true
        // exactly once.
        receiver.onReceive(Avc.app(), new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertEquals(List.of(true), heard);
    }
}
