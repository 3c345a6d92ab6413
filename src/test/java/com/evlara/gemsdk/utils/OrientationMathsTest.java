/*
 * Checks the pure-Java orientation maths: QuatUtils, the azimuth/elevation and tilt/elevation
 * converters and controllers, and QuaternionProjector. Quaternions hold the scalar at index 0 and
 * x, y, z at 1 to 3, as rotation() and the i·j = k check show. Most cases use 0.4 rad turns about
 * one axis, so the expected angles can be read off directly, within EPS.
 */
package com.evlara.gemsdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.evlara.gemsdk.algorithms.QuaternionProjector;

import org.junit.Test;

public class OrientationMathsTest {

    private static final float EPS = 1e-4f;
    private static final float HALF_PI = (float) (Math.PI / 2);

    /** A rotation by angle about the axis that index 1, 2 or 3 of the quaternion names. */
    private static float[] rotation(int axis, double angle) {
        // Half-angle form: rotation(2, 0.4) gives (cos 0.2, 0, sin 0.2, 0).
        float[] q = {(float) Math.cos(angle / 2), 0, 0, 0};
        q[axis] = (float) Math.sin(angle / 2);
        return q;
    }

    private static final float[] ELEVATION = rotation(1, 0.4);
    private static final float[] AZIMUTH = rotation(2, 0.4);
    private static final float[] TILT = rotation(3, 0.4);
    /**
     * UP is -pi/2 about the axis at index 1. Both converters read it as elevation +pi/2 in LH.
     */
    private static final float[] UP = rotation(1, -Math.PI / 2);

    @Test
    public void quatUtils() {
        // i·j = k confirms the component order and the Hamilton product order.
        assertArrayEquals(new float[]{0, 0, 0, 1}, QuatUtils.mult(new float[]{0, 1, 0, 0}, new float[]{0, 0, 1, 0}), EPS);

        float[] q = {1, 2, -3, 0.5f};
        // q has magnitude sqrt(14.25), not 1. inverse must therefore divide the conjugate by the
        // squared magnitude for q·inverse(q) to give the identity.
        assertArrayEquals(QuatUtils.createIdentity(), QuatUtils.mult(q, QuatUtils.inverse(q)), EPS);
        float[] unit = QuatUtils.normalize(q);
        assertEquals(1, QuatUtils.magnitude(unit), EPS);
        assertArrayEquals(QuatUtils.conjugate(unit), QuatUtils.inverse(unit), EPS);

        // The angles go in and come out in yaw, pitch, roll order.
        assertArrayEquals(new float[]{0.3f, 0.2f, 0.1f},
                QuatUtils.toYawPitchRoll(QuatUtils.fromYawPitchRoll(0.3f, 0.2f, 0.1f)), EPS);

        // halfway between identity and 0.8 rad about y is 0.4 rad, also from the sign-flipped end
        float[] end = rotation(2, 0.8);
        // negatedEnd is the same rotation with every sign flipped. slerp and lerp must take the
        // short way round and still land on 0.4 rad.
        float[] negatedEnd = {-end[0], -end[1], -end[2], -end[3]};
        assertArrayEquals(AZIMUTH, QuatUtils.slerp(QuatUtils.createIdentity(), end, 0.5f), EPS);
        assertArrayEquals(AZIMUTH, QuatUtils.slerp(QuatUtils.createIdentity(), negatedEnd, 0.5f), EPS);
        // The raw average of identity and the 0.8 rad end is (0.9605, 0, 0.1947, 0), of length
        // 0.980. It matches AZIMUTH (0.980, 0, 0.199, 0) only after division by that length, so
        // lerp normalizes.
        assertArrayEquals(AZIMUTH, QuatUtils.lerp(QuatUtils.createIdentity(), negatedEnd, 0.5f), EPS);

        // LH turns a vector as q v q*, by the rows of the RH matrix; RH by the rows of the LH one
        float[] v = {0.3f, -1, 2};
        // The reference result, v turned directly as q·v·q*.
        float[] rotated = QuatUtils.mult(QuatUtils.mult(unit, new float[]{0, v[0], v[1], v[2]}), QuatUtils.conjugate(unit));
        assertArrayEquals(new float[]{rotated[1], rotated[2], rotated[3]}, QuatUtils.transformVecLH(unit, v), EPS);
        assertArrayEquals(QuatUtils.transformVecLH(QuatUtils.conjugate(unit), v), QuatUtils.transformVecRH(unit, v), EPS);
        float[] rh = QuatUtils.toMatrixRH(unit);
        float[] lh = QuatUtils.toMatrixLH(unit);
        for (int row = 0; row < 3; row++) {
            assertEquals(rotated[row + 1], rh[4 * row] * v[0] + rh[4 * row + 1] * v[1] + rh[4 * row + 2] * v[2], EPS);
            for (int col = 0; col < 4; col++) {
                // Both are flattened 4x4 matrices. The rows of rh turn v, and lh is rh transposed,
                // with 1 in the last slot.
                assertEquals(rh[4 * row + col], lh[4 * col + row], EPS);
            }
        }
        assertEquals(1, lh[15], 0);
    }

