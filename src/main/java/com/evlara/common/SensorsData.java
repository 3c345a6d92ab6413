/*
 * Parcelable snapshot of raw accelerometer, gyroscope and magnetometer readings with a timestamp;
 * it writes timestamp, acceleration, gyroscope and magnetometer, the order SensorsDataCreator
 * reads.
 */
package com.evlara.common;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class SensorsData implements Parcelable {

    public int timeStamp;
    public float[] acceleration;
    public float[] gyroscope;
    public float[] magnetometer;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(timeStamp);
        parcel.writeFloatArray(acceleration);
        parcel.writeFloatArray(gyroscope);
        parcel.writeFloatArray(magnetometer);
    }

    public static final Parcelable.Creator CREATOR = new SensorsDataCreator();
}
