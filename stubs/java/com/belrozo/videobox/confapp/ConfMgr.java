// Stand-in for the Zoom SDK's internal meeting UI: com.belrozo.videobox.confapp.ConfMgr (not served by Maven).
// Meeting engine: a plain stand-in over us.zoom.sdk.MeetingService's state; the only user in a
// running meeting is this device's.
package com.belrozo.videobox.confapp;

import java.util.ArrayList;
import java.util.Collections;

import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

public class ConfMgr {

    /** The command that leaves the meeting and keeps the phone call. */
    public static final int CMD_LEAVE_WITH_CALL = 52;

    private static final ConfMgr instance = new ConfMgr();

    private String leaveReason;

    public static ConfMgr getInstance() {
        return instance;
    }

    private static MeetingService service() {
        return ZoomSDK.getInstance().getMeetingService();
    }

    private static boolean inMeeting() {
        return service() != null && service().getMeetingStatus() == MeetingStatus.MEETING_STATUS_INMEETING;
    }

    /**
     * The conference status: the MeetingStatus's ordinal (this engine has no waiting-room
     * states).
     */
    public int getConfStatus() {
        return service() == null ? 0 : service().getMeetingStatus().ordinal();
    }

    /**
     * This device's user, null outside a meeting.
     */
    public CmmUser getMyself() {
        return inMeeting() ? new CmmUser(service().isHost()) : null;
    }

    public CmmUserList getUserList() {
        CmmUser myself = getMyself();
        return new CmmUserList(myself == null ? Collections.emptyList() : new ArrayList<>(Collections.singletonList(myself)));
    }

    /**
     * Why the meeting is being left, for the next leave.
     */
    public void notifyConfLeaveReason(String reason, boolean notify) {
        leaveReason = reason;
    }

    /**
     * Runs a conference command; only CMD_LEAVE_WITH_CALL is known. True when it ran.
     */
    public boolean handleConfCmd(int cmd) {
        if (cmd != CMD_LEAVE_WITH_CALL || service() == null) {
            return false;
        }
        service().leaveCurrentMeeting(false);
        return true;
    }
}
