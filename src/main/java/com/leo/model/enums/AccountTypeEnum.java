package com.leo.model.enums;

public enum AccountTypeEnum {
    PERSONAL(1, "personal"),
    ENTERPRISE(2, "enterprise")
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
