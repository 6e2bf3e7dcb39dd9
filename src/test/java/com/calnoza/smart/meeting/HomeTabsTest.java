package com.calnoza.smart.meeting;

import static com.calnoza.smart.meeting.TestApp.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.recyclerview.widget.RecyclerView;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.calnoza.smart.meeting.activities.*;
import com.calnoza.smart.meeting.fragments.*;
import com.calnoza.smart.meeting.items.RoomItemView;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.standin.MeetingServer;
import com.leo.model.AZItemEntity;
import com.leo.model.PhoneInfo;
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
import org.robolectric.shadows.ShadowToast;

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

    /** The user creates an organisation with the service and it becomes the selected one. */
    static int company(MyApplication app, String name) {
        MyRestClient rest = app.myBackgroundTask.myRestClient;
        Map<String, Object> org = new HashMap<>();
        org.put("companyName", name);
        int id = rest.createCompany(org).getData().getAccountId();
        app.pref.accountId().put(id);
        app.userDAO.insertOrUpdate(rest.getUserInfo().getData());
        return id;
    }

    /** The phone's contacts. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[]{1, "\u5f20\u4e09", "13800000001"});
            c.addRow(new Object[]{2, "Lucy", "13800000002"});
            c.addRow(new Object[]{3, "Amy", "13800000003"});
            c.addRow(new Object[]{4, "Li Lei", "13800000004"});
            return c;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactsShowsTheOrganisationAndSendsItsInvite() throws Exception {
        login(server, app, "cat@example.com");
        company(app, "Acme & Co");
        String code = app.getUserPO().getAccountPO().getInviteCode();
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.bottom_navigation_bar.selectTab(2);
        TestApp.idle();
        ContactsFragment_ tab = (ContactsFragment_) main.contactsFragment;
        assertEquals("Acme & Co", tab.txt_company_name.getText().toString());
        assertEquals(View.VISIBLE, tab.txt_invite.getVisibility());  // the creator is its administrator
        String link = "https://www.meeting-app.example/wap/#/add-company?inviteCode=" + code + "&companyName=Acme+%26+Co";

        tab.txt_invite.performClick();
        pick(3);
        assertEquals(link, app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        tab.txt_invite.performClick();
        pick(2);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals(link, sms.getStringExtra("sms_body"));
        tab.txt_invite.performClick();
        pick(0);
        TestApp.idle();
        assertEquals(app.getString(R.string.no_wechat), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        tab.txt_invite.performClick();
        pick(1);
        Intent open = shadowOf(main).getNextStartedActivity();
        ContactActivity_ contacts = Robolectric.buildActivity(ContactActivity_.class, open).setup().get();
        await(() -> contacts.myAdapter.getData().size() == 4);
        StringBuilder order = new StringBuilder();
        for (AZItemEntity<PhoneInfo> e : contacts.myAdapter.getData()) order.append(e.getSortLetters()).append(e.getValue().getName()).append(',');
        assertEquals("AAmy,LLucy,LLi Lei,Z\u5f20\u4e09,", order.toString());
        RecyclerView list = contacts.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        // a letter's title row sits above the first contact of that letter only
        assertTrue(list.getLayoutManager().getTopDecorationHeight(list.getChildAt(1)) > 0);
        assertEquals(0, list.getLayoutManager().getTopDecorationHeight(list.getChildAt(2)));
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals("smsto:13800000004", sms.getDataString());
        assertEquals(link, sms.getStringExtra("sms_body"));
    }

    @Test
    public void meShowsUserOrganisationAndRole() throws Exception {
        login(server, app, "dan@example.com");
        int acme = company(app, "Acme");
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.bottom_navigation_bar.selectTab(3);
        TestApp.idle();
        MeFragment_ tab = (MeFragment_) main.meFragment;
        assertEquals("dan", tab.txt_nickname.getText().toString());
        assertEquals("Acme", tab.txt_company_name.getText().toString());
        assertEquals(View.VISIBLE, tab.txt_role.getVisibility());
        assertEquals("admin", tab.txt_role.getText().toString());

        // back on the personal account: no organisation role to show
        app.pref.accountId().put(app.getUserPO().getAccount().get(1).getAccountId());
        app.myBackgroundTask.getUserInfo();
        await(() -> tab.txt_role.getVisibility() == View.GONE);
        assertEquals("", tab.txt_company_name.getText().toString());
        assertNotEquals(acme, (int) app.pref.accountId().get());
    }
}
