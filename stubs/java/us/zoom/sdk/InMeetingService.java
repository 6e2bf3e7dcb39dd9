// Stand-in for the Zoom SDK's us.zoom.sdk.InMeetingService (not served by Maven).
package us.zoom.sdk;

public class InMeetingService {

    private final MeetingService meetingService;

    InMeetingService(MeetingService meetingService) {
        this.meetingService = meetingService;
    }

    /**
     * The running meeting's id (here its number), "" when none runs.
     */
    public String getCurrentMeetingID() {
        String no = meetingService.getMeetingNo();
        return no == null ? "" : no;
    }
}
