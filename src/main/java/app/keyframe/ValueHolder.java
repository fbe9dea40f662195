package app.keyframe;

/**
 * The start and end values of the keyframe span a value callback was last asked about.
 */
public final class ValueHolder<T> {
    public Object startValue;
    public Object endValue;
}
