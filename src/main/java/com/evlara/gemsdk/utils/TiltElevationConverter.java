/*
 * Reduces a quaternion to two angles in the range −pi/2 to pi/2. It rotates (1,0,0) and (0,0,1)
 * with the transform that matches the handedness, then takes tilt as the negated rise of rotated
 * (1,0,0) above its x–z plane and elevation as the rise of rotated (0,0,1). Each rise is atan of
 * height over horizontal length. World space inverts the quaternion first and negates both angles
 * at the end; the one-argument overloads use body space.
 */
package com.evlara.gemsdk.utils;

public class TiltElevationConverter {
    public static float[] convertRH(float[] targetQuaternionRightHanded, int space) {
        return toTiltElevation(targetQuaternionRightHanded, QuatUtils.RIGHT_HANDED, space);
    }

    public static float[] convertRH(float[] targetQuaternionRightHanded) {
        return toTiltElevation(targetQuaternionRightHanded, QuatUtils.RIGHT_HANDED, QuatUtils.BODY_SPACE);
    }

    public static float[] convertLH(float[] targetQuaternionLeftHanded, int space) {
        return toTiltElevation(targetQuaternionLeftHanded, QuatUtils.LEFT_HANDED, space);
    }

    public static float[] convertLH(float[] targetQuaternionLeftHanded) {
        return toTiltElevation(targetQuaternionLeftHanded, QuatUtils.LEFT_HANDED, QuatUtils.BODY_SPACE);
    }

    private static float[] toTiltElevation(float[] targetQuaternion, int handedness, int space) {
        float[] tiltElevationOut = new float[2];

        // For a unit quaternion this is the conjugate, the reverse rotation.
        if (space == QuatUtils.WORLD_SPACE)
            targetQuaternion = QuatUtils.inverse(targetQuaternion);

        float x = 0, y = 0, z = 0;
        float[] p;
        if (handedness == QuatUtils.LEFT_HANDED) {
            p = QuatUtils.transformVecLH(targetQuaternion, new float[]{0, 0, 1});
            float[] t = QuatUtils.transformVecLH(targetQuaternion, new float[]{1, 0, 0});
            x = t[0];
            y = t[1];
            z = t[2];
        } else {
            p = QuatUtils.transformVecRH(targetQuaternion, new float[]{0, 0, 1});
            float[] t = QuatUtils.transformVecRH(targetQuaternion, new float[]{1, 0, 0});
            x = t[0];
            y = t[1];
            z = t[2];
        }

        float elevation;
        float tilt;

        float grndProjDist = (float) Math.sqrt(x * x + z * z);
        float grndProjDistElev = (float) Math.sqrt(p[0] * p[0] + p[2] * p[2]);

        if (grndProjDist < 1e-5f) { // very special case where device is up/down
            // signum(0) is 0, so y exactly 0 gives tilt 0; otherwise the result is plus or minus
            // pi/2, the limit of the atan below.
            tilt = -(float) (Math.PI / 2 * Math.signum(y));
        } else {
            // Example: rotated (1,0,0) at (0.6, 0.8, 0) has horizontal length 0.6, giving tilt
            // −atan(0.8/0.6), about −0.9273.
            tilt = -(float) Math.atan(y / grndProjDist);
        }

        if (grndProjDistElev < 1e-5f) { // very special case where device is left/right
            // signum(0) is 0, so p[1] exactly 0 gives elevation 0; otherwise the result is plus or
            // minus pi/2.
            elevation = (float) (Math.PI / 2 * Math.signum(p[1]));
        } else {
            // Example: rotated (0,0,1) at (0, 0.5, 0.866) gives elevation atan(0.5/0.866), about
            // 0.5236 (pi/6).
            elevation = (float) Math.atan(p[1] / grndProjDistElev);
        }

        if (space == QuatUtils.WORLD_SPACE) {
            tilt = -tilt;
            elevation = -elevation;
        }

        tiltElevationOut[0] = tilt;
        tiltElevationOut[1] = elevation;

        return tiltElevationOut;
    }
}
