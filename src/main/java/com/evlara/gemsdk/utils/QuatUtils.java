/*
 * Static quaternion and rotation helpers with no shared state. Quaternions are float[4] in the
 * order w, x, y, z, and array results are always new arrays. The helpers cover products, inverses,
 * normalized linear and spherical interpolation, conversion to and from three angles, and 4x4
 * matrices and vector rotation in two variants chosen by handedness. The space and handedness
 * constants are the flags the converters and controllers branch on.
 */
package com.evlara.gemsdk.utils;

public class QuatUtils {

    /**
     * LEFT_HANDED shares the value 0 with BODY_SPACE, and RIGHT_HANDED shares 1 with WORLD_SPACE,
     * so the pairs are told apart only by which parameter receives them.
     */
    public final static int BODY_SPACE = 0;
    public final static int WORLD_SPACE = 1;
    public final static int LEFT_HANDED = 0;
    public final static int RIGHT_HANDED = 1;


    public static float[] createIdentity(){
        return new float[]{1,0,0,0};
    }


    /**
     * Hamilton product Q1·Q2: the scalar is w1·w2 − v1·v2 and the vector is w2·v1 + w1·v2 + v1×v2.
     * Order matters: Q1 = (0,1,0,0) and Q2 = (0,0,1,0) give (0,0,0,1), while swapping them gives
     * (0,0,0,−1).
     */
    public static float[] mult(float[] Q1, float[] Q2) {
        float[] result = new float[4];
        float a, b, c, d, w, x, y, z, cx, cy, cz, dot;
        x = Q1[1];
        y = Q1[2];
        z = Q1[3];
        w = Q1[0];
        a = Q2[1];
        b = Q2[2];
        c = Q2[3];
        d = Q2[0];
        cx = y * c - z * b;
        cy = z * a - x * c;
        cz = x * b - y * a;
        dot = x * a + y * b + z * c;
        result[1] = x * d + a * w + cx;
        result[2] = y * d + b * w + cy;
        result[3] = z * d + c * w + cz;
        result[0] = w * d - dot;
        return result;
    }

    public static float[] conjugate(float[] a) {
        return new float[]{a[0], -a[1], -a[2], -a[3]};
    }

    /**
     * Divides the conjugate by the squared magnitude, so it equals the conjugate for unit input;
     * an all-zero quaternion gives NaN in every component.
     */
    public static float[] inverse(float[] a) {
        float[] inv = {a[0], -a[1], -a[2], -a[3]};
        float mag = magnitudeSquared(a);
        return new float[]{inv[0] / mag, inv[1] / mag, inv[2] / mag, inv[3] / mag};
    }

    /**
     * Scales to unit length; a zero quaternion yields NaN components.
     */
    public static float[] normalize(float[] a) {
        float mag = magnitude(a);
        return new float[]{a[0] / mag, a[1] / mag, a[2] / mag, a[3] / mag};
    }

