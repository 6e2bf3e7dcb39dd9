package com.calnoza.smart.meeting.model;

/*
none 空事件
online 在线检测
heart  心跳
voiceMessage 语音消息
recordChange 录音状态改变
 */
public enum  SocketEventEnum {
    none("none"),
    online("online"),
    heart("heart"),
    voiceMessage("voiceMessage"),
    recordChange("recordChange"),
    xfResult("xfResult"),
    maxConnectLimit("maxConnectLimit");

    /**
     * Each value string equals its constant's name, so getValue() matches name() for every event.
     */
    private String value;

    public String getValue() {
        return value;
    }

    SocketEventEnum(String value) {
        this.value = value;
    }
}
