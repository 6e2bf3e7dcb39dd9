/*
 * Start-meeting parameters that add a user id and two tokens to MeetingParam and replace the
 * generated toString.
 */
package com.leo.zoomhelper;

import lombok.Data;

@Data
public class StartMeetingParam extends MeetingParam {
    /**
     * 用户id
     */
    public String zoomId;

    /**
     * zak
     */
    public String token;

    /**
     * Token
     */
    public String zoomAccessToken;

    @Override
    public String toString() {
        // Only the three subclass fields are printed; inherited fields do not appear in the
        // string.
        return "StartMeetingParam(" +
                "zoomId=" + getZoomId() +
                ", token=" + getToken() +
                ", zoomAccessToken=" + getZoomAccessToken() +
                ")";
    }
}
