package com.calnoza.smart.meeting;

import static com.calnoza.smart.meeting.TestApp.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.calnoza.smart.meeting.activities.*;
import com.calnoza.smart.meeting.fragments.*;
import com.calnoza.smart.meeting.items.RoomItemView;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.standin.MeetingServer;
import com.leo.model.ScheduleMeeting;
import com.leo.model.User;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    MeetingServer server;
    MyApplication app;
    MyRestClient rest;

    @Before
    public void setUp() throws Exception {
        server = MeetingServer.start();
        app = TestApp.fresh();
        rest = app.myBackgroundTask.myRestClient;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Registers a user with the service and stores them as the logged-in user. */
    static User login(MeetingServer server, MyApplication app, String email) {
        MyRestClient rest = app.myBackgroundTask.myRestClient;
        rest.sendEmailVerification(email, 1);
        Map<String, String> reg = new HashMap<>();
        reg.put("userEmail", email);
        reg.put("userName", email.substring(0, email.indexOf('@')));
        reg.put("password", "secret1");
        reg.put("captcha", server.verificationCode(email));
        User user = rest.register(reg).getData();
        app.userDAO.insertOrUpdate(user);
        return user;
    }

    static String openMeeting(MyRestClient rest, int accountId) {
        ScheduleMeeting m = new ScheduleMeeting();
        m.ssAccountId = accountId;
        m.ssMeetingRoomCode = rest.getMeetingRooms(accountId).getData().get(0).getSsMeetingRoomCode();
        m.ssMeetingType = 1;
        return rest.scheduleMeeting(m).getData().getSsMeetingId();
    }

    static void pick(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    /** Taps the title bar's scan button. */
    static void scan(android.view.ViewGroup bar) {
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof android.widget.ImageButton) bar.getChildAt(i).performClick();
    }

    @Test
    public void homeListsRoomsSwitchesOrganisationAndOpensScreens() throws Exception {
        login(server, app, "ann@example.com");
        Map<String, Object> org = new HashMap<>();
        org.put("companyName", "Acme");
        int acme = rest.createCompany(org).getData().getAccountId();
        app.userDAO.insertOrUpdate(rest.getUserInfo().getData());
        int personal = app.pref.accountId().get();
        openMeeting(rest, personal);
        app.initWebSocket();

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        assertEquals(4, main.bottom_navigation_bar.getChildCount() > 0 ? main.tabTitle.length : 0);
        HomeFragment_ home = (HomeFragment_) main.homeFragment;
        await(() -> home.myAdapter.getData().size() == 1);
        assertEquals("", home.myTitleBar.getmTitleTextView().getText().toString());

        home.myTitleBar.getmTitleTextView().performClick();
        pick(0);  // accounts are listed enterprise first
        assertEquals(acme, (int) app.pref.accountId().get());
        await(() -> home.myAdapter.getData().size() == 0 && "Acme".equals(home.myTitleBar.getmTitleTextView().getText().toString()));
        // the socket now reports Acme's rooms: a meeting there shows on Home
        openMeeting(rest, acme);
        await(() -> home.myAdapter.getData().size() == 1);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        int[] ids = {R.id.txt_start, R.id.txt_join, R.id.txt_schedule, R.id.txt_mine};
        Class<?>[] screens = {StartMeetingActivity_.class, JoinMeetingActivity_.class, ScheduleMeetingActivity_.class, MyMeetingActivity_.class};
        for (int i = 0; i < ids.length; i++) {
            home.getView().findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        scan(home.myTitleBar);
        assertEquals(CaptureActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void summariesAreNumberedSearchedAndOpened() throws Exception {
        login(server, app, "bob@example.com");
        int account = app.pref.accountId().get();
        ScheduleMeeting weekly = new ScheduleMeeting();
        weekly.ssAccountId = account;
        weekly.ssMeetingRoomCode = rest.getMeetingRooms(account).getData().get(0).getSsMeetingRoomCode();
        weekly.ssMeetingType = 2;
        weekly.ssTopic = "Weekly";
        weekly.ssStartTime = System.currentTimeMillis();
        weekly.ssDuration = 60;
        weekly.ssRecurrenceType = 2;
        weekly.ssMeetingId = rest.scheduleMeeting(weekly).getData().getSsMeetingId();
        Map<String, String> end = new HashMap<>();
        end.put("ssMeetingId", weekly.ssMeetingId);
        for (int i = 0; i < 2; i++) {  // the same meeting held twice: two summaries
            rest.notify(weekly);
            rest.meetingEnd(end);
        }
        weekly.ssTopic = "Review";
        weekly.ssMeetingType = 1;
        end.put("ssMeetingId", rest.scheduleMeeting(weekly).getData().getSsMeetingId());
        rest.meetingEnd(end);

        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.bottom_navigation_bar.selectTab(1);
        SummaryFragment_ tab = (SummaryFragment_) main.summaryFragment;
        TestApp.idle();
        await(() -> tab.week.myAdapter.getData().size() == 3);
        assertEquals("Review", tab.week.myAdapter.getData().get(0).getSsMeetingTopic());
        assertEquals("Weekly (1)", tab.week.myAdapter.getData().get(1).getSsMeetingTopic());
        assertEquals("Weekly (2)", tab.week.myAdapter.getData().get(2).getSsMeetingTopic());

        tab.getView().findViewById(R.id.rl_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
        SearchActivity_ screen = Robolectric.buildActivity(SearchActivity_.class, search).setup().get();
        screen.searchView.setQuery("review", true);
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(search, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("review", tab.txt_keywords.getText().toString());
        await(() -> tab.all.myAdapter.getData().size() == 1 && tab.week.myAdapter.getData().size() == 1);

        tab.week.recyclerView.measure(0, 0);
        tab.week.recyclerView.layout(0, 0, 480, 800);
        tab.week.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryWebViewActivity_.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("method").startsWith(server.rootUrl + "meeting-server-v2/summary/"));
    }
}
