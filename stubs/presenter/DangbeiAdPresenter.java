package presenter;

import sdk.ads.core.ad.fetch.net.error.ErrorCodes;

/**
 * Stand-in for the ad SDK's presenter (presenter.DangbeiAdPresenter; the SDK and its ad server
 * cannot be had). Only the error reporter that callers reach is provided.
 */
public class DangbeiAdPresenter {

    /** Where the SDK's error codes are reported. */
    public final ErrorCodes reporter = new ErrorCodes();
}
