/*
 * Buffers log lines in memory and writes them to gzip files in the app's logs directory from one
 * background HandlerThread. record posts each entry as a Bundle to RecordHandler. The handler
 * appends it to a shared StringBuilder and writes the buffer out when it reaches 128 KiB of
 * characters or 5 seconds after the first unflushed entry. An idle check every 2 minutes shuts the
 * thread down once nothing has been written for that long, and the next record creates a new
 * thread. The newest file is replaced by a fresh one beyond 512 KiB, and once 20 files exist the
 * oldest is deleted on each lookup.
 */
package com.huawei.hisight.log;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

public class LogRecorder {
    /**
     * Both fields are replaced when the thread restarts. quitIfIdle clears thread, but handler
     * keeps pointing at the quit looper until record creates a new one.
     */
    private static Handler handler;

    private static HandlerThread thread;

    /**
     * Queues a flush followed by a close. Because the queue runs in order, the buffer is written
     * before quitIfIdle checks for pending work, so the thread quits unless new records arrived in
     * between.
     */
    public static synchronized void flush() {
        if (handler != null) {
            handler.sendEmptyMessage(RecordHandler.MSG_FLUSH);
            handler.sendEmptyMessage(RecordHandler.MSG_CLOSE);
        }
    }

    private static synchronized void initRecorder() {
        if (thread != null) {
            return ;
        }
        Log.d("Hisight-LogRecord", "init log record");
        thread = new HandlerThread("Hisight-LogRecord");
        thread.start();
        handler = new RecordHandler(thread.getLooper());
        // Starts the idle checks; checkIdle re-arms itself every IDLE_TIMEOUT until the thread
        // closes.
        handler.sendEmptyMessageDelayed(RecordHandler.MSG_IDLE, RecordHandler.IDLE_TIMEOUT);
    }

    public static synchronized void record(String level, String tag, String text) {
        // The check is repeated inside initRecorder, so two racing callers create only one
        // thread.
        if (thread == null) {
            initRecorder();
        }
        Message message = Message.obtain();
        message.what = RecordHandler.MSG_RECORD;
        Bundle bundle = new Bundle();
        bundle.putString(RecordHandler.TAG_LEVEL, level);
        bundle.putString(RecordHandler.TAG_TAG, tag);
        bundle.putString(RecordHandler.TAG_TEXT, text);
        message.obj = bundle;
        handler.sendMessage(message);
    }

    public static class RecordHandler extends Handler {
        private static final String TAG = "Hisight-LogRecord";

        private static final String TAG_LEVEL = "level";

        private static final String TAG_TAG = "tag";

        private static final String TAG_TEXT = "text";

        /**
         * Computed once when the class loads: the uid and pid separated by two spaces.
         */
        private static final String PROCESS_TAG = Process.myUid() + "  " + Process.myPid();

        private static final int MSG_RECORD = 1;

        private static final int MSG_FLUSH = 2;

        private static final int MSG_IDLE = 3;

        private static final int MSG_CLOSE = 4;

        private static final String LOG_NAME = "applog.";

        private static final String LOG_SUFFIX = ".gz";

        private static final String NAME_TIME_PATTERN = "yyyyMMdd-HHmmss";

        private static final String LOG_TIME_PATTERN = "MM-dd HH:mm:ss:SSS";

        /**
         * Two minutes, or 120000 ms, used both as the idle-check period and as the idle limit.
         */
        private static final long IDLE_TIMEOUT = 2 * 60 * 1000L;

        private static final int FILE_MAX_COUNT = 20;

        /**
         * 512 KiB, or 524288 bytes, compared with the compressed length of the file on disk.
         */
        private static final int FILE_MAX_FILE = 512 * 1024;

        /**
         * 128 KiB, counted in characters of the buffer rather than bytes.
         */
        private static final int MSG_BUFFER_THRESHOLD = 128 * 1024;

        private static final int STR_BUFFER_SIZE = 32 * 1024;

        private static final int FLUSH_TIMEOUT = 5 * 1000;

        /**
         * Shared buffer for all entries, touched only on the recorder thread. It stays null until
         * the first entry.
         */
        private static StringBuilder str = null;

        /**
         * Set while a delayed MSG_FLUSH is queued, so only one is pending at a time.
         */
        private static volatile boolean flushFlag = false;

        private static String logDir;

        /**
         * Time of the last recorded entry; reset to 0 after a quit.
         */
        private static long lastWriteTime = 0L;

        public RecordHandler(Looper looper) {
            super(looper);
        }

        /**
         * A new formatter on each call, so no SimpleDateFormat instance is shared between threads.
         */
        private static String formatTime(String timePattern) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(timePattern, Locale.ENGLISH);
            return dateFormat.format(System.currentTimeMillis());
        }

