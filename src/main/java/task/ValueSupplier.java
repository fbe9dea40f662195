package task;

/**
 * Produces a value when asked (a unit of database work whose result is returned).
 */
public interface ValueSupplier<T> {

    T get();
}
