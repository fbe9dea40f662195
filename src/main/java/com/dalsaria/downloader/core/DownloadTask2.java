/*
 * Downloads one entry's file over HTTP into a memory-mapped local file, resuming from the entry's
 * currentLength and moving through up to three URLs on failure. run keeps calling doDownload until
 * a pass sets finished or trytimes reaches maxTryTimes. Each pass picks a URL by trytimes, checks
 * the status code and free space, and streams bytes into the mapped region while advancing the
 * entry and notifying the listener. It then checks the file length and an optional md5. The shared
 * DownloadEntry carries the counters and the pause and cancel flags, and its status after a pass
 * decides which callback fires and whether cleanUpFile keeps or deletes the file.
 */
package com.dalsaria.downloader.core;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;
import logging.Logger;
import com.dalsaria.update.util.UpdateHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import download.DownloadConfig;
import download.DownloadManager2;

public class DownloadTask2 implements Runnable {
    /**
     * Set true on pause, cancel, completion, the last failed try, or a NullPointerException; run
     * stops looping once it is true.
     */
    private boolean finished = false;
    /**
     * Tries 0, 1 and 2 map to url, reurl and reurl2. A failing pass raises trytimes only while it
     * is below 2, otherwise the entry is paused.
     */
    private int maxTryTimes = 3;
    private DownloadConfig config;
    private DownloadEntry downloadEntry2;
    /**
     * Resolved from the main url only, so every mirror writes into this same file.
     */
    private File destFile2;

    /**
     * Kept as a field so the finally block in doDownload can close it.
     */
    private FileChannel fileChannel;

    private final TaskListener listener;
    // Computed before each request but not used for it; the Range header uses currentLength.
    private int resumeOffset;
    /**
     * Kept as a field so it is closed in finally even if wrapping it in a BufferedInputStream
     * never happened.
     */
    InputStream connectionStream;


    /**
     * Callbacks run on the thread executing run; onProgress receives the cumulative byte count
     * (currentLength), not a percentage.
     */
    public interface TaskListener {
        void onProgress(int currentIndex);

        void onPause();


        void onCancel();

        void onComplete();
    }

    /**
     * Only resolves the destination file; no network work happens until run.
     */
    public DownloadTask2(DownloadEntry downloadEntry2, TaskListener taskListener, DownloadConfig config) {
        this.config = config;
        this.downloadEntry2 = downloadEntry2;
        this.listener = taskListener;
        System.currentTimeMillis();
        String url = downloadEntry2.url;
        this.destFile2 = config.getDownloadFile(config.getContext(), url);
    }


    /**
     * Reads the file in 10240-byte chunks into an MD5 digest and hex-encodes each byte. On any
     * exception it returns an empty string, which can never match the non-empty md5v it is
     * compared with.
     */
    private static String calculateMd5(File file) {
        try {
            MessageDigest instance;
            instance = MessageDigest.getInstance("md5");
            FileInputStream inputStream = new FileInputStream(file);
            byte[] buffer = new byte[10240];
            while (true) {
                int len = inputStream.read(buffer);
                if (len == -1) {
                    break;
                }
                instance.update(buffer, 0, len);
            }
            byte[] md = instance.digest();
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < md.length; i++) {
                // Masking turns a signed byte such as -1 into 255, so toHexString yields "ff"
                // rather than "ffffffff".
                int t = md[i] & 255;
                String m = Integer.toHexString(t);
                // A value such as 0x0a gives "a", so a zero is prepended to keep two characters
                // per byte and 32 characters for the 16-byte digest.
                if (m.length() == 1) {
                    buf.append("0");
                    buf.append(m);
                } else {
                    buf.append(m);
                }
            }
            try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return buf.toString();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return "";
    }


    @Override
    public void run() {
        DownloadManager2.getInstance(config.getContext());
        while (!this.finished && downloadEntry2.trytimes < this.maxTryTimes) {
            logMessage("download start: \ntrytimes: " + this.downloadEntry2.trytimes + " packnames: " + this.downloadEntry2.packName);
            doDownload();
        }
    }

