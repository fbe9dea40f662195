/*
 * Runnable that handles a skipped ad: it notifies the listener first, then releases and detaches
 * the view, releases the model and clears callbacks, in that order.
 */
package ad.container;

public final class SkippedTask
        implements Runnable {

    public final BaseAdContainer adRequest;

    public SkippedTask(BaseAdContainer adRequest) {
        this.adRequest = adRequest;
    }

    @Override
    public void run() {
        BaseAdContainer request = adRequest;
        if (request.listener != null) request.listener.onSkipped();
        BaseAdContainer.releaseView(request);
        BaseAdContainer.removeView2(request.getContext(), request.getView(), request.getParentView());
        BaseAdContainer.releaseModel(request);
        BaseAdContainer.clearCallbacks(request);
    }

}
