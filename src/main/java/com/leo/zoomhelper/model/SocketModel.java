/*
 * Carries one socket event, either over the socket or between Android components as a Parcelable.
 * Each constructor fills only the fields its event needs, stores the event as a SocketEventEnum
 * string value, and leaves the rest null. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, because a Parcel holds no field names, so a new field has to be
 * added at the same point in both.
 */
package com.leo.zoomhelper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.zoomhelper.enums.RecordStatusEnum;
import com.leo.zoomhelper.enums.SocketEventEnum;

import java.util.HashMap;
import java.util.Map;

public class SocketModel implements Parcelable {

    public String userId;
    public String userName;

    public String text;

    /**
     * Epoch milliseconds; the voice-message constructor sets it to now, and the recording
     * constructor copies its systemTime argument here.
     */
    public Long createTime;

    public Long endTime;

    public String meetingId;

    public String meetingUid;

    /**
     * Kept as the enum's string value; SocketEventEnum.getSocketEventEnum turns it back into a
     * constant, with unknown strings becoming none.
     */
    public String event;

    /**
     * Integer key of the recording status, paired with its string value in text by the recording
     * constructor.
     */
    public Integer recordStatus;

    public String recordToken;

    /**
     * No constructor sets this; only setSystemTime or unparcelling fills it.
     */
    public Long systemTime;

    public String accountId;

    /**
     * Free-form string pairs; null when never set, but an object rebuilt from a Parcel always has
     * a non-null, possibly empty map.
     */
    public Map<String ,String > extParam;

    //心跳事件
    public static SocketModel heartSocketModel(){
        // Only event is set, so every other field stays null.
        SocketModel socketModel = new SocketModel(SocketEventEnum.heart);
        return socketModel;
    }

    //accountId是账号id
    public SocketModel(String userId,String accountId,SocketEventEnum eventEnum){
        this.userId = userId;
        this.accountId = accountId;
        this.event = eventEnum.getValue();
    }

    //语音消息事件时额外填入起止时间
    public SocketModel(String userId, String accountId, String meetingId, String userName, String meetingUid, SocketEventEnum eventEnum) {
        this.userId = userId;
        this.meetingId = meetingId;
        this.meetingUid = meetingUid;
        this.event = eventEnum.getValue();
        this.userName = userName;
        this.accountId = accountId;
        // Only voiceMessage events get times: createTime is one clock read and endTime a second
        // read plus 1000 ms, giving a window of about one second. Other events leave both null.
        if (SocketEventEnum.voiceMessage == eventEnum){
            this.createTime = System.currentTimeMillis();
            this.endTime = System.currentTimeMillis() + 1000l;
        }
    }

    /**
     * Recording-change event: the card number goes into userId, the status's value into text and
     * its key into recordStatus, and systemTime is stored as createTime rather than in the
     * systemTime field; userName, endTime and accountId stay null.
     */
    public SocketModel(String cardNo ,String meetingId, String meetingUid, SocketEventEnum recordChange, RecordStatusEnum recordStatusEnum, String recordToken,Long systemTime) {
        this.userId = cardNo;
        this.meetingId = meetingId;
        this.meetingUid = meetingUid;
        this.event = recordChange.getValue();
        this.text = recordStatusEnum.getValue();
        this.recordStatus = recordStatusEnum.getKey();
        this.recordToken = recordToken;
        this.createTime = systemTime;
    }

    //单纯的 socket 事件传递
    public SocketModel(SocketEventEnum eventEnum){
        this.event = eventEnum.getValue();
    }

    public SocketModel(){

    }


    //for parcel

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.text);
        // Boxed numbers use writeValue rather than writeLong so a null is written and read back as
        // null; the reader casts with the matching type.
        dest.writeValue(this.createTime);
        dest.writeValue(this.endTime);
        dest.writeString(this.meetingId);
        dest.writeString(this.meetingUid);
        dest.writeString(this.event);
        dest.writeValue(this.recordStatus);
        dest.writeString(this.recordToken);
        dest.writeValue(this.systemTime);
        dest.writeString(this.accountId);
        // A null map is written as size 0, so it comes back from the Parcel as an empty map, not
        // null.
        if (this.extParam == null) {
            dest.writeInt(0);
            return;
        }
        // The count precedes the pairs so the reader knows how many strings follow; two entries
        // are written as 2, k1, v1, k2, v2.
        dest.writeInt(this.extParam.size());
        for (Map.Entry<String, String> entry : extParam.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reordering either side shifts
     * every later value into the wrong field.
     */
    public SocketModel(Parcel in) {
        this.userId = in.readString();
        this.userName = in.readString();
        this.text = in.readString();
        this.createTime = (Long) in.readValue(Long.class.getClassLoader());
        this.endTime = (Long) in.readValue(Long.class.getClassLoader());
        this.meetingId = in.readString();
        this.meetingUid = in.readString();
        this.event = in.readString();
        this.recordStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.recordToken = in.readString();
        this.systemTime = (Long) in.readValue(Long.class.getClassLoader());
        this.accountId = in.readString();
        int extParamSize = in.readInt();
        this.extParam = new HashMap<String, String>(extParamSize);
        for (int i = 0; i < extParamSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.extParam.put(key, value);
        }
    }

    /**
     * Android looks up this static field named CREATOR to rebuild instances and typed arrays when
     * unparcelling.
     */
    public static final Parcelable.Creator<SocketModel> CREATOR = new Parcelable.Creator<SocketModel>() {
        @Override
        public SocketModel createFromParcel(Parcel source) {
            return new SocketModel(source);
        }

        @Override
        public SocketModel[] newArray(int size) {
            return new SocketModel[size];
        }
    };

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getText() {
        return this.text;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public Long getEndTime() {
        return this.endTime;
    }

    public String getMeetingId() {
        return this.meetingId;
    }

    public String getMeetingUid() {
        return this.meetingUid;
    }

    public String getEvent() {
        return this.event;
    }

    public Integer getRecordStatus() {
        return this.recordStatus;
    }

    public String getRecordToken() {
        return this.recordToken;
    }

    public Long getSystemTime() {
        return this.systemTime;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public Map<String, String> getExtParam() {
        return this.extParam;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setMeetingUid(String meetingUid) {
        this.meetingUid = meetingUid;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setRecordStatus(Integer recordStatus) {
        this.recordStatus = recordStatus;
    }

    public void setRecordToken(String recordToken) {
        this.recordToken = recordToken;
    }

    public void setSystemTime(Long systemTime) {
        this.systemTime = systemTime;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setExtParam(Map<String, String> extParam) {
        this.extParam = extParam;
    }

    public String toString() {
        return "SocketModel(userId=" + this.getUserId() + ", userName=" + this.getUserName() + ", text=" + this.getText() + ", createTime=" + this.getCreateTime() + ", endTime=" + this.getEndTime() + ", meetingId=" + this.getMeetingId() + ", meetingUid=" + this.getMeetingUid() + ", event=" + this.getEvent() + ", recordStatus=" + this.getRecordStatus() + ", recordToken=" + this.getRecordToken() + ", systemTime=" + this.getSystemTime() + ", accountId=" + this.getAccountId() + ", extParam=" + this.getExtParam() + ")";
    }
}
