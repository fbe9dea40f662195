package objectpool;

/**
 * Thread-safe pool holding at most maxPoolSize instances.
 */
public final class BoundedPool<T> implements Pool<T> {

    private final Object[] pool;
    private int size;

    public BoundedPool(int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        pool = new Object[maxPoolSize];
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized T acquire() {
        if (size > 0) {
            int last = size - 1;
            T instance = (T) pool[last];
            pool[last] = null;
            size--;
            return instance;
        }
        return null;
    }

    @Override
    public synchronized boolean release(T instance) {
        for (int i = 0; i < size; i++) {
            if (pool[i] == instance) {
                throw new IllegalStateException("Already in the pool!");
            }
        }
        if (size < pool.length) {
            pool[size] = instance;
            size++;
            return true;
        }
        return false;
    }
}