        @Override
        public void handleMessage(Message msg) {
            String tag = TAG;
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_RECORD:
                    handleRecord(msg);
                    break;
                case MSG_FLUSH:
                    flushBuffer();
                    break;
                case MSG_IDLE:
                    checkIdle();
                    break;
                case MSG_CLOSE:
                    quitIfIdle();
                    break;
                default:
                    Log.e(tag, "error message");
            }
        }

        /**
         * After appending, a buffer under the threshold waits for the delayed flush. For example,
         * the first entry at time 0 schedules a flush at 5000 ms, and later entries before then
         * only append. At or above the threshold, the whole buffer is written at once and the
         * pending flush is removed.
         */
        private void handleRecord(Message msg) {
            if (!(msg.obj instanceof Bundle)) {
                return;
            }
            Bundle bundle = (Bundle) msg.obj;
            StringBuilder appendStr = appendEntry(bundle.getString(TAG_LEVEL),
                bundle.getString(TAG_TAG), bundle.getString(TAG_TEXT));
            if (appendStr.length() < LogRecorder.RecordHandler.MSG_BUFFER_THRESHOLD) {
                if (!flushFlag) {
                    sendEmptyMessageDelayed(MSG_FLUSH, LogRecorder.RecordHandler.FLUSH_TIMEOUT);
                    flushFlag = true;
                }
            } else {
                writeToFile(getLogFile(), appendStr.toString());
                appendStr.setLength(0);
                flushFlag = false;
                removeMessages(MSG_FLUSH);
            }
            lastWriteTime = System.currentTimeMillis();
        }

        private void checkIdle() {
            long current = System.currentTimeMillis();
            // Example: with the last write at 0, a check at 130000 gives 130000 > 120000, so the
            // thread closes. A check at 100000 just re-arms.
            if (current - lastWriteTime > IDLE_TIMEOUT) {
                sendEmptyMessage(MSG_CLOSE);
            } else {
                sendEmptyMessageDelayed(MSG_IDLE, IDLE_TIMEOUT);
            }
        }

        private void quitIfIdle() {
            // Pending records or a pending flush postpone quitting by one more idle period.
            if (hasMessages(MSG_RECORD) || hasMessages(MSG_FLUSH)) {
                sendEmptyMessageDelayed(MSG_IDLE, IDLE_TIMEOUT);
                return;
            }
            // appendEntry adds to the shared buffer, so this writes any unflushed entries together
            // with the quit line.
            writeToFile(getLogFile(), appendEntry("I", TAG, "log record thread quit").toString());
            // quitSafely still delivers messages already due. Setting thread to null makes the
            // next record build a new thread and handler.
            getLooper().quitSafely();
            str.setLength(0);
            flushFlag = false;
            thread = null;
            lastWriteTime = 0L;
            Log.d(TAG, "log record handler quit");
        }

        /**
         * Removes the delayed flush so an explicit flush and the timed one do not both write.
         */
        private void flushBuffer() {
            removeMessages(MSG_FLUSH);
            flushFlag = false;
            writeToFile(getLogFile(), str.toString());
            str.setLength(0);
        }

        /**
         * Each call opens the file in append mode and adds one complete gzip member; gzip readers
         * decompress concatenated members as a single stream. A null file or empty text writes
         * nothing, and I/O errors are logged and dropped.
         */
        private static void writeToFile(File logFile, String str) {
            if (logFile == null) {
                Log.e(TAG, "log file is null, can't write file");
                return;
            }
            if (TextUtils.isEmpty(str)) {
                return;
            }
            try (GZIPOutputStream gzipOutputStream =
                     new GZIPOutputStream(new FileOutputStream(logFile, true))) {
                gzipOutputStream.write(str.getBytes(StandardCharsets.UTF_8));
                gzipOutputStream.flush();
            } catch (FileNotFoundException e) {
                Log.e(TAG, "log file not found");
            } catch (IOException ioe) {
                Log.e(TAG, "IOException: " + ioe.toString());
            }
        }

        /**
         * Returns the file to write to, which may not exist yet because FileOutputStream creates
         * it. Returns null only when the directory cannot be created. logDir is resolved once from
         * the application context and then kept.
         */
        private static File getLogFile() {
            if (TextUtils.isEmpty(logDir)) {
                logDir = HiSightUtils.getContext().getDir(
                    "logs", Context.MODE_APPEND).getAbsolutePath() + File.separator;
            }
            File dirFile = new File(logDir);
            if (!dirFile.exists()) {
                if (!dirFile.mkdirs()) {
                    Log.e(TAG, "create log directory failed");
                    return null;
                }
            }
            // The newest file is taken as the last entry of the listing once it is sorted by
            // name, which begins with the creation time.
            File[] files = dirFile.listFiles((dir, name) -> isLogFile(dir, name));
            if (files == null || files.length == 0) {
                // With no log file present, a new name of the form applog.yyyyMMdd-HHmmss.gz built
                // from the current time is returned.
                File logFile = new File(
                    logDir + LOG_NAME + formatTime(NAME_TIME_PATTERN) + LOG_SUFFIX);
                Log.i(TAG, "create first log file success");
                return logFile;
            }
            Arrays.sort(files);
            File targetFile = files[files.length - 1];
            // Once the newest file passes 512 KiB, writing moves to a new file named with the
            // current time.
            if (targetFile.length() > FILE_MAX_FILE) {
                targetFile = new File(
                    logDir + LOG_NAME + formatTime(NAME_TIME_PATTERN) + LOG_SUFFIX);
            }
            // At FILE_MAX_COUNT files, one file is deleted per call. files[0] is the oldest
            // file.
            if (files.length >= FILE_MAX_COUNT) {
                Log.d(TAG, "delete result is " + files[0].delete());
            }
            return targetFile;
        }

        /**
         * dir is unused; any name containing both "applog" and ".gz" counts as a log file.
         */
        private static boolean isLogFile(File dir, String name) {
            return name.contains("applog") && name.contains(LOG_SUFFIX);
        }

        /**
         * Appends one line of the form "<time>  <uid>  <pid> <level> <tag>: <text>" ended by the
         * platform line separator. It returns the shared buffer itself, so callers get every
         * buffered entry, not just this one.
         */
        private static StringBuilder appendEntry(String level, String tag, String text) {
            if (str == null) {
                str = new StringBuilder(STR_BUFFER_SIZE);
            }
            return str.append(formatTime(LOG_TIME_PATTERN)).append(" ")
                .append(" ").append(PROCESS_TAG).append(" ").append(level).append(" ")
                .append(tag).append(":").append(" ").append(text).append(System.lineSeparator());
        }
    }
}
