/*
 * Names the event types carried in SocketModel.event, each constant holding a string equal to its
 * own name, and maps incoming strings back to constants.
 */
package com.leo.zoomhelper.enums;

public enum SocketEventEnum {
    /**
     * Also serves as the fallback for unrecognized strings in getSocketEventEnum.
     */
    none("none"),
    online("online"),
    heart("heart"),
    voiceMessage("voiceMessage"),
    recordChange("recordChange"),
    xfResult("xfResult"),
    scheduleChange("scheduleChange"),
    aliNlsOpen("aliNlsOpen"),
    aliNlsClose("aliNlsClose"),
    meetingstart("meetingstart"),
    meetingjoin("meetingjoin"),
    meetingleave("meetingleave"),
    meetingend("meetingend"),
    userAccountChange("userAccountChange"),
    refreshRoomList("refreshRoomList"),
    outTheCompany("outTheCompany")
    ;

    SocketEventEnum(String value) {
        this.value = value;
    }

    public String value;

    /**
     * Matches the exact, case-sensitive string, so "Heart" falls back to none; a null argument
     * throws NullPointerException because a string switch calls hashCode on it.
     */
    public static SocketEventEnum getSocketEventEnum(String value){
        switch (value){
            case "none":return none;
            case "online":return online;
            case "heart":return heart;
            case "voiceMessage":return voiceMessage;
            case "recordChange":return recordChange;
            case "xfResult":return xfResult;
            case "scheduleChange":return scheduleChange;
            case "aliNlsOpen":return aliNlsOpen;
            case "aliNlsClose":return aliNlsClose;
            case "meetingstart":return meetingstart;
            case "meetingjoin":return meetingjoin;
            case "meetingleave":return meetingleave;
            case "meetingend":return meetingend;
            case "userAccountChange":return userAccountChange;
            case "refreshRoomList":return refreshRoomList;
            case "outTheCompany":return outTheCompany;
            default:return none;
        }
    }

    public String getValue() {
        return value;
    }
}
