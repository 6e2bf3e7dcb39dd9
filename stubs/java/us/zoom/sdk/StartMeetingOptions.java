// Stand-in for the Zoom SDK's us.zoom.sdk.StartMeetingOptions (not served by Maven).
package us.zoom.sdk;

public class StartMeetingOptions extends MeetingOptions {
}
