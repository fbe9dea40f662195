/*
 * Ends a closed ad: tells the listener onClosed, then releases and detaches the view, recycles the
 * model, and clears the listener and timers.
 */
package ad.container;

public final class ClosedRunnable implements Runnable {
    public final BaseAdContainer container;

    public ClosedRunnable(BaseAdContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        if (container.listener != null) {
            container.listener.onClosed();
        }
        BaseAdContainer.releaseView(container);
        BaseAdContainer.removeView2(container.getContext(), container.getView(), container.getParentView());
        BaseAdContainer.releaseModel(container);
        BaseAdContainer.clearCallbacks(container);
    }
}
