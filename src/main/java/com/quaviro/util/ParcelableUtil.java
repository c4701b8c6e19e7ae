/*
 * Flattens a Parcelable into bytes with a pooled Parcel and rebuilds it with the matching Creator.
 */
package com.quaviro.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable objects to bytes and back (e.g. to copy one).
 */
public class ParcelableUtil {

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        // Flags 0: written as a plain value, not as a return value.
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    public static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the position at the end, so it is rewound before the creator reads.
        parcel.setDataPosition(0);
        T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }
}
