/*
 * Wraps an OrderModel so Android can pass it through a Parcel. writeToParcel and CREATOR each
 * start a fresh IdentityCollection and hand off to the static write and read methods. Those
 * methods first exchange an int identity key, so an instance already seen in the same pass travels
 * as just that key. read must consume the fields in exactly the order write emits them.
 */
package com.calnoza.smart.meeting.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OrderModel$$Parcelable implements Parcelable, ParcelWrapper<OrderModel> {

    /**
     * Android finds this static field by name to rebuild wrappers, and each rebuild gets its own
     * identity map.
     */
    public static final Parcelable.Creator<OrderModel$$Parcelable> CREATOR = new Parcelable.Creator<OrderModel$$Parcelable>() {
        @Override
        public OrderModel$$Parcelable createFromParcel(Parcel input) {
            return new OrderModel$$Parcelable(OrderModel$$Parcelable.read(input, new IdentityCollection()));
        }

        @Override
        public OrderModel$$Parcelable[] newArray(int size) {
            return new OrderModel$$Parcelable[size];
        }
    };
    private OrderModel orderModel;

    public OrderModel$$Parcelable(OrderModel model) {
        orderModel = model;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        OrderModel$$Parcelable.write(orderModel, parcel, flags, new IdentityCollection());
    }

    public static void write(OrderModel model, Parcel parcel, int flags, IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet written in this pass, and only then are its
        // fields sent.
        int identity = identityMap.getKey(model);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // The key assigned here goes ahead of the fields, so a second reference to the same
            // order in one pass writes only this int.
            parcel.writeInt(identityMap.put(model));
            parcel.writeLong(model.renewalEndTime);
            parcel.writeString(model.orderNo);
            parcel.writeString(model.memberTypeName);
            parcel.writeLong(model.createTime);
            parcel.writeString(model.netAmount);
            parcel.writeLong(model.renewalStartTime);
            parcel.writeInt(model.payMethod);
            parcel.writeInt(model.memberType);
            parcel.writeInt(model.cycle);
        }
    }

    @Override
    public OrderModel getParcel() {
        return orderModel;
    }

    public static OrderModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A reserved key means this object is still being filled in, so meeting it again is a
            // reference loop and reading stops.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (OrderModel) identityMap.get(identity);
        } else {
            // The empty model is registered before its fields are read and registered again under
            // the stream's key once complete.
            int reservedKey = identityMap.reserve();
            OrderModel model = new OrderModel();
            identityMap.put(reservedKey, model);
            // The read order mirrors write exactly, because a single swapped long or int shifts
            // every later value.
            model.renewalEndTime = parcel.readLong();
            model.orderNo = parcel.readString();
            model.memberTypeName = parcel.readString();
            model.createTime = parcel.readLong();
            model.netAmount = parcel.readString();
            model.renewalStartTime = parcel.readLong();
            model.payMethod = parcel.readInt();
            model.memberType = parcel.readInt();
            model.cycle = parcel.readInt();
            identityMap.put(identity, model);
            return model;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }
}
