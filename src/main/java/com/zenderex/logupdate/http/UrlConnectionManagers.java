/*
 * Runs one HTTP request per call on a new background thread and reports the outcome through a
 * Callback. request builds a query string from the map, opens the connection, reads the whole body
 * on a 200 reply and hands it to a BaseParser before calling back. requestGet and requestPost only
 * fix the method and the result type. Every callback runs on that background thread, so callers
 * must switch threads themselves for UI work.
 */
package com.zenderex.logupdate.http;

import com.zenderex.logupdate.ALog;
import com.zenderex.logupdate.http.parsers.BaseParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class UrlConnectionManagers {
    /**
     * Returns at once; any exception inside the thread, including a null param map or a parser
     * failure, ends in onErr instead of propagating to the caller.
     */
    private static <T> void request(final String method, final String url, final Map<String, String> param, final Callback<T> callback, final BaseParser<T> baseParser) {
        ALog.e("request: 更新请求");
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection http = null;
                String responseString = "";
                BufferedReader httpReader = null;
                try {
                    //拼接参数
                    String paramString = "?";
                    String END = "";
                    // For {a=1, b=2} this gives "?a=1&b=2": END is empty only before the first
                    // pair, and an empty map leaves a bare "?". Keys and values are appended as
                    // given, in the map's iteration order.
                    for (Map.Entry<String, String> entry : param.entrySet()) {
                        paramString += END + entry.getKey() + "=" + entry.getValue();
                        END = "&";
                    }

                    String urls = url + paramString;
                    ALog.e(urls);
                    http = (HttpURLConnection) new URL(urls).openConnection();
                    http.setRequestMethod(method);
                    http.setRequestProperty("accept", "*/*");
                    http.setRequestProperty("connection", "Keep-Alive");
                    http.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
                    http.setConnectTimeout(Config.READ_TIMEOUT);
                    http.setReadTimeout(Config.READ_TIMEOUT);
                    ALog.e("request: 更新请求　结束");
                    http.connect();
                    // Only 200 counts as success; any other code goes to onFail, and onResponse
                    // still follows with the empty body.
                    if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        httpReader = new BufferedReader(new InputStreamReader(http.getInputStream()));
                        String temp = "";
                        while ((temp = httpReader.readLine()) != null) {
                            // readLine drops line breaks, so a multi-line body is joined into one
                            // line before parsing.
                            responseString += temp;
                        }
                        // If parse throws, control jumps to the catch, so neither onSuccess nor
                        // onResponse is called for that reply.
                        if (callback != null)
                            callback.onSuccess(baseParser.parse(responseString));
                    } else {
                        if (callback != null)
                            callback.onFail("ResponseCode:" + http.getResponseCode());
                    }
                    if (callback != null)
                        callback.onResponse(responseString);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onErr(e.toString());
                    }
                } finally {
                    // Only the reader is closed here; it stays null when the reply was not 200 or
                    // the request failed before reading.
                    if (httpReader != null)
                        try {
                            httpReader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }
            }
        }).start();
    }

    public static void requestGet(String url, Map<String, String> param, BaseParser<AppInfoRequest> baseParser, Callback<AppInfoRequest> callback) {
        request("GET", url, param, callback, baseParser);
    }

    public static void requestPost(String url, Map<String, String> param, BaseParser<UploadRequest> baseParser, Callback<UploadRequest> callback) {
        request("POST", url, param, callback, baseParser);
    }


    /**
     * Without an exception, onSuccess or onFail is followed by onResponse; an exception anywhere,
     * even one thrown from a callback, ends in onErr.
     */
    public interface Callback<T> {
        /**
         * Http请求完成且未发生异常
         *
         * @param responseString http请求后的返回内容
         */
        void onResponse(String responseString);

        /**
         * 调用错误
         */
        void onErr(String error);

        /**
         * http请求返回错误
         */
        void onFail(String response);

        /**
         * 请求成功并解析完成
         */
        void onSuccess(T dataRequest);
    }
}
