// Stand-in for the Zoom SDK's internal meeting UI: com.belrozo.videobox.util.InviteContentGenerator (not served by Maven).
package com.belrozo.videobox.util;

import android.content.Context;

/**
 * The texts of a meeting invite, from the meeting number, its topic, join URL, ... and the raw
 * password (the last argument).
 */
public interface InviteContentGenerator {

    String genEmailTopic(Context context, long meetingId, String topic, String joinUrl, String rawPassword, String password);

    String genEmailContent(Context context, long meetingId, String topic, String joinUrl, String rawPassword, String password);

    String genSmsContent(Context context, long meetingId, String topic, String joinUrl, String rawPassword, String password);

    String genCopyUrlText(Context context, long meetingId, String topic, String joinUrl, String rawPassword, String password);
}
