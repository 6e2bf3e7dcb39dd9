/*
 * Pairs each user type with an int code, exposed by getName, and a lowercase string, exposed by
 * getValue.
 */
package com.calnoza.smart.meeting.model;

public enum UserTypeEnum {
    BASIC(1, "basic"),
    PRO(2, "pro");

    private int name;
    private String value;

    public int getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    UserTypeEnum(int name, String value) {
        this.name = name;
        this.value = value;
    }
}
