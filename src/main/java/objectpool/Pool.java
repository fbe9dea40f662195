package objectpool;

/**
 * A pool of reusable instances.
 */
public interface Pool<T> {

    /** A pooled instance, or null when the pool is empty. */
    T acquire();

    /** Returns an instance to the pool; false when the pool is full. */
    boolean release(T instance);
}
