/*
 * Carries one event record tying a user and a meeting to an event name, optional text, a recording
 * status and token, and timestamps. Static factories and constructors fill the fields for
 * particular events: a bare heartbeat, an online notice, a voice message with a one-second time
 * window, and a recording-status change. Setters fill the rest. Because it implements Parcelable,
 * writeToParcel and the Parcel constructor must handle the same eleven fields in the same order,
 * and CREATOR rebuilds instances through that constructor.
 */
package com.calnoza.smart.meeting.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.leo.zoomhelper.enums.RecordStatusEnum;

public class SocketModel  implements Parcelable {
    private String userId;
    private String userName;
    private String text;
    /**
     * Both times are nullable; the constructors set them only for voiceMessage events, as epoch
     * milliseconds, or from the caller's createTime in the recording constructor.
     */
    private Long createTime;
    private Long endTime;
    private String meetingId;
    private String meetingUid;

    /**
     * Stores SocketEventEnum.getValue() rather than the enum itself, so the parcel and toString
     * carry a plain string.
     */
    private String event;
    /**
     * Filled from RecordStatusEnum.getKey() in the recording constructor, while text receives the
     * same enum's getValue().
     */
    private Integer recordStatus;

    private String recordToken;
    /**
     * Set only through setSystemTime or when read back from a Parcel; no constructor fills it.
     */
    private Long systemTime;


    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setMeetingUid(String meetingUid) {
        this.meetingUid = meetingUid;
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

    public void setText(String text) {
        this.text = text;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Goes through the getters, so unset fields print as "null".
        return "SocketModel(userId=" + this.getUserId() + ", userName=" + this.getUserName() + ", text=" + this.getText() + ", " +
                "createTime=" + this.getCreateTime() + ", endTime=" + this.getEndTime() + ", meetingId=" + this.getMeetingId() + ", " +
                "meetingUid=" + this.getMeetingUid() + ", event=" + this.getEvent() + ", recordStatus=" + this.getRecordStatus() + ", " +
                "recordToken=" + this.getRecordToken() + ", systemTime=" + this.getSystemTime() + ")";
    }
    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getText() {
        return text;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getMeetingUid() {
        return meetingUid;
    }

    public String getEvent() {
        return event;
    }

    public Integer getRecordStatus() {
        return recordStatus;
    }

    public String getRecordToken() {
        return recordToken;
    }

    public Long getSystemTime() {
        return systemTime;
    }



    public static  SocketModel heartSocketModel() {
    // Only event is filled; every other field stays null.
    return new SocketModel(SocketEventEnum.heart);
    }

    public static  SocketModel onLineSocketModel(String useId, String userName, String meetingId, String meetingUid) {
        // The parameter order differs from the constructor's: userName and meetingId swap places
        // here. The compiler can't catch a swap because all four arguments are Strings, so any
        // reordering must keep the two in step.
        return new SocketModel(useId,  meetingId, userName, meetingUid, SocketEventEnum.online);
    }

    /**
     * socketEvent must be non-null, since getValue() is called on it unconditionally.
     */
    public SocketModel(String useId, String meetingId, String userName, String meetingUid, SocketEventEnum socketEvent) {
        this.userId = useId;
        this.meetingId = meetingId;
        this.meetingUid = meetingUid;
        this.event = socketEvent.getValue();
        this.userName = userName;

        if (SocketEventEnum.voiceMessage == socketEvent) {
            this.createTime = System.currentTimeMillis();
            // This is a second clock read, so endTime is at least 1000 ms after createTime and can
            // be slightly more.
            this.endTime = System.currentTimeMillis() + 1000;
        }

    }
    /**
     * userName is left null here, and both enums must be non-null because their getters are
     * called.
     */
    public SocketModel(String useId, String meetingId, String meetingUid, SocketEventEnum socketEvent,
                       RecordStatusEnum recordStatusEnum, String token, Long createTime) {
        this.userId = useId;
        this.meetingId = meetingId;
        this.meetingUid = meetingUid;
        this.event = socketEvent.getValue();
        this.text = recordStatusEnum.getValue();
        this.recordStatus = recordStatusEnum.getKey();
        this.recordToken = token;
        this.createTime = createTime;
    }

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public SocketModel(){}

    public SocketModel(SocketEventEnum socketEvent) {
        this.event = socketEvent.getValue();
    }


    @Override
    public int describeContents() {
        // 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.text);
        // writeValue is used for the boxed Long and Integer fields so that a null survives the
        // round trip, which writeLong or writeInt could not represent.
        dest.writeValue(this.createTime);
        dest.writeValue(this.endTime);
        dest.writeString(this.meetingId);
        dest.writeString(this.meetingUid);
        dest.writeString(this.event);
        dest.writeValue(this.recordStatus);
        dest.writeString(this.recordToken);
        dest.writeValue(this.systemTime);
    }

    /**
     * Reads must follow writeToParcel's order exactly; reordering either side shifts every later
     * field into the wrong slot.
     */
    protected SocketModel(Parcel in) {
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
    }

    /**
     * Parcelable requires this static field to be named CREATOR.
     */
    public static final Creator<SocketModel> CREATOR = new Creator<SocketModel>() {
        @Override
        public SocketModel createFromParcel(Parcel source) {
            return new SocketModel(source);
        }

        @Override
        public SocketModel[] newArray(int size) {
            // The returned array holds nulls until it is filled.
            return new SocketModel[size];
        }
    };
}
