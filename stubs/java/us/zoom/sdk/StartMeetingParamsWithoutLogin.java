// Stand-in for the Zoom SDK's us.zoom.sdk.StartMeetingParamsWithoutLogin (not served by Maven).
package us.zoom.sdk;

/**
 * Starting a meeting as the host userId, with that host's tokens, without a Zoom sign-in.
 */
public class StartMeetingParamsWithoutLogin {

    public String displayName;
    public int userType;
    public String meetingNo;
    public String userId;
    public String zoomToken;
    public String zoomAccessToken;
}
