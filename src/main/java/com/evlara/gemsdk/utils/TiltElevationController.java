/*
 * Converts a quaternion to body-space tilt and elevation using the converter that matches the
 * handedness. Tilt goes through the primary axis settings and elevation through the secondary. The
 * result is rebuilt as a quaternion with negated elevation as yaw, zero pitch and negated tilt as
 * roll.
 */
package com.evlara.gemsdk.utils;

public class TiltElevationController extends TwoAxisController {
    public TiltElevationController(int handedness) {
        super(handedness);
    }

    public AxisSettings getTilt() {
        return primaryAxis;
    }

    public AxisSettings getElevation() {
        return secondaryAxis;
    }

    @Override
    public float[] UpdateQuat(float[] quat) {
        float[] tiltElevation = handedness == QuatUtils.LEFT_HANDED ?
                TiltElevationConverter.convertLH(quat)
                : TiltElevationConverter.convertRH(quat);

        float elevation = applyAxisSettings(tiltElevation[1], secondaryAxis);
        float tilt = applyAxisSettings(tiltElevation[0], primaryAxis);

        return QuatUtils.fromYawPitchRoll(-elevation, 0, -tilt);
    }
}
