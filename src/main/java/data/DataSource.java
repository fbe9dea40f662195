package data;

/**
 * What a data loader reports a fetched placement to: the container that requested it.
 */
public interface DataSource<P, M> {

    void onLoaded(P placement);
}
