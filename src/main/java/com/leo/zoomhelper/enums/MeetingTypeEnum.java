/*
 * Meeting kinds, each pairing a Chinese display label with an integer code: 1 instant, 2
 * scheduled, 3 recurring.
 */
package com.leo.zoomhelper.enums;

/**
 * 会议类型
 */
public enum MeetingTypeEnum {
    INSTANT("实时会议", 1),
    SCHEDULED("安排会议", 2),
    RECURRING("重复会议", 3);

    public String name;
    public int value;

    MeetingTypeEnum(String name, int value) {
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
