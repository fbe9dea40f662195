package numeric;

/**
 * Float helpers for interpolators.
 */
public final class FloatMath {

    private FloatMath() {
    }

    /**
     * Linear step from {@code base} by {@code fraction} of the span {@code end - start}; with
     * base == start this is the usual lerp from start to end.
     */
    public static float interpolate(float end, float start, float fraction, float base) {
        return base + (end - start) * fraction;
    }
}
