package app.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import ad.callback.ResultCallback;
import ad.model.AdContent;
import app.async.ThreadPools;
import app.videocache.VideoCache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads an ad video into the video cache. Splash videos are stored under their md5, other
 * positions under their m3u8 url (the names the players look up). While it runs the media url is
 * registered in {@link ThreadPools#threads}, so nobody starts the same download twice. The
 * callback, when given, gets the local path, or null when the download failed.
 */
public final class DownloadTask implements Runnable {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public final boolean splash;
    public final AdContent content;
    public final ResultCallback callback;

    public DownloadTask(boolean splash, AdContent content, ResultCallback callback) {
        this.splash = splash;
        this.content = content;
        this.callback = callback;
    }

    @Override
    public void run() {
        String url = content.getAdMediaUrl();
        String path = null;
        if (url != null && !url.isEmpty()
                && ThreadPools.threads.putIfAbsent(url, this) == null) {
            try {
                path = download(url);
            } finally {
                ThreadPools.threads.remove(url);
            }
        }
        if (callback != null) {
            callback.onResult(path);
        }
    }

    private String download(String url) {
        String name = splash ? content.getMd5() : content.getM3u8Url();
        File file = new File(VideoCache.getVideoPath(name));
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            Request request = new Request.Builder().url(url).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    file.delete();
                    return null;
                }
                try (InputStream in = body.byteStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
            return file.getPath();
        } catch (Throwable e) {
            // A partial file would pass for a cached video, so it is removed.
            file.delete();
            return null;
        }
    }
}
