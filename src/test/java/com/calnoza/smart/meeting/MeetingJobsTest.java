/*
 * Exercises the meeting flows against a per-test server: joining by number or link, starting,
 * scheduling and editing, previewing my meetings, ending, SIP call-out, and the other engine's
 * licence refusal. login() registers one user, records every String action posted on the app's
 * otto bus, waits for the socket and loads rooms so that room holds the first room code. Tests
 * drive screens, then wait for server-pushed events (meetingjoin, meetingleave, meetingstart,
 * meetingend) to appear as reloaded rooms or bus actions. Screens started for a result are built
 * by hand from the caller's intent, and their result is fed back with receiveResult.
 */
package com.calnoza.smart.meeting;

import static android.Manifest.permission.*;
import static com.calnoza.smart.meeting.TestApp.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.calnoza.smart.meeting.activities.*;
import com.calnoza.smart.meeting.fragments.HomeFragment_;
import com.calnoza.smart.meeting.items.ScheduleItemView;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.standin.MeetingServer;
import com.calnoza.smart.meeting.wedgit.LeaveAlertDialog;
import com.dallezo.androidvideocalling.VideoCallingApp;
import com.dallezo.androidvideocalling.data.DbHelper;
import com.dallezo.androidvideocalling.logic.service.VideoCallingService;
import com.dallezo.androidvideocalling.sdk.ConXMeSDK;
import com.dallezo.androidvideocalling.ui.manager.ServiceManager;
import com.leo.lu.mytitlebar.MyTitleBar;
import com.leo.model.MeetingSelectionModel;
import com.leo.model.ScheduleMeeting;
import com.leo.zoomhelper.ZoomHelper;
import com.leo.zoomhelper.enums.MeetingEngineEnum;
import com.squareup.otto.Subscribe;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

@RunWith(RobolectricTestRunner.class)
public class MeetingJobsTest {
    MeetingServer server;
    MyApplication app;
    MyRestClient rest;
    String room;
    /**
     * A CopyOnWriteArrayList, so the polling in await can read it while the subscriber appends.
     */
    final List<String> bus = new CopyOnWriteArrayList<>();

    /** Ann is logged in, online, and her organisation's free room is in the app's room cache. */
    @Before
    public void login() throws Exception {
        server = MeetingServer.start();
        app = TestApp.fresh();
        rest = app.myBackgroundTask.myRestClient;
        rest.sendEmailVerification("ann@example.com", 1);
        app.userDAO.insertOrUpdate(rest.register(Map.of("userEmail", "ann@example.com", "userName", "Ann",
                "password", "secret1", "captcha", server.verificationCode("ann@example.com"))).getData());
        // Registered before the socket wait, so actions posted from then on are recorded; each
        // String posted on the bus is appended as is.
        app.ottoBus.register(new Object() {
            @Subscribe
            public void on(String action) {
                bus.add(action);
            }
        });
        await(app::isConnected);  // the socket the app opened at start
        // Rooms load asynchronously; roomList stays null until they arrive, so the wait below
        // guards the get(0).
        app.myBackgroundTask.getRooms();
        await(() -> app.roomList != null);
        room = app.roomList.get(0).getSsMeetingRoomCode();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A meeting in Ann's room: instant (1) or scheduled (2). */
    ScheduleMeeting meeting(int type, String password) {
        ScheduleMeeting m = new ScheduleMeeting();
        m.ssAccountId = app.pref.accountId().get();
        m.ssMeetingRoomCode = room;
        m.ssMeetingType = type;
        m.ssPassword = password;
        m.ssTopic = "Review";
        // 86_400_000 ms is 24 hours, so the meeting starts a day from now and lasts 40 minutes in
        // UTC; password may be null or empty.
        m.ssStartTime = System.currentTimeMillis() + 86_400_000L;
        m.ssDuration = 40;
        m.ssTimezone = "UTC";
        return m;
    }

    @Test
    public void joinByNumber() throws Exception {
        // An instant meeting with password 4321 is running in Ann's room.
        rest.scheduleMeeting(meeting(1, "4321"));

        var join = Robolectric.buildActivity(JoinMeetingActivity_.class).setup().get();
        // The nickname is prefilled with the registered user name.
        assertEquals("Ann", join.edt_nickname.getText().toString());
        join.txt_room_number.setText("99999999");
        join.btn_join.performClick();
        // An unknown room number gets the server's message as a toast and no password prompt.
        await(() -> "room 99999999 not found".equals(ShadowToast.getTextOfLatestToast()));

        join.txt_room_number.setText(room);
        join.btn_join.performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        var prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText("1234");
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A wrong password only toasts; the screen stays open for another try.
        await(() -> join.getString(R.string.incorrect_password).equals(ShadowToast.getTextOfLatestToast()));
        join.btn_join.performClick();
        // Each attempt builds a new prompt, so the wait compares identity with the old one.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt);
        var again = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(again).getView()).setText("4321");
        // Cleared so that only actions after the correct password count.
        bus.clear();
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(join::isFinishing);
        // The successful join is written to the join history with the room number.
        assertEquals(room, app.meetingHelp.joinHistoryDao.getJoinHistoryByType().get(0).getMeetingNO());
        assertEquals(MeetingStatus.MEETING_STATUS_INMEETING, ZoomSDK.getInstance().getMeetingService().getMeetingStatus());
        await(() -> bus.contains("refresh"));   // meetingjoin: the service tells the organisation

        Dialog menu = leaveMenu(TestApp.meetingScreen());   // a member may leave, not end
        assertEquals(View.GONE, menu.findViewById(R.id.panelEndMeeting).getVisibility());
        menu.findViewById(R.id.panelLeaveMeeting).performClick();
        // meetingleave: the last member left, the service closes the meeting, the app reloads its rooms
        await(() -> app.roomList.get(0).getSsRoomStatus() == 0);
    }

