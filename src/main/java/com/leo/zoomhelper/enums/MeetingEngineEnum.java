/*
 * Identifies the meeting engine by an integer key plus a display label, and maps stored keys back
 * to constants.
 */
package com.leo.zoomhelper.enums;

public enum MeetingEngineEnum {

    ZOOM(1, "zoom"),

    CONNX(2, "SIP会议")
    ;

    MeetingEngineEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }
    public int key;

    public String value;

    public static MeetingEngineEnum getMeetingEngineEnum(int key){
        switch (key){
            case 1:return ZOOM;
            case 2: return CONNX;
            // Unknown keys, e.g. 0 or 3, fall back to ZOOM.
            default:return ZOOM;

        }
    }
}
