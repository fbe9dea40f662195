package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.AppLog;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import sdk.ads.core.ad.fetch.exception.FakeResponseException;
import app.util2.CacheDirUtils;

public final class FileDownloader {
    public final Context context;
    public DownloadListener listener;
    public DownloadTask task;
    public File file;
    public boolean completed = false;
    public String storagePath;
    public boolean downloading = false;

    public FileDownloader() { context = DalsariaAdManager.getInstance().getApplicationContext(); }

    public static void openApk(FileDownloader downloader, File file) {
        if (file == null || file.length() == 0) return;

        try {
            String absolutePath = file.getAbsolutePath();
            CacheDirUtils.chmodPath(absolutePath);
            Uri uri = Uri.fromFile(file);
            String filePath = file.getName();
            String name2 = filePath.substring(filePath.lastIndexOf(46) + 1, filePath.length()).toLowerCase(Locale.ENGLISH);

            if (TextUtils.isEmpty(name2)) {
                throw new FakeResponseException("Invalid extension !!!");
            } else if ("apk".equals(name2)) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                downloader.context.startActivity(intent);
            }
        } catch (Throwable throwable) {
            // Ignore
        }
    }

    public static File saveStream(FileDownloader downloader, String fileName, InputStream stream) throws Exception {
        if (TextUtils.isEmpty(downloader.storagePath))
            throw new FakeResponseException("Storage path empty !!!");
        File file = new File(downloader.storagePath, fileName);
        if (file.exists() && file.length() != 0) {
            return file;
        }
        file.delete();
        file.createNewFile();
        FileOutputStream output;
        output = new FileOutputStream(file);
        byte[] buffer = new byte[1024];

        int count;
        int total = 0;
        while ((count = stream.read(buffer)) != -1) {
            if (downloader.task.isCancelled())
                break;
            output.write(buffer, 0, count);
            total += count;

            if (downloader.listener != null)
                downloader.listener.onProgress(total);
        }
        output.flush();
        output.close();
        return file;
    }

    public final void cancel() {
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
        if (!completed && file != null && file.exists()) {
            file.delete();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public final class DownloadTask extends AsyncTask<String, Void, File> {
        public final File doInBackground(String... urls) {
            String url = urls[0];
            InputStream stream = null;
            try {
                String fileName = url.substring(url.lastIndexOf(47) + 1);
                if (TextUtils.isEmpty(fileName))
                    throw new FakeResponseException("Invalid fileName !!!");
                if (TextUtils.isEmpty(FileDownloader.this.storagePath))
                    throw new FakeResponseException("Storage path empty !!!");

                file = new File(FileDownloader.this.storagePath, fileName);
                if (file.exists()) {
                    file.delete();
                }
                completed = false;
                (new Handler(Looper.getMainLooper())).post(new Runnable() {
                    public final void run() {
                        Toast.makeText(context, "文件已开始下载", Toast.LENGTH_SHORT).show();
                    }
                });
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod("GET");
                int responseCode = connection.getResponseCode();
                if (responseCode != 200 && responseCode != 206) {
                    FakeResponseException exception = new FakeResponseException("responseCode not 200 or 206");
                    FileDownloader.this.cancel();
                    if (listener != null) {
                        listener.onFailed(exception);
                    }
                    throw exception;
                } else {
                    stream = connection.getInputStream();
                    FileDownloader.this.file = saveStream(FileDownloader.this, fileName, stream);
                    if (FileDownloader.this.task.isCancelled()) {
                        return file;
                    }
                    openApk(FileDownloader.this, file);
                    completed = true;
                    if (listener != null) {
                        listener.onSuccess();
                    }
                    return file;
                }
            } catch (Throwable ex) {
                FileDownloader.this.cancel();
                if (listener != null) {
                    listener.onFailed(ex);
                }
            } finally {
                downloading = false;
                if (stream != null) {
                    AppLog.closeQuietly(stream);
                }
            }
            return null;
        }
    }

    public static final class FileDownloaderHolder {
        @SuppressLint("StaticFieldLeak")
        public static final FileDownloader instance = new FileDownloader();
    }

    public interface DownloadListener {
        void onProgress(long downloaded);

        void onSuccess();

        void onFailed(Throwable error);
    }
}
