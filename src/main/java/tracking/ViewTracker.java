package tracking;

/**
 * Follows an ad view while it is shown; told when the view is released.
 */
public interface ViewTracker {

    void onRelease();
}
