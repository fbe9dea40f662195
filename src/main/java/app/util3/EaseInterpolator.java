/*
 * Interpolator whose curve, chosen by easeOut, maps 0 to 0 and 1 to 1; at input 0.5 the easeOut
 * curve gives 1.25 and the other gives 0.75.
 */
package app.util3;

import android.view.animation.Interpolator;

public final class EaseInterpolator implements Interpolator {
    public final boolean easeOut;

    public EaseInterpolator(boolean easeOut) {
        this.easeOut = easeOut;
    }

    @Override
    public final float getInterpolation(float input) {
        return this.easeOut ? ((((input - 1.0f) * 4.0f) + 3.0f) * ((input - 1.0f) * (input - 1.0f))) + 1.0f : 1.0f - ((1.0f - input) * (1.0f - input));
    }
}
