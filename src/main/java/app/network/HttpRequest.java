package app.network;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import ad.response.BaseResponse2;
import app.util.BackgroundExecutor;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import sdk.ads.core.ad.fetch.exception.FakeResponseException;
import util.TaskExecutor;

/**
 * One form request to the ad server, sent with OkHttp. Parameters go into the query for "Get"
 * and into a url-encoded form body for "Post"; the JSON reply fills {@link #pendingResponse}
 * (via {@link BaseResponse2#fromJson}), which goes to the listener on {@link #callbackExecutor}
 * (the main thread when none is set).
 */
public class HttpRequest<R extends BaseResponse2> {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public String url;

    /** "Get" or "Post" (case-insensitive). */
    public String method = "Get";

    /** The response object that the reply is parsed into and handed to the listener. */
    public final R pendingResponse;

    public TaskExecutor callbackExecutor;

    public ResponseListener<R> listener;

    /** Used when {@link #listener} is null. */
    public ResponseListener<R> responseListener;

    /** Ask for a gzip-compressed reply (OkHttp unpacks it); when neither flag is set, identity. */
    public boolean gzipEnabled;
    public boolean gzip;

    /** Try once more after a network failure. */
    public boolean retryOnFailure;
    public boolean retryEnabled;

    /** Flags read by the registered {@link RequestEncoder}s. */
    public boolean signed;
    public boolean encrypted;
    public boolean generalParametersEnabled = true;

    public int connectTimeout = 10_000;
    public int readTimeout = 10_000;

    /** Plain parameters, sorted by name. */
    public final Map<String, String> params = new TreeMap<>();

    /** Parameters whose values are sent as JSON text (objects, arrays, lists, maps). */
    public Map<String, Object> jsonParams;

    public HttpRequest(String url, R response, TaskExecutor executor) {
        this.url = url;
        this.pendingResponse = response;
        this.callbackExecutor = executor;
    }

    /** Adds a parameter; a null value is sent as an empty string. */
    public void addParameter(Object value, String name) {
        params.put(name, value == null ? "" : String.valueOf(value));
    }

    /** Same as {@link #addParameter(Object, String)}. */
    public void addParam(Object value, String name) {
        addParameter(value, name);
    }

    /** Sends the request on the background pool; the outcome goes to the listener. */
    public void send() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    /**
     * Sends the request on the calling thread (not the main thread), delivers the outcome to the
     * listener and returns the parsed response, or null on failure.
     */
    public R execute() {
        try {
            R response = perform();
            deliverSuccess(response);
            return response;
        } catch (Throwable error) {
            deliverError(error);
            return null;
        }
    }

    private R perform() throws Exception {
        for (RequestEncoder encoder : new ArrayList<>(RequestRegistry.instance.encoders)) {
            encoder.encode(this);
        }
        Request request = buildRequest();
        OkHttpClient client = CLIENT.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        int attempts = (retryOnFailure || retryEnabled) ? 2 : 1;
        IOException lastError = null;
        for (int i = 0; i < attempts; i++) {
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                String text = body == null ? "" : body.string();
                if (response.code() != 200) {
                    throw new FakeResponseException(response.code(),
                            "ResponseCode: " + response.code() + ", body: " + text + ", url: " + url, null);
                }
                pendingResponse.fromJson(text, pendingResponse.getClass());
                for (ResponseListener2 interceptor : new ArrayList<>(RequestRegistry.instance.interceptors)) {
                    interceptor.onComplete();
                }
                return pendingResponse;
            } catch (IOException e) {
                lastError = e;
            }
        }
        throw lastError;
    }

    private Request buildRequest() throws JSONException {
        Map<String, String> all = new TreeMap<>(params);
        if (jsonParams != null) {
            for (Map.Entry<String, Object> entry : jsonParams.entrySet()) {
                Object wrapped = JSONObject.wrap(entry.getValue());
                all.put(entry.getKey(), wrapped == null ? "" : wrapped.toString());
            }
        }
        Request.Builder builder = new Request.Builder();
        if (!(gzipEnabled || gzip)) {
            builder.header("Accept-Encoding", "identity");
        }
        if ("post".equals(method == null ? "" : method.toLowerCase(Locale.ROOT))) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : all.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl parsed = HttpUrl.get(url);
            HttpUrl.Builder urlBuilder = parsed.newBuilder();
            for (Map.Entry<String, String> entry : all.entrySet()) {
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            builder.url(urlBuilder.build()).get();
        }
        return builder.build();
    }

    private ResponseListener<R> target() {
        return listener != null ? listener : responseListener;
    }

    private void deliver(Runnable task) {
        if (callbackExecutor != null) {
            callbackExecutor.post(task);
        } else {
            BackgroundExecutor.post(task);
        }
    }

    private void deliverSuccess(final R response) {
        final ResponseListener<R> target = target();
        if (target == null) {
            return;
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                try {
                    target.onSuccess(response);
                } catch (Throwable error) {
                    target.onError(-1, String.valueOf(error), error);
                }
            }
        });
    }

    private void deliverError(final Throwable error) {
        final ResponseListener<R> target = target();
        if (target == null) {
            return;
        }
        final int code = error instanceof FakeResponseException
                ? ((FakeResponseException) error).getErrorCode() : -1;
        deliver(new Runnable() {
            @Override
            public void run() {
                target.onError(code, String.valueOf(error), error);
            }
        });
    }
}
