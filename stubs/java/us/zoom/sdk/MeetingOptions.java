// Stand-in for the Zoom SDK's us.zoom.sdk.MeetingOptions (not served by Maven).
package us.zoom.sdk;

/**
 * How the meeting is entered: audio and video off, phone call-in/out hidden, ...
 */
public class MeetingOptions {

    public boolean no_audio;
    public boolean no_video;
    public boolean no_dial_out_to_phone;
    public boolean no_dial_in_via_phone;
    public boolean no_disconnect_audio;
    /** The meeting id shown in the meeting instead of its number. */
    public String custom_meeting_id;
}
