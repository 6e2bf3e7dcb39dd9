// Stand-in for the Zoom SDK's us.zoom.sdk.JoinMeetingParams (not served by Maven).
package us.zoom.sdk;

public class JoinMeetingParams {

    public String displayName;
    public String meetingNo;
    public String password;
}
