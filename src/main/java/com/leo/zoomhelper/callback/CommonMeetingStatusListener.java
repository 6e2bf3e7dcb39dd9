/*
 * Callback that receives a CommonMeetingStatusEnum value.
 */
package com.leo.zoomhelper.callback;

import com.leo.zoomhelper.enums.CommonMeetingStatusEnum;

public interface CommonMeetingStatusListener {
    void meetingStatusCallback(CommonMeetingStatusEnum status);
}
