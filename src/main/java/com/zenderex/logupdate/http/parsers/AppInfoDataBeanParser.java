/*
 * Turns the token endpoint's JSON into an AppInfoRequest: code and msg are copied in every case,
 * and only code "0" leads to reading the credential fields from data.
 */
package com.zenderex.logupdate.http.parsers;

import android.text.TextUtils;

import com.zenderex.logupdate.http.AppInfoRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfoDataBeanParser extends BaseParser<AppInfoRequest> {
    @Override
    public AppInfoRequest parse(String s) throws JSONException {
        AppInfoRequest req = new AppInfoRequest();

        JSONObject object = new JSONObject(s);
        // optString yields an empty string for a missing key, so a reply without code is treated
        // as a failure rather than throwing.
        String code = object.optString("code");
        req.setCode(code);
        req.setMsg(object.optString("msg"));
        if (TextUtils.equals(code, "0")) {
            // data is read as text and parsed again, so it must hold a JSON object; if it is
            // missing, the empty string makes the JSONObject constructor throw JSONException.
            String dataS = object.optString("data");
            JSONObject obj = new JSONObject(dataS);
            AppInfoRequest.AppInfo appInfo = new AppInfoRequest.AppInfo();
            appInfo.setAccessKeyId(obj.optString("AccessKeyId"))
                    .setAccessKeySecret(obj.optString("AccessKeySecret"))
                    .setSecurityToken(obj.optString("SecurityToken"))
                    .setExpiration(obj.optString("Expiration"))
                    .setEndpoint(obj.optString("Endpoint"))
                    .setBucketName(obj.optString("BucketName"))
                    .setDomain(obj.optString("Domain"));
            req.setData(appInfo);
        }
        return req;
    }
}