    public static float magnitude(float[] a) {
        return (float) Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2] + a[3] * a[3]);
    }

    public static float magnitudeSquared(float[] a) {
        return a[0] * a[0] + a[1] * a[1] + a[2] * a[2] + a[3] * a[3];
    }

    /// Linearly interpolates between two quaternions, with normalization.
    /// Nlerp is cheaper to compute and works fine for crossfading animations with a short duration
    public static float[] lerp(float[] start, float[] end, float alpha) {
        final float beta = 1 - alpha;
        float[] result = new float[4];
        // 4D dot product. A negative value means the inputs lie in opposite hemispheres; since q
        // and −q are the same rotation, end is negated so the blend takes the shorter arc.
        float d = start[1] * end[1] + start[2] * end[2] + start[3] * end[3] + start[0] * end[0];
        if (d >= 0) {
            result[1] = beta * start[1] + alpha * end[1];
            result[2] = beta * start[2] + alpha * end[2];
            result[3] = beta * start[3] + alpha * end[3];
            result[0] = beta * start[0] + alpha * end[0];
        } else {
            result[1] = beta * start[1] - alpha * end[1];
            result[2] = beta * start[2] - alpha * end[2];
            result[3] = beta * start[3] - alpha * end[3];
            result[0] = beta * start[0] - alpha * end[0];
        }
        // Unlike slerp, the blend is renormalized. Example: start (1,0,0,0), end (0,1,0,0), alpha
        // 0.5 gives d = 0 and the blend (0.5,0.5,0,0), which normalizes to about
        // (0.7071,0.7071,0,0).
        return normalize(result);
    }

    // Spherically interpolates between two quasi-quaternions
    public static float[] slerp(float[] from, float[] to, float alpha) {
        float[] newQuasi = new float[4];
        float dot;
        float angle;
        float ftc, htc;
        boolean flip = false;

        dot = from[1] * to[1] + from[2] * to[2] + from[3] * to[3] + from[0] * to[0];
        // A negative dot flips the sign of the to weight, for the same shortest-arc reason as in
        // lerp.
        if (dot < 0) {
            flip = true;
            dot = -dot;
        }

        // Near-parallel inputs use linear weights, since sin(angle) would be near zero and its
        // reciprocal huge.
        if (dot > 0.999999f) {
            ftc = 1 - alpha;
            htc = flip ? -alpha : alpha;
        } else {
            angle = (float) Math.acos(dot);
            float sn = (float) (1.0 / Math.sin(angle));
            // Example: from (1,0,0,0), to (0.7071,0,0,0.7071), alpha 0.5 gives angle pi/4 and both
            // weights about 0.5412. The result is about (0.9239,0,0,0.3827), half the turn about
            // the index-3 axis. The output is not renormalized.
            ftc = (float) Math.sin((1 - alpha) * angle) * sn;
            htc = flip ? (float) -Math.sin(alpha * angle) * sn : (float) Math.sin(alpha * angle) * sn;
        }

        newQuasi[1] = ftc * from[1] + htc * to[1];
        newQuasi[2] = ftc * from[2] + htc * to[2];
        newQuasi[3] = ftc * from[3] + htc * to[3];
        newQuasi[0] = ftc * from[0] + htc * to[0];

        return newQuasi;
    }

    public static float[] fromYawPitchRoll(float yaw, float pitch, float roll) {
        float[] ret = new float[4];

        float halfRoll = roll * 0.5f;
        float sR = (float) Math.sin(halfRoll);
        float cR = (float) Math.cos(halfRoll);
        float halfYaw = yaw * 0.5f;
        float sY = (float) Math.sin(halfYaw);
        float cY = (float) Math.cos(halfYaw);
        float halfPitch = pitch * 0.5f;
        float sP = (float) Math.sin(halfPitch);
        float cP = (float) Math.cos(halfPitch);

        // Taken alone, yaw turns about the index-1 axis, pitch about index 2 and roll about index
        // 3; for example, yaw = pi with the others zero gives (0,1,0,0).
        ret[1] = cP * sY * cR + sP * cY * sR;
        ret[2] = sP * cY * cR - cP * sY * sR;
        ret[3] = cP * cY * sR - sP * sY * cR;
        ret[0] = cP * cY * cR + sP * sY * sR;

        return ret;
    }

    // Extracts Euler angles from the quaternion. Returned angles are in the order: pitch, yaw, roll.
    public static float[] toYawPitchRoll(float[] inputQuat) {
        float[] euler = new float[3];
        float sqw = inputQuat[0] * inputQuat[0];
        float unit = inputQuat[1] * inputQuat[1] + inputQuat[2] * inputQuat[2] + inputQuat[3] * inputQuat[3] + sqw; // if normalised is one, otherwise is correction factor
        // test is w·x − y·z, and for a unit quaternion the general pitch below equals
        // asin(2·test). The two branches therefore catch pitch within about 2.6 degrees of plus or
        // minus pi/2 (2·test/unit above 0.999) and fix roll at 0 there.
        float test = inputQuat[1] * inputQuat[0] - inputQuat[2] * inputQuat[3];

        if (test > 0.4995f * unit) { // singularity at north pole
            // Example: (0.7071,0.7071,0,0) has test 0.5 and unit 1, so it lands here and returns
            // pitch pi/2, yaw 0 and roll 0.
            euler[1] = wrapAngle(2f * (float) Math.atan2(inputQuat[2], inputQuat[1]));
            euler[0] = (float) (Math.PI) / 2;
            euler[2] = 0;
            return euler;
        }

        if (test < -0.4995f * unit) { // singularity at south pole
            euler[1] = wrapAngle(-2f * (float) Math.atan2(inputQuat[2], inputQuat[1]));
            // wrapAngle turns −pi/2 into 3pi/2, about 4.712.
            euler[0] = wrapAngle(-(float) (Math.PI) / 2);
            euler[2] = 0;
            return euler;
        }

        // fix quaternion axis
        float[] inQuat = new float[4];

        // Permutes w, x, y, z into y, w, z, x before the general formulas; the identity becomes
        // (0,1,0,0), and all three angles come out 0.
        inQuat[0] = inputQuat[2];
        inQuat[1] = inputQuat[0];
        inQuat[2] = inputQuat[3];
        inQuat[3] = inputQuat[1];

        // XYZ
        euler[1] = (float) Math.atan2(2.0f * inQuat[1] * inQuat[0] + 2.0f * inQuat[2] * inQuat[3],
                1.0f - 2.0f * (inQuat[3] * inQuat[3] + inQuat[0] * inQuat[0]));
        euler[0] = (float) Math.asin(2f * (inQuat[1] * inQuat[3] - inQuat[0] * inQuat[2]));
        euler[2] = (float) Math.atan2(2f * inQuat[1] * inQuat[2] + 2f * inQuat[3] * inQuat[0],
                1f - 2f * (inQuat[2] * inQuat[2] + inQuat[3] * inQuat[3]));

        // Maps every angle into [0, 2pi], so a negative result comes back raised by 2pi.
        euler[0] = wrapAngle(euler[0]);
        euler[1] = wrapAngle(euler[1]);
        euler[2] = wrapAngle(euler[2]);

        return euler;
    }

    /**
     * Adds or subtracts 2pi until the angle lies in [0, 2pi]. Exactly 2pi is left as is, and NaN
     * passes through because both comparisons are false.
     */
    private static float wrapAngle(float angle) {
        final float twoPi = (float) (2 * Math.PI);
        while (angle > twoPi) {
            angle -= twoPi;
        }
        while (angle < 0) {
            angle += twoPi;
        }
        return angle;
    }

    /**
     * Assumes a unit quaternion. It builds the rotation matrix that transformVecLH applies,
     * storing row r, column c at index 4c + r. The fourth row and column keep their values from
     * the identity initializer.
     */
    public static float[] toMatrixLH(float[] rotationQ) {
        float xx = (rotationQ[1] * rotationQ[1]);
        float yy = (rotationQ[2] * rotationQ[2]);
        float zz = (rotationQ[3] * rotationQ[3]);
        float xy = (rotationQ[1] * rotationQ[2]);
        float zw = (rotationQ[3] * rotationQ[0]);
        float zx = (rotationQ[3] * rotationQ[1]);
        float yw = (rotationQ[2] * rotationQ[0]);
        float yz = (rotationQ[2] * rotationQ[3]);
        float xw = (rotationQ[1] * rotationQ[0]);


        float[] matrixOut = {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};

        matrixOut[0] = 1.0f - (2.0f * (yy + zz));
        matrixOut[1] = 2.0f * (xy + zw);
        matrixOut[2] = 2.0f * (zx - yw);

        matrixOut[4] = 2.0f * (xy - zw);
        matrixOut[5] = 1.0f - (2.0f * (zz + xx));
        matrixOut[6] = 2.0f * (yz + xw);

        matrixOut[8] = 2.0f * (zx + yw);
        matrixOut[9] = 2.0f * (yz - xw);
        matrixOut[10] = 1.0f - (2.0f * (yy + xx));

        return matrixOut;
    }

    /**
     * Rotates vec by a unit quaternion using doubled components, without normalizing. Example: rot
     * (0.7071,0,0,0.7071) sends (1,0,0) to about (0,1,0).
     */
    public static float[] transformVecLH(float[] rot, float[] vec) {
        float[] out = new float[3];
        float x2, y2, z2, xx2, xy2, xz2, yy2, yz2, zz2, wx2, wy2, wz2;
        x2 = rot[1] + rot[1];
        y2 = rot[2] + rot[2];
        z2 = rot[3] + rot[3];
        wx2 = rot[0] * x2;
        wy2 = rot[0] * y2;
        wz2 = rot[0] * z2;
        xx2 = rot[1] * x2;
        xy2 = rot[1] * y2;
        xz2 = rot[1] * z2;
        yy2 = rot[2] * y2;
        yz2 = rot[2] * z2;
        zz2 = rot[3] * z2;

        out[0] = vec[0] * (1 - yy2 - zz2) + vec[1] * (xy2 - wz2) + vec[2] * (xz2 + wy2);
        out[1] = vec[0] * (xy2 + wz2) + vec[1] * (1 - xx2 - zz2) + vec[2] * (yz2 - wx2);
        out[2] = vec[0] * (xz2 - wy2) + vec[1] * (yz2 + wx2) + vec[2] * (1 - xx2 - yy2);

        return out;
    }

    /**
     * Holds the same rotation matrix as toMatrixLH but stores row r, column c at index 4r + c, so
     * each array is the transpose of the other. The translation slots are zero and index 15 is 1.
     */
    public static float[] toMatrixRH(float[] q) {
        float xx = (q[1] * q[1]);
        float yy = (q[2] * q[2]);
        float zz = (q[3] * q[3]);
        float xy = (q[1] * q[2]);
        float xz = (q[1] * q[3]);
        float yz = (q[2] * q[3]);
        float xw = (q[1] * q[0]);
        float yw = (q[2] * q[0]);
        float zw = (q[3] * q[0]);

        float[] matrixOut = new float[16];

        matrixOut[0] = 1 - 2 * (yy + zz);
        matrixOut[1] = 2 * (xy - zw);
        matrixOut[2] = 2 * (xz + yw);
        matrixOut[3] = 0;

        matrixOut[4] = 2 * (xy + zw);
        matrixOut[5] = 1 - 2 * (xx + zz);
        matrixOut[6] = 2 * (yz - xw);
        matrixOut[7] = 0;

        matrixOut[8] = 2 * (xz - yw);
        matrixOut[9] = 2 * (yz + xw);
        matrixOut[10] = 1 - 2 * (xx + yy);
        matrixOut[11] = 0;

        matrixOut[12] = 0;
        matrixOut[13] = 0;
        matrixOut[14] = 0;
        matrixOut[15] = 1;

        return matrixOut;
    }

    /**
     * Reading the row-major array by columns applies the transpose of the transformVecLH rotation,
     * which is its inverse for a unit quaternion. For example, rot (0.7071,0,0,0.7071) sends
     * (1,0,0) to about (0,−1,0). The translation terms at indices 12 to 14 are zero.
     */
    public static float[] transformVecRH(float[] rot, float[] vec) {
        float[] out = new float[3];

        float[] matrix = toMatrixRH(rot);
        out[0] = vec[0] * matrix[0] + vec[1] * matrix[4] + vec[2] * matrix[8] + matrix[12];
        out[1] = vec[0] * matrix[1] + vec[1] * matrix[5] + vec[2] * matrix[9] + matrix[13];
        out[2] = vec[0] * matrix[2] + vec[1] * matrix[6] + vec[2] * matrix[10] + matrix[14];

        return out;
    }
}
