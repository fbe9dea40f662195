package binding;

/**
 * Binds ad data of type D to a view of type V.
 */
public class BaseDataBinder<V, D> {

    /** Fills the view with the data; a binder that has nothing to fill leaves the view as it is. */
    public void bindView(V view, D data) {
    }
}
