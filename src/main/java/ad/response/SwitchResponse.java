/*
 * Reads the "status" integer and the "nexttime" long from a reply.
 */
package ad.response;

import app.util2.OptJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchResponse extends BaseResponse2 {

    public Long nextTime;
    public Integer status;

    public Integer getStatus() {
        return status;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        // Both fields are stored exactly as OptJsonUtils returns them, as boxed values.
        nextTime = OptJsonUtils.optLong(json, "nexttime");
        status = OptJsonUtils.optInteger(json, "status");
    }

    @Override
    public String toString() {
        // status is left out of this text; only nextTime is printed after the base fields.
        return super.toString() + "---SwitchHttpResponse{" +
                "nextTime=" + nextTime +
                '}';
    }

    public Long getNextTime() {
        return nextTime;
    }
}
