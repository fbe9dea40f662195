package app.async;

/**
 * Outcome of an asynchronous ad step. Producers call {@link #onSuccess} or {@link #onFailed};
 * subclasses handle them in {@link #handleSuccess} and {@link #handleFailure}, on the thread the
 * producer called from.
 */
public abstract class AdCallback<T> {

    public abstract void handleSuccess(T result);

    public abstract void handleFailure(Throwable throwable);

    public void onSuccess(T result) {
        handleSuccess(result);
    }

    public void onFailed(Throwable throwable) {
        handleFailure(throwable);
    }
}
