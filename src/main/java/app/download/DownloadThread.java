/*
 * Downloads one entry over HttpURLConnection, spending up to three attempts that pick the primary
 * URL or one of two mirrors by entry.trytimes. run repeats connectAndDownload until finished is
 * set or trytimes reaches 3. Each attempt saves the entry, resumes with a Range header where the
 * stored lengths allow, writes the body through a memory-mapped channel or, if that throws, a
 * RandomAccessFile, then checks the size and an optional MD5. The entry is the shared state: its
 * counters and the isPaused/isCannceled flags, polled between chunks, decide whether the attempt
 * ends paused, cancelled, completed or retried. Outcomes go to the listener cast to DownloadTask.
 */
package app.download;

import app.db.DownloadDatabase;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Objects;
import app.storage.DownloadConfig;
import app.callback.DownloadCallback;

public final class DownloadThread implements Runnable {

    private static final String TAG = "DownloadThread";
    private static final int MESSAGE_PAUSED = 3;

    /**
     * Every use casts this to DownloadTask, so the value passed in must be a DownloadTask or a
     * ClassCastException follows.
     */
    public final DownloadThread.DownloadListener2 listener;
    /**
     * Only tested for null; when present, the start and connecting statuses are set.
     */
    public final DownloadCallback observer;
    public final DownloadEntry entry;
    public final Context context;
    /**
     * Replaced by DownloadStorage's file when null or missing at the start of an attempt; cleanup
     * and the MD5 check use whichever file is current.
     */
    public File targetFile;
    public FileChannel fileChannel;
    /**
     * Byte position the current attempt writes from and sends in the Range header; zero means a
     * full download.
     */
    public int resumeOffset;
    /**
     * Ends the run loop once set; paths that schedule another attempt set it back to false.
     */
    public boolean finished = false;

    public DownloadThread(Context context, DownloadEntry entry, File targetFile, DownloadThread.DownloadListener2 downloadListener, DownloadCallback observer) {
        this.context = context;
        this.targetFile = targetFile;
        this.entry = entry;
        this.listener = downloadListener;
        this.observer = observer;

        System.currentTimeMillis();
    }

    @Override
    public final void run() {
        if (observer != null) {
            entry.status = DownloadStatus.start;
        }

        // Without an existing file, stored progress is stale, so the counters and the attempt
        // count start over; an entry with a file keeps its lengths for resuming.
        if (targetFile == null || !targetFile.exists()) {
            entry.progress = 0.0;
            entry.currentLength = 0;
            entry.totalLength = 0;
            entry.status = DownloadStatus.downloading;
            entry.trytimes = 0;
        }

        // Each pass is one attempt; connectAndDownload either advances trytimes or sets finished,
        // and its finally block clears trytimes on a terminal status, so finished is what usually
        // stops the loop.
        while (true) {
            if (finished || entry.trytimes >= 3) {
                return;
            }

            Log.d(TAG, "startDownloading-----connecting---download-" + System.currentTimeMillis());
            connectAndDownload();
        }
    }

