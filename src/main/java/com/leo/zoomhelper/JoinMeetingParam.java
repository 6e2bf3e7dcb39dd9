/*
 * Join-meeting parameters, inheriting every field and derived getter from MeetingParam.
 */
package com.leo.zoomhelper;

import lombok.Data;

@Data
public class JoinMeetingParam extends MeetingParam {
}
