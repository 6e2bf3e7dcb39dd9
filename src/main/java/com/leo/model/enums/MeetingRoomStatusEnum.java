/*
 * Room status keys: ALL -1, IDLE 0, IN_MEETING 1; with no lookup here, callers compare getKey().
 */
package com.leo.model.enums;

public enum MeetingRoomStatusEnum {
    ALL(-1, "all"),
    IDLE(0, "idle"),
    IN_MEETING(1, "in meeting")
    ;

    private int key;
    private String value;

    MeetingRoomStatusEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
