/*
 * Lists the ways of joining a meeting, each with an integer key 0 to 2 and a Chinese display
 * label.
 */
package com.leo.zoomhelper.enums;

public enum JoinMeetingTypeEnum {

    NONE(0, "小贝壳会议"),
    SIP(1, "SIP会议"),
    H323(2, "H323会议"),
    ;

    private int key;
    private String value;

    public String getValue() {
        return value;
    }

    public int getKey() {
        return key;
    }

    JoinMeetingTypeEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }
}
