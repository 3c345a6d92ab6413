/*
 * Runs the gesture matcher Protractor and the tap counter AccelerationParser on fixed inputs.
 * Protractor turns a stroke into a vector and scores two vectors against each other; a higher
 * score means a better match. AccelerationParser keeps state between update calls until reset()
 * arms it again, so the order of the calls below matters.
 */
package com.evlara.gemsdk.algorithms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Plain JUnit: the native library loads into one class loader only, so not under Robolectric.
 */
public class NativeAlgorithmsTest {

    /**
     * Strokes are flat x, y pairs. L runs up the y axis to (0,20) and then along x to (20,20). V
     * goes down to (10,0) and back up.
     */
    private static final float[] L_STROKE = {0, 0, 0, 10, 0, 20, 10, 20, 20, 20};
    private static final float[] V_STROKE = {0, 20, 5, 10, 10, 0, 15, 10, 20, 20};

    private static float[] transform(float[] stroke, double angle, float scale, float dx, float dy) {
        float[] out = new float[stroke.length];
        for (int i = 0; i < stroke.length; i += 2) {
            // Each point is turned by angle about the origin, scaled, then shifted by dx, dy.
            out[i] = (float) (scale * (stroke[i] * Math.cos(angle) - stroke[i + 1] * Math.sin(angle))) + dx;
            out[i + 1] = (float) (scale * (stroke[i] * Math.sin(angle) + stroke[i + 1] * Math.cos(angle))) + dy;
        }
        return out;
    }

    private static float score(float[] input, float[] template, boolean normalize) {
        return Protractor.recognizeGesture(Protractor.vectorizeGesture(input, normalize),
                Protractor.vectorizeGesture(template, normalize), normalize);
    }

    @Test
    public void protractorMatchesStrokes() {
        float[] vector = Protractor.vectorizeGesture(L_STROKE, false);
        // Whatever the stroke's point count, the vector has 32 floats and unit length, checked by
        // summing the squares to 1.
        assertEquals(32, vector.length);
        float length = 0;
        for (float v : vector) {
            length += v * v;
        }
        assertEquals(1, length, 1e-4);

        // Scaled by 3 and shifted by (5, -7), the L still matches its template better than the V
        // does. So vectorizing cancels position and size.
        float[] moved = transform(L_STROKE, 0, 3, 5, -7);
        assertTrue(score(moved, L_STROKE, false) > score(V_STROKE, L_STROKE, false));

        float[] rotated = transform(L_STROKE, 1.2, 1, 0, 0);
        // Turned by 1.2 rad, the L scores higher with normalize set, and still beats the V there.
        // So normalize is the mode that cancels rotation.
        assertTrue(score(rotated, L_STROKE, true) > score(rotated, L_STROKE, false));
        assertTrue(score(rotated, L_STROKE, true) > score(V_STROKE, L_STROKE, true));
    }

    @Test
    public void accelerationParserCountsTaps() {
        AccelerationParser.reset();
        float[] first = {0, 0, 1, 0, 2.5f, 0, 0, 0, 1, 3, 0, 0};
        assertEquals(2, AccelerationParser.update(first, first.length));
        // the jolt that ended the first call goes on here: it is not counted again
        float[] second = {0, 2.2f, 1, 0, 0, 1, 0, 0, 2.4f};
        // It counts 1 for these samples here, but 2 after reset() below. That shows what the first
        // call left pending changes the count.
        assertEquals(1, AccelerationParser.update(second, second.length));
        // only the first len floats are read
        assertEquals(0, AccelerationParser.update(new float[]{0, 0, 1, 0, 0, 5}, 3));

        // armed again, the start of the same samples counts as a tap of its own
        AccelerationParser.reset();
        // Fresh from reset(), the same samples that gave 1 above now give 2.
        assertEquals(2, AccelerationParser.update(second, second.length));
    }
}
