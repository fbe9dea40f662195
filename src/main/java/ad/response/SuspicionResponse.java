/*
 * Reads the optional integer "isSuspicious" and turns it into a boolean on demand.
 */
package ad.response;

import app.util2.OptJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SuspicionResponse extends BaseResponse2 {

    public Integer suspicious;

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        setSuspicious(OptJsonUtils.optInteger(json, "isSuspicious"));
    }

    public boolean resolveSuspicious(boolean defaultValue) {
        // Only 1 means suspicious, so 0 or 2 give false, and a missing value returns defaultValue.
        return suspicious != null ? suspicious == 1 : defaultValue;
    }

    public void setSuspicious(Integer suspicious) {
        this.suspicious = suspicious;
    }

}
