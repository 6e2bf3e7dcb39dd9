/*
 * Account kinds keyed by int: PERSONAL is 2 and ENTERPRISE 1, so ordinal() does not match
 * getKey().
 */
package com.leo.model.enums;

public enum AccountTypeEnum {
    PERSONAL(2, "personal"),
    ENTERPRISE(1, "enterprise")
    ;

    private int key;
    private String value;

    AccountTypeEnum(int key, String value) {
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
