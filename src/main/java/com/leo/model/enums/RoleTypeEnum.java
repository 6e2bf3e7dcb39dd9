/*
 * Member roles: ADMIN key 1, MEMBER key 2, each with a text value.
 */
package com.leo.model.enums;

public enum RoleTypeEnum {
    ADMIN(1, "admin"),
    MEMBER(2, "member")
    ;

    private int key;
    private String value;

    RoleTypeEnum(int key, String value) {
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
