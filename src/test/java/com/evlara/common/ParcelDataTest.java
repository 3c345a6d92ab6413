/*
 * Checks that GemSensorsData, QuaternionData and SensorsData survive a write to a Parcel and a
 * read back through their CREATORs. Every field must come back, and each float must come back bit
 * for bit.
 */
package com.evlara.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelDataTest {

    /**
     * Writes the object, rewinds, reads it back and returns the copy. The raw Creator type returns
     * Object, so each caller casts to the class it expects.
     */
    private static Object roundTrip(Parcelable data, Parcelable.Creator creator) {
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data. Without the rewind, createFromParcel
        // would start reading past everything just written.
        parcel.setDataPosition(0);
        Object read = creator.createFromParcel(parcel);
        parcel.recycle();
        return read;
    }

    @Test
    public void dataComeBackWhole() {
        GemSensorsData sensors = new GemSensorsData();
        sensors.quaternion = new float[]{0.5f, -0.5f, 0.5f, 0.5f};
        sensors.acceleration = new float[]{0.1f, 9.8f, -2};
        GemSensorsData sensorsRead = (GemSensorsData) roundTrip(sensors, GemSensorsData.CREATOR);
        // A delta of 0 demands exact equality. Parcel stores 32-bit floats as they are, so nothing
        // is lost on the way.
        assertArrayEquals(sensors.quaternion, sensorsRead.quaternion, 0);
        assertArrayEquals(sensors.acceleration, sensorsRead.acceleration, 0);

        QuaternionData quaternion = new QuaternionData();
        quaternion.timeStamp = 1234;
        quaternion.quaternion = new float[]{1, 0, -0.25f, 0.75f};
        QuaternionData quaternionRead = (QuaternionData) roundTrip(quaternion, QuaternionData.CREATOR);
        assertEquals(1234, quaternionRead.timeStamp);
        assertArrayEquals(quaternion.quaternion, quaternionRead.quaternion, 0);

        SensorsData raw = new SensorsData();
        raw.timeStamp = 99;
        raw.acceleration = new float[]{1, 2, 3};
        raw.gyroscope = new float[]{-4, 5, -6};
        raw.magnetometer = new float[]{7, -8, 9};
        SensorsData rawRead = (SensorsData) roundTrip(raw, SensorsData.CREATOR);
        assertEquals(99, rawRead.timeStamp);
        assertArrayEquals(raw.acceleration, rawRead.acceleration, 0);
        assertArrayEquals(raw.gyroscope, rawRead.gyroscope, 0);
        assertArrayEquals(raw.magnetometer, rawRead.magnetometer, 0);
    }
}
