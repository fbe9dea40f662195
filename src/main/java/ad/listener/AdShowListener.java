package ad.listener;

/**
 * Told when a view binder has put its ad on screen.
 */
public interface AdShowListener {

    void onShow(Object binder, Object model, Object showParams);
}
