package presenter;

import sdk.ads.core.ad.fetch.net.error.ErrorCodes;

/**
 * Stand-in for the ad SDK's process-wide presenter (presenter.DangbeiAdPresenter; the SDK and its
 * ad server cannot be had). The SDK starts it after its init; it holds the SDK's error reporter.
 */
public class DangbeiAdPresenter {

    /** Where the SDK's error codes are reported. */
    public final ErrorCodes reporter = new ErrorCodes();
    public boolean started;

    public void start() {
        started = true;
    }
}
