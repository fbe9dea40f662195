/*
 * Posted by show(): cancels the timeout again, then tells the listener that the ad is displaying.
 */
package ad.container;

public final class DisplayingRunnable implements Runnable {
    public final BaseAdContainer container;

    public DisplayingRunnable(BaseAdContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        container.cancelTimers();
        if (container.listener != null) {
            container.listener.onDisplaying();
        }
    }
}
