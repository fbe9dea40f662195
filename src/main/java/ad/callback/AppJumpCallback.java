package ad.callback;

import org.json.JSONObject;

import ad.response.BaseResponse2;
import app.ad.transmit.AdClickReporter;

/**
 * Reply of the app-jump report: the server answers only with code and msg.
 */
public class AppJumpCallback extends BaseResponse2 {

    public final AdClickReporter reporter;

    public AppJumpCallback(AdClickReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public void parseJson(JSONObject json) {
    }
}
