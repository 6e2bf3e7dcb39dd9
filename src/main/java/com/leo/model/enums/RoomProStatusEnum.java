/*
 * Pro status keys: NORMAL 0, EXPIRE 1, each with a text value.
 */
package com.leo.model.enums;

public enum RoomProStatusEnum {
    NORMAL(0, "normal"),
    EXPIRE(1, "expired")
    ;

    private int key;
    private String value;

    RoomProStatusEnum(int key, String value) {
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
