/*
 * Response holder bound to a final AdClickReporter. Its parseJson ignores the JSON payload and
 * sets nothing.
 */
package sdk.ads.core.ad.fetch.net.response;

import app.ad.transmit.AdClickReporter;

import org.json.JSONObject;

import ad.response.BaseResponse2;

public class ClickReportResponse extends BaseResponse2 {

    public final AdClickReporter callback;

    public ClickReportResponse(AdClickReporter callback) {
        this.callback = callback;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
    }
}
