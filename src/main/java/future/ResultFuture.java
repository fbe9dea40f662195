package future;

/**
 * A result that arrives later.
 */
public interface ResultFuture<T> {

    /** The callback is told once the result is there (at once if it already is). */
    void setCallback(ValueCallback<T> callback);
}
