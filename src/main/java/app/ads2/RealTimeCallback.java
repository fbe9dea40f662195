/*
 * Converts a real-time ad response into AdCallback success or failure. A successful response that
 * carries an ad yields onSuccess with that ad. A successful response without an ad, or an
 * unsuccessful one, yields onFailed with a FakeResponseException. Transport errors forward their
 * throwable unchanged.
 */
package app.ads2;

import sdk.ads.core.ad.fetch.exception.FakeResponseException;
import ad.response.AdConfig;
import ad.response.BaseResponse2;
import app.async.AdCallback;
import app.network.ResponseListener;

public final class RealTimeCallback implements ResponseListener {
    public final AdCallback callback;

    @Override
    public final void onSuccess(BaseResponse2 response) {
        var response_2 = (AdConfig) response;

        if (response_2.isSuccess()) {
            var placement = response_2.getAd();
            if (placement != null) {
                this.callback.onSuccess(placement);
            } else {
                var exception = new FakeResponseException(
                        "real time interface does not return ads!");
                this.callback.onFailed(exception);
            }
        } else {
            // For example, code 500 gives "real time interface return code = 500".
            var message = "real time interface return code = ";
            var exception = new FakeResponseException(
                    message + response_2.getCode());

            this.callback.onFailed(exception);
        }
    }

    @Override
    public final void onError(int version, String message, Throwable throwable) {
        this.callback.onFailed(throwable);
    }

    /**
     * Only an AdFetchCallback is accepted, although the field has the general AdCallback type.
     */
    public RealTimeCallback(AdFetchCallback callback) {
        this.callback = callback;
    }
}
