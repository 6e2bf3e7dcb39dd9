// Stand-in for the Zoom SDK's us.zoom.sdk.JoinMeetingOptions (not served by Maven).
package us.zoom.sdk;

public class JoinMeetingOptions extends MeetingOptions {
}
