/*
 * Declares a resettable source that reports surface availability and size changes to a registered
 * callback.
 */
package app.display;

public interface Dispatcher {
    void reset();
    void setCallback(Callback cb);

    interface Callback {
        void onSurfaceAvailable(android.view.Surface surface);

        void onSurfaceSizeChanged(int width, int height);
    }
}
