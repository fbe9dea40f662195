/*
 * Response type for monitor calls that is never built from JSON: parseJson always throws
 * FakeResponseException, which must be unchecked because it is not declared. fromJson runs
 * parseBase first, so code and msg are already set when it throws. errorStr and succeedStr are
 * filled only through their setters.
 */
package ad.response;

import org.json.JSONObject;

import sdk.ads.core.ad.fetch.exception.FakeResponseException;

public class MonitorResponse extends BaseResponse2 {

    public String errorStr;
    public String succeedStr;

    @Override
    public String toString() {
        return super.toString() +
                "]]]]MonitorFakeHttpResponse{" +
                "succeedStr='" + succeedStr + '\'' +
                ", errorStr='" + errorStr + '\'' +
                '}';
    }

    public void setSucceedStr(String succeedStr) {
        this.succeedStr = succeedStr;
    }

    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }

    public String getSucceedStr() {
        return succeedStr;
    }

    @Override
    public void parseJson(JSONObject json) {
        throw new FakeResponseException("Fake http response for Monitor!");
    }

    public String getErrorStr() {
        return errorStr;
    }
}
