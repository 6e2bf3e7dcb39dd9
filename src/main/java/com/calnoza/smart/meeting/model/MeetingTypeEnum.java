/*
 * Names the three meeting kinds with Chinese labels and integer codes 1 to 3; getValue gives the
 * code and getName the label.
 */
package com.calnoza.smart.meeting.model;

public enum MeetingTypeEnum {

    INSTANT("实时会议", 1),
    SCHEDULED("安排会议", 2),
    RECURRING("重复会议", 3);

    private String name;
    private int value;

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    MeetingTypeEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }

}
