/*
 * Four recognizer back ends, each pairing an int key from 0 to 3 with a text label that getKey and
 * getValue return.
 */
package com.calnoza.smart.meeting.model;

public enum  RecognizerTypeEnum {
    XF_SDK(0, "讯飞SDK"),
    BAI_DU_SDK(1, "百度SDK"),
    XF_WEB_SOCKET(2, "讯飞WebSocket"),
    ALI_SOCKET(3, "阿里socket");

    private int key;
    private String value;

    public String getValue() {
        return value;
    }

    public int getKey() {
        return key;
    }

    RecognizerTypeEnum(int code, String text) {
      this.key = code;
      this.value = text;
    }
}
