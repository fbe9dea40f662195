package imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import display.DisplayConfig;

/**
 * The ad images cache: decoded images in memory ({@link #memoryCache}, also reached as
 * {@link #bitmapCache}) and downloaded files on disk ({@link #diskCache}, under the app's cache
 * directory). {@link #loadBitmap} looks in both and otherwise downloads the image, waiting at most
 * {@link #LOAD_TIMEOUT_MS}; when that runs out the caller's {@link ImageLoadCallback} decides (the
 * ad callbacks throw to skip the ad).
 */
public final class CacheRegistry {

    /** How long {@link #loadBitmap} waits for a download. */
    public static final long LOAD_TIMEOUT_MS = 5_000L;

    private static final String DISK_DIR = "ad_image_cache";

    private static volatile CacheRegistry instance;

    /** Told when an image could not be downloaded in time. */
    public interface ImageLoadCallback {
        void onTimeout();
    }

    public final MemoryCache memoryCache = new MemoryCache();

    /** The same cache as {@link #memoryCache}. */
    public final MemoryCache bitmapCache = memoryCache;

    public final DiskCache diskCache;

    /** The caches looked in before a download. */
    public final CacheStore cacheStore = new CacheStore(memoryCache);

    /** How loads into image views show. */
    public final Config config = new Config();

    /** The application context. */
    public final Context context;

    /** Where loads into image views run. */
    public final Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    /** True once the caches are set up. */
    public volatile boolean initialized;

    /** Settings of the loads into image views. */
    public static final class Config {
        public final DisplayConfig displayConfig = new DisplayConfig();
    }

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(LOAD_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .readTimeout(LOAD_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .build();

    /**
     * Downloads run on their own threads: loadBitmap is called from pool threads that wait on the
     * download, which must not queue behind them.
     */
    private final ExecutorService downloads = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 30L,
            TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ad-image-" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        }
    });

    private CacheRegistry(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        diskCache = new DiskCache(new File(context.getCacheDir(), DISK_DIR));
        initialized = true;
    }

    public static CacheRegistry getInstance() {
        CacheRegistry registry = instance;
        if (registry == null) {
            synchronized (CacheRegistry.class) {
                registry = instance;
                if (registry == null) {
                    registry = new CacheRegistry(Utils.getApp());
                    instance = registry;
                }
            }
        }
        return registry;
    }

    /** Sets up the caches ahead of the first load. */
    public static void init() {
        getInstance();
    }

    /**
     * The image at the URL: from memory, else from disk, else downloaded (and then kept in both).
     * When the download takes longer than {@link #LOAD_TIMEOUT_MS} it is abandoned and the
     * callback is told (whatever it throws reaches the caller); null is returned when the image
     * cannot be had.
     */
    public Bitmap loadBitmap(final String url, Context context, ImageLoadCallback callback) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        bitmap = decode(diskCache.get(url));
        if (bitmap != null) {
            memoryCache.put(url, bitmap);
            return bitmap;
        }
        Future<byte[]> download = downloads.submit(new Callable<byte[]>() {
            @Override
            public byte[] call() throws IOException {
                return fetch(url);
            }
        });
        byte[] bytes;
        try {
            bytes = download.get(LOAD_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (TimeoutException e) {
            download.cancel(true);
            if (callback != null) {
                callback.onTimeout();
            }
            return null;
        } catch (InterruptedException e) {
            download.cancel(true);
            Thread.currentThread().interrupt();
            return null;
        } catch (ExecutionException e) {
            return null;
        }
        bitmap = decode(bytes);
        if (bitmap != null) {
            diskCache.put(url, bytes);
            memoryCache.put(url, bitmap);
        }
        return bitmap;
    }

    private byte[] fetch(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            return body.bytes();
        }
    }

    private static Bitmap decode(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** The load running for the view, or null when it shows no image that is loading. */
    public static LoadTask getLoadTask(ImageView view) {
        if (view == null) {
            return null;
        }
        Drawable drawable = view.getDrawable();
        if (drawable instanceof LoadingDrawable) {
            return ((LoadingDrawable) drawable).getLoadTask();
        }
        return null;
    }

    /**
     * Loads one image (through {@link #loadBitmap}) and puts it on the view, unless the view has
     * since been given another load. The image's URL becomes the view's tag.
     */
    public final class LoadTask extends AsyncTask<String, Void, Bitmap> {

        private final WeakReference<ImageView> viewRef;
        private final DisplayConfig displayConfig;
        public volatile String url;

        public LoadTask(ImageView view, DisplayConfig displayConfig) {
            this.viewRef = new WeakReference<>(view);
            this.displayConfig = displayConfig;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            url = urls[0];
            if (isCancelled()) {
                return null;
            }
            return loadBitmap(url, context, null);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView view = viewRef.get();
            if (isCancelled() || view == null || getLoadTask(view) != this) {
                return;
            }
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
                view.setTag(url);
            } else if (displayConfig != null && displayConfig.failureDrawable != null) {
                view.setImageDrawable(displayConfig.failureDrawable);
            }
        }
    }
}
