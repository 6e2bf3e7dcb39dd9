/*
 * Room levels FREE 0 and PRO 1, with getByKey to map a boxed key back.
 */
package com.leo.model.enums;

public enum RoomLevelEnum {
    FREE(0, "free"),
    PRO(1, "pro")
    ;

    private int key;
    private String value;

    RoomLevelEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public static RoomLevelEnum getByKey(Integer key) {
        for (RoomLevelEnum level : values()) {
            if (key != null && level.key == key) {
                return level;
            }
        }
        // null for a null key or an unknown one such as 5; the null test inside the loop also
        // avoids unboxing null.
        return null;
    }
}