    /** A shared link opens the app and joins: a signed-in user from the main screen, a guest from the landing page. */
    @Test
    public void joinByLink() throws Exception {
        rest.scheduleMeeting(meeting(1, null));
        // While signed in, the share link lands on the main screen and joins from there.
        assertTrue(TestApp.open(String.format(BuildConfig.shareUrl, room, "")) instanceof MainActivity_);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(app.meetingHelp::getIsInMeeting);
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
        // Waiting until the room is idle again lets the second meeting start in the same room.
        await(() -> app.roomList.get(0).getSsRoomStatus() == 0);

        rest.scheduleMeeting(meeting(1, "4321"));
        app.pref.clear();
        // With prefs cleared the user is a guest and the link lands on the landing page instead.
        assertTrue(TestApp.open(String.format(BuildConfig.shareUrl, room, "4321")) instanceof IndexActivity_);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        await(app.meetingHelp::getIsInMeeting);
        // A guest joins under the device's Build.BRAND as display name.
        assertEquals(Build.BRAND, app.meetingHelp.joinHistoryDao.getJoinHistoryByType().get(0).getMeetingName());
    }

    /** Back on the meeting screen opens its leave menu. */
    static Dialog leaveMenu(InMeetingActivity_ in) throws InterruptedException {
        in.onBackPressed();
        // The idle lets the leave dialog's fragment transaction commit, so the lookup by tag finds
        // it.
        TestApp.idle();
        return ((LeaveAlertDialog) in.getSupportFragmentManager().findFragmentByTag(LeaveAlertDialog.TAG)).getDialog();
    }

    /** The title bar's right text. */
    static void right(MyTitleBar bar) {
        // Child 2 of the title bar is its right-hand text; clicking it saves or confirms on these
        // screens.
        bar.getChildAt(2).performClick();
    }

