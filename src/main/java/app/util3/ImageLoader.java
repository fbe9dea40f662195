/*
 * Loads images from URLs into ImageViews through an in-memory bitmap cache. loadImage checks the
 * cache under the class lock and shows a hit at once. Otherwise it starts one background download
 * per cache key. downloadImage stores a successful bitmap and removes the key from loadingUrls, so
 * later calls hit the cache or try again. Every display goes through showBitmap, which posts to
 * the main thread.
 */
package app.util3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.appcompat.widget.CommonUtils;
import androidx.lifecycle.AppLog;

import common.AppUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ImageLoader {
    /**
     * Keyed by AppUtil.getCacheKey of the URL; nothing in this class removes entries.
     */
    public static final Map<String, Bitmap> bitmapCache = new HashMap<>();
    public static long lastUpdateTime = 0L;
    /**
     * Holds keys with a download in flight. A key is added before its task starts and removed when
     * the task ends, whether or not it succeeded.
     */
    public static final List<String> loadingUrls = new ArrayList<>();

    /* Updates within a second of the previous one are delayed. */
    public static synchronized void showBitmap(final ImageView imageView, final Bitmap bitmap) {
        long currentTimeMillis = System.currentTimeMillis();
        Handler handler = new Handler(Looper.getMainLooper());
        // A call 400 ms after the previous one shows its bitmap 300 ms later, and lastUpdateTime
        // still moves to now.
        if (currentTimeMillis - lastUpdateTime > 1000) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    imageView.setImageBitmap(bitmap);
                }
            }, 300L);
        }
        lastUpdateTime = currentTimeMillis;
    }

    public static void loadImage(final ImageView imageView, final String str) {
        if (str == null || str.length() == 0) {
            imageView.setImageBitmap(null);
            return;
        }
        final String key = AppUtil.getCacheKey(str);
        synchronized (ImageLoader.class) {
            if (bitmapCache.containsKey(key) && bitmapCache.get(key) != null) {
                showBitmap(imageView, bitmapCache.get(key));
            } else if (loadingUrls.contains(key)) {
            } else {
                // Reached only when the key is neither cached nor downloading. A request for a key
                // already downloading is dropped, and its ImageView is left unchanged.
                loadingUrls.add(key);
                CommonUtils.runInBackground(new Runnable() {
                    @Override
                    public final void run() {
                        ImageLoader.downloadImage(key, str, imageView);
                    }
                });
            }
        }
    }

    private static void downloadImage(String str, String str2, ImageView imageView) {
        URL url = null;
        try {
            url = new URL(str2);
        } catch (MalformedURLException e) {
            AppLog.error("e", e.toString());
        }
        Bitmap bitmap = null;
        // A malformed URL leaves url null, so openConnection throws and is caught below like any
        // network or decode failure.
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            // A connect timeout of 0 makes HttpURLConnection wait without limit.
            httpURLConnection.setConnectTimeout(0);
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            InputStream inputStream = httpURLConnection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (Throwable th) {
            AppLog.error("e", th.toString());
        }
        synchronized (ImageLoader.class) {
            if (bitmap != null) {
                bitmapCache.put(str, bitmap);
            }
            loadingUrls.remove(str);
        }
        if (bitmap == null) {
            return;
        }
        showBitmap(imageView, bitmap);
    }
}
