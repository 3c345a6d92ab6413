/*
 * Projects an orientation quaternion to 2D coordinates relative to a stored reference pose.
 * computeDirection left-multiplies the input by the stored origin and reads a 3-vector from the
 * result. ProjectOnPlane divides two of its components by the third and scales by gain.
 * ProjectOnSphere scales them by negated gain instead. Until setOrigin is called, the origin is
 * the identity.
 */
package com.evlara.gemsdk.algorithms;

public class QuaternionProjector {
    private final static float UNIT = 1.0f;

    /**
     * Index 1 is the divisor in ProjectOnPlane; indices 0 and 2 become output x and y.
     */
    private final static int[] AXIS_ORDER = new int[]{1, 0, 2};

    private float[] origin = new float[] {1.0f, 0.0f, 0.0f, 0.0f};

    private float gain;

    public QuaternionProjector(float initialGain){
        gain = initialGain;
    }

    public void setOrigin(float[] quat){
        // Stores the conjugate, so for a unit quaternion q, setOrigin(q) followed by
        // ProjectOnPlane(q) gives direction (0, 1, 0) and output (0, 0).
        origin = new float[] {quat[0], -quat[1], -quat[2], -quat[3]};
    }

    public void setGain(float value){
        gain= value;
    }

    private float[] computeDirection(float[] quat){
        float[] direction = new float[3];

        quat = rotateByQuaternion(origin,quat);


        float w = quat[0];
        float x = -quat[1];
        float y = -quat[2];
        float z = quat[3];
        direction[0] = 2*(x*z-w*y);
        direction[1] = w*w-x*x+z*z-y*y;
        direction[2] = 2*(z*y+w*x);

        return direction;
    }

    public float[] ProjectOnPlane(float net[]) {
        float qR;
        float[] qNet = computeDirection(net);
        float[] res = new float[2];

        // A component within 1e-6 of zero gets the fixed factor 1000000 instead of a division,
        // whatever its sign.
        if (qNet[AXIS_ORDER[0]] > 0.000001f || qNet[AXIS_ORDER[0]] < -0.000001f) {
            qR = gain * UNIT / qNet[AXIS_ORDER[0]];
        } else {
            qR = 1000000.0f;
        }

        res[0] = qR * qNet[AXIS_ORDER[1]];
        res[1] = qR * qNet[AXIS_ORDER[2]];
        return res;
    }

    public float[] ProjectOnSphere(float net[]) {
        float[] qNet = computeDirection(net);
        float[] res = new float[2];

        // The same output order as ProjectOnPlane, both negated.
        res[0] = -gain*qNet[AXIS_ORDER[1]];
        res[1] = -gain*qNet[AXIS_ORDER[2]];

        return res;
    }

    private float[] rotateByQuaternion(float rot[], float vec[]) {
        float[] dest = new float[4];
        float a = rot[0], b = rot[1], c = rot[2], d = rot[3];

        float[][] matQ = {
                {a, -b, -c, -d},
                {b, +a, -d, +c},
                {c, +d, +a, -b},
                {d, -c, +b, +a}
        };

        for (int i = 0; i < 4; i++) {
            dest[i] = 0;
            for (int j = 0; j < 4; j++) {
                dest[i] += matQ[i][j] * vec[j];
            }
        }
        return dest;
    }
}
