/*
 * Two static helpers that run a Parcelable through a pooled Parcel. marshall writes the object and
 * returns the raw bytes, and unmarshall loads such bytes and rebuilds the object with its Creator.
 */
package com.alleren.app.core.speech;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Turns a Parcelable into bytes and back, so an alarm can ride in a PendingIntent's extras
 * without the system having to know its class.
 */
public class ParcelHelper {

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            // Recycled in finally so the parcel goes back to the pool even when writing throws.
            parcel.recycle();
        }
    }

    public static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // Loading the bytes leaves the read position at the end, so it is reset to 0 before
            // the Creator reads.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
