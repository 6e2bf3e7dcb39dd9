/*
 * Service kinds keyed 0 to 2, with getServiceType to map a key back.
 */
package com.leo.model.enums;

public enum ServiceTypeEnum {
    NORMAL(0, "normal"),
    H323_SIP(1, "H.323/SIP"),
    PHONE(2, "phone")
    ;

    private int key;
    private String value;

    ServiceTypeEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public static ServiceTypeEnum getServiceType(int key) {
        for (ServiceTypeEnum type : values()) {
            if (type.key == key) {
                return type;
            }
        }
        // An unknown key, such as 3, falls back to NORMAL, unlike RoomLevelEnum.getByKey.
        return NORMAL;
    }
}
