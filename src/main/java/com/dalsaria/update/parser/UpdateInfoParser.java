/*
 * Converts a response body into an UpdateInfo. The text is first run through UrlEncoder.decode and
 * read as a JSON object, whose keys are copied one by one into the top-level fields. Its
 * "dangbeimarket" member is parsed a second time into the nested DangbeimarketBean. Missing keys
 * become empty strings, or 0 for content_length, but a missing or non-object dangbeimarket member
 * makes the parse throw JSONException.
 */
package com.dalsaria.update.parser;

import com.dalsaria.update.bean.UpdateInfo;
import logging.Logger;
import com.dalsaria.update.util.UrlEncoder;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoParser extends Parser<UpdateInfo> {
    public UpdateInfo parse(String rawJson) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        Logger.d("rawJson:" + rawJson);
        // Decoding happens before any JSON parsing, and both the raw and decoded text are logged
        // in full.
        String ret = UrlEncoder.decode(rawJson);
        Logger.d("ret:" + ret);

        UpdateInfo updateInfo = new UpdateInfo();
        UpdateInfo.DangbeimarketBean bean = new UpdateInfo.DangbeimarketBean();

        JSONObject jsonObject = new JSONObject(ret);
        // optString returns a nested object's JSON text, so the member may be a real object or a
        // string holding one. When the member is absent it returns an empty string, which is not a
        // JSON object, so the next line throws.
        String dangbeimarket = jsonObject.optString("dangbeimarket");
        JSONObject dangbeimarketObj = new JSONObject(dangbeimarket);

        updateInfo.setAppkey(jsonObject.optString("appkey"));
        updateInfo.setCode(jsonObject.optString("code"));
        updateInfo.setChannel(jsonObject.optString("channel"));
        updateInfo.setUpdate(jsonObject.optString("update"));
        updateInfo.setDbscDownurl(jsonObject.optString("dbsc_downurl"));
        updateInfo.setDetailUrl(jsonObject.optString("detail_url"));
        updateInfo.setAppName(jsonObject.optString("app_name"));
        updateInfo.setNewVersion(jsonObject.optString("new_version"));
        updateInfo.setApkUrl(jsonObject.optString("apk_url"));
        updateInfo.setSize(jsonObject.optString("size"));
        updateInfo.setUpdateLog(jsonObject.optString("update_log"));
        updateInfo.setUpdateMdl(jsonObject.optString("update_mdl"));
        updateInfo.setIsMktUpt(jsonObject.optString("is_mkt_upt"));
        updateInfo.setFromdb(jsonObject.optString("fromdb"));
        updateInfo.setUpdateTime(jsonObject.optString("update_time"));
        updateInfo.setAppid(jsonObject.optString("appid"));
        updateInfo.setReurl(jsonObject.optString("reurl"));
        updateInfo.setReurl2(jsonObject.optString("reurl2"));
        updateInfo.setMd5v(jsonObject.optString("md5v"));
        updateInfo.setAppico(jsonObject.optString("appico"));
        updateInfo.setContentLength(jsonObject.optInt("content_length"));

        bean.setDbscDownurl(dangbeimarketObj.optString("dbsc_downurl"));
        bean.setAppid(dangbeimarketObj.optString("appid"));
        bean.setReurl(dangbeimarketObj.optString("reurl"));
        bean.setReurl2(dangbeimarketObj.optString("reurl2"));
        bean.setContentLength(dangbeimarketObj.optInt("content_length"));
        bean.setMd5v(dangbeimarketObj.optString("md5v"));
        // A missing dbpackage is stored as an empty string, which ensureDbpackage later replaces
        // with the package name it is given.
        bean.setDbpackage(dangbeimarketObj.optString("dbpackage"));
        updateInfo.setDangbeimarket(bean);
        return updateInfo;
    }

}
