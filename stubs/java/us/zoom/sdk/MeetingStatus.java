// Stand-in for the Zoom SDK's us.zoom.sdk.MeetingStatus (not served by Maven).
package us.zoom.sdk;

/**
 * The real enum also has states such as reconnecting.
 */
public enum MeetingStatus {
    MEETING_STATUS_IDLE,
    MEETING_STATUS_CONNECTING,
    MEETING_STATUS_INMEETING,
    MEETING_STATUS_DISCONNECTING,
    MEETING_STATUS_FAILED
}
