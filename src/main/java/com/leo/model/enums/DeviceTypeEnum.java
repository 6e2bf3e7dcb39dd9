/*
 * A single device type, ANDROID, whose key is 1; the getters return the key and the text.
 */
package com.leo.model.enums;

public enum DeviceTypeEnum {
    ANDROID(1, "android")
    ;

    private int key;
    private String value;

    DeviceTypeEnum(int key, String value) {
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
