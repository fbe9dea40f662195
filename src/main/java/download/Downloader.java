package download;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches a file into memory with a plain GET.
 */
public final class Downloader {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * The body of the URL, sent with the given extra headers (may be null); null when the request
     * fails or the server does not answer with success.
     */
    public byte[] download(String url, Map<String, String> headers) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        try {
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            try (Response response = CLIENT.newCall(builder.build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return null;
                }
                return body.bytes();
            }
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }
}
