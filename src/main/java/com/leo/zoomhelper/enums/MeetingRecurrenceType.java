/*
 * Recurrence choices for a meeting, each pairing a Chinese display label with an integer code from
 * 0 (none) to 3 (monthly).
 */
package com.leo.zoomhelper.enums;

/**
 * 重复会议类型
 */
public enum MeetingRecurrenceType {
    NONE("无", 0),
    DAILY("每日", 1),
    WEEKLY("每周", 2),
    MONTHLY("每月", 3);

    public String name;
    public int value;

    MeetingRecurrenceType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }
}
