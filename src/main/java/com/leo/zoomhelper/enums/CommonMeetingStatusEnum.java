/*
 * Three states without keys, passed on through CommonMeetingStatusListener.
 */
package com.leo.zoomhelper.enums;

/**
 * Meeting status reported to the app, whichever engine runs the meeting.
 */
public enum CommonMeetingStatusEnum {
    COMMON_MEETING_STATUS_INMEETING,
    COMMON_MEETING_STATUS_LEAVE,
    COMMON_MEETING_STATUS_END
}
