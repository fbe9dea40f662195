/*
 * Calls the supplier, retrying on any Exception.
 */
package retry;

import supplier.ValueSupplier;

public final class RetryingGetter<T> {
    /**
     * Shared across calls and never reset: after three retries in total, the next failure is
     * rethrown at once.
     */
    public int retries = 0;

    public final ValueSupplier<T> source;

    public RetryingGetter(ValueSupplier<T> source) {
        this.source = source;
    }

    public final T getWithRetry() {
        try {
            return source.get();
        } catch(Exception e) {
            if (retries < 3) {
                retries++;
                e.toString();
                return getWithRetry();
            } else
            {
               throw e;
            }
        }
    }
}
