/*
 * Loads the GemsAlgorithmsJava native library when the class initializes; both methods run there.
 */
package com.evlara.gemsdk.algorithms;

public class AccelerationParser {
    static {
        System.loadLibrary("GemsAlgorithmsJava");
    }

    public static native void reset();

    public static native int update(float[] accelerations, int len);
}
