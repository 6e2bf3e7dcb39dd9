/*
 * Writes a MeetingModel into an Android Parcel and rebuilds it from one, so meetings can pass
 * between components as a Parcelable. writeToParcel and CREATOR.createFromParcel each start a
 * fresh IdentityCollection and hand off to the static write and read methods, which can also be
 * called with a shared collection. The collection records instances already handled, so a repeated
 * reference is sent as its key alone. read must consume values in exactly the order write produces
 * them, field by field, including the presence marker written before each nullable boxed field.
 */
package com.calnoza.smart.meeting.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MeetingModel$$Parcelable implements Parcelable, ParcelWrapper<MeetingModel> {

    /**
     * Android uses this to recreate the wrapper; each call reads a whole MeetingModel with its own
     * identity bookkeeping.
     */
    public static final Creator<MeetingModel$$Parcelable> CREATOR = new Creator<MeetingModel$$Parcelable>() {
        @Override
        public MeetingModel$$Parcelable createFromParcel(Parcel parcel) {
            return new MeetingModel$$Parcelable(MeetingModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public MeetingModel$$Parcelable[] newArray(int size) {
            return new MeetingModel$$Parcelable[size];
        }
    };
    /**
     * The wrapped meeting, kept as the constructor received it; getParcel returns it unchanged.
     */
    private MeetingModel model;

    public MeetingModel$$Parcelable(MeetingModel meetingModel) {
        this.model = meetingModel;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(model, parcel, flags, new IdentityCollection());
    }

    /**
     * The output starts with an int: either the key of an instance already written through this
     * collection, or a new key followed by every field.
     */
    public static void write(MeetingModel meetingModel, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // -1 means this instance has not yet been written through this collection.
        int identity = identityCollection.getKey(meetingModel);
        if (identity != -1) {
            // Only the key is written; the reader resolves it to the object it has already built.
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityCollection.put(meetingModel));
            parcel.writeInt(meetingModel.settingJoinBeforeHost);
            parcel.writeLong(meetingModel.recurrenceEndDateTime);
            parcel.writeString(meetingModel.timezone);
            parcel.writeInt(meetingModel.settingParticipantVideo);
            parcel.writeString(meetingModel.appUrl);
            parcel.writeInt(meetingModel.settingUsePmi);
            // Each nullable field gets a marker first: -1 for null, or 1 followed by the value.
            // For example, a duration of 30 writes 1 then 30, and a null duration writes just -1.
            if (meetingModel.type == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(meetingModel.type);
            }
            parcel.writeInt(meetingModel.recurrenceType);
            if (meetingModel.duration == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeInt(meetingModel.duration);
            }
            parcel.writeString(meetingModel.password);
            parcel.writeString(meetingModel.topicRename);
            if (meetingModel.createTime == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(meetingModel.createTime);
            }
            parcel.writeString(meetingModel.zoomMeetingId);
            parcel.writeString(meetingModel.topic);
            parcel.writeLong(meetingModel.startTime);
            if (meetingModel.id == null) {
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(1);
                parcel.writeLong(meetingModel.id);
            }
            parcel.writeString(meetingModel.zoomUserId);
            parcel.writeString(meetingModel.zoomMeetingUid);
            parcel.writeString(meetingModel.settingAutoRecording);
        }
    }

    @Override
    public MeetingModel getParcel() {
        return model;
    }

    /**
     * Mirrors write: the first int is the instance key.
     */
    public static MeetingModel read(Parcel parcel, IdentityCollection identityCollection) {
        int identity = parcel.readInt();
        if (identityCollection.containsKey(identity)) {
            // A reserved key belongs to an instance that is still being read, so reaching it again
            // means a cycle, and reading stops with an exception.
            if (identityCollection.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (MeetingModel) identityCollection.get(identity);
        } else {
            // The new instance is registered under a reserved key before its fields are read.
            int key = identityCollection.reserve();
            MeetingModel meetingModel = new MeetingModel();
            identityCollection.put(key, meetingModel);
            meetingModel.settingJoinBeforeHost = parcel.readInt();
            meetingModel.recurrenceEndDateTime = parcel.readLong();
            meetingModel.timezone = parcel.readString();
            meetingModel.settingParticipantVideo = parcel.readInt();
            meetingModel.appUrl = parcel.readString();
            meetingModel.settingUsePmi = parcel.readInt();
            // The first readInt is the marker; the value is read only when the marker is not
            // negative, so a -1 marker consumes no further data.
            meetingModel.type = parcel.readInt() < 0 ? null : parcel.readInt();
            meetingModel.recurrenceType = parcel.readInt();
            meetingModel.duration = parcel.readInt() < 0 ? null : parcel.readInt();
            meetingModel.password = parcel.readString();
            meetingModel.topicRename = parcel.readString();
            meetingModel.createTime = parcel.readInt() < 0 ? null : parcel.readLong();
            meetingModel.zoomMeetingId = parcel.readString();
            meetingModel.topic = parcel.readString();
            meetingModel.startTime = parcel.readLong();
            meetingModel.id = parcel.readInt() < 0 ? null : parcel.readLong();
            meetingModel.zoomUserId = parcel.readString();
            meetingModel.zoomMeetingUid = parcel.readString();
            meetingModel.settingAutoRecording = parcel.readString();
            // Registers the finished object under the key read from the parcel, so later
            // references to that key return this same instance.
            identityCollection.put(identity, meetingModel);
            return meetingModel;
        }
    }

    @Override
    public int describeContents() {
        // 0 reports no special contents such as file descriptors.
        return 0;
    }
}
