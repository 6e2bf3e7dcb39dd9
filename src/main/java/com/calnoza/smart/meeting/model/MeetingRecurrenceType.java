/*
 * Labels a meeting's repeat setting, pairing each Chinese display name with the integer code 0 to
 * 3 that MeetingModel's recurrenceType field uses.
 */
package com.calnoza.smart.meeting.model;

public enum MeetingRecurrenceType {

    NONE("无", 0),
    DAILY("每日", 1),
    WEEKLY("每周", 2),
    MONTHLY("每月", 3);

    private String name;
    private int value;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    MeetingRecurrenceType(String name, int value) {
        this.name = name;
        this.value = value;
    }

}
