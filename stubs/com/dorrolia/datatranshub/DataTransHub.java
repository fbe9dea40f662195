// Stand-in for the DataTransHub SDK (com.dorrolia.datatranshub), a native buffered log store that is not served.
package com.dorrolia.datatranshub;

import com.dorrolia.datatranshub.callback.IUploadCallback;
import com.dorrolia.datatranshub.callback.IUploadImp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Pushed bytes are appended to files in the data directory; a file is closed for upload once it
 * reaches the file size limit. Upload passes hand each closed file (and, for a manual pass, the
 * open one) to the upload hook; a reported success deletes the file, a failure keeps it for the
 * next pass. Files older than the expiry are dropped when the hub starts.
 */
public class DataTransHub {
    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, DataTransHub> HUBS = new ConcurrentHashMap<>();

    /** Handle passed to the static calls. */
    public final long a;
    /** Set once the hub is released. */
    public boolean b;

    private final File dataDir;
    private IUploadImp uploadImp;
    private long maxFileSize = Long.MAX_VALUE;
    private String prefix = "data";
    private long expireSeconds;
    private File current;

    public DataTransHub(String cacheDir, String dataDir, String key) {
        new File(cacheDir).mkdirs();
        this.dataDir = new File(dataDir);
        this.a = NEXT.getAndIncrement();
        HUBS.put(a, this);
    }

    /** Size limit of one data file in bytes. */
    public void a(long size) {
        maxFileSize = size;
    }

    /** Name prefix of the data files. */
    public void b(String name) {
        prefix = name;
    }

    /** Age in seconds after which stored files are dropped. */
    public void c(long seconds) {
        expireSeconds = seconds;
    }

    public void d(long cacheSize) {
    }

    public void e(long millis) {
    }

    public void f(long millis) {
    }

    /** Starts the hub: makes the data directory and drops expired files. */
    public void g() {
        dataDir.mkdirs();
        File[] files = dataDir.listFiles();
        if (files == null || expireSeconds <= 0) {
            return;
        }
        long oldest = System.currentTimeMillis() - expireSeconds * 1000L;
        for (File file : files) {
            if (file.lastModified() < oldest) {
                file.delete();
            }
        }
    }

    public static void setUploadTriggerWayWay(long handle, int way) {
    }

    public static void setWriteDiskPeriod(long handle, long millis) {
    }

    public static void setUploadImp(long handle, IUploadImp imp) {
        HUBS.get(handle).uploadImp = imp;
    }

    public static void push(long handle, byte[] data) {
        DataTransHub hub = HUBS.get(handle);
        synchronized (hub.dataDir) {
            if (hub.current == null || hub.current.length() >= hub.maxFileSize) {
                hub.dataDir.mkdirs();
                hub.current = new File(hub.dataDir, hub.prefix + "_" + System.currentTimeMillis() + "_" + NEXT.getAndIncrement());
            }
            try (FileOutputStream out = new FileOutputStream(hub.current, true)) {
                out.write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void manualTriggerUpload(long handle, IUploadCallback callback) {
        DataTransHub hub = HUBS.get(handle);
        synchronized (hub.dataDir) {
            hub.current = null;
        }
        hub.uploadAll();
        if (callback != null) {
            callback.finish();
        }
    }

    public static void reaWaken(long handle) {
        HUBS.get(handle).uploadAll();
    }

    public static void notifyUploadSuccess(long handle, String path) {
        new File(path).delete();
    }

    public static void notifyUploadFailed(long handle, String path) {
    }

    public static void releaseNativeDataTransHub(long handle) {
        HUBS.remove(handle);
    }

    private void uploadAll() {
        File[] files;
        synchronized (dataDir) {
            files = dataDir.listFiles();
        }
        if (files == null || uploadImp == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (!file.equals(current)) {
                uploadImp.upload(file.getAbsolutePath());
            }
        }
    }
}
