package future;

/**
 * A {@link ResultFuture} completed by its producer with {@link #setComplete(Exception, Object)};
 * the first completion wins. Thread-safe; the callback runs on the completing thread (or on the
 * caller of setCallback when already complete).
 */
public class SettableFuture<T> implements ResultFuture<T> {

    private boolean done;
    private Exception error;
    private T value;
    private ValueCallback<T> callback;

    /** Completes with a failure or a value; false if already complete. */
    public boolean setComplete(Exception exception, T result) {
        ValueCallback<T> target;
        synchronized (this) {
            if (done) {
                return false;
            }
            done = true;
            error = exception;
            value = result;
            target = callback;
            callback = null;
        }
        if (target != null) {
            target.onCompleted(exception, result);
        }
        return true;
    }

    @Override
    public void setCallback(ValueCallback<T> callback) {
        Exception e;
        T v;
        synchronized (this) {
            if (!done) {
                this.callback = callback;
                return;
            }
            e = error;
            v = value;
        }
        callback.onCompleted(e, v);
    }

    /** Hands the result on to the callback and returns that callback (for chaining). */
    public <C extends ValueCallback<T>> C then(C callback) {
        setCallback(callback);
        return callback;
    }
}
