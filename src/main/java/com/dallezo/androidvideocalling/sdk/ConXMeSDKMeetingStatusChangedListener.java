/*
 * Callback passed each new meeting status together with the reason code for it.
 */
package com.dallezo.androidvideocalling.sdk;

/**
 * Told each time the meeting status changes.
 */
public interface ConXMeSDKMeetingStatusChangedListener {
    void onMeetingStatusChanged(ConXMeEnum.MeetingStatus meetingStatus, ConXMeEnum.MeetingReasonCode meetingReasonCode);
}
