/*
 * Returns the same fixed value on every getValue call, while recording the latest start and end
 * values in its public holder for other code to read.
 */
package app.keyframe;

public final class ValueCallback<T> {

    public final ValueHolder<T> keyframe = new ValueHolder<>();
    public T value = null;

    public ValueCallback(Object value) {
        this.value = (T) value;
    }

    public final Object getValue(Object startValue, Object endValue) {
        ValueHolder<T> keyframePasser = this.keyframe;
        keyframePasser.startValue = startValue;
        keyframePasser.endValue = endValue;
        return value;
    }
}
