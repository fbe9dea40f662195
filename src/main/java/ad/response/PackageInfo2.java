/*
 * Response that reads only "packagename" from the JSON into packageName, which is public and also
 * reachable through a getter and a setter.
 */
package ad.response;

import app.util2.OptJsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageInfo2 extends BaseResponse2 {
    public String packageName;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void parseJson(JSONObject json) throws JSONException {
        setPackageName(OptJsonUtils.optString(json, "packagename"));
    }

    public String getPackageName() {
        return packageName;
    }
}
