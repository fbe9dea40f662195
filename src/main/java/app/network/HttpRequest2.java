/*
 * Base for one HTTP call whose JSON reply fills a response object that is supplied in advance. run
 * starts a new thread, and execute then runs the registered encoders over params, builds the URL
 * and body through subclass hooks, and sends the request. A status of 200 is parsed and every
 * registered interceptor is notified. The result or failure is posted to params.callbackExecutor
 * as a DeliverSuccess or DeliverError. params is shared mutable state: encoders change it, and
 * switchDomain rewrites its url before a resend.
 */
package app.network;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;

import androidx.lifecycle.AppLog;

import sdk.ads.core.ad.fetch.exception.FakeResponseException;
import ad.response.BaseResponse2;
import app.urls.UrlRewriter;

public
abstract
class HttpRequest2<R extends BaseResponse2> implements Runnable {

    /**
     * Starting value for the error code in DeliverError, which is replaced when the failure
     * carries its own code.
     */
    public static final int defaultCode = 0;


    /**
     * Returns true only when the URL contains the CDN suffix and gzipEnabled is set, and in that
     * case params.url is replaced by UrlRewriter's rewrite for that suffix. In every other case
     * params.url is left unchanged and the method returns false, so DeliverError reports the
     * error.
     */
    public static boolean switchDomain(HttpRequest2 request) {
        boolean needRetry = false;
        // 判断cdn
        boolean result = request.params.url.contains(".tymcdn.com");
        String domain = result ? ".tymcdn.com" : ".znds.net";
        String url = UrlRewriter.rewriteUrl(request.params.url, domain);
        if (request.params.retryOnFailure) {
            url = UrlRewriter.rewriteUrl(request.params.url, domain);
        }

        if (result && request.params.gzipEnabled) {
            needRetry = true;
            request.params.url = url;
        }
        return needRetry;
    }


    /**
     * Runs every registered encoder in registry order, and each one may change params. execute
     * calls this before buildUrl, so the URL and body are built from the encoded params.
     */
    public void runInterceptors() throws UnsupportedEncodingException,
                                         InvalidAlgorithmParameterException,
                                         InvalidKeyException,
                                         NoSuchAlgorithmException,
                                         BadPaddingException,
                                         IllegalBlockSizeException,
                                         NoSuchPaddingException,
                                         JSONException {
        for (RequestEncoder encoder : RequestRegistry.instance.encoders) {
            encoder.encode(this.params);
        }
    }


    /**
     * Blocking call made on the worker thread that run starts; any exception here reaches
     * DeliverError.
     */
    public final R execute() throws IOException,
                                    InvalidAlgorithmParameterException,
                                    InvalidKeyException,
                                    KeyManagementException,
                                    NoSuchAlgorithmException,
                                    BadPaddingException,
                                    IllegalBlockSizeException,
                                    NoSuchPaddingException,
                                    JSONException {
        runInterceptors();
        String url = buildUrl(this.params.url);

        HttpURLConnection connection = null;
        BufferedWriter writer = null;
        try {
            connection = openConnection(url);
            // openConnection returns null for any protocol other than http or https.
            if (connection == null) {
                throw new FakeResponseException(
                        "OpenConnection failed(URLConnection is null, protocol must be `http` or `https`)."
                );
            }
            connection.setConnectTimeout(this.params.connectTimeout);
            connection.setReadTimeout(this.params.readTimeout);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setDoInput(true);

            String method = this.params.method;
            // The method is uppercased for setRequestMethod, but only the exact string "Post"
            // enables output and a body, so "post" or "POST" is sent as POST with no body.
            connection.setRequestMethod(method.toUpperCase(Locale.ENGLISH));
            if ("Post".equals(method)) {
                // setDoOutput must be set before connect, because the connection cannot be
                // switched to output mode once it is open.
                connection.setDoOutput(true);
            }
            connection.connect();
            if ("Post".equals(method)) {
                OutputStream output = connection.getOutputStream();
                writer = new BufferedWriter(new OutputStreamWriter(output, "UTF-8"));

                StringBuilder body = new StringBuilder();
                buildBody(body);
                // An empty body means nothing is written to the stream.
                if (body.length() > 0) {
                    writer.write(body.toString());
                    writer.flush();
                }
            }

            return parseResponse(connection, connection.getResponseCode());
        } finally {
            AppLog.closeQuietly(writer);
            if (connection != null)
                connection.disconnect();
        }
    }


    /**
     * Plain http and https both return the connection exactly as URL.openConnection gives it, with
     * no extra TLS setup.
     */
    public static HttpURLConnection openConnection(String url) throws IOException,
                                                                      KeyManagementException,
                                                                      NoSuchAlgorithmException {
        URL rawUrl = new URL(url);
        String protocol = rawUrl.getProtocol();
        if ("http".equalsIgnoreCase(protocol)) {
            return (HttpURLConnection) rawUrl.openConnection();
        }

        if ("https".equalsIgnoreCase(protocol)) {
            HttpsURLConnection connection = (HttpsURLConnection) rawUrl.openConnection();

            return connection;
        }

        return null;
    }


    /**
     * Subclass hook that turns params.url, after the encoders have run, into the address actually
     * opened.
     */
    public abstract String buildUrl(String baseUrl);


    /**
     * Subclass hook that appends the request body; it is called only for "Post" requests.
     */
    public abstract void buildBody(StringBuilder stringBuilder);


    /**
     * Any status other than 200, including other 2xx codes, throws a FakeResponseException that
     * carries the status, the error stream text and params. On 200 the existing pendingResponse is
     * filled in place through fromJson, then onComplete is called on each interceptor, and the
     * same instance is returned.
     */
    public R parseResponse(HttpURLConnection connection, int responseCode) throws IOException, JSONException {
        if (HttpURLConnection.HTTP_OK != responseCode) {
            throw new FakeResponseException(
                    "ResponseCode: " + responseCode
                            + ", errorStream: " + readStream(connection.getErrorStream()).toString()
                            + ", request: " + this.params, null);
        }
        R pendingResponse = this.params.pendingResponse;
        pendingResponse.fromJson(readStream(connection.getInputStream()).toString(), pendingResponse.getClass());

        for (ResponseListener2 listener : RequestRegistry.instance.interceptors) {
            listener.onComplete();
        }

        return pendingResponse;
    }


    /**
     * A null stream gives an empty builder. readLine drops line breaks, so a body of "a\nb"
     * becomes "ab".
     */
    public static StringBuilder readStream(InputStream stream) throws IOException {
        StringBuilder result = new StringBuilder();
        if (stream == null) {
            return result;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")));

            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            return result;
        } finally {
            AppLog.closeQuietly(reader);
        }
    }


    /**
     * Shared by the worker thread and DeliverError, which reads it and may change url through
     * switchDomain.
     */
    public final HttpRequest<R> params;


    public HttpRequest2(HttpRequest<R> params) {
        this.params = params;
    }


    /**
     * Each call starts a new thread. If params.listener is null, the result and any failure are
     * dropped without being delivered.
     */
    @Override
    public final void run() {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    R response = execute();
                    if (params.listener != null) {
                        params.callbackExecutor.post(
                                new DeliverSuccess(HttpRequest2.this, params.listener, response)
                        );
                    }
                } catch (Throwable error) {
                    if (params.listener != null) {
                        params.callbackExecutor.post(
                                new DeliverError(HttpRequest2.this, error, params.listener)
                        );
                    }
                }
            }
        }).start();
    }
}