    @Test
    public void startInstantMeeting() throws Exception {
        var start = Robolectric.buildActivity(StartMeetingActivity_.class).setup().get();
        await(() -> room.equals(start.txt_room_number.getText().toString()));   // idle room, checked
        start.switch_h323.setChecked(true);   // the free room has no SIP/H.323: nothing to start
        // With the switch on, no room qualifies, so the number clears and create is disabled until
        // it is off again.
        await(() -> start.txt_room_number.getText().length() == 0 && !start.btn_create.isEnabled());
        start.switch_h323.setChecked(false);
        await(() -> room.equals(start.txt_room_number.getText().toString()) && start.btn_create.isEnabled());

        start.txt_meeting_setting.performClick();
        // The settings screen is built from the intent start issued; RESULT_OK is passed
        // explicitly with the settings screen's result intent.
        Intent toSetting = shadowOf(start).getNextStartedActivityForResult().intent;
        var setting = Robolectric.buildActivity(MeetingSettingActivity_.class, toSetting).setup().get();
        setting.edt_meeting_topic.setText("Standup");
        setting.switch_micro_on.setChecked(false);
        right(setting.myTitleBar);
        shadowOf(start).receiveResult(toSetting, Activity.RESULT_OK, shadowOf(setting).getResultIntent());

        start.btn_create.performClick();
        await(start::isFinishing);
        assertTrue(ZoomSDK.getInstance().getMeetingService().isHost());
        // The microphone switch turned off in settings arrives as no_audio in the meeting
        // parameters.
        assertTrue(ZoomHelper.instance().getMeetingParam().isNo_audio());
        // The topic chosen in settings reaches the server's room record.
        assertEquals("Standup", rest.queryRoomByNo(room).getData().getTopic());
        await(() -> app.roomList.get(0).getSsRoomStatus() == 1);   // meetingstart: rooms reloaded
        TestApp.meetingScreen();
    }

