// Stand-in for the Zoom SDK's internal meeting UI: com.belrozo.videobox.util.ConfLocalHelper (not served by Maven).
package com.belrozo.videobox.util;

import com.belrozo.videobox.ConfActivity;

import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

public class ConfLocalHelper {

    /**
     * Ends the meeting for everyone and closes the meeting screen.
     */
    public static void endCall(ConfActivity activity) {
        leave(activity, true);
    }

    /**
     * Leaves the meeting and closes the meeting screen.
     */
    public static void leaveCall(ConfActivity activity) {
        leave(activity, false);
    }

    private static void leave(ConfActivity activity, boolean end) {
        MeetingService service = ZoomSDK.getInstance().getMeetingService();
        if (service != null) {
            service.leaveCurrentMeeting(end);
        }
        activity.finish();
    }
}
