/*
 * Robolectric tests that drive the main screen's tabs and the screens they open against a
 * MeetingServer and a fresh application. Each test first sets up users, organisations and meetings
 * directly through the app's REST client, then opens MainActivity_ on a tab and waits with await
 * for the asynchronous updates. Helpers force layout so dialogs and lists create their rows, and
 * answer relays the result of a screen started for a result back to its caller. The tabs used are
 * 0 Home, 1 summaries, 2 contacts and 3 Me.
 */
package com.calnoza.smart.meeting;

import static com.calnoza.smart.meeting.TestApp.await;
import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.*;
import android.database.*;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.activities.*;
import com.calnoza.smart.meeting.fragments.*;
import com.calnoza.smart.meeting.items.RoomItemView;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.standin.MeetingServer;
import com.leo.model.*;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    MeetingServer server;
    MyApplication app;
    MyRestClient rest;

    /**
     * A new server and a fresh application for every test, so no user, account or room carries
     * over between tests.
     */
    @Before
    public void setUp() throws Exception {
        server = MeetingServer.start();
        app = TestApp.fresh();
        // The same client the screens use, so data created by the test is what the screens later
        // load.
        rest = app.myBackgroundTask.myRestClient;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Registers a user with the service and logs them in. */
    void login(String email) {
        // The captcha needed to register is read back from the server afterwards with
        // verificationCode.
        rest.sendEmailVerification(email, 1);
        app.userDAO.insertOrUpdate(rest.register(Map.of("userEmail", email, "userName", email.split("@")[0],
                "password", "secret1", "captcha", server.verificationCode(email))).getData());
    }

    /** An instant meeting in the organisation's first room. */
    ScheduleMeeting meeting(int accountId) {
        ScheduleMeeting m = new ScheduleMeeting();
        m.ssAccountId = accountId;
        // get(0) needs the account to already have at least one room, otherwise it throws.
        m.ssMeetingRoomCode = rest.getMeetingRooms(accountId).getData().get(0).getSsMeetingRoomCode();
        m.ssMeetingType = 1;
        return m;
    }

    /**
     * Creates an organisation, makes it the current account in prefs, and stores the refreshed
     * user so that user includes the new account; returns the new account id.
     */
    int company(String name) {
        int id = rest.createCompany(Map.of("companyName", name)).getData().getAccountId();
        app.pref.accountId().put(id);
        app.userDAO.insertOrUpdate(rest.getUserInfo().getData());
        return id;
    }

    /** Opens a list dialog, draws its rows and picks one. */
    static void pick(View opener, int item) {
        opener.performClick();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // 1 << 30 is MeasureSpec.EXACTLY, so the list is measured at exactly 480 by 2000 px;
        // without layout no rows exist to click.
        list.measure(1 << 30 | 480, 1 << 30 | 2000);
        list.layout(0, 0, 480, 2000);
        list.performItemClick(null, item, item);
    }

    /**
     * Lays the list out the same way; findViewHolderForAdapterPosition returns null, and this
     * throws, for a row outside the 2000 px height.
     */
    static View row(RecyclerView list, int row) {
        list.measure(1 << 30 | 480, 1 << 30 | 2000);
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(row).itemView;
    }

    /**
     * Lets the lambdas passed to answer throw checked exceptions.
     */
    interface Work<T> {
        void on(T screen) throws Exception;
    }

    /** Runs a screen started for a result and returns its result. */
    static <T extends Activity> void answer(Activity caller, Class<T> screen, Work<T> work) throws Exception {
        // Consumes the caller's next started-for-result intent and checks it targets the expected
        // screen.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(screen, intent).setup().get();
        work.on(next);
        // The screen must have finished itself, which is when its result code and intent are set.
        assertTrue(next.isFinishing());
        // Hands that result to the caller as if the screen had returned normally.
        shadowOf(caller).receiveResult(intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
    }

    static String t(TextView v) {
        return v.getText().toString();
    }

    static MainActivity_ main(int tab) throws InterruptedException {
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        main.bottom_navigation_bar.selectTab(tab);
        // Called after selecting the tab, before the fragment is inspected.
        TestApp.idle();
        return main;
    }

    static void started(Activity a, Class<?> screen) {
        // Consumes the next started intent, so repeated calls check successive starts.
        assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeRoomsAndSwitch() throws Exception {
        login("ann@example.com");
        rest.scheduleMeeting(meeting(company("Acme")));

        MainActivity_ main = main(0);
        HomeFragment_ home = (HomeFragment_) main.homeFragment;
        TextView title = home.myTitleBar.getmTitleTextView();
        // Both the room list and the title update asynchronously once the organisation's rooms
        // arrive.
        await(() -> home.myAdapter.getData().size() == 1 && "Acme".equals(t(title)));
        assertTrue(t(((RoomItemView) row(home.recyclerView, 0)).txt_room_name).startsWith("Free room"));

        pick(title, 0);  // the personal account, named after its user, listed before the organisation
        await(() -> home.myAdapter.getData().isEmpty() && "ann".equals(t(title)));
        // the socket now reports the personal account's rooms: a meeting there shows on Home
        rest.scheduleMeeting(meeting(app.pref.accountId().get()));
        await(() -> home.myAdapter.getData().size() == 1);
        // Tab 2 is contacts; picking item 1 of its other-company dialog returns to the
        // organisation, and both the contacts header and the Home title must follow.
        main.bottom_navigation_bar.selectTab(2);
        TestApp.idle();
        ContactsFragment_ contacts = (ContactsFragment_) main.contactsFragment;
        pick(contacts.getView().findViewById(R.id.txt_other_company), 1);
        await(() -> "Acme".equals(t(contacts.txt_company_name)) && "Acme".equals(t(title)));

        shadowOf(app).grantPermissions(CAMERA);
        int[] ids = {R.id.txt_start, R.id.txt_join, R.id.txt_schedule, R.id.txt_mine};
        Class<?>[] screens = {StartMeetingActivity_.class, JoinMeetingActivity_.class, ScheduleMeetingActivity_.class, MyMeetingActivity_.class};
        // Each button, clicked in turn, must start the screen at the same index in screens.
        for (int i = 0; i < ids.length; i++) {
            home.getView().findViewById(ids[i]).performClick();
            started(main, screens[i]);
        }
        // Depends on the title bar's child order: child 3 is the scan control.
        home.myTitleBar.getChildAt(3).performClick();  // scan
        started(main, CaptureActivity_.class);
    }

    @Test
    public void summariesPagedAndSearched() throws Exception {
        login("bob@example.com");
        ScheduleMeeting weekly = meeting(app.pref.accountId().get());
        // Sets both the meeting type and the recurrence type to 2.
        weekly.ssMeetingType = weekly.ssRecurrenceType = 2;
        weekly.ssTopic = "Weekly";
        weekly.ssStartTime = System.currentTimeMillis();
        weekly.ssDuration = 60;
        // The assignment inside Map.of stores the returned meeting id in weekly, so notify and
        // meetingEnd refer to the scheduled meeting.
        Map<String, String> end = Map.of("ssMeetingId", weekly.ssMeetingId = rest.scheduleMeeting(weekly).getData().getSsMeetingId());
        for (int i = 0; i < 2; i++) {  // the same meeting held twice: two summaries
            rest.notify(weekly);
            rest.meetingEnd(end);
        }
        weekly.ssTopic = "Review";
        weekly.ssMeetingType = 1;
        // Reuses the same object to schedule a second, one-off meeting with a new topic, ended
        // once.
        rest.meetingEnd(Map.of("ssMeetingId", rest.scheduleMeeting(weekly).getData().getSsMeetingId()));

        MainActivity_ main = main(1);
        SummaryFragment_ tab = (SummaryFragment_) main.summaryFragment;
        // Three summaries: the two weekly runs are numbered "(1)" and "(2)", and the later
        // "Review" comes first.
        await(() -> tab.week.myAdapter.getData().size() == 3);
        assertEquals("Review", tab.week.myAdapter.getData().get(0).getSsMeetingTopic());
        assertEquals("Weekly (1)", tab.week.myAdapter.getData().get(1).getSsMeetingTopic());
        assertEquals("Weekly (2)", tab.week.myAdapter.getData().get(2).getSsMeetingTopic());

        tab.getView().findViewById(R.id.rl_search).performClick();
        // A lower-case query still matches "Review", and both the all and week lists narrow to
        // that one summary.
        answer(main, SearchActivity_.class, search -> search.searchView.setQuery("review", true));
        assertEquals("review", t(tab.txt_keywords));
        await(() -> tab.all.myAdapter.getData().size() == 1 && tab.week.myAdapter.getData().size() == 1);

        row(tab.week.recyclerView, 0).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(HistoryWebViewActivity_.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("method").startsWith(server.rootUrl + "meeting-server-v2/summary/"));
    }

    /**
     * Answers every query with the same four rows in the requested columns; MatrixCursor.addRow
     * throws unless exactly three columns are asked for.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] columns, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(columns);
            String[] names = {"\u5f20\u4e09", "Lucy", "Amy", "Li Lei"};
            // The phone is "1380000000" plus the index, so row 3, "Li Lei", has 13800000003.
            for (int i = 0; i < 4; i++) c.addRow(new Object[]{i, names[i], "1380000000" + i});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contactsInvite() throws Exception {
        login("cat@example.com");
        company("Acme & Co");
        String code = app.getUserPO().getAccountPO().getInviteCode();
        MainActivity_ main = main(2);
        ContactsFragment_ tab = (ContactsFragment_) main.contactsFragment;
        assertEquals("Acme & Co", t(tab.txt_company_name));
        assertEquals(View.VISIBLE, tab.txt_invite.getVisibility());  // the creator is its administrator
        // The organisation name is URL-encoded in the link: "Acme & Co" becomes "Acme+%26+Co".
        String link = "https://www.meeting-app.example/wap/#/add-company?inviteCode=" + code + "&companyName=Acme+%26+Co";

        // Item 3 copies the link, item 2 opens SMS with an empty recipient, and item 0, with no
        // WeChat package installed here, only shows the no_wechat toast.
        pick(tab.txt_invite, 3);
        assertEquals(link, "" + app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        pick(tab.txt_invite, 2);
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals(link, sms.getStringExtra("sms_body"));
        pick(tab.txt_invite, 0);
        TestApp.idle();
        assertEquals(app.getString(R.string.no_wechat), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(READ_CONTACTS, WRITE_CONTACTS);
        // Permissions and the provider registered at ContactsContract.AUTHORITY must be in place
        // before item 1 opens ContactActivity.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        pick(tab.txt_invite, 1);
        ContactActivity_ contacts = Robolectric.buildActivity(ContactActivity_.class, shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> contacts.myAdapter.getData().size() == 4);
        // Each entry is printed as its sort letter followed by its name.
        assertEquals("[AAmy, LLucy, LLi Lei, Z\u5f20\u4e09]", "" + contacts.myAdapter.getData().stream().map(e -> e.getSortLetters() + e.getValue().getName()).collect(Collectors.toList()));
        RecyclerView list = contacts.recyclerView;
        // Sorted row 2 is "Li Lei", so the SMS goes to 13800000003 with the same invite link.
        row(list, 2).performClick();
        // a letter's title row sits above the first contact of that letter only
        assertTrue(list.getLayoutManager().getTopDecorationHeight(list.getChildAt(1)) > 0);
        // Child 1 is "Lucy", the first L, and child 2 is "Li Lei", the second.
        assertEquals(0, list.getLayoutManager().getTopDecorationHeight(list.getChildAt(2)));
        sms = shadowOf(contacts).getNextStartedActivity();
        assertEquals("smsto:13800000003", sms.getDataString());
        assertEquals(link, sms.getStringExtra("sms_body"));
    }

    @Test
    public void meShowsRole() throws Exception {
        login("dan@example.com");
        company("Acme");
        MainActivity_ main = main(3);
        MeFragment_ tab = (MeFragment_) main.meFragment;
        assertEquals("dan", t(tab.txt_nickname));
        assertEquals("Acme", t(tab.txt_company_name));
        assertEquals(View.VISIBLE, tab.txt_role.getVisibility());
        assertEquals("admin", t(tab.txt_role));

        // back on the personal account: no organisation role to show
        app.pref.accountId().put(app.getUserPO().getAccount().get(0).getAccountId());
        app.myBackgroundTask.getUserInfo();
        await(() -> tab.txt_role.getVisibility() == View.GONE);
        assertEquals("dan", t(tab.txt_company_name));
    }

    @Test
    public void createAnOrganisation() throws Exception {
        login("eve@example.com");
        MainActivity_ main = main(2);
        ContactsFragment_ contacts = (ContactsFragment_) main.contactsFragment;
        assertEquals(View.VISIBLE, contacts.ll_no_company.getVisibility());  // only the personal account
        contacts.getView().findViewById(R.id.btn_create_company).performClick();

        answer(main, CreateCompanyActivity_.class, create -> {
            // An empty form is refused with a toast and the screen stays open.
            create.btn_create();
            assertEquals(create.getString(R.string.please_fill_in_the_company), ShadowToast.getTextOfLatestToast());
            create.edt_company_name.setText("Eve Ltd");
            create.edt_company_email.setText("o@eve.example");
            create.edt_detail.setText("1 Main St");
            create.rl_company_people.performClick();
            answer(create, PeopleCountActivity_.class, people -> {
                // Eight head-count choices; row 2 is "21-50".
                await(() -> people.myAdapter.getData().size() == 8);
                row(people.recyclerView, 2).performClick();
            });
            assertEquals("21-50", t(create.txt_people_count));
            create.rl_my_job.performClick();
            answer(create, JobActivity_.class, jobs -> {
                // Five job choices; row 1 is "Engineer".
                await(() -> jobs.myAdapter.getData().size() == 5);
                row(jobs.recyclerView, 1).performClick();
            });
            assertEquals("Engineer", t(create.txt_job));
            create.rl_address.performClick();
            assertTrue(create.addressOptionsPickerView.isShowing());
            // The province, city and district indices 2, 1, 1 give the address asserted below.
            create.addressOptionsPickerView.setSelectOptions(2, 1, 1);
            create.addressOptionsPickerView.returnData();
            assertEquals("广东省 深圳市 南山区", t(create.txt_address));
            // Storage permissions come first, so the logo click starts the photo picker.
            shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
            create.findViewById(R.id.rl_logo).performClick();
            started(create, SelectProfilePhotoActivity_.class);
            // With every field filled, a second attempt succeeds and the screen finishes.
            create.btn_create();
            await(create::isFinishing);
        });

        // saveCompany selects the new organisation and reloads the user: Contacts and Home show it
        HomeFragment_ home = (HomeFragment_) main.homeFragment;
        await(() -> "Eve Ltd".equals(t(contacts.txt_company_name))
                && "Eve Ltd".equals(t(home.myTitleBar.getmTitleTextView())));
        assertEquals(View.VISIBLE, contacts.rel_company.getVisibility());
    }

    @Test
    public void joinByInviteCode() throws Exception {
        login("gus@example.com");
        company("Gus & Sons");
        String code = app.getUserPO().getAccountPO().getInviteCode();
        // Logs in a second user, who is not a member of Gus's organisation.
        login("fay@example.com");

        // Opens the app through an invite link built from the code, as a shared link would.
        MainActivity_ main = (MainActivity_) TestApp.open(String.format(BuildConfig.inviteUrl, code, "Gus"));
        // Advances the main looper clock by one second so that delayed work after launch runs.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        answer(main, JoinCompanyActivity_.class, join -> {
            // The code from the link is prefilled, and the app's stored copy is cleared once it
            // has been used.
            assertEquals(code, join.edt_invite.getPhoneText());
            assertNull(app.getInviteCode());
            // An empty code gives the input_invite_code toast, an unknown code shows the server's
            // message, and the real code joins and finishes.
            join.edt_invite.setText("");
            join.btn_join();
            assertEquals(join.getString(R.string.input_invite_code), ShadowToast.getTextOfLatestToast());
            join.edt_invite.setText("QQQ");
            join.btn_join();
            await(() -> "invite code not valid".equals(ShadowToast.getTextOfLatestToast()));
            join.edt_invite.setText(code);
            join.btn_join();
            await(join::isFinishing);
        });
        HomeFragment_ home = (HomeFragment_) main.homeFragment;
        await(() -> "Gus & Sons".equals(t(home.myTitleBar.getmTitleTextView())));
        assertEquals(2, app.getUserPO().getAccountPO().getRoleType());  // a member, not its administrator
    }

    @Test
    public void aRecreatedMainScreenLeavesTheBus() throws Exception {
        login("ivy@example.com");
        // setup creates and resumes the first instance, which recreate later destroys.
        ActivityController<MainActivity_> screen = Robolectric.buildActivity(MainActivity_.class).setup();
        MainActivity_ old = screen.get();
        screen.recreate();  // as when the phone is turned
        app.ottoBus.post("action_be_removed");
        ShadowLooper.idleMainLooper();
        // Only the recreated screen reacts to "action_be_removed", so the destroyed one must no
        // longer receive bus events.
        assertFalse(old.toSwitch);
        assertTrue(screen.get().toSwitch);
    }

    @Test
    public void removedFromOrganisation() throws Exception {
        login("gus@example.com");
        company("Gus & Sons");
        String code = app.getUserPO().getAccountPO().getInviteCode();
        login("hal@example.com");
        // Hal joins with his token; the test then makes the organisation current and stores the
        // refreshed user.
        int org = rest.joinCompany(code, app.pref.userToken().get()).getData().getAccountId();
        app.pref.accountId().put(org);
        app.userDAO.insertOrUpdate(rest.getUserInfo().getData());

        MainActivity_ main = main(0);
        HomeFragment_ home = (HomeFragment_) main.homeFragment;
        // The socket must be connected before the removal, so the server's notice can reach the
        // app.
        await(() -> app.isConnected() && "Gus & Sons".equals(t(home.myTitleBar.getmTitleTextView())));
        server.removeMember(org, app.pref.uniqueId().get());
        await(() -> main.toSwitch);
        // Gives the removal dialog a second of looper time to appear.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(app.getString(R.string.be_removed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        await(() -> "hal".equals(t(home.myTitleBar.getmTitleTextView())));  // back in the personal account
        // Only the personal account is left.
        assertEquals(1, app.getUserPO().getAccount().size());
    }
}
