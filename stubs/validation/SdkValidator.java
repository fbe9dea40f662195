package validation;

import android.text.TextUtils;

import app.async.AdCallback;

/**
 * Stand-in for the ad SDK's check that its app key and channel are allowed to show ads
 * (validation.SdkValidator; the SDK and its validation server cannot be had). With no server to
 * ask, an app that is configured, with a key and a channel, is accepted.
 */
public final class SdkValidator {

    public void validate(String channel, String key, AdCallback<Boolean> callback) {
        callback.onSuccess(!TextUtils.isEmpty(channel) && !TextUtils.isEmpty(key));
    }
}
