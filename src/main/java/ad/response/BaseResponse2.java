/*
 * Common base for reply objects. fromJson parses the text, fills code and msg, then hands the same
 * JSONObject to the subclass's parseJson and returns this instance.
 */
package ad.response;

import java.io.Serializable;

import app.util2.OptJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponse2 implements Serializable {

    public static final String TYPE_KEY = "instanceof";
    public static final String CODE_KEY = "code";
    public static final String MSG_KEY = "msg";

    public Integer code;
    public String msg;


    public String getMsg() {
        return msg;
    }

    public int getCodeOr(int defaultValue) {
        return code != null ? code.intValue() : defaultValue;
    }

    @Override
    public String toString() {
        return "HttpBaseResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }

    private void parseBase(JSONObject json) throws JSONException {
        code = OptJsonUtils.optInteger(json, CODE_KEY);
        msg =  OptJsonUtils.optString(json, MSG_KEY);
    }

    public Integer getCode() {
        return code;
    }

    /**
     * clazz only fixes T and is not used to create anything; the cast is unchecked, so a T that
     * does not match the receiver's class fails with ClassCastException at the caller.
     */
    public final <T extends BaseResponse2> T fromJson(String responseString, Class<T> clazz) throws JSONException {
        // Throws JSONException for text that is not a JSON object, before any field is touched.
        JSONObject json = new JSONObject(responseString);
        parseBase(json);
        parseJson(json);
        return (T) this;
    }

    public abstract void parseJson(JSONObject json) throws JSONException;

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Success means code 200; a missing code counts as failure.
     */
    public boolean isSuccess(){
        return code != null && code.intValue() == 200;
    }
}
