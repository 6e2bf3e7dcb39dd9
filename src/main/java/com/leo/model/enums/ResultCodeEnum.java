/*
 * Service reply codes with their messages: 200, 400, 401, 404 and 500, plus 1001 to 1004 for
 * account checks. No lookup from a key exists, so a caller compares with getKey().
 */
package com.leo.model.enums;

public enum ResultCodeEnum {
    SUCCESS(200, "success"),
    PARAM_ERROR(400, "parameter missing or invalid"),
    TOKEN_INVALID(401, "not logged in"),
    NOT_FOUND(404, "not found"),
    USER_EXIST(1001, "user already exists"),
    USER_NOT_EXIST(1002, "user does not exist"),
    PASSWORD_ERROR(1003, "wrong password"),
    CODE_ERROR(1004, "wrong verification code"),
    FAIL(500, "failed")
    ;

    private int key;
    private String value;

    ResultCodeEnum(int key, String value) {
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
