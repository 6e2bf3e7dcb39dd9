/*
 * Holds the details of one scheduled meeting as public fields and lets Android pass it between
 * components by flattening it into a Parcel. Lombok's @Data and @ToString generate accessors,
 * equals, hashCode and toString from the fields. writeToParcel and the Parcel constructor must
 * visit the fields in exactly the same order, because a Parcel carries no field names. The static
 * CREATOR is how the framework rebuilds an instance on the receiving side.
 */
package com.leo.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class ScheduleMeeting implements Parcelable {
    /**
     * Android looks up this static field by name to unparcel the class, so it must stay public,
     * static and named CREATOR.
     */
    public static final Parcelable.Creator<ScheduleMeeting> CREATOR  = new Creator<ScheduleMeeting>() {
        @Override
        public ScheduleMeeting createFromParcel(Parcel source) {
            // Rebuilding is delegated to the Parcel constructor, which keeps all read logic in one
            // place.
            return new ScheduleMeeting(source);
        }

        @Override
        public ScheduleMeeting[] newArray(int size) {
            // Returns an array of nulls of the requested length, which the framework fills when
            // reading typed arrays.
            return new ScheduleMeeting[size];
        }
    };
    /**
     * The boxed Integer and Long fields can be null and are parcelled with writeValue, which
     * writes a type tag first so that null round-trips as null.
     */
    public String ssMeetingId;
    public String ssMeetingRoomCode;
    public Integer ssAccountId;
    public Integer ssType;
    public String ssTopic;
    public Integer ssMeetingType;
    public Integer ssDuration;
    public Long ssStartTime;
    public Long ssEndTime;
    public String ssTimezone;
    public String ssPassword;
    public String ssStartUrl;
    public String ssJoinUrl;
    public String ssUserName;
    /**
     * Written with writeParcelable, so SipH323 must itself implement Parcelable.
     */
    public SipH323 meetingSetUpDTO;
    public Integer ssSettingHostVideo;
    public Integer ssSettingParticipantVideo;
    public Integer ssSettingUsePmi;
    public Integer ssSettingJoinBeforeHost;
    public String ssSettingAutoRecording;
    public Integer ssJoinBeforeHost;
    /**
     * Unlike its boxed neighbours, this is a primitive written with writeInt, so it defaults to 0
     * and can never be null.
     */
    public int ssRecurrenceType;
    public Long ssRecurrenceEndDateTime;
    public Long ssCreateTime;
    public Long ssUpdateTime;
    public Integer ssIsDelete;

    /**
     * Parcel has no boolean writer here, so this flag travels as a byte: 1 for true, 0 for false.
     */
    public boolean toFinish;

    public int openVideo;
    public int openMicro;
    public int joinMeetingType;

    public String ssSipH323Ip;
    public String ssSipH323Password;
    public String ssSipH323RoomCode;
    public String ssSipH323;

    public ScheduleMeeting() {
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are embedded in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write's position defines the wire layout. A new field must be inserted at the same
        // index here and in the Parcel constructor, or every later read picks up the wrong bytes.
        // For example, a tagged Integer would be read as a string.
        dest.writeString(this.ssMeetingId);
        dest.writeString(this.ssMeetingRoomCode);
        dest.writeValue(this.ssAccountId);
        dest.writeValue(this.ssType);
        dest.writeString(this.ssTopic);
        dest.writeValue(this.ssMeetingType);
        dest.writeValue(this.ssDuration);
        dest.writeValue(this.ssStartTime);
        dest.writeValue(this.ssEndTime);
        dest.writeString(this.ssTimezone);
        dest.writeString(this.ssPassword);
        dest.writeString(this.ssStartUrl);
        dest.writeString(this.ssJoinUrl);
        dest.writeString(this.ssUserName);
        dest.writeParcelable(this.meetingSetUpDTO, flags);
        dest.writeValue(this.ssSettingHostVideo);
        dest.writeValue(this.ssSettingParticipantVideo);
        dest.writeValue(this.ssSettingUsePmi);
        dest.writeValue(this.ssSettingJoinBeforeHost);
        dest.writeString(this.ssSettingAutoRecording);
        dest.writeValue(this.ssJoinBeforeHost);
        dest.writeInt(this.ssRecurrenceType);
        dest.writeValue(this.ssRecurrenceEndDateTime);
        dest.writeValue(this.ssCreateTime);
        dest.writeValue(this.ssUpdateTime);
        dest.writeValue(this.ssIsDelete);
        dest.writeByte(this.toFinish ? (byte) 1 : (byte) 0);
        dest.writeInt(this.openVideo);
        dest.writeInt(this.openMicro);
        dest.writeInt(this.joinMeetingType);
        dest.writeString(this.ssSipH323Ip);
        dest.writeString(this.ssSipH323Password);
        dest.writeString(this.ssSipH323RoomCode);
        dest.writeString(this.ssSipH323);
    }

    public ScheduleMeeting(Parcel in) {
        this.ssMeetingId = in.readString();
        this.ssMeetingRoomCode = in.readString();
        // readValue consumes the type tag and value written by writeValue and returns a boxed
        // object or null, which is then cast to the field's type.
        this.ssAccountId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ssType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ssTopic = in.readString();
        this.ssMeetingType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ssDuration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ssStartTime = (Long) in.readValue(Long.class.getClassLoader());
        this.ssEndTime = (Long) in.readValue(Long.class.getClassLoader());
        this.ssTimezone = in.readString();
        this.ssPassword = in.readString();
        this.ssStartUrl = in.readString();
        this.ssJoinUrl = in.readString();
        this.ssUserName = in.readString();
        // The SipH323 class loader is needed so the framework can find that class when
        // unparcelling the nested object.
        this.meetingSetUpDTO = in.readParcelable(SipH323.class.getClassLoader());
        this.ssSettingHostVideo = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ssSettingParticipantVideo = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ssSettingUsePmi = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ssSettingJoinBeforeHost = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ssSettingAutoRecording = in.readString();
        this.ssJoinBeforeHost = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ssRecurrenceType = in.readInt();
        this.ssRecurrenceEndDateTime = (Long) in.readValue(Long.class.getClassLoader());
        this.ssCreateTime = (Long) in.readValue(Long.class.getClassLoader());
        this.ssUpdateTime = (Long) in.readValue(Long.class.getClassLoader());
        this.ssIsDelete = (Integer) in.readValue(Integer.class.getClassLoader());
        // Any nonzero byte reads back as true, matching the 1 or 0 written above.
        this.toFinish = in.readByte() != 0;
        this.openVideo = in.readInt();
        this.openMicro = in.readInt();
        this.joinMeetingType = in.readInt();
        // The four SIP/H.323 strings are the last fields written, so they are the last fields
        // read.
        this.ssSipH323Ip = in.readString();
        this.ssSipH323Password = in.readString();
        this.ssSipH323RoomCode = in.readString();
        this.ssSipH323 = in.readString();
    }

}
