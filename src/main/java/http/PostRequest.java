/*
 * Runs one HTTP POST on a background thread. The caller's parameters are merged with device and
 * app details, stripped of spaces and written as a form-style body "k=v&k=v". A 200 reply is read
 * as a JSON envelope whose "code" picks the outcome: success with "data" parsed by Gson into the
 * callback's type argument, or an error carrying "msg". Every outcome goes through
 * HttpUtils.dispatchSuccess or dispatchError, which post it to the main thread.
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
import java.util.Map;
import java.util.Set;


import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

public final class PostRequest implements Runnable {

    public final String url;
    public final HttpUtils.Callback callback;
    public final Map params;


    @Override
    public final void run() {
        // A null URL, or one shorter than 10 characters, is rejected with code 3, not the -1 that
        // GetRequest uses.
        if (this.url != null && this.url.length() >= 10) {
            try {
                // The connection is configured before any body is written, since the method cannot
                // be changed once the output stream has connected; both timeouts are 5000 ms.
                HttpURLConnection conn = (HttpURLConnection) (new URL(this.url)).openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                // A null map becomes an empty one. Otherwise the caller's map itself receives the
                // keys below, and a map that rejects put ends with code 2.
                Map tempParams = this.params;
                if (tempParams == null) {
                    tempParams = new HashMap();
                }

                Map<String, String> tempParams2 = (Map) tempParams;
                String tempChannel = UserInfoManager.sChannel;
                if (tempChannel != null) {
                    tempParams2.put("channel", tempChannel);
                }

                // Unlike GetRequest, no deviceid is added. These keys are put even when the value
                // is null, which is then sent as the text "null".
                tempParams2.put("appversion", UserInfoManager.sVersion);
                tempParams2.put("devicemodel", Build.MODEL);
                tempParams2.put("devicebrand", Build.BRAND);
                tempParams2.put("systemVersion", Build.VERSION.RELEASE);
                tempParams2.put("systemCode", String.valueOf(Build.VERSION.SDK_INT));
                tempParams2.put("mac", DeviceIdentifier.getMacAddress(UserInfoManager.getInstance().getContext()));
                // jump_from is sent only when the launcher mode setting exists; its absence is
                // printed and ignored.
                try {
                    int jumpFrom = Settings.Global.getInt(UserInfoManager.getInstance().getContext().getContentResolver(), "leradlauncher.launchermode.id");
                    tempParams2.put("jump_from", String.valueOf(jumpFrom));
                }  catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
                Set<String> paramsSet = tempParams2.keySet();
                Map paramsMap = new HashMap();

                // Only spaces are removed, e.g. "Android TV" becomes "AndroidTV".
                for (String key : paramsSet) {
                    String value = tempParams2.get(key);
                    if (value != null) {
                        value = value.replaceAll(" ", "");
                    }
                    paramsMap.put(key, value);
                }

                paramsSet = paramsMap.keySet();

                StringBuilder paramsStr = new StringBuilder();
                // Each pair ends with "&", e.g. "a=1&b=2&", so the trailing separator is cut
                // below.
                for (String key : paramsSet) {
                    paramsStr.append(key);
                    paramsStr.append("=");
                    paramsStr.append(paramsMap.get(key));
                    paramsStr.append("&");
                }

                // This guards against an empty builder. Since the keys above are always added, it
                // holds and the body is written.
                if (paramsStr.length() > 1) {
                    byte[] out = paramsStr.substring(0, paramsStr.length() - 1).getBytes();
                    OutputStream os = conn.getOutputStream();
                    os.write(out);
                }

                // connect is ignored when the output stream has already opened the connection;
                // getResponseCode sends the request and reads the status.
                conn.connect();
                if (conn.getResponseCode() == 200) {
                    StringBuilder resultStrs = new StringBuilder();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));

                    String line;
                    // Lines are joined without separators before JSON parsing.
                    while ((line = reader.readLine()) != null) {
                        resultStrs.append(line);
                    }

                    JSONObject jsonObject = new JSONObject(resultStrs.toString());
                    // A missing or non-numeric "code" reads as 0 and counts as success.
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        try {
                            String dataJson = jsonObject.optString("data");
                            Gson gson = new Gson();
                            Type type = this.callback.getType();
                            Object o = gson.fromJson(dataJson, TypeToken.get(type));
                            Serializable dataObj = (Serializable) o;
                            HttpUtils.dispatchSuccess(this.callback, dataObj);
                        } catch (Throwable e) {
                            // A missing type argument, a Gson error or a non-Serializable result
                            // all still dispatch success, with null.
                            HttpUtils.dispatchSuccess(this.callback, null);
                        }
                    } else {
                        HttpUtils.dispatchError(this.callback, code, jsonObject.optString("msg"));
                    }
                } else {
                    // A non-200 status is reported as the HTTP status code and its reason phrase.
                    HttpUtils.dispatchError(this.callback, conn.getResponseCode(), conn.getResponseMessage());
                }

            } catch (Throwable e) {
                // Network errors, timeouts and unparsable JSON end here and are reported as code 2
                // with a fixed message.
                AppLog.error("d", e.toString());
                HttpUtils.dispatchError(this.callback, 2, "\u8bf7\u68c0\u6d4b\u7f51\u7edc\u73af\u5883\u540e\u518d\u8bd5");
            }

        } else {
            HttpUtils.dispatchError(this.callback, 3, "url is null,please check url");
        }
    }

    public PostRequest(HttpUtils.Callback callback, String url, Map params) {
        this.url = url;
        this.callback = callback;
        this.params = params;
    }
}
