/*
 * Carries a position's code, id and title between Android components as a Parcelable, with Lombok
 * supplying the accessors.
 */
package com.leo.model;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class JobModel implements Parcelable {
    public int positionCode;
    public int positionId;
    public String positionTitle;

    public JobModel(Parcel in) {
        positionCode = in.readInt();
        positionId = in.readInt();
        positionTitle = in.readString();
    }

    public static final Creator<JobModel> CREATOR = new Creator<JobModel>() {
        @Override
        public JobModel createFromParcel(Parcel in) {
            return new JobModel(in);
        }

        @Override
        public JobModel[] newArray(int size) {
            return new JobModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(positionCode);
        dest.writeInt(positionId);
        dest.writeString(positionTitle);
    }
}
