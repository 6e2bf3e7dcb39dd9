/*
 * Carries one order's data between Android components as a Parcelable, with Lombok generating
 * accessors, equals, hashCode, toString, a builder, and no-args and all-args constructors.
 * writeToParcel and the Parcel constructor must stay in lockstep. They write and read the same
 * thirteen fields in the same order and with the same types. Android rebuilds instances through
 * CREATOR, which calls that constructor.
 */
package com.leo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class OrderModel implements Parcelable {


    public int fromPlatform;
    public long ssCreateTime;
    public int ssCycle;
    /**
     * Amounts are kept as Strings and parceled unparsed, so any formatting survives the round
     * trip.
     */
    public String ssNetAmount;
    public String ssOrderAmount;
    public String ssOrderItemComment;
    public String ssOrderNo;
    public long ssRenewalEndTime;
    public long ssRenewalStartTime;
    public int ssCount;
    public int ssPayType;
    /**
     * Parceled with writeTypedList, so OrderItem must be Parcelable with its own CREATOR; a null
     * list is read back as null.
     */
    public List<OrderItem> items;

    public int ssServiceType;

    /**
     * Android looks this field up by the exact static name CREATOR, so it must not be renamed.
     */
    public static final Parcelable.Creator<OrderModel> CREATOR = new Parcelable.Creator<OrderModel>(){
        @Override
        public OrderModel createFromParcel(Parcel source){
            return new OrderModel(source);
        }

        @Override
        public OrderModel[] newArray(int size){
            return new OrderModel[size];
        }
    };


    @Override
    public int describeContents(){
        // Zero means the parceled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeInt(fromPlatform);
        dest.writeLong(ssCreateTime);
        dest.writeInt(ssCycle);
        dest.writeString(ssNetAmount);
        dest.writeString(ssOrderAmount);
        dest.writeString(ssOrderItemComment);
        dest.writeString(ssOrderNo);

        dest.writeLong(ssRenewalEndTime);
        dest.writeLong(ssRenewalStartTime);
        dest.writeInt(ssCount);
        dest.writeInt(ssPayType);
        dest.writeTypedList(items);
        // Written last, after the list; any new field must be added at the same position here and
        // in the constructor.
        dest.writeInt(ssServiceType);
    }

    /**
     * Reads must mirror writeToParcel exactly; one type or order mismatch shifts every later read
     * onto the wrong bytes.
     */
    public OrderModel(Parcel in){
        fromPlatform = in.readInt();
        ssCreateTime = in.readLong();
        ssCycle = in.readInt();
        ssNetAmount = in.readString();
        ssOrderAmount = in.readString();
        ssOrderItemComment = in.readString();
        ssOrderNo = in.readString();
        ssRenewalEndTime = in.readLong();
        ssRenewalStartTime = in.readLong();
        ssCount = in.readInt();
        ssPayType = in.readInt();
        items = in.createTypedArrayList(OrderItem.CREATOR);
        ssServiceType = in.readInt();
    }
}
