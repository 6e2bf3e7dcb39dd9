/*
 * Callback handed a meeting number as a String.
 */
package com.leo.zoomhelper.callback;

public interface MeetingInvitationListener {
    void onMeetingInvitation(String meetingNo);
}
