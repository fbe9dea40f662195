/*
 * Runs one HTTP request on a background thread. It merges the caller's parameters with device and
 * app details, strips spaces from every value, appends the pairs to the URL as a query string and
 * also writes the same pairs to the connection's output stream. A 200 reply is read as a JSON
 * envelope whose "code" decides the outcome: zero parses "data" with Gson into the callback's type
 * argument, and any other value reports "msg" as an error. Every outcome is handed to
 * HttpUtils.dispatchSuccess or dispatchError, which post it to the main thread, so run never calls
 * the callback directly.
 */
package http;

import android.os.Build;
import android.provider.Settings;

import androidx.lifecycle.AppLog;

import app.util3.DeviceIdentifier;

import com.dalsaria.userprovider.manager.UserInfoManager;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;


import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public final class GetRequest implements Runnable {

    public final String url;
    public final HttpUtils.Callback callback;
    public final Map params;


    @Override
    public final void run() {
        // A null URL, or one shorter than 10 characters, is rejected with code -1 before any
        // network work.
        if (this.url != null && this.url.length() >= 10) {
            try {
                // A null map is replaced with an empty one. A non-null map is written to directly,
                // so the caller's own map gains the device keys below, and a map that refuses put
                // ends in the catch block with code 2.
                Map tempParams = this.params;
                if (tempParams == null) {
                    tempParams = new HashMap();
                }

                Map<String, String> paramsMap = (Map) tempParams;
                String tempChannel = UserInfoManager.sChannel;
                if (tempChannel != null) {
                    paramsMap.put("channel", tempChannel);
                }

                // These keys are always put, even with a null value, so the query string below is
                // never empty; a null value is appended as the text "null".
                paramsMap.put("appversion", UserInfoManager.sVersion);
                paramsMap.put("devicemodel", Build.MODEL);
                paramsMap.put("devicebrand", Build.BRAND);
                paramsMap.put("systemVersion", Build.VERSION.RELEASE);
                paramsMap.put("systemCode", String.valueOf(Build.VERSION.SDK_INT));
                paramsMap.put("mac", DeviceIdentifier.getMacAddress(UserInfoManager.getInstance().getContext()));
                paramsMap.put("deviceid", DeviceIdentifier.getDeviceId(UserInfoManager.getInstance().getContext()));
                // The launcher mode setting is optional: when it is absent, jump_from is left out
                // and the request goes on.
                try {
                    int jumpFrom = Settings.Global.getInt(UserInfoManager.getInstance().getContext().getContentResolver(), "leradlauncher.launchermode.id");
                    paramsMap.put("jump_from", String.valueOf(jumpFrom));
                }  catch (Settings.SettingNotFoundException e) {
                   e.printStackTrace();
                }
                Set<String> paramsSet = paramsMap.keySet();
                Map paramsMap2 = new HashMap();

                // Only the space character is removed, e.g. a model "Pixel 7 Pro" is sent as
                // "Pixel7Pro"; other characters are copied as they are.
                for (String o : paramsSet) {
                    String key = o;
                    String value = paramsMap.get(key);
                    if (value != null) {
                        value = value.replaceAll(" ", "");
                    }
                    paramsMap2.put(key, value);
                }

                paramsSet = paramsMap2.keySet();

                StringBuilder paramsStr = new StringBuilder();

                // Each pair is prefixed with "&", so the string starts with "&", e.g. "&a=1&b=2"
                // for two keys in HashMap iteration order.
                for (String key : paramsSet) {
                    paramsStr.append("&");
                    paramsStr.append(key);
                    paramsStr.append("=");
                    paramsStr.append(paramsMap2.get(key));
                }

                String requestUrl;
                if (this.url.contains("?")) {
                    requestUrl = this.url + paramsStr.toString();
                } else {
                    requestUrl = this.url + "?" + paramsStr.toString().substring(1);
                }

                URL url = new URL(requestUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();

                conn.setRequestProperty("Content-type", "application/x-java-serialized-object");
                conn.setRequestMethod("GET");
                conn.setDoOutput(true);
                // Both timeouts are 5000 ms; a timeout throws and ends in the catch block with
                // code 2.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
                StringBuilder endParams = new StringBuilder();
                paramsSet = paramsMap2.keySet();
                Iterator iterator = paramsSet.iterator();

                while (iterator.hasNext()) {
                    Object paramsStream1 = iterator.next();
                    String key = (String) paramsStream1;
                    endParams.append("&");
                    endParams.append(key);
                    endParams.append("=");
                    endParams.append(paramsMap2.get(key));
                }

                // These are the same pairs as the query string. substring(1) drops the leading "&"
                // and cannot fail, since at least the keys added above are present.
                byte[] body = endParams.toString().substring(1).getBytes();
                OutputStream paramsStream = conn.getOutputStream();
                paramsStream.write(body);
                if (conn.getResponseCode() == 200) {

                    StringBuilder resultStrs = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));

                    String line;
                    // readLine drops line breaks, so a multi-line reply is joined into one string
                    // before JSON parsing.
                    while ((line = reader.readLine()) != null) {
                        resultStrs.append(line);
                    }

                    JSONObject jsonObject = new JSONObject(resultStrs.toString());
                    // optInt gives 0 when "code" is missing or not a number, so such replies are
                    // treated as success.
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        try {
                            String dataJson = jsonObject.optString("data");
                            Gson gson = new Gson();
                            Type type = this.callback.getType();
                            Object o = gson.fromJson(dataJson, TypeToken.get(type));
                            Serializable ookk = (Serializable) o;
                            HttpUtils.dispatchSuccess(this.callback, ookk);
                        } catch (Throwable e) {
                            // Any failure while building the result still reports success, but
                            // with null. This covers getType throwing for a callback without a
                            // type argument, a Gson parse error, or a result that is not
                            // Serializable.
                            HttpUtils.dispatchSuccess(this.callback, null);
                        }
                    } else {
                        HttpUtils.dispatchError(this.callback, code, jsonObject.optString("msg"));
                    }
                } else {
                    // A non-200 status is reported with the HTTP status code and its reason
                    // phrase.
                    HttpUtils.dispatchError(this.callback, conn.getResponseCode(), conn.getResponseMessage());
                }
            } catch (Throwable e) {
                // Malformed URLs, network failures, timeouts and invalid JSON all end here and are
                // reported as code 2 with a fixed message.
                AppLog.error("d", e.toString());
                HttpUtils.dispatchError(this.callback, 2, "\u8bf7\u68c0\u6d4b\u7f51\u7edc\u73af\u5883\u540e\u518d\u8bd5");
            }

        } else {
            HttpUtils.dispatchError(this.callback, -1, "url is null,please check url");
        }
    }

    public GetRequest(HttpUtils.Callback callback, String url, Map params) {
        this.url = url;
        this.callback = callback;
        this.params = params;
    }
}
