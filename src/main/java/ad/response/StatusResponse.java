/*
 * Reads a single boolean "status" flag from the reply.
 */
package ad.response;

import org.json.JSONObject;

public class StatusResponse extends BaseResponse2 {

    public boolean status;

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public void parseJson(JSONObject json) {
        try {
            // org.json's getBoolean also accepts the strings "true" and "false" in any case; a
            // number or other text throws and ends in the catch.
            status = json.isNull("status") ? false : json.getBoolean("status");
        } catch (Throwable t) {
            // a null or unreadable status ends up as false
            status = false;
        }
    }

    public boolean isStatus() {
        return status;
    }
}
