/*
 * Response whose parseJson ignores its input, leaving all fields at their defaults.
 */
package ad.response;

import org.json.JSONObject;

/**
 * 空实现,不解析
 */
public class NoOpConfig extends BaseResponse2 {
    @Override
    public void parseJson(JSONObject json) {

    }
}
