package presentation;

/**
 * Stand-in for the ad SDK's impression report task (presentation.ImpressionTask; the SDK and its
 * report server cannot be had). Run on the background pool; there is no server to send the
 * impression to, so it only marks the presenter's impression as reported.
 */
public final class ImpressionTask implements Runnable {

    public final AdPresenter presenter;

    public ImpressionTask(AdPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        presenter.impression.markReported();
    }
}
