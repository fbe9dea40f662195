package future;

/**
 * Told once when a {@link ResultFuture} completes: the failure (or null) and the value.
 */
public interface ValueCallback<T> {

    void onCompleted(Exception exception, T result);
}
