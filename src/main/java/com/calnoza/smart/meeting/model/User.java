/*
 * Maps a user record to the ORMLite table tab_user_info, with zoomId as the id column. Every
 * column sets useGetSet = true, so ORMLite reads and writes the values through the getX and setX
 * methods rather than the fields. Each column therefore needs a getter and a setter whose names
 * match the field. No constructor is declared, so the implicit no-arg constructor is the only way
 * instances are created.
 */
package com.calnoza.smart.meeting.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Renaming this table name points the class at a different table; rows already stored under the
 * old name are not read.
 */
@DatabaseTable(tableName = "tab_user_info")
public class User  {


    @DatabaseField(useGetSet = true)
    private String avatar;
    @DatabaseField(useGetSet = true)
    private Long memberEndTime;
    @DatabaseField(useGetSet = true)
    private String nickname;
    @DatabaseField(useGetSet = true)
    private String phone;
    @DatabaseField(useGetSet = true)
    private String soloToken;
    @DatabaseField(useGetSet = true)
    private int status;
    @DatabaseField(useGetSet = true)
    private String token;
    @DatabaseField(useGetSet = true)
    private int type;
    @DatabaseField(useGetSet = true)
    private int videoOpen;
    @DatabaseField(useGetSet = true)
    private int voiceOpen;
    @DatabaseField(useGetSet = true)
    private String wechatOpenId;
    @DatabaseField(useGetSet = true)
    private String zak;
    /**
     * id = true makes zoomId the table's key, so lookups by id use it and two users with the same
     * zoomId can't be stored as separate rows.
     */
    @DatabaseField(id = true ,useGetSet = true)
    private String zoomId;
    @DatabaseField(useGetSet = true)
    private String zoomPmi;
    @DatabaseField(useGetSet = true)
    private String zoomToken;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMemberEndTime(Long memberEndTime) {
        this.memberEndTime = memberEndTime;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSoloToken(String soloToken) {
        this.soloToken = soloToken;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVideoOpen(int videoOpen) {
        this.videoOpen = videoOpen;
    }

    public void setVoiceOpen(int voiceOpen) {
        this.voiceOpen = voiceOpen;
    }

    public void setWechatOpenId(String wechatOpenId) {
        this.wechatOpenId = wechatOpenId;
    }

    public void setZak(String zak) {
        this.zak = zak;
    }

    public void setZoomId(String zoomId) {
        // Changing zoomId on a stored object changes which row ORMLite treats it as.
        this.zoomId = zoomId;
    }

    public void setZoomPmi(String zoomPmi) {
        this.zoomPmi = zoomPmi;
    }

    public void setZoomToken(String zoomToken) {
        this.zoomToken = zoomToken;
    }




    public String getZoomId() {
        return zoomId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getStatus() {
        return status;
    }

    public String getToken() {
        return token;
    }

    public String getSoloToken() {
        return soloToken;
    }

    public String getZoomPmi() {
        return zoomPmi;
    }

    public String getZoomToken() {
        return zoomToken;
    }

    public String getPhone() {
        return phone;
    }

    public int getVideoOpen() {
        return videoOpen;
    }

    public int getVoiceOpen() {
        return voiceOpen;
    }

    public int getType() {
        return type;
    }

    public String getZak() {
        return zak;
    }

    public String getWechatOpenId() {
        return wechatOpenId;
    }

    public Long getMemberEndTime() {
        return memberEndTime;
    }
}
