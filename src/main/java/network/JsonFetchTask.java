/*
 * Runs one HTTP GET for JSON and reports the result through the callback. It adds params as query
 * parameters and connects with 30-second timeouts. On status 200 it reads the body, parses it into
 * type via JsonUtils.fromJson, and calls onSuccess; any other status goes to onError with the
 * code. After either outcome, onResponse receives the final URL and body. Any exception, including
 * a parse failure, goes to onError instead and skips onResponse.
 */
package network;

import android.net.Uri;
import android.util.Log;

import androidx.lifecycle.AppLog;

import app.recommend.apps.ResultCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * 用于获取 json 的任务
 * 超时时间 30 s
 */
public final class JsonFetchTask implements Runnable {
    public final String url;
    public final Map params;
    public final JsonUtils.TypeMarker callback;
    public final Class type;

    public JsonFetchTask(String url, Map params, ResultCallback callback, Class cls) {
        this.url = url;
        this.params = params;
        this.callback = callback;
        this.type = cls;
    }

    @Override
    public void run() {
        HttpURLConnection connection;
        BufferedReader reader = null;
        try {
            String urlName = url;
            if (params != null) {
                Uri.Builder builder = Uri.parse(urlName).buildUpon();
                // Each entry is cast to a String-to-String entry, so a non-String key or value
                // throws ClassCastException, which the catch turns into onError. Example: params
                // {page=2} on a URL with no query yields that URL plus "?page=2".
                for (Iterator it = params.entrySet().iterator(); it.hasNext(); ) {
                    Object next = it.next();
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) next;
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                urlName = builder.build().toString();
            }
            if (AppLog.fetchDebug) {
                Log.d("xcc", "urlName:" + urlName);
            }
            connection = (HttpURLConnection) new URL(urlName).openConnection();
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.connect();
            String json = "";
            if (connection.getResponseCode() == 200) {
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    // Lines are joined with no separator, so line breaks in the body are dropped.
                    json += line;
                }
                if (callback != null) {
                    Object result = JsonUtils.fromJson(type, json);
                    callback.onSuccess(result);
                }
            } else {
                if (callback != null) {
                    ((ResultCallback) callback).onError("ResponseCode:" + connection.getResponseCode());
                }
            }
            // For a non-200 status json is still empty, so onResponse receives only the URL
            // followed by " : ".
            if (callback != null) {
                ((ResultCallback) callback).onResponse(urlName + " : " + json);
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                // 记录错误并通知回调的监听者
                AppLog.info("xcc", "err:" + e.toString());
                ((ResultCallback) callback).onError(e.toString());
            }
        } finally {
            // reader is set only on the 200 path, so after an error status or an early exception
            // there is nothing to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
}