    @Test
    public void azimuthElevation() {
        float[] turnedThenRaised = QuatUtils.mult(AZIMUTH, ELEVATION);
        float[] raisedThenTurned = QuatUtils.mult(ELEVATION, AZIMUTH);
        // Results come as {azimuth, elevation}. With turning first, LH gives azimuth +0.4 and
        // elevation -0.4; RH gives the same pair negated for the opposite order.
        assertArrayEquals(new float[]{0.4f, -0.4f}, AzimuthElevationConverter.convertLH(turnedThenRaised), EPS);
        assertArrayEquals(new float[]{-0.4f, 0.4f}, AzimuthElevationConverter.convertRH(raisedThenTurned), EPS);
        assertArrayEquals(new float[]{0.4f, -0.4f},
                AzimuthElevationConverter.convertLH(raisedThenTurned, QuatUtils.WORLD_SPACE), EPS);
        assertArrayEquals(new float[]{-0.4f, 0.4f},
                AzimuthElevationConverter.convertRH(turnedThenRaised, QuatUtils.WORLD_SPACE), EPS);
        // straight up, and turned exactly around
        assertArrayEquals(new float[]{0, HALF_PI}, AzimuthElevationConverter.convertLH(UP), EPS);
        // (0, 0, 1, 0) is pi about the index 2 axis: azimuth pi, elevation 0.
        assertArrayEquals(new float[]{(float) Math.PI, 0}, AzimuthElevationConverter.convertLH(new float[]{0, 0, 1, 0}), EPS);

        AzimuthElevationController controller = new AzimuthElevationController(QuatUtils.LEFT_HANDED);
        // An unconfigured controller passes single-axis turns through unchanged.
        assertArrayEquals(AZIMUTH, controller.UpdateQuat(AZIMUTH), EPS);
        assertArrayEquals(ELEVATION, controller.UpdateQuat(ELEVATION), EPS);
        // azimuth doubled to 0.8 and clamped to 0.5; elevation halved, unclamped as min equals max
        controller.getAzimuth().Configure(2, -0.5f, 0.5f);
        // Configure takes gain, min and max. Azimuth 0.4·2 = 0.8 is clamped to 0.5; elevation
        // 0.4·0.5 = 0.2 is left alone, since min equals max. A min above max throws.
        controller.getElevation().Configure(0.5f, 0, 0);
        assertArrayEquals(rotation(2, 0.5), controller.UpdateQuat(AZIMUTH), EPS);
        assertArrayEquals(rotation(1, 0.2), controller.UpdateQuat(ELEVATION), EPS);
        assertThrows(IllegalArgumentException.class, () -> controller.getAzimuth().Configure(1, 1, 0));
    }

    @Test
    public void tiltElevation() {
        // Results come as {tilt, elevation}. Tilt is about the axis at index 3, and LH and RH
        // differ only in sign.
        assertArrayEquals(new float[]{-0.4f, 0}, TiltElevationConverter.convertLH(TILT), EPS);
        assertArrayEquals(new float[]{0.4f, 0}, TiltElevationConverter.convertRH(TILT), EPS);
        assertArrayEquals(new float[]{0, -0.4f}, TiltElevationConverter.convertLH(ELEVATION), EPS);
        assertArrayEquals(new float[]{0, 0.4f}, TiltElevationConverter.convertRH(ELEVATION), EPS);
        assertEquals(-0.4f, TiltElevationConverter.convertLH(QuatUtils.mult(TILT, ELEVATION))[0], EPS);
        // With WORLD_SPACE, the tilt is read the same from the product in the other order.
        assertEquals(-0.4f, TiltElevationConverter.convertLH(QuatUtils.mult(ELEVATION, TILT), QuatUtils.WORLD_SPACE)[0], EPS);
        assertEquals(0.4f, TiltElevationConverter.convertRH(QuatUtils.mult(TILT, ELEVATION), QuatUtils.WORLD_SPACE)[0], EPS);
        // straight up, and the side axis vertical
        assertArrayEquals(new float[]{0, HALF_PI}, TiltElevationConverter.convertLH(UP), EPS);
        // -pi/2 about the index 3 axis stands the side axis upright, giving tilt pi/2.
        assertArrayEquals(new float[]{HALF_PI, 0}, TiltElevationConverter.convertLH(rotation(3, -Math.PI / 2)), EPS);

        TiltElevationController controller = new TiltElevationController(QuatUtils.LEFT_HANDED);
        assertArrayEquals(TILT, controller.UpdateQuat(TILT), EPS);
        assertArrayEquals(ELEVATION, controller.UpdateQuat(ELEVATION), EPS);
        controller.getTilt().Configure(2, -0.5f, 0.5f);
        assertArrayEquals(rotation(3, 0.5), controller.UpdateQuat(TILT), EPS);
        assertThrows(IllegalArgumentException.class, () -> controller.getElevation().Configure(1, 1, 0));
    }

    @Test
    public void quaternionProjector() {
        QuaternionProjector projector = new QuaternionProjector(2);
        assertArrayEquals(new float[]{0, 0}, projector.ProjectOnPlane(QuatUtils.createIdentity()), EPS);
        // gain times tan of the angle on the plane, gain times its sine on the sphere, on the same axis
        assertArrayEquals(new float[]{0, -0.8456f}, projector.ProjectOnPlane(ELEVATION), EPS);
        assertArrayEquals(new float[]{0, 0.7788f}, projector.ProjectOnSphere(ELEVATION), EPS);
        assertArrayEquals(new float[]{0.8456f, 0}, projector.ProjectOnPlane(AZIMUTH), EPS);
        assertArrayEquals(new float[]{-0.7788f, 0}, projector.ProjectOnSphere(AZIMUTH), EPS);

        projector.setGain(4);
        // The origin becomes the zero. The identity then lies 0.4 rad back from it, giving -4·sin
        // 0.4 = -1.5577 at gain 4.
        projector.setOrigin(ELEVATION);
        assertArrayEquals(new float[]{0, 0}, projector.ProjectOnSphere(ELEVATION), EPS);
        assertArrayEquals(new float[]{0, -1.5577f}, projector.ProjectOnSphere(QuatUtils.createIdentity()), EPS);
    }
}
