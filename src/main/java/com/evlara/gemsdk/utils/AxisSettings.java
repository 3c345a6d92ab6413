/*
 * Holds one axis's multiplier and clamp range for TwoAxisController.applyAxisSettings; equal
 * bounds, as by default, mean the value is only multiplied.
 */
package com.evlara.gemsdk.utils;

public class AxisSettings {
    public float mult = 1;
    public float min = 0;
    public float max = 0;

    public void Configure(float mult, float min, float max) {
        if (max < min)
            throw new IllegalArgumentException("Max should be more than min");
        this.mult = mult;
        this.min = min;
        this.max = max;
    }
}
