/*
 * Converts a quaternion to body-space azimuth and elevation using the converter that matches the
 * handedness. Elevation goes through the secondary axis settings and azimuth through the primary.
 * The result is rebuilt as a quaternion with negated elevation as yaw, azimuth as pitch and zero
 * roll.
 */
package com.evlara.gemsdk.utils;

public class AzimuthElevationController extends TwoAxisController {

    public AzimuthElevationController(int handedness) {
        super(handedness);
    }

    public AxisSettings getAzimuth() {
        return primaryAxis;
    }

    public AxisSettings getElevation() {
        return secondaryAxis;
    }

    @Override
    public float[] UpdateQuat(float[] quat) {
        float[] az_el = handedness == QuatUtils.LEFT_HANDED ?
                AzimuthElevationConverter.convertLH(quat)
                : AzimuthElevationConverter.convertRH(quat);

        float elevation = applyAxisSettings(az_el[1], secondaryAxis);
        float azimuth = applyAxisSettings(az_el[0], primaryAxis);

        return QuatUtils.fromYawPitchRoll(-elevation, azimuth, 0);
    }
}
