/*
 * Reads only code and msg from the upload-record reply; missing keys become empty strings, and a
 * body that is not a JSON object throws JSONException.
 */
package com.zenderex.logupdate.http.parsers;

import com.zenderex.logupdate.http.UploadRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传请求 回复解析器
 */
public class UploadDataBeanParser extends BaseParser<UploadRequest> {
    @Override
    public UploadRequest parse(String s) throws JSONException {
        UploadRequest req = new UploadRequest();
        JSONObject object = new JSONObject(s);
        req.setCode(object.optString("code"));
        req.setMsg(object.optString("msg"));
        return req;
    }
}
