/*
 * Re-expresses incoming orientation quaternions relative to a reference pose. correct() remembers
 * each sample, updateInverse() takes the inverse of the latest one, and every later sample is
 * multiplied by that inverse.
 */
package com.evlara.gemsdk;

import com.evlara.gemsdk.utils.QuatUtils;

class Calibrator {

    private float[] inverse;
    private float[] reference;

    private boolean dirty;

    public Calibrator() {
        reset();
    }

    public float[] correct(float[] quat) {
        if (quat != null) {
            reference = quat;
            // A calibration requested before any sample arrived is applied here, so the first
            // sample becomes the reference.
            if (dirty) {
                updateInverse();
            }
            return QuatUtils.mult(inverse, quat);
        }
        else {
            return QuatUtils.createIdentity();
        }
    }

    public void updateInverse() {
        if (reference != null) {
            inverse = QuatUtils.inverse(reference);
            dirty = false;
        } else {
            dirty = true;
        }
    }

    public void reset() {
        reference = null;
        inverse = QuatUtils.createIdentity();
        dirty = false;
    }
}
