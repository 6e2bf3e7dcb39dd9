/*
 * A Lombok bean that Android can pass in an Intent or Bundle: writeToParcel writes a string and
 * two longs, and CREATOR rebuilds the object from them.
 */
package com.leo.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A room renewed by an order. The Parcel constructor reads the fields in writeToParcel's order.
 */
@Data
@NoArgsConstructor
public class OrderItem implements Parcelable {
    public String ssMeetingCode;
    public long ssRenewalStartTime;
    public long ssRenewalEndTime;

    /**
     * Android looks this static field up by name to unparcel the class.
     */
    public static final Parcelable.Creator<OrderItem> CREATOR = new Parcelable.Creator<OrderItem>() {
        @Override
        public OrderItem createFromParcel(Parcel source) {
            return new OrderItem(source);
        }

        @Override
        public OrderItem[] newArray(int size) {
            return new OrderItem[size];
        }
    };

    protected OrderItem(Parcel in) {
        ssMeetingCode = in.readString();
        ssRenewalStartTime = in.readLong();
        // Adding a field means adding it at the same place here and in writeToParcel.
        ssRenewalEndTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssMeetingCode);
        dest.writeLong(ssRenewalStartTime);
        dest.writeLong(ssRenewalEndTime);
    }
}