    public final void connectAndDownload() {
        if (observer != null) {
            entry.status = DownloadStatus.connecting;
        }
        // Clears old pause and cancel flags so the write loops, which poll them, do not stop at
        // once on a new attempt.
        entry.isCannceled = false;
        entry.isPaused = false;

        // Persists the connecting state before any network work.
        DownloadDatabase.getInstance().saveEntry(entry);

        HttpURLConnection connection = null;
        BufferedInputStream inputStream = null;
        RandomAccessFile raf = null;
        try {
            // Covers a first attempt and the case where resetEntry deleted the file.
            if (targetFile == null || !targetFile.exists()) {
                targetFile = DownloadStorage.getInstance().getDownloadFile(entry.id, entry.url);
                Objects.toString(targetFile);
            }

            // Each retry switches to the next mirror URL
            String encodeUrl = null;
            if (entry.trytimes == 0) {
                // Uri.encode leaves the listed characters unescaped, so separators and existing
                // percent escapes survive while spaces and other characters are encoded.
                encodeUrl = Uri.encode(entry.url.trim(), "@#&=*+-_.,:!?()/~'%");
                URL url = new URL(encodeUrl.trim());
                connection = (HttpURLConnection) url.openConnection();
                Log.d(TAG, "startDownloading-----connecting---download-url1：" + entry.url + System.currentTimeMillis());
            } else if (entry.trytimes == 1) {
                // An empty mirror leaves connection null, which the primary-URL fallback below
                // handles.
                if (!TextUtils.isEmpty(entry.reurl)) {
                    encodeUrl = Uri.encode(entry.reurl.trim(), "@#&=*+-_.,:!?()/~'%");
                    URL url = new URL(encodeUrl.trim());
                    connection = (HttpURLConnection) url.openConnection();
                }
                Log.d(TAG, "startDownloading-----connecting---download-url2：" + entry.reurl + System.currentTimeMillis());
            } else if (entry.trytimes == 2) {
                if (!TextUtils.isEmpty(entry.reurl2)) {
                    encodeUrl = Uri.encode(entry.reurl2.trim(), "@#&=*+-_.,:!?()/~'%");
                    URL url = new URL(encodeUrl.trim());
                    connection = (HttpURLConnection) url.openConnection();
                }
                Log.d(TAG, "startDownloading-----connecting---download-url3：" + entry.reurl2 + System.currentTimeMillis());
            } else {
                // Any count above 2 uses the primary URL.
                encodeUrl = Uri.encode(entry.url.trim(), "@#&=*+-_.,:!?()/~'%");
                URL url = new URL(encodeUrl.trim());
                connection = (HttpURLConnection) url.openConnection();
                Log.d(TAG, "startDownloading-----connecting---download-url1d：" + entry.url + System.currentTimeMillis());
            }

            String downUrlTempMsg = "downloadurl: " + encodeUrl + "　filePath: " + targetFile;
            if (downUrlTempMsg != null) {
                String localLocation = targetFile.getAbsolutePath();
            } else {
                String localLocation = entry.filePath;
            }

            // Fall back to the primary URL when the mirror is missing
            if (connection == null) {
                encodeUrl = Uri.encode(entry.url.trim(), "@#&=*+-_.,:!?()/~'%");
                URL url = new URL(encodeUrl.trim());
                connection = (HttpURLConnection) url.openConnection();
            }
            // Records which URL this attempt used.
            entry.tempurl = encodeUrl;

            // Resumes one byte before the stored length, so that byte is written again; e.g.
            // currentLength 1000 of 5000 gives Range bytes=999-. An unknown total or an offset
            // outside 0..totalLength-1 falls back to 0.
            resumeOffset = entry.currentLength - 1;
            if (entry.totalLength <= 0 || resumeOffset < 0 || resumeOffset > entry.totalLength - 1) {
                resumeOffset = 0;
            }
            if (resumeOffset != 0) {
                connection.setRequestProperty("Range", "bytes=" + resumeOffset + "-");
            }

            connection.setDefaultUseCaches(false);
            connection.setUseCaches(false);
            connection.setDoOutput(false);
            connection.setDoInput(true);
            // Redirects are not followed, so a 3xx code reaches the status check below and spends
            // an attempt.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            // Identity encoding keeps getContentLength equal to the number of bytes that will be
            // written, which the mapping and space check use.
            connection.setRequestProperty("Accept-Encoding", "identity");
            connection.connect();

            int responseCode = connection.getResponseCode();
            // For a 206 reply this is the length of the remaining part, not the whole file; -1
            // when the server sends no length.
            int baseContentLength = connection.getContentLength();

            // Runs an external chmod on the path; a failure is only logged.
            chmodFile(targetFile.getPath());

            // Index 1 of getStorageSpace is compared with twice the body length, only when the
            // cache path lies in the app cache directory; e.g. a 50 MB body needs 100 MB. The
            // "space" message is matched in the IOException handler.
            long space = DownloadConfig.getStorageSpace(DownloadConfig.getCachePath())[1];
            if (DownloadConfig.getCachePath().contains(context.getCacheDir().toString()) && space < baseContentLength * 2) {
                throw new IOException("space");
            }

            Log.d(TAG, "startDownloading-----connecting-success--download-code:" + responseCode + System.currentTimeMillis());
            // Any code other than 200 or 206 spends one attempt; on the third failure the download
            // is paused.
            if (responseCode != HttpURLConnection.HTTP_PARTIAL && responseCode != HttpURLConnection.HTTP_OK) {
                String name = entry.packName;
                int tt = entry.trytimes;
                if (entry.trytimes < 2) {
                    finished = false;
                    entry.trytimes++;
                } else {
                    markPaused();
                }
            } else {
                Log.d(TAG, "startDownloading-----connecting-success--download-" + System.currentTimeMillis());
                String name = entry.packName;
                int tt = entry.trytimes;

                if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP && entry.trytimes == 2) {
                    name = entry.packName;
                }

                entry.status = DownloadStatus.downloading;

                // The first successful response fixes totalLength; resumed attempts keep it, since
                // a 206 length covers only the remainder.
                if (entry.totalLength == 0) {
                    entry.totalLength = baseContentLength;
                }

                // A 200 reply to a Range request carries the whole file, so writing restarts at 0
                // and the counter is cleared.
                if (responseCode == HttpURLConnection.HTTP_OK && resumeOffset != 0) {
                    resumeOffset = 0;
                    entry.currentLength = 0;
                }

                inputStream = new BufferedInputStream(connection.getInputStream());
                raf = new RandomAccessFile(targetFile, "rw");

                fileChannel = raf.getChannel();

                // The mapping spans the response length from resumeOffset; map throws
                // IllegalArgumentException for a negative size such as -1 from a missing length,
                // which sends the copy to the RandomAccessFile path.
                try {
                    writeWithNio(fileChannel, inputStream, resumeOffset, baseContentLength);
                } catch (IOException | IllegalArgumentException e) {
                    e.printStackTrace();
                    writeWithStream(raf, inputStream, resumeOffset);
                }

                // Verification runs when the counter reaches the total or when the copy ended
                // without pause or cancel, meaning the stream hit end of data.
                if (entry.currentLength == entry.totalLength || !entry.isPaused && !entry.isCannceled) {
                    // The file on disk must be exactly totalLength long; otherwise resetEntry
                    // deletes it and the attempt is retried, or paused on the last try.
                    if (targetFile.length() == entry.totalLength) {
                        // When an MD5 is stored, the lowercase hex digest must match it exactly; a
                        // mismatch discards the file like a size mismatch.
                        if (!TextUtils.isEmpty(entry.md5v)) {
                            String result = computeMd5(targetFile);
                            if (!result.equals(entry.md5v)) {
                                name = entry.packName;
                                // Read before resetEntry increments trytimes, so it reflects the
                                // attempt that just ran.
                                boolean lastTry = entry.trytimes >= 2;
                                resetEntry(entry, targetFile);
                                if (lastTry) {
                                    markPaused();
                                }
                            } else {
                                entry.progress = 100.0;
                                entry.status = DownloadStatus.completed;
                            }
                        } else {
                            name = entry.packName;
                            tt = entry.trytimes;
                            entry.progress = 100.0;
                            entry.status = DownloadStatus.completed;
                        }
                    } else {
                        name = entry.packName;
                        tt = (int) targetFile.length();
                        int current = entry.totalLength;
                        boolean lastTry = entry.trytimes >= 2;
                        resetEntry(entry, targetFile);
                        if (lastTry) {
                            markPaused();
                        }
                    }
                }
            }

            // A pause counts only while the download is incomplete; the message is posted while
            // holding the task's monitor.
            if (entry.isPaused && entry.currentLength != entry.totalLength) {
                entry.status = DownloadStatus.paused;
                cleanupFile(targetFile);
                finished = true;
                DownloadTask task = (DownloadTask) listener;
                synchronized (task) {
                    task.postMessage(MESSAGE_PAUSED, task.entry);
                }
            } else if (entry.isCannceled) {
                entry.status = DownloadStatus.cancelled;
                cleanupFile(targetFile);
                finished = true;
                ((DownloadTask) listener).postCancelled();
            } else if (entry.status == DownloadStatus.completed) {
                // Completion stores the file path and saves the entry before posting.
                cleanupFile(targetFile);
                finished = true;
                ((DownloadTask) listener).postCompleted();
            }
        } catch (IOException e) {
            Log.d(TAG, "startDownloading-----connecting-success--download-" + System.currentTimeMillis(), e);
            e.printStackTrace();
            // Low space or a missing file discards progress through resetEntry, which also
            // increments trytimes, so with the increment below trytimes 0 becomes 2.
            if (e.toString().contains("space") || e.toString().contains("No such file")) {
                resetEntry(entry, targetFile);
            }
            if (entry.trytimes < 2) {
                finished = false;
                entry.trytimes++;
            } else {
                markPaused();
            }
        } catch (Exception e) {
            Log.d(TAG, "startDownloading-----connecting-success--download-", e);
            if (entry.trytimes < 2) {
                finished = false;
                resetEntry(entry, targetFile);
            } else {
                markPaused();
            }
        } finally {
            // Runs on every path, releasing the connection, stream, file and channel and ignoring
            // close errors.
            if (connection != null) {
                connection.disconnect();
            }

            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (raf != null) {
                    raf.close();
                }
                if (fileChannel != null) {
                    fileChannel.close();
                }
            } catch (Exception e2) {
                // ignore
            }

