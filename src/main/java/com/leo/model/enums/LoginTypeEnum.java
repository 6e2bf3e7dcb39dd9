/*
 * Login kinds: PHONE with key 1, EMAIL with key 2; there is no lookup from a key.
 */
package com.leo.model.enums;

public enum LoginTypeEnum {
    PHONE(1, "phone"),
    EMAIL(2, "email")
    ;

    private int key;
    private String value;

    LoginTypeEnum(int key, String value) {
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
