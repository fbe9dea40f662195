/*
 * Measures network latency to one IP address by running the system ping command on a dedicated
 * handler thread and turning its text output into PingCallback events. startPing queues a start
 * message, and PingHandler, on that thread, calls runPing. runPing launches the process, starts
 * one thread that drains the error stream and one that reads standard output, and waits for the
 * output reader before destroying the process. The output reader feeds each complete line to
 * parsePingLine, which reports reply times and unreachable errors and ends reading once the rtt
 * summary line has classified the average round trip. localIp acts as the shared switch: it stays
 * null for an invalid address and is cleared by release, after which no new ping starts.
 */
package com.huawei.hisight.hisight.media.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.huawei.hisight.log.HiSightUtils;
import com.huawei.hisight.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PingTool {
    private static final String TAG = "HiSight-T-PingTool";
    /**
     * The what code of the only message PingHandler acts on; startPing removes earlier pending
     * copies before queueing a new one.
     */
    private static final int HISIGHT_PING_START = 103;
    /**
     * Reading stops when the output reaches its 101st newline, so at most 100 lines are parsed per
     * run.
     */
    private static final int HISIGHT_PING_INPUT_LINE_MAX = 100;
    /**
     * Longest run of characters the output reader buffers without a newline before it gives up on
     * the stream.
     */
    private static final int HISIGHT_PING_LINE_LENGTH_MAX = 512;
    /**
     * Cap on characters collected from the error stream before they are logged and the stream is
     * closed.
     */
    private static final int HISIGHT_PING_DATA_LENGTH_MAX = 100000;
    /**
     * startPing accepts counts from 1 to this value and silently ignores any other count.
     */
    private static final int HISIGHT_PING_COUNT_MAX = 60;
    /**
     * Group 1 is the reply time in milliseconds, so a reply line containing time=12.7 ms yields
     * 12.7; this pattern is tried first on each line.
     */
    private static final Pattern replyTimePattern =
        Pattern.compile("time=([0-9]+\\.?[0-9]+) ms", Pattern.CASE_INSENSITIVE);
    /**
     * The three unreachable patterns match the ping tool's error phrases anywhere in a line,
     * ignoring case.
     */
    private static final Pattern destNetUnreachablePattern =
        Pattern.compile("Destination Net Unreachable", Pattern.CASE_INSENSITIVE);
    private static final Pattern destHostUnreachablePattern =
        Pattern.compile("Destination Host Unreachable", Pattern.CASE_INSENSITIVE);
    private static final Pattern networkUnreachablePattern =
        Pattern.compile("Network is unreachable", Pattern.CASE_INSENSITIVE);
    /**
     * Groups 1 to 4 are min, avg, max and mdev; for "rtt min/avg/max/mdev =
     * 1.203/3.456/8.001/1.100 ms" group 2 is 3.456. Unlike the other patterns, this one is
     * case-sensitive and needs a decimal point in every value.
     */
    private static final Pattern rttSummaryPattern = Pattern.compile(
        "rtt\\s+min\\/avg\\/max\\/mdev\\s+=\\s+(\\d+\\.\\d+)\\/(\\d+\\.\\d+)\\/(\\d+\\.\\d+)\\/(\\d+\\.\\d+)\\s+ms"
    );
    /**
     * Started in the constructor and quit in release; every ping run executes on it, one at a
     * time.
     */
    private final HandlerThread pingThread;
    private final PingHandler handler;
    /**
     * Null when the constructor got an invalid address or after release; startPing and runPing
     * both return early in that case.
     */
    private String localIp = null;
    /**
     * May stay null, and every use in parsePingLine checks for null first; it is read from the
     * output reader thread.
     */
    private PingCallback callback = null;

    /**
     * Drains the process error stream until end of stream or 100000 characters, then logs whatever
     * was read as one error entry and closes both the reader and the stream. Reading it on its own
     * thread keeps the child process from blocking on a full error pipe while its output is being
     * read.
     */
    public static class PingErrorReader extends Thread {
        final InputStream stream;

        public PingErrorReader(InputStream inputStream) {
            this.stream = inputStream;
        }

        @Override
        public void run() {
            if (stream == null) {
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            StringBuilder dataStringBuilder = new StringBuilder(256);
            Logger.debug(TAG, "ErrorStreamReaderThread begin");
            try {
                try {
                    while (true) {
                        // Reads one character at a time so the length cap is checked after every
                        // character.
                        int current = reader.read();
                        if (current == -1) {
                            break;
                        }
                        dataStringBuilder.append((char) current);
                        if (dataStringBuilder.length() >= HISIGHT_PING_DATA_LENGTH_MAX) {
                            Logger.error(TAG, "ERROR : doPingOperate ErrorStream read too long");
                            break;
                        }
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "ERROR : doPingOperate errorStream read Exception");
                }
                // Runs after normal end, the length cap or a read error; the outer catch repeats
                // the same logging and closing for any other Throwable and then rethrows it.
                try {
                    if (dataStringBuilder.length() > 0) {
                        Logger.error(TAG, "ERROR : doPingOperate errorStream : " + dataStringBuilder.toString());
                    }
                    reader.close();
                    stream.close();
                } catch (IOException e2) {
                    Logger.error(TAG, "ERROR : doPingOperate close errorStream Exception");
                }
                Logger.debug(TAG, "ErrorStreamReaderThread end");
            } catch (Throwable th) {
                try {
                    if (dataStringBuilder.length() > 0) {
                        Logger.error(TAG, "ERROR : doPingOperate errorStream : " + dataStringBuilder.toString());
                    }
                    reader.close();
                    stream.close();
                } catch (IOException e4) {
                    Logger.error(TAG, "ERROR : doPingOperate close errorStream Exception");
                }
                throw th;
            }
        }
    }

    /**
     * Bound to pingThread's looper, so runPing blocks only that thread and queued starts run
     * strictly one after another, never overlapping.
     */
    public class PingHandler extends Handler {
        public PingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case HISIGHT_PING_START:
                    // arg1 carries the ping count and arg2 the gap in milliseconds, as set by
                    // startPing.
                    PingTool.runPingTask(PingTool.this, message.arg1, message.arg2);
                    return;
                default:
                    Logger.error(TAG, "ERROR : unknown msg : " + message.what);
                    return;
            }
        }
    }

    /**
     * Builds the command from the count and the gap converted from milliseconds to seconds: count
     * 10 and gap 200 give "ping -c 10 -i 0.2 " followed by the address. localIp is read once into
     * a local, and a null there ends the run before anything starts.
     */
    private void runPing(int count, int gap) {
        String localIp1 = localIp;
        if (localIp1 == null) {
            return;
        }
        String command = "ping -c " + count + " -i " + (((double) gap) / 1000.0d) + " " + localIp1;
        Process process = null;
        try {
            try {
                process = Runtime.getRuntime().exec(command);
                Thread pingOutputReader = new PingOutputReader(process.getInputStream());
                // Both readers start before the join, so neither stream is left unread while this
                // thread waits.
                pingOutputReader.start();
                new PingErrorReader(process.getErrorStream()).start();
                // Only the output reader is joined, and the error reader is not waited for. The
                // output reader ends early once the rtt summary is parsed or a limit is hit, and
                // the process is destroyed right after, which can cut ping short.
                pingOutputReader.join();
            } catch (RuntimeException | IOException | InterruptedException e) {
                Logger.error(TAG, "ERROR : doPingOperate Exception");
            }
            // The process is destroyed on every path that created it, including after a caught
            // exception; the outer catch does the same for other Throwables before rethrowing.
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                    Logger.error(TAG, "ERROR : doPingOperate Exception : destroy ping process exception.");
                }
            }
        } catch (Throwable th) {
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e2) {
                    Logger.error(TAG, "ERROR : doPingOperate Exception : destroy ping process exception.");
                }
            }
            throw th;
        }
    }

    /**
     * An inner class, so it can reach the owning PingTool's parser and callback. It collects
     * characters into a line buffer and, at each newline, passes the whole line, newline included,
     * to checkPingOutput. It stops on the rtt summary, the 101st line, a 512-character run without
     * a newline, end of stream or a read error, and then closes the reader and the stream.
     */
    public class PingOutputReader extends Thread {
        private final InputStream stream;

        public PingOutputReader(InputStream inputStream) {
            this.stream = inputStream;
        }

        @Override
        public void run() {
            if (stream == null) {
                return;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            StringBuilder dataStringBuilder = new StringBuilder(256);
            Logger.debug(TAG, "InputStreamReaderThread begin");
            int current;
            String errorString1;
            int lineCount = 0;
            try {
                try {
                    while (true) {
                        current = reader.read();
                        if (current == -1) {
                            break;
                        }
                        char currentChar = (char) current;
                        dataStringBuilder.append(currentChar);
                        if (currentChar == '\n') {
                            lineCount++;
                            // The newline that brings the count to 101 stops reading before that
                            // line is parsed.
                            if (lineCount > HISIGHT_PING_INPUT_LINE_MAX) {
                                errorString1 = "ERROR : doPingOperate InputStream read too many lines";
                                Logger.error(TAG, errorString1);
                                break;
                            } else if (PingTool.checkPingOutput(PingTool.this, dataStringBuilder.toString())) {
                                break;
                            } else {
                                // Clearing after each parsed line keeps every parse to exactly one
                                // line and makes the length limit apply per line rather than per
                                // stream.
                                dataStringBuilder.setLength(0);
                            }
                        }
                        // Checked after every character, so a line is cut off at 512 characters
                        // even when no newline arrives.
                        if (dataStringBuilder.length() >= HISIGHT_PING_LINE_LENGTH_MAX) {
                            errorString1 = "ERROR : doPingOperate InputStream read too long";
                            Logger.error(TAG, errorString1);
                            break;
                        }
                    }
                } catch (IOException e) {
                    Logger.error(TAG, "ERROR : doPingOperate InputStream read Exception");
                }
                try {
                    reader.close();
                    stream.close();
                } catch (IOException e2) {
                    Logger.error(TAG, "ERROR : doPingOperate close errorStream Exception");
                }
                Logger.debug(TAG, "InputStreamReaderThread end");
            } catch (Throwable th) {
                try {
                    reader.close();
                    stream.close();
                } catch (IOException e3) {
                    Logger.error(TAG, "ERROR : doPingOperate close errorStream Exception");
                }
                throw th;
            }
        }
    }

    /**
     * Returns true once the rtt summary line has been parsed, which ends reading.
     */
    private boolean parsePingLine(String line) {
        // Null or empty input yields false, so reading simply continues.
        if (line == null || "".equals(line)) {
            return false;
        }
        try {
            // The checks run in a fixed order and the first match decides: reply time, net
            // unreachable, host unreachable, network unreachable, then the summary. Every case
            // except the summary returns false, so more lines are read.
            Matcher matcher = replyTimePattern.matcher(line);
            if (matcher.find()) {
                double replyTime = Double.parseDouble(matcher.group(1));
                if (callback != null) {
                    // The cast truncates, so 12.7 ms is reported as 12.
                    callback.onPingTime((int) replyTime);
                }
                return false;
            }
            Matcher destNetUnreachableMatcher = destNetUnreachablePattern.matcher(line);
            if (destNetUnreachableMatcher.find()) {
                Logger.error(TAG, "NOTICE : PingResult : " + destNetUnreachableMatcher.group());
                if (callback != null) {
                    callback.onDestNetUnreachable();
                }
                return false;
            }
            Matcher destHostUnreachableMatcher = destHostUnreachablePattern.matcher(line);
            if (destHostUnreachableMatcher.find()) {
                Logger.error(TAG, "NOTICE : PingResult : " + destHostUnreachableMatcher.group());
                if (callback != null) {
                    callback.onDestHostUnreachable();
                }
                return false;
            }
            Matcher networkUnreachableMatcher = networkUnreachablePattern.matcher(line);
            if (networkUnreachableMatcher.find()) {
                Logger.error(TAG, "NOTICE : PingResult : " + networkUnreachableMatcher.group());
                if (callback != null) {
                    callback.onNetworkUnreachable();
                }
                return false;
            }
            Matcher rttMatcher = rttSummaryPattern.matcher(line);
            if (!rttMatcher.find()) {
                return false;
            }
            // Only the average, group 2, decides the verdict.
            double avgRtt = Double.parseDouble(rttMatcher.group(2));
            Double.parseDouble(rttMatcher.group(4));
            // Averages below 10 ms call onNetworkGood, and 10 up to 50 ms are only logged as
            // normal with no callback. 50 ms or more calls onNetworkBad; for example, 3.456 is
            // good, 27.1 normal and 80.0 bad.
            if (avgRtt < 10.0d) {
                Logger.debug(TAG, "NOTICE : PingResult : " + rttMatcher.group() + ", network is good");
                PingCallback pingCallback = callback;
                if (pingCallback != null) {
                    pingCallback.onNetworkGood();
                }
            } else if (avgRtt < 50.0d) {
                Logger.debug(TAG, "NOTICE : PingResult : " + rttMatcher.group() + ", network is normal");
            } else if (avgRtt >= 50.0d) {
                Logger.error(TAG, "NOTICE : PingResult : " + rttMatcher.group() + ", network is bad");
                PingCallback pingCallback5 = callback;
                if (pingCallback5 != null) {
                    pingCallback5.onNetworkBad();
                }
            }
            Logger.debug(TAG, "NOTICE : PingResult : " + rttMatcher.group());
            // Returned for every parsed summary, whatever the verdict, which makes the output
            // reader stop.
            return true;
        } catch (IllegalStateException | IndexOutOfBoundsException | NumberFormatException e) {
            Logger.error(TAG, "ERROR : PingResultCheck Exception : " + e.toString());
            return false;
        }
    }

    /**
     * Static bridge the output reader uses to call the private parser on its owning instance.
     */
    public static boolean checkPingOutput(PingTool hiSightPingTool, String line) {
        return hiSightPingTool.parsePingLine(line);
    }

    /**
     * Static bridge PingHandler uses to run a ping on the handler thread.
     */
    public static void runPingTask(PingTool hiSightPingTool, int count, int gap) {
        hiSightPingTool.runPing(count, gap);
    }

    /**
     * Validates the address first; an invalid one is only logged and leaves localIp null, which
     * makes later startPing calls do nothing. The handler thread is started either way, so release
     * always has a thread to quit.
     */
    public PingTool(String ip) {
        Logger.debug(TAG, "PingTool Constructor in");
        if (!HiSightUtils.isIpAddress(ip)) {
            Logger.error(TAG, "ERROR : PingTool Constructor in, localIp is illegal");
        } else {
            localIp = ip;
        }
        pingThread = new HandlerThread("PingThread");
        pingThread.start();
        handler = new PingHandler(pingThread.getLooper());
        Logger.debug(TAG, "PingTool Constructor out");
    }

    /**
     * Does nothing without a valid address or when pingCount is outside 1 to 60; pingGap is not
     * checked. A start still waiting in the queue is replaced, but a ping already running
     * continues, so the new one begins after it.
     */
    public void startPing(int pingCount, int pingGap) {
        if (localIp == null) {
            return;
        }
        if (pingCount > 0 && pingCount <= HISIGHT_PING_COUNT_MAX) {
            handler.removeMessages(HISIGHT_PING_START);
            Message obtainMessage = handler.obtainMessage(HISIGHT_PING_START, pingCount, pingGap);
            handler.sendMessage(obtainMessage);
        }
    }

    /**
     * Only drops a queued start; a ping already running finishes its reading and process teardown
     * normally.
     */
    public void pausePing() {
        Logger.debug(TAG, "pausePing in");
        handler.removeMessages(HISIGHT_PING_START);
    }

    /**
     * Takes effect for lines parsed after the assignment; passing null silences all events.
     */
    public void setPingCallback(PingCallback callback1) {
        Logger.debug(TAG, "setHiSightPingCallback in");
        callback = callback1;
    }

    /**
     * Quits the handler thread's looper, drops any queued messages and clears localIp so later
     * startPing calls return at once. A ping already running is not interrupted by this.
     */
    public void release() {
        Logger.debug(TAG, "release in");
        Logger.debug(TAG, "PingThread quit returns : " + pingThread.quit());
        Handler handler1 = handler;
        if (handler1 != null) {
            handler1.removeCallbacksAndMessages(null);
        } else {
            Logger.error(TAG, "ERROR : release in, but PingThread is null");
        }
        localIp = null;
    }
}
