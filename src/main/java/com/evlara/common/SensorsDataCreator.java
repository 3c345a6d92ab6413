/*
 * Rebuilds SensorsData by reading the timestamp, then the three-element acceleration, gyroscope
 * and magnetometer arrays, in the order SensorsData writes them.
 */
package com.evlara.common;

import android.os.Parcel;
import android.os.Parcelable;

final class SensorsDataCreator implements Parcelable.Creator
{
    private SensorsData parseData(Parcel parcel)
    {
        SensorsData data = new SensorsData();
        data.timeStamp = parcel.readInt();
        // All three vectors get three slots before reading, since readFloatArray fills existing
        // arrays of the written length.
        data.acceleration = new float[3];
        data.gyroscope = new float[3];
        data.magnetometer = new float[3];
        parcel.readFloatArray(data.acceleration);
        parcel.readFloatArray(data.gyroscope);
        parcel.readFloatArray(data.magnetometer);

        return data;
    }

    @Override
    public SensorsData createFromParcel(Parcel parcel)
    {
        return parseData(parcel);
    }

    @Override
    public SensorsData[] newArray(int i)
    {
        return new SensorsData[i];
    }
}