    /** Taps row i. */
    static void tap(RecyclerView list, int i) {
        // measure(0, 0) is an unspecified spec; the tall 8000 px layout gives view holders to rows
        // far down the list before the click.
        list.measure(0, 0);
        list.layout(0, 0, 800, 8000);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    List<MeetingSelectionModel> schedules() {
        // Always lists in the Asia/Tokyo zone, the zone scheduleAndEdit picks.
        return rest.getMeetingList(app.pref.accountId().get(), "Asia/Tokyo").getData();
    }

    @Test
    public void scheduleAndEdit() throws Exception {
        var s = Robolectric.buildActivity(ScheduleMeetingActivity_.class).setup().get();
        Calendar at = Calendar.getInstance();
        // Truncates to the current hour and adds 25: at 10:20 now, 10:00 plus 25 hours gives 11:00
        // tomorrow.
        at.setTimeInMillis((System.currentTimeMillis() / 3_600_000 + 25) * 3_600_000);   // tomorrow, on the hour
        s.meetingStartTime.setDate(at);
        s.meetingStartTime.returnData();
        // Option (1, 3) sets a 90-minute duration, checked just below.
        s.meetingTimeOptionsPickerView.setSelectOptions(1, 3);
        s.meetingTimeOptionsPickerView.returnData();
        assertEquals(90, (int) s.scheduleMeeting.getSsDuration());
        s.repeatOptionsPickerView.setSelectOptions(1);
        s.repeatOptionsPickerView.returnData();   // daily

        s.findViewById(R.id.rl_time_zone).performClick();
        Intent toZone = shadowOf(s).getNextStartedActivityForResult().intent;
        var zones = Robolectric.buildActivity(TimeZoneActivity_.class, toZone).setup().get();
        // 18 zones are listed; row 12 is Asia/Tokyo.
        await(() -> zones.myAdapter.getData().size() == 18);
        tap(zones.recyclerView, 12);
        shadowOf(s).receiveResult(toZone, shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());
        assertEquals("Asia/Tokyo", s.txt_time_zone.getText().toString());

        s.findViewById(R.id.rl_room_number).performClick();
        Intent toRooms = shadowOf(s).getNextStartedActivityForResult().intent;
        var rooms = Robolectric.buildActivity(MeetingRoomListActivity_.class, toRooms).setup().get();
        // Only rooms free in the chosen window are offered, and Ann's one room qualifies.
        await(() -> rooms.myAdapter.getData().size() == 1);   // free in that window
        tap(rooms.recyclerView, 0);
        shadowOf(s).receiveResult(toRooms, shadowOf(rooms).getResultCode(), shadowOf(rooms).getResultIntent());
        assertEquals(room, s.txt_room_number.getText().toString());
        // Picking the free room cuts the chosen 90 minutes to 40.
        assertEquals("40 min", s.txt_meeting_time.getText().toString());   // a free room caps it

        s.edt_meeting_topic.setText("Planning");
        right(s.myTitleBar);
        await(s::isFinishing);
        assertEquals(MyMeetingActivity_.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        ScheduleMeeting saved = schedules().get(0).getMeetingInfoDTO();
        // The saved start time equals the chosen hour exactly, with no drift from the time zone.
        assertEquals(at.getTimeInMillis(), (long) saved.getSsStartTime());
        assertEquals("Asia/Tokyo", saved.getSsTimezone());

        // An edit opens the same screen with the saved meeting in its intent; it must show the
        // stored 40 minutes, not the screen's default.
        Intent edit = ScheduleMeetingActivity_.intent(app).scheduleMeeting(saved).get();
        var e = Robolectric.buildActivity(ScheduleMeetingActivity_.class, edit).setup().get();
        assertEquals("40 min", e.txt_meeting_time.getText().toString());
        e.findViewById(R.id.rl_repeat_end).performClick();   // a repeating meeting's end date
        assertTrue(e.repeatEnd.isShowing());
        e.edt_meeting_topic.setText("Planning v2");
        right(e.myTitleBar);
        await(e::isFinishing);
        // Editing finishes with RESULT_OK instead of opening My Meetings as a new schedule does.
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());
        assertEquals("Planning v2", schedules().get(0).getMeetingInfoDTO().getSsTopic());
    }

    @Test
    public void myMeetingsPreviewStartDelete() throws Exception {
        rest.scheduleMeeting(meeting(2, ""));
        var mine = Robolectric.buildActivity(MyMeetingActivity_.class).setup().get();
        await(() -> mine.myAdapter.getData().size() == 1);
        tap(mine.recyclerView, 0);
        // The row shows the topic; tapping it starts the preview for a result.
        assertEquals("Review", ((ScheduleItemView) mine.recyclerView.getChildAt(0)).txt_topic.getText().toString());
        Intent toPreview = shadowOf(mine).getNextStartedActivityForResult().intent;
        var preview = Robolectric.buildActivity(ScheduleMeetingPreviewActivity_.class, toPreview).setup().get();
        assertEquals("Review", preview.txt_meeting_topic.getText().toString());
        assertEquals("40 min", preview.txt_meeting_time.getText().toString());

        preview.findViewById(R.id.btn_start_meeting).performClick();
        // Starting from the preview makes Ann host, and the pushed meetingstart marks the room
        // busy (status 1).
        await(() -> ZoomHelper.instance().getIsInMeeting() && ZoomSDK.getInstance().getMeetingService().isHost());
        await(() -> app.roomList.get(0).getSsRoomStatus() == 1);

        preview.findViewById(R.id.btn_delete_meeting).performClick();
        // button1 is the dialog's positive button, which confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        await(preview::isFinishing);
        assertEquals(preview.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // Only the result code is passed back; on it My Meetings reloads and finds the list empty.
        shadowOf(mine).receiveResult(toPreview, shadowOf(preview).getResultCode(), null);
        await(() -> mine.myAdapter.getData().isEmpty());
    }

    @Test
    public void endFromTheMeeting() throws Exception {
        var main = Robolectric.buildActivity(MainActivity_.class).setup().get();
        HomeFragment_ home = (HomeFragment_) main.homeFragment;
        home.getView().findViewById(R.id.txt_start).performClick();
        // The start screen is built from the intent Home's start tile issued.
        var start = Robolectric.buildActivity(StartMeetingActivity_.class, shadowOf(main).getNextStartedActivity()).setup().get();
        await(() -> room.equals(start.txt_room_number.getText().toString()));
        start.btn_create.performClick();
        await(() -> home.myAdapter.getData().size() == 1);   // Home lists the room in a meeting
        View end = leaveMenu(TestApp.meetingScreen()).findViewById(R.id.panelEndMeeting);
        assertTrue(end.getHeight() > 0);   // a line to tap
        end.performClick();
        await(() -> home.myAdapter.getData().isEmpty());   // meetingend: the service closed it, rooms reloaded
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, ZoomSDK.getInstance().getMeetingService().getMeetingStatus());
        // After the end, the server reports no meeting in the room.
        assertEquals("no meeting in room " + room + " now", rest.queryRoomByNo(room).getErrMsg());
    }

    @Test
    public void sipCallOutFromTheMeeting() throws Exception {
        ScheduleMeeting sip = meeting(2, "");
        sip.ssSipH323 = "SIP";
        sip.ssSipH323Ip = "sip.example";
        // A SIP device address and room code; only meetings with these show the call-out icon.
        sip.ssSipH323RoomCode = "2001";
        rest.scheduleMeeting(sip);
        var mine = Robolectric.buildActivity(MyMeetingActivity_.class).setup().get();
        await(() -> mine.myAdapter.getData().size() == 1);
        mine.recyclerView.measure(0, 0);
        mine.recyclerView.layout(0, 0, 800, 8000);
        ((ScheduleItemView) mine.recyclerView.getChildAt(0)).btn_start.performClick();
        var in = TestApp.meetingScreen();
        assertEquals(View.VISIBLE, in.img_sip.getVisibility());
        in.img_sip.performClick();
        Dialog callOut = ShadowDialog.getLatestDialog();
        // The call-out dialog is prefilled with the meeting's SIP address.
        assertEquals("sip.example", ((EditText) callOut.findViewById(R.id.edt_sip_h323_ip)).getText().toString());
        callOut.findViewById(R.id.txt_sip).performClick();
        // Calling SIP invites one room device through the SDK's room-system helper.
        await(() -> ZoomSDK.getInstance().getMeetingService().getInviteRoomSystemHelper().getRoomDevices().size() == 1);
    }

    @Test
    public void conxmeEngineStopsAtTheLicence() throws Exception {
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO, READ_PHONE_STATE, KILL_BACKGROUND_PROCESSES, SYSTEM_ALERT_WINDOW);
        // The server now reports the CONNX engine, so joining goes through ConXMeSDK instead of
        // ZoomSDK.
        server.engine(MeetingEngineEnum.CONNX.key);
        rest.scheduleMeeting(meeting(1, ""));
        var join = Robolectric.buildActivity(JoinMeetingActivity_.class).setup().get();
        join.txt_room_number.setText(room);
        join.btn_join.performClick();
        await(() -> shadowOf(app).peekNextStartedService() != null);   // ConXMeSDK.initialize
        assertEquals(MeetingEngineEnum.CONNX, ZoomHelper.instance().getMeetingParam().getEngine());
        // The started service is built from the intent the SDK issued, then created and started so
        // its handler thread runs.
        var service = Robolectric.buildService(VideoCallingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        for (int i = 0; i < 3; i++) {
            // The service thread and the main looper are idled in turn three times, so messages
            // passed between them both ways are delivered.
            shadowOf(service.handlerThread.getLooper()).idle();
            TestApp.idle();
        }
        // the refusal reaches the app's init callback and the user: the join stops here
        assertEquals("The media engine licence is missing or invalid", ShadowToast.getTextOfLatestToast());
        assertFalse(ConXMeSDK.getInstance().isInitialized());
        assertFalse(ZoomHelper.instance().getIsInMeeting());
        // The join screen stays open after the refusal.
        assertFalse(join.isFinishing());

        service.handlerThread.quit();   // the module's statics, as its own tests leave them
        // The helper is unregistered and its managers detached before the statics are nulled,
        // since after instance is null the helper can no longer be reached.
        EventBus.getDefault().unregister(ConXMeSDK.instance.helper);
        ConXMeSDK.instance.helper.serviceManager.detachActivity();
        ConXMeSDK.instance.helper.callStartManager.detachActivity();
        VideoCallingService.mInstance = null;
        ConXMeSDK.instance = null;
        VideoCallingApp.app = null;
        DbHelper.database = null;
        ServiceManager.isOperational = false;
    }
}
