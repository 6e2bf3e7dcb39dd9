/*
 * Maps recording modes between an int code and the text local, cloud or none, using linear lookups
 * in both directions.
 */
package com.leo.zoomhelper.enums;

public enum MeetingRecordTypeEnum {

    LOCAL(0, "local"),
    CLOUD(1, "cloud"),
    NONE(-1, "none"),
    ;

    private int name;
    private String value;

    public String getValue() {
        return value;
    }

    public int getName() {
        return name;
    }

    MeetingRecordTypeEnum(int name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Unknown codes give an empty string; for example, 1 gives "cloud" and 5 gives "".
     */
    public static String getValueByName(int name) {
        for (MeetingRecordTypeEnum value : MeetingRecordTypeEnum.values()) {
            if (value.name == name) {
                return value.value;
            }
        }
        return "";
    }

    public static int getNameByValue(String value) {
        for (MeetingRecordTypeEnum type : MeetingRecordTypeEnum.values()) {
            if (type.value.equals(value)) {
                return type.name;
            }
        }
        // Unmatched or null text falls back to 0, the same code as LOCAL.
        return 0;
    }
}
