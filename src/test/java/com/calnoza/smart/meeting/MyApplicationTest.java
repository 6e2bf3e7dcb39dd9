/*
 * Drives the app's real-time socket path end to end against a MeetingServer, using a freshly
 * registered and stored user. The test then checks four things: the clock is recalibrated, rooms
 * reload when a meeting opens and when it is left, and heartbeats are answered. The server must
 * start before TestApp.fresh() so the app opens its socket there. Every check goes through await,
 * because each effect arrives asynchronously from the socket rather than from the call that caused
 * it.
 */
package com.calnoza.smart.meeting;

import static com.calnoza.smart.meeting.TestApp.await;
import static org.junit.Assert.*;

import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.standin.MeetingServer;
import com.leo.commontools.TimeUtils;
import com.leo.model.Room;
import com.leo.model.ScheduleMeeting;
import com.leo.model.User;
import com.leo.zoomhelper.enums.SocketEventEnum;
import com.leo.zoomhelper.model.SocketModel;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void realTimeEvents() throws Exception {
        MeetingServer server = MeetingServer.start();
        MyApplication app = TestApp.fresh();
        MyRestClient rest = app.myBackgroundTask.myRestClient;
        // The code must be requested first, because server.verificationCode only returns a code
        // the server has already issued for that address.
        rest.sendEmailVerification("ann@example.com", 1);
        Map<String, String> reg = new HashMap<>();
        reg.put("userEmail", "ann@example.com");
        reg.put("userName", "Ann");
        reg.put("password", "secret1");
        reg.put("captcha", server.verificationCode("ann@example.com"));
        User user = rest.register(reg).getData();
        // Storing the user gives the app its token and its chosen account, which
        // app.pref.accountId() reads below.
        app.userDAO.insertOrUpdate(user);
        // A copy-on-write list is used because the subscriber adds to it while await's condition
        // reads it.
        List<String> bus = new CopyOnWriteArrayList<>();
        // Otto finds the @Subscribe method on this anonymous object, so every String posted on the
        // bus, such as "refresh", is recorded.
        app.ottoBus.register(new Object() {
            @Subscribe
            public void on(String action) {
                bus.add(action);
            }
        });

        // 99 999 ms is far outside the 5 000 ms bound checked next, so the wait only passes once a
        // fresh calibration overwrites it.
        TimeUtils.offset = 99_999;  // the socket the app opened at start calibrates the clock
        await(() -> Math.abs(TimeUtils.offset) < 5_000);

        // a meeting opens in the organisation's room: refreshRoomList reloads the rooms
        int accountId = app.pref.accountId().get();
        ScheduleMeeting meeting = new ScheduleMeeting();
        meeting.ssAccountId = accountId;
        // The meeting goes into the account's first room, and the status check below reads
        // roomList index 0 for that same room.
        meeting.ssMeetingRoomCode = rest.getMeetingRooms(accountId).getData().get(0).getSsMeetingRoomCode();
        meeting.ssMeetingType = 1;
        String uid = rest.scheduleMeeting(meeting).getData().getSsMeetingId();
        await(() -> app.roomList != null && app.roomList.get(0).getSsRoomStatus() == 1 && bus.contains("refresh"));

        // its last member leaves: meetingleave reloads them again
        app.sendMessage(new SocketModel("1", String.valueOf(accountId), "", "Ann", uid, SocketEventEnum.meetingleave));
        // Sending meetingleave with this meeting's id must bring the room's status back from 1 to
        // 0.
        await(() -> app.roomList.get(0).getSsRoomStatus() == 0);

        // the app answers each heart, so the service keeps the connection
        server.heart();
        TestApp.idle();
        server.heart();
        TestApp.idle();
        // After two heart rounds, each followed by idling, the connection must still be up.
        assertTrue(app.isConnected());

        server.stop();
    }
}
