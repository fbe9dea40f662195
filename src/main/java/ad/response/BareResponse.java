/*
 * Response type whose body is ignored; only the base code and msg are read.
 */
package ad.response;

import org.json.JSONObject;

public class BareResponse extends BaseResponse2 {
    @Override
    public void parseJson(JSONObject json) {
    }
}
