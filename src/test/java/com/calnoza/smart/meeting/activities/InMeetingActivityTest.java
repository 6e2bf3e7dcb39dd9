package com.calnoza.smart.meeting.activities;

import static com.calnoza.smart.meeting.TestApp.await;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.TestApp;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.standin.MeetingServer;
import com.calnoza.smart.meeting.wedgit.LeaveAlertDialog;
import com.leo.zoomhelper.StartMeetingParam;
import com.leo.zoomhelper.ZoomHelper;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.StartMeetingParamsWithoutLogin;
import us.zoom.sdk.ZoomSDK;

@RunWith(RobolectricTestRunner.class)
public class InMeetingActivityTest {

    @Test
    public void subtitlesLanguageAndLeaveEnd() throws Exception {
        MeetingServer rest = MeetingServer.start();
        List<String> received = new CopyOnWriteArrayList<>();
        WebSocketServer socket = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
            public void onOpen(WebSocket conn, ClientHandshake handshake) {}
            public void onClose(WebSocket conn, int code, String reason, boolean remote) {}
            public void onMessage(WebSocket conn, String message) { received.add(message); }
            public void onError(WebSocket conn, Exception ex) {}
            public void onStart() {}
        };
        socket.start();
        await(() -> socket.getPort() > 0);
        System.setProperty("meeting.socketUrl", "ws://127.0.0.1:" + socket.getPort());
        MyApplication app = TestApp.fresh();
        await(app::isConnected);
        // the Zoom engine runs a meeting this device hosts
        ZoomSDK.getInstance().initialize(app, "", "", "", (e, i) -> {});
        StartMeetingParamsWithoutLogin zoom = new StartMeetingParamsWithoutLogin();
        zoom.meetingNo = "8001";
        ZoomSDK.getInstance().getMeetingService().startMeetingWithParams(app, zoom, null);
        StartMeetingParam param = new StartMeetingParam();
        param.ssRoomCode = "8001";
        param.ssMeetingId = "uid-1";
        ZoomHelper.instance().meetingParam = param;

        InMeetingActivity_ activity = Robolectric.buildActivity(InMeetingActivity_.class).setup().get();
        await(() -> received.stream().anyMatch(m -> m.contains("aliNlsOpen") && m.contains("\"zh\"")));

        socket.broadcast("{\"event\":\"voiceMessage\",\"userName\":\"Ann\",\"text\":\"hello all \",\"createTime\":0}");
        await(() -> activity.chatMessageAdapter.getData().size() == 1);
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 800, 600);
        TextView text = activity.recyclerView.getChildAt(0).findViewById(R.id.txt_message);
        assertEquals("hello all", text.getText().toString());

        activity.txt_English.performClick();
        assertTrue(activity.chatMessageAdapter.getData().isEmpty());
        await(() -> received.stream().anyMatch(m -> m.contains("aliNlsOpen") && m.contains("\"en\"")));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        LeaveAlertDialog dialog = (LeaveAlertDialog) activity.getSupportFragmentManager().findFragmentByTag(LeaveAlertDialog.TAG);
        dialog.getDialog().findViewById(R.id.panelEndMeeting).performClick();
        await(() -> received.stream().anyMatch(m -> m.contains("meetingend") && m.contains("uid-1")));
        assertTrue(activity.isFinishing());
        assertEquals(MeetingStatus.MEETING_STATUS_IDLE, ZoomSDK.getInstance().getMeetingService().getMeetingStatus());
        socket.stop();
        rest.stop();
    }
}
