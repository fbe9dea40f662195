/*
 * Posted when an attached ad's view leaves the window: tells the listener onTerminated, then
 * releases and detaches the view, recycles the model, and clears the listener and timers.
 */
package ad.container;

public final class TerminatedRunnable implements Runnable {
    public final BaseAdContainer container;

    public TerminatedRunnable(BaseAdContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        if (container.listener != null) {
            container.listener.onTerminated();
        }
        BaseAdContainer.releaseView(container);
        BaseAdContainer.removeView2(container.getContext(), container.getView(), container.getParentView());
        BaseAdContainer.releaseModel(container);
        BaseAdContainer.clearCallbacks(container);
    }
}
