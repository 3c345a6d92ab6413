/*
 * Declares two static methods implemented in the GemsAlgorithmsJava native library, which loads
 * when the class initializes.
 */
package com.evlara.gemsdk.algorithms;

public class Protractor {
    static {
        System.loadLibrary("GemsAlgorithmsJava");
    }

    public static native float[] vectorizeGesture(float[] landmarks, boolean normalize);

    public static native float recognizeGesture(float[] input, float[] template, boolean normalize);
}
