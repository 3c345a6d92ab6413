/*
 * Base for controllers that map a quaternion to two angles, pass each through its own
 * AxisSettings, and rebuild a quaternion in UpdateQuat. Subclass getters return the settings
 * objects themselves, so configuring them changes later results. The default handedness is
 * LEFT_HANDED.
 */
package com.evlara.gemsdk.utils;

public abstract class TwoAxisController {

    public int getHandedness() {
        return handedness;
    }

    protected int handedness;

    protected AxisSettings primaryAxis = new AxisSettings();
    protected AxisSettings secondaryAxis = new AxisSettings();

    public TwoAxisController(int handedness) {
        this.handedness = handedness;
    }

    public TwoAxisController() {
        this(QuatUtils.LEFT_HANDED);
    }

    public abstract float[] UpdateQuat(float[] quat);

    protected static float clamp(float value, float min, float max) {
        return Math.min(Math.max(value, min), max);
    }

    protected static float applyAxisSettings(float value, AxisSettings settings) {
        // Example: 0.5 with mult 2 and range −0.6 to 0.6 becomes 1.0 and is clamped to 0.6; with
        // the default range 0 to 0 it is only multiplied.
        return (settings.min == settings.max) ? value * settings.mult : Math.min(Math.max(value * settings.mult, settings.min), settings.max);
    }
}
