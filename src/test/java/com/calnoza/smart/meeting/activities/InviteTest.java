/*
 * Follows the meeting-invite path the Zoom SDK takes. The package's custom MeetingInvite action
 * must resolve to exactly two activities, and each must finish during setup. Between them they put
 * the join link on the clipboard and show a Copied toast. The test then loads, by reflection, the
 * invite text generator whose class name is stored in a string resource, and checks its SMS text.
 * Both expected links carry room code 8001 from ZoomHelper's meeting param rather than the
 * 1234567890 meeting id in the extras, and the password pw1 from the raw-password extra.
 */
package com.calnoza.smart.meeting.activities;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.belrozo.videobox.util.InviteContentGenerator;
import com.calnoza.smart.meeting.MyApplication;
import com.calnoza.smart.meeting.R;
import com.calnoza.smart.meeting.TestApp;
import com.leo.zoomhelper.StartMeetingParam;
import com.leo.zoomhelper.ZoomHelper;

import java.util.List;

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
        // The room code in both expected links comes from this param, not from the meeting id
        // extra.
        ZoomHelper.instance().meetingParam = param;
        // the SDK's part: its invite menu lists the app's activities for the meeting-invite action
        Intent invite = new Intent(app.getPackageName() + ".intent.action.MeetingInvite")
                .putExtra(AndroidAppUtil.EXTRA_MEETING_ID, 1234567890L)
                .putExtra(AndroidAppUtil.EXTRA_MEETING_RAW_PSW, "pw1");
        // Both entries of the SDK's invite menu must come from the manifest's filters for this
        // action.
        List<ResolveInfo> menu = app.getPackageManager().queryIntentActivities(invite, 0);
        assertEquals(2, menu.size());
        for (ResolveInfo item : menu) {
            Class<? extends Activity> screen = Class.forName(item.activityInfo.name).asSubclass(Activity.class);
            // Each entry gets its own copy of the intent, made explicit with setClassName, so it
            // is built exactly as the menu would launch it.
            assertTrue(Robolectric.buildActivity(screen, new Intent(invite).setClassName(app, item.activityInfo.name)).setup().get().isFinishing());
        }
        // Only the clip left after both entries have run is checked.
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("https://www.meeting-share.example/wap/#/add-meeting?num=8001&password=pw1",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.showedToast("Copied"));

        // and makes the invite texts with the generator that the app's config names
        InviteContentGenerator texts = (InviteContentGenerator) Class.forName(app.getString(R.string.zm_config_invite_content_generator))
                .getDeclaredConstructor().newInstance();
        assertEquals("Join my meeting: https://www.meeting-host.example/web/#/add-meeting?num=8001&password=pw1",
                texts.genSmsContent(app, 1234567890L, "Topic", "", "pw1", "pw1"));
    }
}
