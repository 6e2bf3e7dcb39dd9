/*
 * Runs the meeting screen end to end against a local MeetingServer and a WebSocketServer on a free
 * port that records every text the app sends. The socket address goes to the app through the
 * meeting.socketUrl system property. The test then registers a user through the app's REST client,
 * stores that user, turns on traffic display and starts a meeting. It checks that subtitles are
 * requested in zh, that the title shows traffic, that a broadcast voice message appears trimmed,
 * and that switching to English clears the list and requests subtitles again in en.
 */
package com.calnoza.smart.meeting.activities;

import static com.calnoza.smart.meeting.TestApp.await;
import static org.junit.Assert.*;

import android.widget.TextView;

import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.TestApp;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.rest.MyRestClient;
import com.calnoza.smart.meeting.standin.MeetingServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InMeetingActivityTest {

    @Test
    public void subtitlesLanguageAndTraffic() throws Exception {
        MeetingServer server = MeetingServer.start();
        // onMessage runs on the socket server's thread while the test thread streams this list,
        // hence a copy-on-write list.
        List<String> received = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port. getPort reports it only once the server is
        // bound, which is why the next lines wait for it.
        WebSocketServer socket = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            public void onOpen(WebSocket conn, ClientHandshake handshake) {}
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {}
            public void onMessage(WebSocket conn, String message) { received.add(message); }
            public void onError(WebSocket conn, Exception ex) {}
            public void onStart() {}
        };
        socket.start();
        await(() -> socket.getPort() > 0);
        // This is set before TestApp.fresh() builds the app's beans for this test.
        System.setProperty("meeting.socketUrl", "ws://127.0.0.1:" + socket.getPort());
        MyApplication app = TestApp.fresh();
        MyRestClient rest = app.myBackgroundTask.myRestClient;
        // The verification email is requested first so that server.verificationCode has a code to
        // return for the register call.
        rest.sendEmailVerification("ann@example.com", 1);
        app.userDAO.insertOrUpdate(rest.register(Map.of("userEmail", "ann@example.com", "userName", "Ann",
                "password", "secret1", "captcha", server.verificationCode("ann@example.com"))).getData());
        app.pref.openTraffic().put(true);
        // The test waits for the connection before asking for rooms, and for roomList before
        // opening the start screen.
        await(app::isConnected);
        app.myBackgroundTask.getRooms();
        await(() -> app.roomList != null);

        // Ann starts a meeting: the Zoom engine opens the meeting screen
        StartMeetingActivity_ start = Robolectric.buildActivity(StartMeetingActivity_.class).setup().get();
        await(start.btn_create::isEnabled);
        start.btn_create.performClick();
        InMeetingActivity_ activity = TestApp.meetingScreen();
        // Quotes are part of the match, so the language must appear as the JSON string "zh".
        await(() -> received.stream().anyMatch(m -> m.contains("aliNlsOpen") && m.contains("\"zh\"")));
        // For example "↑12 KB  ↓3 KB", with two spaces between the parts.
        await(() -> activity.getTitle().toString().matches("↑\\d+ KB  ↓\\d+ KB"));

        // The text ends in a space. The expected "hello all" below shows the adapter's text is
        // trimmed.
        socket.broadcast("{\"event\":\"voiceMessage\",\"userName\":\"Ann\",\"text\":\"hello all \",\"createTime\":0}");
        await(() -> activity.chatMessageAdapter.getData().size() == 1);
        // RecyclerView creates its child views only during layout; without measure and layout,
        // getChildAt(0) would be null.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 800, 600);
        TextView text = activity.recyclerView.getChildAt(0).findViewById(R.id.txt_message);
        assertEquals("hello all", text.getText().toString());

        // The list is checked right after the click, so it is cleared synchronously; the new en
        // request arrives later and is awaited.
        activity.txt_English.performClick();
        assertTrue(activity.chatMessageAdapter.getData().isEmpty());
        await(() -> received.stream().anyMatch(m -> m.contains("aliNlsOpen") && m.contains("\"en\"")));
        socket.stop();
        server.stop();
    }
}
