/*
 * Pay kinds keyed by int, with getType to map a key back.
 */
package com.leo.model.enums;

public enum PayTypeEnum {
    OTHER(0, "other"),
    WECHAT(1, "wechat"),
    APLI(2, "alipay")
    ;

    private int key;
    private String value;

    PayTypeEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public static PayTypeEnum getType(int key) {
        for (PayTypeEnum type : values()) {
            if (type.key == key) {
                return type;
            }
        }
        // An unknown key, say 7, falls back to OTHER and never to null.
        return OTHER;
    }
}
