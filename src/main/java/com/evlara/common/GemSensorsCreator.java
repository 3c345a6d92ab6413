/*
 * Rebuilds GemSensorsData from a Parcel. It reads a four-element quaternion and then a
 * three-element acceleration array, in the order GemSensorsData.writeToParcel writes them.
 */
package com.evlara.common;

import android.os.Parcel;
import android.os.Parcelable;

final class GemSensorsCreator implements Parcelable.Creator
{
    private GemSensorsData parseData(Parcel parcel)
    {
        GemSensorsData data = new GemSensorsData();
        // Both arrays are sized before reading because readFloatArray fills an existing array of
        // the written length.
        data.quaternion = new float[4];
        data.acceleration = new float[3];
        parcel.readFloatArray(data.quaternion);
        parcel.readFloatArray(data.acceleration);

        return data;
    }

    @Override
    public GemSensorsData createFromParcel(Parcel parcel)
    {
        return parseData(parcel);
    }

    @Override
    public GemSensorsData[] newArray(int i)
    {
        return new GemSensorsData[i];
    }
}
