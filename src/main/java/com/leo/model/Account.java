/*
 * Holds account, company, role and service-list data and moves it between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel must handle fields in the same order, and
 * CREATOR is what Android calls to rebuild instances. Lombok's @Data supplies the accessors.
 */
package com.leo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class Account implements Parcelable {
    public int accountId;
    public String accountName;
    public int accountType;
    public String companyName;
    public String companyEmail;
    public int roleType;
    public String roleName;
    public String inviteCode;
    public String logo;
    public List<Integer> serviceList;

    public String ssSIPH323Alias;
    public String ssSipH323OnOff;
    public Account(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go at the same
     * position in both, or every later value lands in the wrong field.
     */
    public Account(Parcel in) {
        accountId = in.readInt();
        accountName = in.readString();
        accountType = in.readInt();
        companyName = in.readString();
        companyEmail = in.readString();
        roleType = in.readInt();
        roleName = in.readString();
        inviteCode = in.readString();
        logo = in.readString();
        // readList adds into a list it is given rather than returning one, so an empty list must
        // exist first.
        this.serviceList = new ArrayList<>();
        in.readList(serviceList, Integer.class.getClassLoader());
        ssSIPH323Alias = in.readString();
        ssSipH323OnOff = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(accountId);
        dest.writeString(accountName);
        dest.writeInt(accountType);
        dest.writeString(companyName);
        dest.writeString(companyEmail);
        dest.writeInt(roleType);
        dest.writeString(roleName);
        dest.writeString(inviteCode);
        dest.writeString(logo);
        // Written between logo and the two alias strings to match the read side.
        dest.writeList(serviceList);
        dest.writeString(ssSIPH323Alias);
        dest.writeString(ssSipH323OnOff);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Account> CREATOR = new Creator<Account>() {
        @Override
        public Account createFromParcel(Parcel in) {
            return new Account(in);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };
}
