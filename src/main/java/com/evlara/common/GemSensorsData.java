/*
 * Carries one orientation quaternion and one acceleration vector across processes, writing the
 * quaternion first and then acceleration, the order GemSensorsCreator reads back.
 */
package com.evlara.common;

import android.os.Parcel;
import android.os.Parcelable;

public class GemSensorsData implements Parcelable {

    public float[] quaternion;
    public float[] acceleration;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloatArray(quaternion);
        parcel.writeFloatArray(acceleration);
    }

    public static final Parcelable.Creator CREATOR = new GemSensorsCreator();
}
