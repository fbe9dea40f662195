/*
 * Runs after pause(). When removeOnFinish is set, it releases and detaches the view and recycles
 * the model; it then calls onFinished before clearing the listener and timers.
 */
package ad.container;

public final class FinishedRunnable implements Runnable {
    public final BaseAdContainer container;

    public FinishedRunnable(BaseAdContainer container) {
        this.container = container;
    }

    @Override
    public final void run() {
        if (container.removeOnFinish) {
            BaseAdContainer.releaseView(container);
            BaseAdContainer.removeView2(container.getContext(), container.getView(), container.getParentView());
            BaseAdContainer.releaseModel(container);
        }
        if (container.listener != null) {
            container.listener.onFinished();
        }
        BaseAdContainer.clearCallbacks(container);
    }
}
