package binding;

/**
 * Binds ad data of type D to a view of type V.
 */
public class BaseDataBinder<V, D> {
}
