/*
 * Rebuilds QuaternionData from a Parcel by reading the timestamp first and then four floats,
 * mirroring QuaternionData.writeToParcel.
 */
package com.evlara.common;

import android.os.Parcel;
import android.os.Parcelable;

final class QuaternionDataCreator implements Parcelable.Creator
{
    private QuaternionData parseData(Parcel parcel)
    {
        QuaternionData data = new QuaternionData();
        data.timeStamp = parcel.readInt();
        // Sized to four up front because readFloatArray fills the given array rather than
        // allocating one.
        data.quaternion = new float[4];
        parcel.readFloatArray(data.quaternion);

        return data;
    }

    @Override
    public QuaternionData createFromParcel(Parcel parcel)
    {
        return parseData(parcel);
    }

    @Override
    public QuaternionData[] newArray(int i)
    {
        return new QuaternionData[i];
    }
}