            // A terminal status clears trytimes so a later run starts again from the primary URL.
            if (entry != null && (entry.status == DownloadStatus.paused || entry.status == DownloadStatus.cancelled || entry.status == DownloadStatus.completed || entry.status == DownloadStatus.error)) {
                entry.trytimes = 0;
            }

            // Saves or deletes by the final status, repeating the call on paths that already made
            // it.
            cleanupFile(targetFile);
        }
    }

    /**
     * Used once attempts are spent: flags and marks the entry paused, posts MESSAGE_PAUSED to the
     * task and sets finished so run stops.
     */
    public final void markPaused() {
        entry.isPaused = true;
        entry.status = DownloadStatus.paused;
        DownloadTask task = (DownloadTask) listener;
        synchronized (task) {
            task.postMessage(MESSAGE_PAUSED, task.entry);
        }
        finished = true;
    }

    public interface DownloadListener2 {
    }

    /**
     * Clears progress for a fresh download and counts one attempt; the file is deleted and
     * filePath emptied only when it exists. Callers needing the earlier count must read trytimes
     * first.
     */
    public static void resetEntry(DownloadEntry entry, File file) {
        entry.progress = 0.0;
        entry.currentLength = 0;
        entry.totalLength = 0;
        entry.status = DownloadStatus.downloading;
        entry.trytimes++;

        if (file.exists()) {
            entry.filePath = "";
            file.delete();
        }
    }

    /**
     * Runtime.exec starts the process without waiting for it, so the permission change may land
     * after this returns.
     */
    public static void chmodFile(String path) {
        try {
            String command = "chmod 755 " + path;
            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Feeds the file to an MD5 digest in 10 KB reads and returns two lowercase hex digits per
     * byte, e.g. byte 0x0A gives "0a"; any exception returns an empty string.
     */
    public static String computeMd5(File file) {
        try {
            MessageDigest MD5 = MessageDigest.getInstance("md5");
            FileInputStream fis = new FileInputStream(file);
            byte[] buffer = new byte[1024 * 10];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                MD5.update(buffer, 0, length);
            }
            byte[] hash = MD5.digest();
            StringBuffer sb = new StringBuffer();
            for (byte b : hash) {
                // Masking with 0xFF maps negative bytes to 0..255, so toHexString yields one or
                // two digits and one-digit values get a leading zero.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    sb.append("0");
                }
                sb.append(hex);
            }
            try {
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * By status: cancelled clears the counters and deletes the file, error records the entry and
     * deletes the file, and any other status stores the absolute path when the file exists and
     * saves the entry.
     */
    public final void cleanupFile(File file) {
        if (entry.status == DownloadStatus.cancelled) {
            entry.progress = 0.0;
            entry.currentLength = 0;
            entry.totalLength = 0;
            if (file.exists()) {
                entry.filePath = "";
                file.delete();
            }
            return;
        }
        if (entry.status == DownloadStatus.error) {
            DownloadDatabase.getInstance().recordError(entry);
            if (file.exists()) {
                file.delete();
            }
            return;
        }
        if (file.exists()) {
            entry.filePath = file.getAbsolutePath();
        }
        DownloadDatabase.getInstance().saveEntry(entry);
    }

    /**
     * Copies the stream into the mapped region in 3 KB chunks, adding each chunk to currentLength
     * and posting progress; it stops at end of stream or when the entry is paused or cancelled
     * between reads.
     */
    public final void writeWithNio(FileChannel channel, BufferedInputStream stream, int offset, int length) throws IOException {
        Log.d(TAG, "startDownloading-----connecting-success--writeFileByNIO1-" + System.currentTimeMillis());
        final int BUFFER_SIZE = 3072;
        byte[] buffer = new byte[BUFFER_SIZE];
        ByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_WRITE, offset, length);
        Log.d(TAG, "startDownloading-----connecting-success--writeFileByNIO1-" + System.currentTimeMillis());

        while (true) {
            if (entry.isCannceled || entry.isPaused) {
                break;
            }
            int bytesRead = stream.read(buffer, 0, BUFFER_SIZE);
            if (bytesRead == -1) {
                break;
            }
            byteBuffer.put(buffer, 0, bytesRead);
            entry.currentLength += bytesRead;
            ((DownloadTask) listener).postProgress();
        }
    }

    /**
     * Same loop as writeWithNio, but writes through the RandomAccessFile after seeking to offset,
     * so no mapped size bounds it.
     */
    public final void writeWithStream(RandomAccessFile raf, BufferedInputStream stream, int offset) throws IOException {
        final int BUFFER_SIZE = 3072;
        byte[] buffer = new byte[BUFFER_SIZE];
        raf.seek(offset);

        while (true) {
            if (entry.isCannceled || entry.isPaused) {
                break;
            }
            int bytesRead = stream.read(buffer, 0, BUFFER_SIZE);
            if (bytesRead == -1) {
                break;
            }
            raf.write(buffer, 0, bytesRead);
            entry.currentLength += bytesRead;
            ((DownloadTask) listener).postProgress();
        }
    }
}