    /**
     * Used when the last allowed try fails. Because status becomes paused, the finally block in
     * doDownload later resets trytimes to 0.
     */
    private void pauseAfterFailure() {
        downloadEntry2.isPaused = true;
        downloadEntry2.status = DownloadStatus.paused;
        this.listener.onPause();
        this.finished = true;
        Log.e("xcccc","全部失败暂停");

    }


    /**
     * One download attempt: connect, write, verify, then set status and finished for run's loop.
     */
    private void doDownload() {
        BufferedInputStream bis;
        RandomAccessFile raf = null;
        HttpURLConnection conn = null;
        bis = null;
        downloadEntry2.status = DownloadStatus.downloading;
        DownloadEntry downloadEntry = downloadEntry2;
        // Flags left from an earlier pass are cleared so the read loop below can run.
        downloadEntry.isCannceled = false;
        downloadEntry.isPaused = false;
        try {
            try {
                // resetForRetry also raises trytimes, so the switch below sees the increased
                // count.
                if(!this.destFile2.exists()){
                    resetForRetry(downloadEntry2);
                    this.destFile2 = config.getDownloadFile(config.getContext(), downloadEntry2.url);
                    logMessage("destFile is not exist");
                }

                String tempUrl = null;
                int httpStatusCode;
                Logger.info("trytimes" + downloadEntry2.trytimes);

                // Each retry switches to the next mirror url, falling back to the main url.
                switch (downloadEntry2.trytimes) {
                    case 0:
                        // Characters in the allow list, such as slashes, query separators and
                        // existing percent escapes, stay as they are; spaces and non-ASCII
                        // characters are percent-encoded.
                        tempUrl = Uri.encode(downloadEntry2.url.trim(), "@#&=*+-_.,:!?()/~'%");
                        conn = (HttpURLConnection) new URL(tempUrl.trim()).openConnection();
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(downloadEntry2.reurl)) {
                            tempUrl = Uri.encode(downloadEntry2.reurl.trim(), "@#&=*+-_.,:!?()/~'%");
                            conn = (HttpURLConnection) new URL(tempUrl.trim()).openConnection();
                            // Switching to a mirror restarts at byte 0, so no Range header is sent
                            // and the mapped write starts at the beginning of the file.
                            downloadEntry2.currentLength = 0;
                        }
                        break;
                    case 2:
                        if (!TextUtils.isEmpty(this.downloadEntry2.reurl2)) {
                            tempUrl = Uri.encode(downloadEntry2.reurl2.trim(), "@#&=*+-_.,:!?()/~'%");
                            conn = (HttpURLConnection) new URL(tempUrl.trim()).openConnection();
                            downloadEntry2.currentLength = 0;
                        }
                        break;
                    default:
                        tempUrl = Uri.encode(downloadEntry2.url.trim(), "@#&=*+-_.,:!?()/~'%");
                        conn = (HttpURLConnection) new URL(tempUrl.trim()).openConnection();
                        break;
                }
                Log.e("xcccc", "tempUrl:"+tempUrl);
                logMessage("downloadurl: " + tempUrl);
                // conn is still null when the chosen mirror field is empty; the main url is used
                // and currentLength is left as it was.
                if (conn == null) {
                    tempUrl = Uri.encode(this.downloadEntry2.url.trim(), "@#&=*+-_.,:!?()/~'%");
                    conn = (HttpURLConnection) new URL(tempUrl.trim()).openConnection();
                }
                // Records the URL actually requested on this pass.
                downloadEntry2.tempurl = tempUrl;
                resumeOffset = downloadEntry2.currentLength - 1;
                if (downloadEntry2.totalLength <= 0 || resumeOffset < 0 || resumeOffset > downloadEntry2.totalLength - 1) {
                    resumeOffset = 0;
                }
                conn.setDefaultUseCaches(false);
                conn.setUseCaches(false);
                conn.setDoOutput(false);
                conn.setDoInput(true);
                // Redirects are not followed, so a 3xx answer lands in the non-200/206 branch and
                // counts as a failed try.
                conn.setInstanceFollowRedirects(false);
                conn.setRequestMethod("GET");
                // A stalled connect or read throws a SocketTimeoutException, an IOException, which
                // goes to the retry handling.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestProperty("Connection", "close");
                // Identity encoding keeps getContentLength equal to the bytes read from the
                // stream, which the mapped region size relies on.
                conn.setRequestProperty("Accept-Encoding", "identity");
                // Asks for everything from zero-based offset N, where N is the number of bytes
                // already written; with 1000 bytes held it sends bytes=1000-.
                if (downloadEntry2.currentLength != 0) {
                    conn.setRequestProperty("Range", "bytes=" + downloadEntry2.currentLength + "-");
                }
                Logger.info("currentLength:" + downloadEntry2.currentLength);
                conn.connect();
                httpStatusCode = conn.getResponseCode();
                String msg =  conn.getResponseMessage();
                Logger.info("responseCode:" + httpStatusCode);
                chmodFile(this.destFile2.getPath());
                long availableSpace = app.storage.DownloadConfig.getStorageSpace(config.getDownloadDir(config.getContext()).getPath())[1];
                String privatePath = config.getDownloadDir(config.getContext()).getPath();
                String tempCache = config.getContext().getCacheDir().toString();
                // Inside the cache dir, require twice the content length plus 64 MB of free space.
                if (privatePath.contains(tempCache) && availableSpace < ((long) conn.getContentLength()) * 2 + 67108864) {
                    // For a 10 MB response the cache dir needs 20 MB plus 64 MB, 84 MB free. The
                    // message "space" is matched in the IOException handler so the partial file is
                    // deleted.
                    throw new IOException("space");
                } else if (!(httpStatusCode == 206 || httpStatusCode == 200)) {
                    UpdateHelper.reportDownloadError(config.getContext(), tempUrl,httpStatusCode, msg );

                    logMessage(downloadEntry2.packName + " download connection return responseCode: " + httpStatusCode + " tryTimes: " + downloadEntry2.trytimes);
                    // With maxTryTimes 3, trytimes 0 or 1 moves on to the next URL, while trytimes
                    // 2 pauses the entry.
                    if (downloadEntry2.trytimes < this.maxTryTimes - 1) {
                        this.finished = false;
                        downloadEntry2.trytimes++;
                    } else {
                        this.pauseAfterFailure();
                    }
                } else {
                    // A 200 answer to a Range request carries the whole file, from its start.
                    if (httpStatusCode == 200) {
                        downloadEntry2.currentLength = 0;
                    }
                    // Kept from an earlier pass, so a 206 reply, whose Content-Length covers only
                    // the remaining bytes, does not overwrite the full size.
                    if (downloadEntry2.totalLength == 0) {
                        downloadEntry2.totalLength = conn.getContentLength();
                    }
                    raf = new RandomAccessFile(this.destFile2, "rw");
                    int length = conn.getContentLength();
                    // Maps Content-Length bytes starting at currentLength, and FileChannel.map
                    // grows the file to cover the region. With 1000 bytes held and 4000 remaining,
                    // the region is 1000 to 4999 and the file becomes 5000 bytes long.
                    ByteBuffer buf = (this.fileChannel = raf.getChannel()).map(FileChannel.MapMode.READ_WRITE, (long) downloadEntry2.currentLength, (long) length);
                    byte[] data = new byte[3072];
                    this.connectionStream = conn.getInputStream();
                    bis = new BufferedInputStream(connectionStream);
                    // The flags are checked once per 3072-byte chunk, so a pause or cancel takes
                    // effect after the chunk being read.
                    while (!downloadEntry2.isCannceled && !downloadEntry2.isPaused) {
                        int size = bis.read(data, 0, 3072);
                        if (size == -1) {
                            break;
                        }
                        // If the server sends more than Content-Length, put throws
                        // BufferOverflowException, which the generic Exception handler catches.
                        buf.put(data, 0, size);
                        // Advanced per chunk, so after a pause it equals the bytes written and
                        // becomes the next Range start.
                        downloadEntry2.currentLength += size;
                        this.listener.onProgress(downloadEntry2.currentLength);
                    }
                    bis.close();
                    // Verification runs when every byte was counted, or when the stream ended
                    // without a pause or cancel.
                    if (this.downloadEntry2.currentLength == this.downloadEntry2.totalLength || (!this.downloadEntry2.isPaused && !this.downloadEntry2.isCannceled)) {
                        // The file length comes from the mapped region, so this compares the
                        // mapped size with totalLength.
                        if (this.destFile2.length() == ((long) this.downloadEntry2.totalLength)) {
                            if (TextUtils.isEmpty(downloadEntry2.md5v)) {
                                logMessage(this.downloadEntry2.packName + " download success: trytimes: " + this.downloadEntry2.trytimes + " ");
                                this.downloadEntry2.progress = 100;
                                this.downloadEntry2.status = DownloadStatus.completed;
                            } else {
                                String md5 = calculateMd5(this.destFile2);
                                if (!md5.equals(this.downloadEntry2.md5v)) {
                                    UpdateHelper.reportDownloadError(config.getContext(), this.downloadEntry2.url, httpStatusCode, msg);
                                }
                                if (!md5.equals(this.downloadEntry2.md5v)) {
                                    logMessage(this.downloadEntry2.packName + " downloading failed: md5 is not the same");
                                    // On an earlier try the file is deleted and trytimes raised,
                                    // leaving finished false so run tries the next URL.
                                    if (this.downloadEntry2.trytimes < this.maxTryTimes - 1) {
                                        resetAndDeleteFile(this.downloadEntry2, this.destFile2);
                                    } else {
                                        resetAndDeleteFile(this.downloadEntry2, this.destFile2);
                                        this.pauseAfterFailure();
                                    }
                                } else {
                                    this.downloadEntry2.progress = 100;
                                    this.downloadEntry2.status = DownloadStatus.completed;
                                }
                            }
                        } else {
                            if (downloadEntry2.trytimes < this.maxTryTimes - 1) {
                                logMessage(this.downloadEntry2.packName + " downloading failed: downloading file length is not the same");
                                resetAndDeleteFile(this.downloadEntry2, this.destFile2);
                            } else {
                                resetAndDeleteFile(this.downloadEntry2, this.destFile2);
                                this.pauseAfterFailure();
                            }
                            UpdateHelper.reportDownloadError(config.getContext(), tempUrl, httpStatusCode, msg);
                        }
                    }
                }
                // A retry pass sets none of these statuses or flags, so finished stays false and
                // run loops again.
                if (downloadEntry2.isPaused && downloadEntry2.currentLength != downloadEntry2.totalLength) {
                    downloadEntry2.status = DownloadStatus.paused;
                    this.listener.onPause();
                    this.finished = true;
                } else if (downloadEntry2.isCannceled) {
                    this.listener.onCancel();
                    this.downloadEntry2.status = DownloadStatus.cancelled;
                    this.finished = true;
                } else if (downloadEntry2.status == DownloadStatus.completed) {
                    logMessage(this.downloadEntry2.packName + "downloading finish  tryTimes: " + this.downloadEntry2.trytimes);
                    this.listener.onComplete();
                    this.finished = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                logMessage(this.downloadEntry2.packName + " downloading IO Exception: " + e.toString());
                // "space" comes from the free-space check and "No such file" from file access
                // errors. Only these delete the partial file; other IO errors such as timeouts
                // keep it and currentLength.
                if (e.toString().contains("space") || e.toString().contains("No such file")) {
                    resetAndDeleteFile(this.downloadEntry2, this.destFile2);
                }
                if (this.downloadEntry2.trytimes < this.maxTryTimes - 1) {
                    this.finished = false;
                    this.downloadEntry2.trytimes++;
                } else {
                    this.pauseAfterFailure();
                }
            } catch (NullPointerException ex) {
                logMessage(this.downloadEntry2.packName + " download Exception: " + ex.toString());
                this.downloadEntry2.progress = 0;
                this.downloadEntry2.currentLength = 0;
                this.downloadEntry2.totalLength = 0;
                this.downloadEntry2.status = DownloadStatus.waiting;
                this.downloadEntry2.trytimes = 0;
                this.finished = true;
            } catch (Exception e3) {
                e3.printStackTrace();
                logMessage(this.downloadEntry2.packName + " download Exception: " + e3.toString());
                if (this.downloadEntry2.trytimes < this.maxTryTimes - 1) {
                    this.finished = false;
                    resetAndDeleteFile(this.downloadEntry2, this.destFile2);
                } else {
                    this.pauseAfterFailure();
                }
            }
        } finally {
            try {
                if (this.connectionStream != null) {
                    this.connectionStream.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (raf != null) {
                    raf.close();
                }
                if (this.fileChannel != null) {
                    this.fileChannel.close();
                }
            } catch (Exception e5) {
            }
            if (downloadEntry2 != null) {
                // Terminal statuses reset trytimes so a later run starts again from the main url;
                // a retry pass leaves status downloading and keeps the count.
                if (this.downloadEntry2.status == DownloadStatus.paused || this.downloadEntry2.status == DownloadStatus.cancelled || this.downloadEntry2.status == DownloadStatus.completed || this.downloadEntry2.status == DownloadStatus.error) {
                    this.downloadEntry2.trytimes = 0;
                }
            }
            // Runs after every pass, including retry passes whose status is still downloading.
            cleanUpFile(this.destFile2);
        }
    }


    /**
     * A cancelled download loses its counters and file, an error deletes the file, and any other
     * status records the file path if the file exists.
     */
    private void cleanUpFile(File file) {
        if (this.downloadEntry2.status == DownloadStatus.cancelled) {
            Logger.debug("refreshData", "file" + file.getAbsolutePath());
            downloadEntry2.progress = 0;
            downloadEntry2.currentLength = 0;
            downloadEntry2.totalLength = 0;
            if (file.exists()) {
                this.downloadEntry2.filePath = "";
                file.delete();
            }
        } else if (this.downloadEntry2.status != DownloadStatus.error) {
            if (file.exists()) {
                this.downloadEntry2.filePath = file.getAbsolutePath();
            }
        } else if (file.exists()) {
            file.delete();
        }
    }

    private void logMessage(String msg) {

    }

    /**
     * Like resetAndDeleteFile but leaves the file alone; used when the file is already missing.
     */
    private void resetForRetry(DownloadEntry downloadEntry2) {
        downloadEntry2.progress = 0;
        downloadEntry2.currentLength = 0;
        downloadEntry2.totalLength = 0;
        downloadEntry2.status = DownloadStatus.downloading;
        DownloadEntry downloadEntry = downloadEntry2;
        downloadEntry.trytimes++;
    }


    /**
     * Zeroes the counters so the next pass sends no Range header and writes from byte 0. Status
     * stays downloading, so finally keeps the raised trytimes.
     */
    private void resetAndDeleteFile(DownloadEntry downloadEntry2, File destFile) {
        downloadEntry2.progress = 0;
        downloadEntry2.currentLength = 0;
        downloadEntry2.totalLength = 0;
        downloadEntry2.status = DownloadStatus.downloading;
        downloadEntry2.trytimes++;
        if (destFile.exists()) {
            downloadEntry2.filePath = "";
            destFile.delete();
        }
        Logger.info("切换下载链接：" + downloadEntry2.url);
    }


    // Makes the file readable for all users and writable only by its owner.
    private void chmodFile(String destFile) {
        try {
            // exec starts the process without waiting for it to finish, and an IOException from
            // starting it is ignored.
            String command = "chmod 644 " + destFile;
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
        }
    }

}
