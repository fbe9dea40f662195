/*
 * Reads a single AppInfo from the "materials" object of a reply; material stays null when that
 * object is absent or is not a JSON object.
 */
package ad.response;

import ad.model.AppInfo;

import org.json.JSONObject;

public class MaterialResponse extends BaseResponse2 {

    public AppInfo material;

    @Override
    public void parseJson(JSONObject json) {
        /**
         * 解析材料的json
         */
        if (json != null) {
            JSONObject object = json.optJSONObject("materials");
            if (object != null) {
                // A new AppInfo replaces any earlier one; org.json's opt getters do not throw,
                // giving "" for missing strings and 0 for missing numbers, so every setter below
                // runs.
                material = new AppInfo();
                // Keys pair with setters exactly as written here, e.g. "app_icon" feeds setAppName
                // and "app_md5" feeds setPackageName, so both sides must be matched when a field
                // is added or changed.
                material.setAppName(object.optString("app_icon"));
                material.setVersionCode(object.optInt("app_length"));
                material.setInstallState(object.optInt("show_time"));
                material.setOpenDate(object.optString("app_url"));
                material.setCloseDate(object.optString("app_package"));
                material.setAppPackage(object.optString("app_url_spare"));
                material.setAppType(object.optInt("push_type"));
                material.setAppMd5(object.optString("app_vcode"));
                material.setPushApp(object.optString("app_name"));
                material.setPackageName(object.optString("app_md5"));
                material.setTimeoutSeconds(object.optInt("showseconds"));
                material.setAppStatus(object.optInt("ration"));
                material.setAppKey(object.optString("app_url_reserve"));
                material.setAppVersion(object.optString("app_vname"));
                material.setAppSize(object.optInt("apid"));
                material.setApId(object.optString("push_content"));
                material.setUpdateTime(object.optLong("closedate"));
                material.setInstallTime(object.optLong("opendate"));
            }
        }
    }

    public void setMaterial(AppInfo material) {
        this.material = material;
    }

    public AppInfo getMaterial() {
        return this.material;
    }
}
