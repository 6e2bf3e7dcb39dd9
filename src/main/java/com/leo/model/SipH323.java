/*
 * Holds the SIP/H.323 connection details of a meeting room (IP, password, room code) and is nested
 * inside Room's parcel. writeToParcel and the Parcel constructor handle the four strings in the
 * same order, and CREATOR rebuilds instances through that constructor.
 */
package com.leo.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class SipH323 implements Parcelable {

  public String ssSipH323Ip;
  public String ssSipH323Password;
  public String ssSipH323RoomCode;
  public String ssSipH323;

  public boolean canEqual(Object o) {
    return o instanceof SipH323;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.ssSipH323Ip);
    dest.writeString(this.ssSipH323Password);
    dest.writeString(this.ssSipH323RoomCode);
    dest.writeString(this.ssSipH323);
  }

  /**
   * Reads must follow the write order of writeToParcel exactly.
   */
  public SipH323(Parcel in) {
    this.ssSipH323Ip = in.readString();
    this.ssSipH323Password = in.readString();
    this.ssSipH323RoomCode = in.readString();
    this.ssSipH323 = in.readString();
  }

  public static final Creator<SipH323> CREATOR = new Creator<SipH323>() {
    @Override public SipH323 createFromParcel(Parcel source) {
      return new SipH323(source);
    }



    @Override public SipH323[] newArray(int size) {
      return new SipH323[size];
    }
  };
}
