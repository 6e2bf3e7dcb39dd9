// Stand-in for the Zoom SDK's us.zoom.androidlib.util.AndroidAppUtil (not served by Maven).
package us.zoom.androidlib.util;

public class AndroidAppUtil {

    /** Intent extra: the meeting number (long) of an invite. */
    public static final String EXTRA_MEETING_ID = "meetingId";
    /** Intent extra: the meeting's password as typed (String). */
    public static final String EXTRA_MEETING_RAW_PSW = "meetingRawPassword";
}
