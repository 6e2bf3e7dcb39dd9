// Stand-in for the Zoom SDK's us.zoom.sdk.MeetingService (not served by Maven).
// Meeting engine: a plain stand-in with no media. It keeps the meeting's state (status, number,
// who is host) and reports each status change to the listeners on the main thread: start and
// join go CONNECTING then INMEETING, leaving goes DISCONNECTING then IDLE. On INMEETING it opens the
// app's meeting screen: the activity that the app's string resource zm_config_conf_activity names.
package us.zoom.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MeetingService {

    /** Zoom's MeetingError codes used here. */
    public static final int MEETING_ERROR_SUCCESS = 0;
    public static final int MEETING_ERROR_INVALID_ARGUMENTS = 99;

    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InviteRoomSystemHelper inviteRoomSystemHelper = new InviteRoomSystemHelper(this);
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
    private String meetingNo;
    private boolean host;

    public void addListener(MeetingServiceListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    /** The number of the running meeting, null when none runs. */
    String getMeetingNo() {
        return status == MeetingStatus.MEETING_STATUS_INMEETING ? meetingNo : null;
    }

    /** Whether this user started (hosts) the running meeting. */
    public boolean isHost() {
        return host;
    }

    public int startMeetingWithParams(Context context, StartMeetingParamsWithoutLogin params, StartMeetingOptions options) {
        return enter(context, params.meetingNo, true);
    }

    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        // Only the meeting number is used in this stub; the password, display name and options are
        // ignored. A wrong password still reaches INMEETING, unlike the real SDK, where Zoom's
        // servers check the join.
        return enter(context, params.meetingNo, false);
    }

    private int enter(Context context, String number, boolean asHost) {
        if (number == null || number.isEmpty()) {
            report(MeetingStatus.MEETING_STATUS_FAILED, MEETING_ERROR_INVALID_ARGUMENTS);
            report(MeetingStatus.MEETING_STATUS_IDLE, MEETING_ERROR_SUCCESS);
            return MEETING_ERROR_INVALID_ARGUMENTS;
        }
        meetingNo = number;
        host = asHost;
        // CONNECTING and INMEETING are reported back to back, while the real SDK reports INMEETING
        // only once the server connection succeeds.
        report(MeetingStatus.MEETING_STATUS_CONNECTING, MEETING_ERROR_SUCCESS);
        report(MeetingStatus.MEETING_STATUS_INMEETING, MEETING_ERROR_SUCCESS);
        handler.post(() -> showMeeting(context));
        return MEETING_ERROR_SUCCESS;
    }

    /**
     * Starts the app's meeting screen named by its string resource zm_config_conf_activity; nothing
     * when the app has none.
     */
    private static void showMeeting(Context context) {
        int id = context.getResources().getIdentifier("zm_config_conf_activity", "string", context.getPackageName());
        if (id != 0) {
            context.startActivity(new Intent().setClassName(context, context.getString(id)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Leaves the running meeting (endMeeting: the host ends it for everyone).
     */
    public void leaveCurrentMeeting(boolean endMeeting) {
        // endMeeting is ignored here, whereas in the real SDK the host passing true ends the
        // meeting for everyone.
        if (status == MeetingStatus.MEETING_STATUS_IDLE) {
            return;
        }
        report(MeetingStatus.MEETING_STATUS_DISCONNECTING, MEETING_ERROR_SUCCESS);
        report(MeetingStatus.MEETING_STATUS_IDLE, MEETING_ERROR_SUCCESS);
    }

    /**
     * The status changes at once; the listeners hear of it on the main thread.
     */
    private void report(MeetingStatus newStatus, int errorCode) {
        status = newStatus;
        if (newStatus == MeetingStatus.MEETING_STATUS_IDLE) {
            meetingNo = null;
            host = false;
            inviteRoomSystemHelper.clear();
        }
        handler.post(() -> {
            for (MeetingServiceListener listener : new ArrayList<>(listeners)) {
                listener.onMeetingStatusChanged(newStatus, errorCode, 0);
            }
        });
    }

    /**
     * Room systems can be called in while a meeting runs.
     */
    public boolean isInviteRoomSystemSupported() {
        return status == MeetingStatus.MEETING_STATUS_INMEETING;
    }

    public InviteRoomSystemHelper getInviteRoomSystemHelper() {
        return inviteRoomSystemHelper;
    }
}
