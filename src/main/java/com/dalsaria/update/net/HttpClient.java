/*
 * Sends HTTP requests on a new background thread per call, so post and get both return at once.
 * post writes its parameters as a form body and only logs the reply. get puts its parameters in
 * the query string, parses a 200 reply with the given UpdateInfoParser, and reports through
 * Callback on that background thread. When a get to the primary host fails, rewriteHost repeats it
 * once against the backup host with the same path and parameters.
 */
package com.dalsaria.update.net;

import com.dalsaria.update.bean.UpdateInfo;
import com.dalsaria.update.parser.UpdateInfoParser;
import logging.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Map;

public class HttpClient {

    /**
     * 封装一个发送POST请求的公用方法
     *
     * @param path   请求的路径
     * @param params 发送的请求参数
     */
    public static void post(final String path, final Map<String, Object> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                URL url;
                InputStream in = null;
                OutputStream os = null;
                try {
                    //拼装参数
                    StringBuilder sb = new StringBuilder();
                    String token = "";
                    // Pairs are joined in the map's iteration order, appended as-is; the empty
                    // first token keeps a leading & off, so {a=1, b=2} becomes a=1&b=2.
                    for (Map.Entry<String, Object> entry : params.entrySet()) {
                        sb.append(token).append(entry.getKey()).append("=").append(entry.getValue());
                        token = "&";
                    }

                    Logger.d("上传链接:" + path + "?" + sb.toString());
                    //确定地址
                    url = new URL(path);
                    // 创建http连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // 设置http连接为post
                    conn.setRequestMethod("POST");
                    // 设置也输出输入流
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    // 设置连接超时
                    conn.setConnectTimeout(20000);
                    os = conn.getOutputStream();
                    // 构造一个字节方式的数据流，目地和真实要上传的数据结合起来
                    os.write(sb.toString().getBytes());
                    os.flush();
                    // 读取字节流返回数据
                    in = conn.getInputStream();
                    InputStreamReader inputRead = new InputStreamReader(in, "UTF-8");
                    StringWriter stringWrite = new StringWriter();
                    char[] tempInChars = new char[1024];
                    int charsRead;
                    while ((charsRead = inputRead.read(tempInChars)) > 0) {
                        stringWrite.write(tempInChars, 0, charsRead);
                        Thread.sleep(10L);
                    }

                    // The reply is only logged; post has no way to hand it to the caller.
                    Logger.e("result:" + stringWrite.getBuffer().toString());
                } catch (Exception e) {
                    // Any failure is swallowed here after logging, including a malformed path or
                    // an error status that makes getInputStream throw.
                    e.printStackTrace();
                    Logger.e(e.getMessage());
                } finally {
                    try {
                        if (os != null)
                            os.close();
                        if (in != null)
                            in.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                }


            }
        }).start();

    }

    /***
     * 模拟get请求 并解析json:
     * @param params 参数
     **/
    public static void get(final String url, final Map<String, String> params, final Callback callback, final UpdateInfoParser updateInfoParser) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader in = null;
                String result = "";
                try {
                    URL realurl;
                    // Starting with "?" means empty params still leave a trailing ?; with url U
                    // and params {a=1, b=2} the request goes to U?a=1&b=2.
                    StringBuilder param = new StringBuilder("?");
                    String token = "";
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        param.append(token).append(entry.getKey()).append("=").append(entry.getValue());
                        token = "&";
                    }

                    String addr = url + param.toString();
                    Logger.d(addr);
                    realurl = new URL(addr);
                    // 打开和URL之间的连接
                    connection = (HttpURLConnection) realurl.openConnection();
                    connection.setRequestProperty("accept", "*/*");
                    connection.setRequestProperty("connection", "Keep-Alive");
                    connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
                    connection.setConnectTimeout(20000);
                    connection.setReadTimeout(20000);
                    // 建立实际的连接
                    connection.connect();

                    // A non-200 status from the primary host is passed to the backup host and no
                    // callback fires here. For any other host, onError gets the status and
                    // onResponse gets the still-empty result.
                    if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
                        if ("api.primary.example".equals(realurl.getHost())) {
                            getWithRedirect(url, params, callback, updateInfoParser);
                            return;
                        }
                        if (callback != null)
                            callback.onError("ResponseCode:" + connection.getResponseCode());
                        if (callback != null)
                            callback.onResponse(result);
                        return;
                    }
                    // 定义BufferedReader输入流来读取URL的响应
                    in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    while ((line = in.readLine()) != null) {
                        // readLine drops line terminators, so a multi-line body reaches the parser
                        // as one joined line.
                        result += line;
                    }
                    // updateInfoParser must be non-null whenever callback is, or the
                    // NullPointerException falls into the catch below. onSuccess receives the
                    // parsed UpdateInfo, then onResponse the raw body.
                    if (callback != null) {
                        UpdateInfo t = updateInfoParser.parse(result);
                        callback.onSuccess(t);
                    }
                    if (callback != null)
                        callback.onResponse(result);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Every exception in the try lands here, including one from parse or from the
                    // callbacks. A primary-host request can therefore be retried even after
                    // onSuccess has run. The host is read from url because realurl may not exist
                    // yet.
                    if ("api.primary.example".equals(URI.create(url).getHost())) {
                        getWithRedirect(url, params, callback, updateInfoParser);
                        return;
                    }
                    if (callback != null)
                        callback.onException(e.toString());
                } finally {
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }).start();
    }


    public static void getWithRedirect(final String url, Map map, Callback callback, UpdateInfoParser updateInfoParser) {
        rewriteHost(url, map, callback, updateInfoParser);
    }

    // 主域名请求失败时改用备用域名重试
    private static void rewriteHost(String url, Map<String, String> params, Callback callback, UpdateInfoParser updateInfoParser) {
        try {
            URI uri = URI.create(url);
            // Only the primary host is rewritten; for any other host nothing is sent and no
            // callback fires. The retry keeps scheme and path but drops any port, query or
            // fragment of url, and get rebuilds the query from params. The new host is the backup,
            // so a second failure takes the normal error path instead of retrying again.
            if ("api.primary.example".equals(uri.getHost())) {
                get(uri.getScheme() + "://api.backup.example" + uri.getPath(), params, callback, updateInfoParser);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Implemented by callers of get; every method runs on the request thread, not the caller's,
     * and onSuccess receives an UpdateInfo here.
     */
    public interface Callback {
        <T> void onSuccess(T res);

        void onError(String err);

        void onResponse(String res);

        void onException(String msg);

    }
}
