/*
 * Parcelable holding a timestamp and an orientation quaternion, written int first and then the
 * floats; QuaternionDataCreator reads them in that order and expects four floats.
 */
package com.evlara.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Quaternion data
 */
@Deprecated
public class QuaternionData implements Parcelable {

    public int timeStamp;
    public float[] quaternion;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(timeStamp);
        parcel.writeFloatArray(quaternion);
    }

    public static final Parcelable.Creator CREATOR = new QuaternionDataCreator();
}
