/*
 * Checks where the app starts and what it stores. With no stored user it opens the landing page,
 * with a signed-in user it opens the main screen, and the DAO keeps a user's accounts and token. A
 * guest on the landing page joins, by room number, a meeting that a registered host scheduled. The
 * test that joins a meeting starts MeetingServer before TestApp.fresh() and waits for the socket
 * before using the screens.
 */
package com.calnoza.smart.meeting;

import static com.calnoza.smart.meeting.TestApp.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.view.View;

import com.calnoza.smart.meeting.activities.IndexActivity_;
import com.calnoza.smart.meeting.activities.JoinMeetingActivity_;
import com.calnoza.smart.meeting.activities.LoginActivity_;
import com.calnoza.smart.meeting.activities.MainActivity_;
import com.calnoza.smart.meeting.dao.UserPO;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.standin.MeetingServer;
import com.leo.model.Account;
import com.leo.model.ScheduleMeeting;
import com.leo.model.User;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsOnLandingPage() throws Exception {
        // The running Application is the generated MyApplication_, and getInstance returns that
        // same object.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication_);
        assertSame(RuntimeEnvironment.getApplication(), MyApplication_.getInstance());
        // With no user stored the first screen is the landing page; the cast fails if another
        // screen opens.
        IndexActivity_ index = (IndexActivity_) TestApp.open(null);
        for (int id : new int[]{R.id.btn_join_meeting, R.id.btn_login, R.id.btn_register})
            assertEquals(View.VISIBLE, index.findViewById(id).getVisibility());
        index.findViewById(R.id.btn_login).performClick();
        // Login is started for a result, so it shows up as a started-for-result intent.
        assertEquals(LoginActivity_.class.getName(),
                shadowOf(index).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void guestJoinsByNumberFromLandingPage() throws Exception {
        MeetingServer server = MeetingServer.start();  // before the app starts: it opens its socket there
        MyApplication app = TestApp.fresh();
        assertSame(app, MyApplication_.getInstance());
        MyRestClient host = app.myBackgroundTask.myRestClient;  // someone else holds a meeting in their room
        host.sendEmailVerification("host@example.com", 1);
        User u = host.register(Map.of("userEmail", "host@example.com", "userName", "Host", "password", "secret1",
                "captcha", server.verificationCode("host@example.com"))).getData();
        // The host's token sits in the preferences only while the room lookup and scheduling run;
        // clearing them afterwards leaves no signed-in user.
        app.pref.userToken().put(u.getUserToken());
        ScheduleMeeting m = new ScheduleMeeting();
        m.ssAccountId = u.getAccount().get(0).getAccountId();
        m.ssMeetingRoomCode = host.getMeetingRooms(m.ssAccountId).getData().get(0).getSsMeetingRoomCode();
        m.ssMeetingType = 1;
        host.scheduleMeeting(m);
        app.pref.clear();  // this phone's user is a guest

        IndexActivity_ index = Robolectric.buildActivity(IndexActivity_.class).setup().get();
        // Joining is attempted only once the app's socket is connected.
        await(app::isConnected);
        index.findViewById(R.id.btn_join_meeting).performClick();
        JoinMeetingActivity_ join = Robolectric.buildActivity(JoinMeetingActivity_.class,
                shadowOf(index).getNextStartedActivityForResult().intent).setup().get();
        // The nickname defaults to the device model.
        assertEquals(Build.MODEL, join.edt_nickname.getText().toString());
        join.txt_room_number.setText("99999999");
        join.btn_join.performClick();
        // An unknown room number only shows this toast, and the screen stays open for another try.
        await(() -> "room 99999999 not found".equals(ShadowToast.getTextOfLatestToast()));
        join.txt_room_number.setText(m.ssMeetingRoomCode);
        join.btn_join.performClick();
        await(join::isFinishing);
        assertEquals(MeetingStatus.MEETING_STATUS_INMEETING, ZoomSDK.getInstance().getMeetingService().getMeetingStatus());
        // Leaving resets the ZoomSDK singleton's meeting state before the server stops.
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
        server.stop();
    }

    @Test
    public void storedUserIsReadBack() throws Exception {
        MyApplication app = TestApp.fresh();
        // Two accounts, so the check below shows that the first one, not the last, becomes the
        // chosen account.
        Account a = new Account(), b = new Account();
        a.setAccountId(7);
        a.setAccountName("Home");
        b.setAccountId(9);
        b.setAccountName("Work");
        User u = new User();
        u.setUserId(42);
        u.setUserName("Ann");
        u.setUserToken("tok");
        u.setAccount(Arrays.asList(a, b));
        app.userDAO.insertOrUpdate(u);
        UserPO po = app.userDAO.queryForId(42);
        assertEquals("Ann", po.getUserName());
        assertEquals(2, po.getAccount().size());
        assertEquals("Home", po.getAccountPO().getAccountName());  // the first account became the chosen one
        // insertOrUpdate also puts the user's token into the preferences.
        assertEquals("tok", app.pref.userToken().get());
        // An id that was never stored reads back as null.
        assertNull(app.userDAO.queryForId(43));
    }

    @Test
    public void signedInUserStartsOnMainScreen() throws Exception {
        MyApplication app = TestApp.fresh();
        Account a = new Account();
        a.setAccountId(7);
        User u = new User();
        u.setUserId(42);
        u.setUserToken("tok");
        u.setAccount(Arrays.asList(a));
        app.userDAO.insertOrUpdate(u);  // as a login leaves it
        // A stored user with a token sends the launch to the main screen instead of the landing
        // page.
        assertTrue(TestApp.open(null) instanceof MainActivity_);
    }
}
