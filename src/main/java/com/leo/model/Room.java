/*
 * Carries one meeting room record plus two UI flags and moves it between Android components as a
 * Parcelable. writeToParcel flattens every field in a fixed order, the Parcel constructor reads
 * them back in that same order, and CREATOR calls that constructor on the receiving side. The
 * nested SipH323 setup travels as its own Parcelable inside the same parcel. Lombok @Data supplies
 * accessors, equals and hashCode.
 */
package com.leo.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * 房间信息
 */
@Data
public class Room implements Parcelable {

  /**
   * ssAccountServiceId : 服务标识
   * ssCreateTime : 房间创建时间
   * ssEndTime : 房间结束时间
   * ssIsDelete : 是否删除
   * ssMeetingRoomCode : 房间号(也叫会议室码)
   * ssRoomId : 会议室ID
   * ssRoomName : 会议室名称
   * ssRoomStatus : 会议室状态
   * ssStartTime : 房间开始时间
   * ssType : 状态
   * ssUpdateTime : 更新时间
   */
  public int     ssAccountId;
  public String  ssAccountServiceId;
  public long    ssCreateTime;
  public long    ssEndTime;
  public int     ssIsDelete;
  public String  ssMeetingRoomCode;
  public String  ssRoomId;
  public String  ssRoomName;
  public int     ssRoomStatus;
  public long    ssStartTime;
  public int     ssType;
  public long    ssUpdateTime;
  public int     ssSipH323;

  public SipH323 meetingSetUpDTO;
  // 是否选中
  public boolean check;

  public boolean isManager;

  public Room() {

  }

  /**
   * Lombok's generated equals calls this on the other object, so any Room, subclasses included, is
   * accepted.
   */
  public boolean canEqual(Object o) {
    return o instanceof Room;
  }

  @Override public int describeContents() {
    return 0;
  }



  /**
   * Write order is the wire format: Room(Parcel) must read the same types in the same sequence, or
   * every later field is decoded from the wrong position.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.ssAccountId);
    dest.writeString(this.ssAccountServiceId);
    dest.writeLong(this.ssCreateTime);
    dest.writeLong(this.ssEndTime);
    dest.writeInt(this.ssIsDelete);
    dest.writeString(this.ssMeetingRoomCode);
    dest.writeString(this.ssRoomId);
    dest.writeString(this.ssRoomName);
    dest.writeInt(this.ssRoomStatus);
    dest.writeLong(this.ssStartTime);
    dest.writeInt(this.ssType);
    dest.writeLong(this.ssUpdateTime);
    dest.writeInt(this.ssSipH323);
    dest.writeParcelable(this.meetingSetUpDTO, flags);
    // Each boolean goes out as one byte, 1 for true and 0 for false.
    dest.writeByte(this.check ? (byte) 1 : (byte) 0);
    dest.writeByte(this.isManager ? (byte) 1 : (byte) 0);
  }

  public Room(Parcel in) {
    this.ssAccountId = in.readInt();
    this.ssAccountServiceId = in.readString();
    this.ssCreateTime = in.readLong();
    this.ssEndTime = in.readLong();
    this.ssIsDelete = in.readInt();
    this.ssMeetingRoomCode = in.readString();
    this.ssRoomId = in.readString();
    this.ssRoomName = in.readString();
    this.ssRoomStatus = in.readInt();
    this.ssStartTime = in.readLong();
    this.ssType = in.readInt();
    this.ssUpdateTime = in.readLong();
    this.ssSipH323 = in.readInt();
    // Passing SipH323's class loader lets the parcel locate SipH323.CREATOR when rebuilding the
    // nested object.
    this.meetingSetUpDTO = in.readParcelable(SipH323.class.getClassLoader());
    this.check = in.readByte() != 0;
    this.isManager = in.readByte() != 0;
  }

  public static final Creator<Room> CREATOR = new Creator<Room>() {
    @Override public Room createFromParcel(Parcel source) {
      return new Room(source);
    }



    @Override public Room[] newArray(int size) {
      return new Room[size];
    }
  };
}
