/*
 * Response type with no body fields; only code and msg from the base class are filled.
 */
package ad.response;

import org.json.JSONObject;

public class EmptyResponse extends BaseResponse2 {

    @Override
    public void parseJson(JSONObject json) {

    }
}
