/*
 * Maps an input fraction to an output by interpolating between neighbouring entries of a table of
 * evenly spaced samples. Inputs at or below 0 return exactly 0, and inputs at or above 1 return
 * exactly 1.
 */
package app.interp;

import android.view.animation.Interpolator;

import numeric.FloatMath;

public abstract class LookupInterpolator implements Interpolator {

    /** Values of this interpolator. */
    public final float[] values;

    /**
     * Input distance between neighbouring samples; for example, a table of 5 values gives 0.25.
     */
    public final float step;

    public LookupInterpolator(float[] values) {
        this.values = values;
        this.step = 1.0f / (values.length - 1);
    }

    @Override
    public final float getInterpolation(final float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }

        if (input <= 0f) {
            return 0f;
        }

        // Example with 5 values and input 0.6: the index is (int) 2.4 = 2, and the fraction passed
        // on is (0.6 - 0.5) / 0.25 = 0.4, between values[2] and values[3].
        int nearestIndex = (int) (input * (values.length - 1));

        // Capped to the next-to-last index so that nearestIndex + 1 stays in bounds.
        nearestIndex = Math.min(nearestIndex, this.values.length - 2);
        float value = FloatMath.interpolate(values[nearestIndex + 1], values[nearestIndex], (input - (nearestIndex * this.step)) / this.step, values[nearestIndex]);
        return value;
    }
}
