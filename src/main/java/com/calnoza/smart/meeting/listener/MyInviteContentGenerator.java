/*
 * Builds the text shown when a meeting invitation is shared by email, SMS or copied link. Each of
 * the four generator methods formats the same join link from the meeting number and the last
 * string argument, then places it into one string resource, so all channels get identical text.
 * The meeting number is read from the ZoomHelper singleton once, when the object is created.
 */
package com.calnoza.smart.meeting.listener;

import android.content.Context;

import com.calnoza.smart.meeting.R;
import com.leo.zoomhelper.ZoomHelper;
import com.belrozo.videobox.util.InviteContentGenerator;

public class MyInviteContentGenerator implements InviteContentGenerator {

    public ZoomHelper zoomHelper;
    public String meetingNo;

    public MyInviteContentGenerator() {
        zoomHelper = ZoomHelper.instance();
        // Read only here, so later changes to the helper's meeting number are not seen unless this
        // public field is reassigned.
        meetingNo = zoomHelper.getMeetingNo();
    }

    @Override
    public String genEmailTopic(Context context, long l, String s, String s1, String s2, String s3) {
        // The last argument fills the password parameter. %1s is a width of one, not a position,
        // so values go in order, and a null meeting number appears as the text null.
        String joinUrl = String.format("https://www.meeting-host.example/web/#/add-meeting?num=%1s&password=%2s",meetingNo,s3);
        return context.getString(R.string.share_content,joinUrl);
    }

    @Override
    public String genEmailContent(Context context, long l, String s, String s1, String s2, String s3) {
        String joinUrl = String.format("https://www.meeting-host.example/web/#/add-meeting?num=%1s&password=%2s",meetingNo,s3);
        return context.getString(R.string.share_content,joinUrl);
    }

    @Override
    public String genSmsContent(Context context, long l, String s, String s1, String s2, String s3) {
        String joinUrl = String.format("https://www.meeting-host.example/web/#/add-meeting?num=%1s&password=%2s",meetingNo,s3);
        return context.getString(R.string.share_content,joinUrl);
    }

    @Override
    public String genCopyUrlText(Context context, long l, String s, String s1, String s2, String s3) {
        String joinUrl = String.format("https://www.meeting-host.example/web/#/add-meeting?num=%1s&password=%2s",meetingNo,s3);
        return context.getString(R.string.share_content,joinUrl);
    }
}
