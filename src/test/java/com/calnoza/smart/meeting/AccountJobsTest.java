/*
 * Robolectric tests that drive the account screens by clicking their views and typing into their
 * fields: register, refused sign-ups, recreate during sign-up, login, password reset, the
 * agreement page and logout. Each test starts a fresh MeetingServer and application in setUp and
 * stops the server in tearDown. The helpers wait through TestApp.await for fragments, toasts and
 * finishing activities, and read started intents from Robolectric shadows. Result codes are handed
 * back with receiveResult to check where the calling screen goes next.
 */
package com.calnoza.smart.meeting;

import static com.calnoza.smart.meeting.TestApp.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.calnoza.smart.meeting.activities.*;
import com.calnoza.smart.meeting.fragments.*;
import com.calnoza.smart.meeting.standin.MeetingServer;
import com.leo.model.enums.VerifyCodeTypeEnum;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    MeetingServer server;
    MyApplication app;

    @Before
    public void setUp() throws Exception {
        server = MeetingServer.start();
        app = TestApp.fresh();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static void type(TextView v, String text) {
        // Sets the text directly, with no key events; text watchers still run.
        v.setText(text);
    }

    Intent signUp() {
        return RegisterActivity_.intent(app).verifyCodeType(VerifyCodeTypeEnum.REGISTER).get();
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static Intent next(Activity a) {
        // Consumes the next intent the activity started, so each intent is read once.
        return shadowOf(a).getNextStartedActivity();
    }

    static Fragment step(RegisterActivity r, int i) throws Exception {
        // Fragments of step i are tagged i + "tag", so step 1 waits for "1tag".
        await(() -> r.getSupportFragmentManager().findFragmentByTag(i + "tag") != null);
        return r.getSupportFragmentManager().findFragmentByTag(i + "tag");
    }

    static void toast(String text) throws Exception {
        // Only the latest toast counts, so an earlier matching toast is missed once another one
        // follows.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the register (or reset) screen to its end: phone or email, the code the service sent, the password. */
    RegisterActivity_ register(Intent i, String phoneOrEmail, String password) throws Exception {
        RegisterActivity_ r = open(RegisterActivity_.class, i);
        PhoneAndEmailFragment first = (PhoneAndEmailFragment) step(r, 0);
        // An @ picks the email field, which has to be switched to first.
        if (phoneOrEmail.contains("@")) {
            first.txt_switch_login_type.performClick();
            type(first.edt_email, phoneOrEmail);
        } else type(first.edt_phone, phoneOrEmail);
        type(first.edt_nickname, "Ann");
        first.btn_next.performClick();
        VerificationCodeFragment code = (VerificationCodeFragment) step(r, 1);
        // Waits until the server holds a code for this address and the resend button is disabled,
        // then types that code.
        await(() -> server.verificationCode(phoneOrEmail) != null && !code.btn_resend.isEnabled());
        type(code.edt_code, server.verificationCode(phoneOrEmail));
        code.btn_next.performClick();
        PasswordFragment pass = (PasswordFragment) step(r, 2);
        type(pass.edt_password, password);
        type(pass.edt_confirm_password, password);
        pass.btn_commit.performClick();
        return r;
    }

    LoginActivity_ login(String user, String password) {
        LoginActivity_ l = open(LoginActivity_.class, null);
        // The same @ test picks the field and switches to it.
        if (user.contains("@")) l.txt_switch_login_type.performClick();
        type(user.contains("@") ? l.edt_email : l.edt_phone, user);
        type(l.edt_password, password);
        l.btn_login.performClick();
        return l;
    }

    @Test
    public void registerFromLandingPage() throws Exception {
        IndexActivity_ index = open(IndexActivity_.class, null);
        index.findViewById(R.id.btn_register).performClick();
        Intent i = next(index);
        // The landing page's register button must start the intent this flow runs on.
        RegisterActivity_ r = register(i, "13800000001", "secret1");
        await(r::isFinishing);
        assertEquals(1001, shadowOf(r).getResultCode());
        assertEquals("13800000001", app.getUserPO().getUserPhone());
        assertEquals("86", app.getUserPO().getAreaCode());
        // Handing result 1001 back must send the landing page to MainActivity_ and close it.
        shadowOf(index).receiveResult(i, 1001, null);
        assertEquals(MainActivity_.class.getName(), next(index).getComponent().getClassName());
        assertTrue(index.isFinishing());
    }

    @Test
    public void registerRefusesKnownPhoneEmptyNicknameAndBadPasswords() throws Exception {
        register(signUp(), "13800000002", "secret1");
        await(() -> app.getUserPO() != null);
        // A second sign-up with the phone already registered: first without a nickname, then with
        // one.
        RegisterActivity_ r = open(RegisterActivity_.class, signUp());
        PhoneAndEmailFragment first = (PhoneAndEmailFragment) step(r, 0);
        type(first.edt_phone, "13800000002");
        first.btn_next.performClick();
        toast(app.getString(R.string.txt_please_fill_in_the_nickname));
        type(first.edt_nickname, "Bob");
        first.btn_next.performClick();
        toast(app.getString(R.string.phone_exist));
        type(first.edt_phone, "13800000003");
        first.btn_next.performClick();
        VerificationCodeFragment code = (VerificationCodeFragment) step(r, 1);
        // A wrong code still moves on; the service only refuses it at commit, as the last toast
        // shows.
        type(code.edt_code, "x");
        code.btn_next.performClick();
        PasswordFragment pass = (PasswordFragment) step(r, 2);
        // Five characters are refused; six pass the length check, and then a differing
        // confirmation is refused.
        type(pass.edt_password, "12345");
        type(pass.edt_confirm_password, "12345");
        pass.btn_commit.performClick();
        toast(app.getString(R.string.password_invalid));
        type(pass.edt_password, "123456");
        pass.btn_commit.performClick();
        toast(app.getString(R.string.password_not_eq));
        type(pass.edt_confirm_password, "123456");
        pass.btn_commit.performClick();
        toast("wrong verification code");
        // Every refusal keeps the screen open.
        assertFalse(r.isFinishing());
    }

    @Test
    public void registerKeepsItsStepOnRecreateAndOutlivesALateCode() throws Exception {
        var screen = Robolectric.buildActivity(RegisterActivity_.class, signUp()).setup();
        PhoneAndEmailFragment first = (PhoneAndEmailFragment) step(screen.get(), 0);
        type(first.edt_phone, "13800000004");
        type(first.edt_nickname, "Ann");
        first.btn_next.performClick();
        step(screen.get(), 1);
        // The recreated activity must restore step 1 without a step 0 fragment and keep username.
        RegisterActivity_ r = screen.recreate().get();   // e.g. the phone turned
        VerificationCodeFragment code = (VerificationCodeFragment) step(r, 1);
        assertNull(r.getSupportFragmentManager().findFragmentByTag("0tag"));
        assertEquals("13800000004", r.username);
        // Back from step 1 returns to step 0.
        r.onBackPressed();
        step(r, 0);
        // a code answer that comes after the user went back
        code.afterSendVerificationCode(app.myBackgroundTask.myRestClient.sendPhoneVerification("13800000004", VerifyCodeTypeEnum.REGISTER.getKey(), "86"));
        // After TestApp.idle() the late answer must not have finished the screen.
        TestApp.idle();
        assertFalse(r.isFinishing());
    }

    @Test
    public void loginStoresUserAndOpensMain() throws Exception {
        register(signUp(), "ann@example.com", "secret1");
        await(() -> app.getUserPO() != null);
        // The user's id is kept to compare with the one login stores, then prefs are cleared so
        // login has to store everything again.
        int userId = app.pref.uniqueId().get();
        app.pref.clear();
        IndexActivity_ index = open(IndexActivity_.class, null);
        index.findViewById(R.id.btn_login).performClick();
        Intent i = next(index);
        assertEquals(LoginActivity_.class.getName(), i.getComponent().getClassName());

        LoginActivity_ l = login("ann@example.com", "secret2");
        toast("wrong password");
        assertFalse(l.isFinishing());
        // An empty user goes to the phone field, gives the fill-phone toast and leaves the login
        // button disabled.
        l = login("", "secret1");
        toast(app.getString(R.string.txt_please_fill_phone));
        assertFalse(l.btn_login.isEnabled());
        l = login("ann@example.com", "secret1");
        await(l::isFinishing);
        assertEquals(1001, shadowOf(l).getResultCode());
        // A good login restores the same unique id, a token, a positive account id and the stored
        // user row.
        assertEquals(userId, (int) app.pref.uniqueId().get());
        assertFalse(app.pref.userToken().get().isEmpty());
        assertTrue(app.pref.accountId().get() > 0);
        assertEquals("ann@example.com", app.userDAO.queryForId(userId).getUserEmail());
        shadowOf(index).receiveResult(i, 1001, null);
        assertEquals(MainActivity_.class.getName(), next(index).getComponent().getClassName());
    }

    @Test
    public void resetPasswordThenLogin() throws Exception {
        register(signUp(), "13800000004", "secret1");
        await(() -> app.getUserPO() != null);
        LoginActivity_ l = open(LoginActivity_.class, null);
        // The reset link opens the register flow; running it on the registered phone sets the new
        // password.
        l.findViewById(R.id.txt_reset_password).performClick();
        Intent i = next(l);
        RegisterActivity_ r = register(i, "13800000004", "newpass1");
        await(r::isFinishing);
        assertEquals(1001, shadowOf(r).getResultCode());
        // The login screen passes result 1001 on and closes itself.
        shadowOf(l).receiveResult(i, 1001, null);
        assertTrue(l.isFinishing());
        assertEquals(1001, shadowOf(l).getResultCode());

        // The old password is refused, the new one accepted.
        login("13800000004", "secret1");
        toast("wrong password");
        LoginActivity_ again = login("13800000004", "newpass1");
        await(again::isFinishing);
        assertEquals(1001, shadowOf(again).getResultCode());
    }

    @Test
    public void agreementOpensInWebView() {
        LoginActivity_ l = open(LoginActivity_.class, null);
        l.findViewById(R.id.ll_agreement).performClick();
        Intent i = next(l);
        assertEquals(CommonWebViewActivity_.class.getName(), i.getComponent().getClassName());
        assertEquals(app.getString(R.string.text_agreement), i.getStringExtra("title"));
        // Opening the web page with that intent must not throw.
        open(CommonWebViewActivity_.class, i);
    }

    @Test
    public void logoutFromProfileBackToLandingPage() throws Exception {
        register(signUp(), "13800000005", "secret1");
        await(() -> app.getUserPO() != null);
        MainActivity_ main = open(MainActivity_.class, null);
        // After tab 3 is picked, meFragment and its view only appear later, hence the wait.
        main.bottom_navigation_bar.selectTab(3);
        await(() -> main.meFragment != null && main.meFragment.getView() != null);
        main.meFragment.getView().findViewById(R.id.rl_profile).performClick();
        Intent i = next(main);
        ProfileActivity_ profile = open(ProfileActivity_.class, i);
        // Logout asks for confirmation in an AlertDialog, whose positive button confirms.
        profile.findViewById(R.id.txt_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(profile::isFinishing);
        // Logging out finishes with 3300, an empty token and unique id 0.
        assertEquals(3300, shadowOf(profile).getResultCode());
        assertEquals("", app.pref.userToken().get());
        assertEquals(0, (int) app.pref.uniqueId().get());
        // Result 3300 sends MainActivity_ back to the landing page and closes it.
        shadowOf(main).receiveResult(i, 3300, null);
        assertEquals(IndexActivity_.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
