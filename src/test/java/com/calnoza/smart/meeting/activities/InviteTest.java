package com.calnoza.smart.meeting.activities;

import static org.junit.Assert.*;

import android.content.ClipboardManager;
import android.content.Intent;

import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.TestApp;
import com.calnoza.smart.meeting.listener.MyInviteContentGenerator;
import com.leo.zoomhelper.StartMeetingParam;
import com.leo.zoomhelper.ZoomHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import us.zoom.androidlib.util.AndroidAppUtil;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Test
    public void copyAndSmsTheMeetingInvite() throws Exception {
        MyApplication app = TestApp.fresh();
        StartMeetingParam param = new StartMeetingParam();
        param.ssRoomCode = "8001";
        ZoomHelper.instance().meetingParam = param;
        Intent intent = new Intent(app, InviteCopyActivity_.class)
                .putExtra(AndroidAppUtil.EXTRA_MEETING_ID, 1234567890L)
                .putExtra(AndroidAppUtil.EXTRA_MEETING_RAW_PSW, "pw1");

        InviteCopyActivity_ copy = Robolectric.buildActivity(InviteCopyActivity_.class, intent).setup().get();
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("https://www.meeting-share.example/wap/#/add-meeting?num=8001&password=pw1",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        assertTrue(copy.isFinishing());

        intent.setClass(app, MyInviteActivity_.class).removeExtra(AndroidAppUtil.EXTRA_MEETING_RAW_PSW);
        assertTrue(Robolectric.buildActivity(MyInviteActivity_.class, intent).setup().get().isFinishing());

        assertEquals("Join my meeting: https://www.meeting-host.example/web/#/add-meeting?num=8001&password=pw1",
                new MyInviteContentGenerator().genSmsContent(app, 1234567890L, "Topic", "", "pw1", "pw1"));
    }
}
