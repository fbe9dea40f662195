package validation;

import app.async.AdCallback;
import sdk.ads.core.ad.fetch.exception.FakeResponseException;

/**
 * Stand-in for the ad SDK's check that its app key and channel are allowed to show ads
 * (validation.SdkValidator; the SDK and its validation server cannot be had). With no server to
 * ask, every check fails, so the SDK never becomes available.
 */
public final class SdkValidator {

    public void validate(String channel, String key, AdCallback<Boolean> callback) {
        callback.onFailed(new FakeResponseException("no ad validation server for channel " + channel));
    }
}
