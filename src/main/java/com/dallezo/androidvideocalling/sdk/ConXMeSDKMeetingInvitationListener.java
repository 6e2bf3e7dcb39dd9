/*
 * Single-method callback passed the URI of the meeting being shared.
 */
package com.dallezo.androidvideocalling.sdk;

/**
 * Told when the user invites others to the meeting at meetingURI.
 */
public interface ConXMeSDKMeetingInvitationListener {
    void onMeetingInvitation(String meetingURI);
}
