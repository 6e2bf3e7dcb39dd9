/*
 * Holds meeting details, including nested MeetingExtra and SipH323 objects. The password getter is
 * written by hand in place of the Lombok one, so callers receive the decrypted value.
 */
package com.leo.model;

import com.leo.utils.SrcDesUtil;
import com.leo.utils.StringUtils;

import lombok.Data;

@Data
public class Meeting {
    public String zoomUserId;
    public String zoomMeetingId;
    public String zoomMeetingUid;
    public String topic;
    public Integer type;
    public String timezone;
    public String password;
    public String ssMeetingId;
    public String ssRoomCode;
    public Integer engine;
    public String roomCode;
    public String address;
    @Deprecated
    public String conxPassword;
    public String ssType;
    public MeetingExtra thirdMeetingUserDTO;
    public SipH323 meetingSetUpDTO;



    // The stored password is encrypted; fall back to the raw value if decryption fails
    public String getPassword() {
        // A null or empty stored value is returned as it is, without attempting decryption.
        if (StringUtils.isEmpty(this.password)) {
            return this.password;
        }
        try {
            return SrcDesUtil.decryptData(this.password);
        } catch (Exception e) {
            // Any exception from decryption is swallowed and the stored string is returned
            // unchanged, so callers cannot tell a decrypted value from a raw one.
            return this.password;
        }
    }
}
