// Stand-in for the Zoom SDK's us.zoom.sdk.MeetingServiceListener (not served by Maven).
package us.zoom.sdk;

public interface MeetingServiceListener {

    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);
}
