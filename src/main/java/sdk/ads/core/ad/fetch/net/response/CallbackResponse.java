/*
 * Response object whose only state is an AdCallback. parseJson does nothing, so no value from the
 * JSON body is kept.
 */
package sdk.ads.core.ad.fetch.net.response;

import app.async.AdCallback;

import org.json.JSONObject;

import ad.response.BaseResponse2;

public class CallbackResponse extends BaseResponse2 {

    public AdCallback callback;

    /**
     * The argument is stored in the callback field.
     */
    public CallbackResponse(AdCallback callback) {
        this.callback = callback;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
    }
}
