package download;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.Logger;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import watcher.DownloadSubject;

/**
 * Downloads entries with OkHttp into the file config.getDownloadFile gives for the entry's url.
 * A partly written file is resumed with a Range request. The addresses url, reurl and reurl2 are
 * tried in turn, each config.retryTimes + 1 times. Every change is reported through
 * DownloadSubject.
 */
public final class DownloadManager2 {

    private static volatile DownloadManager2 instance;

    public final Context context;
    public DownloadConfig config;

    private final OkHttpClient client = new OkHttpClient();
    private final Map<String, Call> runningCalls = new ConcurrentHashMap<>();
    private final Map<String, DownloadEntry> entries = new ConcurrentHashMap<>();
    private ExecutorService executor;

    private DownloadManager2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DownloadManager2 getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager2.class) {
                if (instance == null) {
                    instance = new DownloadManager2(context);
                }
            }
        }
        return instance;
    }

    private synchronized ExecutorService executor() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(config == null ? 1 : config.maxTasks);
        }
        return executor;
    }

    /** Queues the entry; an entry with the same id that is still running is not queued twice. */
    public synchronized void addTask(final DownloadEntry entry) {
        if (config == null) {
            config = new DownloadConfig("download", 1, 0, 1000, false, context);
        }
        DownloadEntry running = entries.get(entry.id);
        if (running != null && (running.status == DownloadStatus.waiting
                || running.status == DownloadStatus.connecting
                || running.status == DownloadStatus.downloading)) {
            return;
        }
        entries.put(entry.id, entry);
        entry.status = DownloadStatus.waiting;
        DownloadSubject.getInstance().notifyObservers(entry);
        executor().execute(new Runnable() {
            @Override
            public void run() {
                download(entry);
            }
        });
    }

    /** Cancels every running download and stops the worker threads. */
    public synchronized void release() {
        for (Call call : runningCalls.values()) {
            call.cancel();
        }
        runningCalls.clear();
        for (DownloadEntry entry : entries.values()) {
            entry.isCannceled = true;
        }
        entries.clear();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** The entries queued since the start of the process, finished ones included. */
    public List<DownloadEntry> queryAllDownloadEntry() {
        return new ArrayList<>(entries.values());
    }

    /**
     * Stops the entry's download and forgets it; with deleteFile its file on disk goes too.
     */
    public void deleteDownloadEntry(boolean deleteFile, String id) {
        if (id == null) {
            return;
        }
        DownloadEntry entry = entries.remove(id);
        Call call = runningCalls.remove(id);
        if (call != null) {
            call.cancel();
        }
        if (entry != null) {
            entry.isCannceled = true;
            if (deleteFile && entry.filePath != null) {
                new File(entry.filePath).delete();
            }
        }
    }

    private void download(DownloadEntry entry) {
        List<String> urls = new ArrayList<>();
        for (String url : new String[]{entry.url, entry.reurl, entry.reurl2}) {
            if (!TextUtils.isEmpty(url) && !urls.contains(url)) {
                urls.add(url);
            }
        }
        File file = config.getDownloadFile(context, entry.url);
        entry.filePath = file.getPath();
        for (String url : urls) {
            for (int attempt = 0; attempt <= config.retryTimes; attempt++) {
                if (entry.isCannceled) {
                    entry.status = DownloadStatus.cancelled;
                    DownloadSubject.getInstance().notifyObservers(entry);
                    return;
                }
                entry.tempurl = url;
                entry.trytimes++;
                try {
                    fetch(entry, url, file);
                    if (config.checkMd5 && !TextUtils.isEmpty(entry.md5v)
                            && !entry.md5v.equalsIgnoreCase(md5(file))) {
                        Logger.e("md5 mismatch: " + url);
                        file.delete();
                        continue;
                    }
                    entry.status = DownloadStatus.completed;
                    entry.percent = 100;
                    entry.progress = 100;
                    DownloadSubject.getInstance().notifyObservers(entry);
                    return;
                } catch (IOException e) {
                    Logger.e("download failed: " + url + " " + e.getMessage());
                }
            }
        }
        entry.status = entry.isCannceled ? DownloadStatus.cancelled : DownloadStatus.error;
        DownloadSubject.getInstance().notifyObservers(entry);
    }

    private void fetch(DownloadEntry entry, String url, File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir.getPath());
        }
        long existing = file.exists() ? file.length() : 0L;
        Request.Builder builder = new Request.Builder().url(url);
        if (existing > 0) {
            builder.header("Range", "bytes=" + existing + "-");
        }
        entry.status = DownloadStatus.connecting;
        DownloadSubject.getInstance().notifyObservers(entry);
        Call call = client.newCall(builder.build());
        runningCalls.put(entry.id, call);
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            // 416 for a resumed request: the file already holds every byte.
            if (response.code() == 416 && existing > 0) {
                entry.totalLength = (int) existing;
                entry.currentLength = (int) existing;
                return;
            }
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // 206 continues the partial file; any other success rewrites it from the start.
            boolean resumed = response.code() == 206 && existing > 0;
            entry.isSupportRange = resumed;
            long offset = resumed ? existing : 0L;
            long length = body.contentLength();
            entry.streamLength = (int) length;
            entry.totalLength = length < 0 ? entry.totalLength : (int) (offset + length);
            entry.currentLength = (int) offset;
            entry.status = DownloadStatus.downloading;
            DownloadSubject.getInstance().notifyObservers(entry);
            try (RandomAccessFile out = new RandomAccessFile(file, "rw");
                 InputStream in = body.byteStream()) {
                out.setLength(offset);
                out.seek(offset);
                byte[] buffer = new byte[8192];
                long lastReport = 0L;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (entry.isCannceled) {
                        throw new IOException("cancelled");
                    }
                    out.write(buffer, 0, read);
                    entry.currentLength += read;
                    if (entry.totalLength > 0) {
                        entry.progress = entry.currentLength * 100.0 / entry.totalLength;
                        entry.percent = (int) entry.progress;
                    }
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= config.progressIntervalMs) {
                        lastReport = now;
                        DownloadSubject.getInstance().notifyObservers(entry);
                    }
                }
            }
        } finally {
            runningCalls.remove(entry.id);
        }
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
