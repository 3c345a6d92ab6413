package com.evlara.gemsdk.utils;

public class AzimuthElevationConverter {
    public static float[] convertRH(float[] targetQuaternionRightHanded, int space) {
        return toAzimuthElevation(targetQuaternionRightHanded, QuatUtils.RIGHT_HANDED, space);
    }

    public static float[] convertRH(float[] targetQuaternionRightHanded) {
        return convertRH(targetQuaternionRightHanded, QuatUtils.BODY_SPACE);
    }

    public static float[] convertLH(float[] targetQuaternionLeftHanded, int space) {
        return toAzimuthElevation(targetQuaternionLeftHanded, QuatUtils.LEFT_HANDED, space);
    }

    public static float[] convertLH(float[] targetQuaternionLeftHanded) {
        return convertLH(targetQuaternionLeftHanded, QuatUtils.BODY_SPACE);
    }

    private static float[] toAzimuthElevation(float[] targetQuaternion, int handedness, int space) {
        float[] azimuth_elevation = new float[2];

        // World space inverts the rotation first and negates both angles at the end.
        if (space == QuatUtils.WORLD_SPACE)
            targetQuaternion = QuatUtils.inverse(targetQuaternion);

        // p is the rotated forward axis (0,0,1), and absProjDist is its length on the x-z plane.
        float[] p = handedness == QuatUtils.LEFT_HANDED ?
                QuatUtils.transformVecLH(targetQuaternion, new float[]{0, 0, 1})
                : QuatUtils.transformVecRH(targetQuaternion, new float[]{0, 0, 1});

        float absProjDist = (float) Math.sqrt(p[0] * p[0] + p[2] * p[2]);

        float azimuth, elevation;
        if (absProjDist < 1e-5f) { // very special case where device is up/down
            // signum(0) is 0, so p[0] exactly 0 gives azimuth 0. Elevation here is plus or minus
            // pi/2, the limit of the atan below.
            azimuth = Math.signum(p[0]) * (float) Math.PI;
            elevation = (float) (Math.PI / 2 * Math.signum(p[1]));
        } else {
            // asin of the x share of the ground projection lies in -pi/2..pi/2; the backward case
            // below extends this range.
            azimuth = (float) Math.asin((double) p[0] / absProjDist);
            elevation = (float) Math.atan((double) p[1] / absProjDist);
        }

        // Example: azimuth 0.5 with p[2] < 0 becomes pi - 0.5, about 2.64. Azimuth 0 becomes pi.
        if (p[2] < 0) {
            //the hand is backwards, mirror the azimuth
            azimuth = (float) Math.PI*(azimuth < 0 ? -1 : 1) - azimuth;
        }

        if (space == QuatUtils.WORLD_SPACE) {
            azimuth = -azimuth;
            elevation = -elevation;
        }

        azimuth_elevation[0] = azimuth;
        azimuth_elevation[1] = elevation;

        return azimuth_elevation;
    }
}
