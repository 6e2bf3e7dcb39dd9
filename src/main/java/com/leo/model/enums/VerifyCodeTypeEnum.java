/*
 * Verification purposes: REGISTER key 1, RESET key 2; the key is what a code request sends.
 */
package com.leo.model.enums;

public enum VerifyCodeTypeEnum {
    REGISTER(1, "register"),
    RESET(2, "reset")
    ;

    private int key;
    private String value;

    VerifyCodeTypeEnum(int key, String value) {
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
