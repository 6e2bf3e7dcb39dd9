/*
 * Covers the licence-key gate in front of SIP settings and the provisioning request that fills
 * those settings. The first test uses LicenceServer and the settings screen's SIP row to show that
 * a refused key leaves the device unactivated. The other two use ProvisioningServer, where assign
 * ties a key to account fields and Provisioning.sendProvisioningRequest reads them back. Each test
 * stops its server in a finally block, so a failing assertion still frees the server for the next
 * test.
 */
package com.dallezo.androidvideocalling;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import com.dallezo.androidvideocalling.data.SipRegSettings;
import com.dallezo.androidvideocalling.qlm.Provisioning;
import com.dallezo.androidvideocalling.qlm.QlmLicense;
import com.dallezo.androidvideocalling.standin.LicenceServer;
import com.dallezo.androidvideocalling.standin.ProvisioningServer;
import com.dallezo.androidvideocalling.ui.activity.MainActivity;
import com.dallezo.androidvideocalling.ui.fragment.*;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyTest {
    @Before
    @After
    public void reset() {
        Avc.reset();
    }

    @Test
    public void licenceServerRefusesTheKeySoSipSettingsStayBehindIt() throws Exception {
        // LicenceServer.start returns a plain HttpServer, which the finally block stops with no
        // delay.
        HttpServer server = LicenceServer.start();
        try {
            MainActivity main = Avc.main(new Intent());
            main.getNavigation().put(new SettingsFragment(), null);
            Avc.settle();
            // While the device is not activated, the SIP row leads to key validation instead of
            // SIP settings.
            main.findViewById(R.id.llSIPSrinstration).performClick();
            ValidateFragment validate = MainScreensTest.shown(main, ValidateFragment.class);
            validate.edKey.setText("ABCD-EFGH");
            validate.bOk.performClick();
            // The error is polled because the key check answers asynchronously.
            assertTrue(Avc.await(() -> validate.tvKeyError.getVisibility() == View.VISIBLE));
            // the app's QlmPublicKey.xml holds no usable key, so no answer could pass its signature check
            assertFalse(validate.tvKeyError.getText().toString().isEmpty());
            assertFalse(main.isActivated());
            // A null result means no SIPSettingsFragment was ever attached after the refusal.
            assertNull(MainScreensTest.shown(main, SIPSettingsFragment.class));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void sipSettingsOpenBehindTheKeyAndProvisioningFillsThem() throws Exception {
        ProvisioningServer server = new ProvisioningServer().start();
        try {
            // Android starts the manifest's providers (FirebaseInitProvider) before the app, Robolectric when first asked
            Avc.app().getContentResolver().acquireContentProviderClient("com.calnoza.smart.meeting.firebaseinitprovider").close();
            MainActivity main = Avc.main(new Intent());
            // The key is assigned before the SIP screen opens, because opening that screen is what
            // asks for provisioning.
            server.assign("KEY-1", "ann", "sip:ann@meet.example", "secret", "proxy.meet.example");
            // The saved key is the one the SIP screen sends; its fields come back from the
            // assignment above.
            QlmLicense.getInstance().saveActivationKey("KEY-1");   // as an activated device holds it
            main.getNavigation().put(new SIPSettingsFragment(), null);   // where an activated account goes
            SIPSettingsFragment sip = MainScreensTest.shown(main, SIPSettingsFragment.class);
            // A non-empty address marks that the provisioning answer has arrived and filled the
            // form.
            assertTrue(Avc.await(() -> sip.etInFocusSigninAddress.length() > 0));
            assertEquals("ann", sip.etInFocusAuthCode.getText().toString());
            assertEquals("sip:ann@meet.example", sip.etInFocusSigninAddress.getText().toString());
        } finally {
            server.stop();
            // Clearing the singleton keeps the saved key from reaching later tests.
            QlmLicense.instance = null;
        }
    }

    @Test
    public void provisioningReadsTheLineAssignedToTheKey() throws Exception {
        // Called only for its side effect, so that the app exists before Provisioning runs outside
        // any screen.
        Avc.app();
        ProvisioningServer server = new ProvisioningServer().start();
        try {
            server.assign("KEY-1", "ann", "sip:ann@meet.example", "secret", "proxy.meet.example");
            SipRegSettings sip = Provisioning.sendProvisioningRequest("KEY-1");
            assertNull(sip.error);
            assertEquals("ann", sip.authName);
            assertEquals("sip:ann@meet.example", sip.URI);
            assertEquals("secret", sip.password);
            assertEquals("proxy.meet.example", sip.proxy);
            // An unassigned key gives a 403, which is reported in the error field rather than
            // thrown.
            assertEquals("Provisioning request status code: 403", Provisioning.sendProvisioningRequest("KEY-2").error);
        } finally {
            server.stop();
        }
    }
}
