package presenter;

/**
 * Stand-in for the ad SDK's process-wide presenter (presenter.DangbeiAdPresenter; the SDK and its
 * servers cannot be had). The SDK starts it after its init; it holds the SDK's error reporter.
 */
public class DangbeiAdPresenter {

    public final Reporter reporter = new Reporter();
    public boolean started;

    public void start() {
        started = true;
    }

    /** The SDK's error reporter; its report server cannot be had, so it has nothing to send. */
    public static final class Reporter {
    }
}
