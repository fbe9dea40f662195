/*
 * Runs a side channel over a NetSession that sends and parses fixed 44-byte RTCP-style packets,
 * each tagged by a type byte and a four-byte magic word. The client side measures link delay and
 * clock offset with repeated ping round trips and reports the averaged offset through
 * BitrateCallback. It also logs a wall-clock difference from separate clock probes, while the
 * server side answers both probes with its own receive and send times. Latency and throughput sums
 * posted to the handler become outgoing app reports, and incoming app and receive reports become
 * bitrate updates and drop rates. Timers and queued work run on one HandlerThread, and handled
 * messages and sends are skipped until onConnected sets the connected state and after stopSession
 * clears it.
 */
package com.huawei.hisight.hisight.rtsp2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.hisight.hisight.rtsp.BitrateCallback;
import com.huawei.hisight.hisight.net.session.NetSession;
import com.huawei.hisight.hisight.net.session.RtspCallback;
import com.huawei.hisight.log.Logger;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Exchanges RTCP reports, latency probes and clock probes with the peer.
 */
public class RtcpController {
    private static final String TAG = "HiSight-RTCP";

    /**
     * Standard RTCP packet type numbers; SR, SDES, BYE and PSFB are accepted by processRtcp but
     * ignored.
     */
    private static final int RTCP_TYPE_SR = 200;
    private static final int RTCP_TYPE_RR = 201;
    private static final int RTCP_TYPE_SDES = 202;
    private static final int RTCP_TYPE_BYE = 203;
    private static final int RTCP_TYPE_APP = 204;
    private static final int RTCP_TYPE_PSFB = 206;
    /**
     * Probe types carried in the same header: 205 is the uptime-based ping used for offset
     * estimation and 207 the wall-clock probe.
     */
    private static final int RTCP_TYPE_DETECT = 205;
    private static final int RTCP_TYPE_CLOCK_DETECT = 207;

    /**
     * What codes for RtcpHandler; SEND_RCV, SEND_DROP and REDO_DETECT are not posted anywhere in
     * this class, while the others are posted or delayed by the class itself.
     */
    private static final int RTCP_MSG_SEND_RCV = 1;
    private static final int RTCP_MSG_SEND_DROP = 2;
    private static final int RTCP_MSG_REDO_DETECT = 3;
    private static final int RTCP_MSG_OFFSET_DETECTED = 5;
    private static final int RTCP_MSG_NOTIFY_UPDATE = 10;
    private static final int RTCP_MSG_RESET_DETECTED = 11;
    private static final int RTCP_MSG_CLOCK_DETECT = 12;

    /**
     * 36 bytes of payload after the 8-byte common header make the 44 bytes buildPacket produces;
     * 28 is the least a receive report needs to hold its count and drop longs at offsets 12 and
     * 20.
     */
    private static final int DETECT_LEN = 36;
    private static final int REPORT_MIN_LEN = 28;
    /**
     * RTCP_CMD_MSG_LEN * TWICE, 8 bytes, is the minimum processRtcp accepts before reading the
     * header fields.
     */
    private static final int RTCP_CMD_MSG_LEN = 4;
    private static final int COMMON_HDR_LEN = 8;
    private static final int RTCP_CMD_MSG_TYPE_OFFSET = 1;
    private static final int RTCP_CMD_MSG_LEN_OFFSET = 2;
    private static final int TWICE = 2;

    /**
     * The top two bits of byte 0 carry the version, so 0x80 >> 6 gives 2; bit 0x20 is the padding
     * flag, which processRtcp rejects.
     */
    private static final int RTCP_VERSION = 2;
    private static final int VERSION_SHIFT = 6;
    private static final int PAD_MASK = 0x20;
    private static final int BYTE_BITS = 8;

    /**
     * mState starts at STATE_STOP (0), so sends and queued messages are dropped until onConnected.
     */
    private static final int STATE_STOP = 0;
    private static final int STATE_CONNECTED = 1;
    private static final int DEVICE_TYPE_HICAR = 4;

    /**
     * Delay before bitrate updates are re-enabled: 60 s normally, 120 s for HiCar devices; the 120
     * s value also spaces repeated offset and clock probe rounds.
     */
    private static final int RC_DETECT_TIME_OUT_MS = 60000;
    private static final int RC_DETECT_CAST_PLUS_TIME_OUT_MS = 120000;
    /**
     * Number of ping round trips gathered before one offset estimate is published.
     */
    private static final int DETECT_LOOP_NUM = 5;
    private static final int STR_MAGIC_LEN = 4;
    private static final int ULONG_MAX_LEN = 8;

    private HandlerThread msgThread;
    private Handler mHandler;
    /**
     * Shared 8-byte work area for decoding; each decode copies into it and reads it before the
     * next copy overwrites it.
     */
    private byte[] scratchBuffer = new byte[8];
    private int mDetectLoopNum = 0;
    private NetSession rtspSession;
    // uptime at which the pending detect was sent, 0 when none is pending
    private long mDetectSentTime = 0;
    /**
     * Running sums of the offsets and delays of the current round of pings, reset after each
     * published estimate.
     */
    private long mSumOffset = 0;
    private long mSumDelay = 0;
    private BitrateCallback mRtcpCallback;
    private boolean mIsServer;
    private boolean mIsHiCar;
    private boolean mCanUpdateBitrate = true;
    /**
     * Offsets of the current round in arrival order; its size is the round's progress counter.
     */
    private LinkedList<Long> offsetLoopList = new LinkedList<>();
    /**
     * Last published offset estimate, also the reference used to pick the outlier in the next
     * round; starts at 0.
     */
    private long mOffsetCorrection = 0;
    private int mState = 0;
    /**
     * mSumPktLen, mSumLatency, mMaxLatency and mMaxThroughput are filled by parseSendSum and read
     * by sendAppReport.
     */
    private long mSumPktLen = 0;

    /**
     * Mean of all five round-trip delays of the last completed round, outlier included.
     */
    private long mAvgDelay;

    private long mMaxThroughput = 0;

    private int mSampleCount = 0;

    private long mSumLatency = 0;

    private long mMaxLatency = 0;

    private int mPktLen = 0;

    private long mLastSyncTime = 0;

    /**
     * Starts the handler thread at once, so each instance owns a live thread until stopSession
     * quits it; the NetSession is created here but opened only in start.
     */
    public RtcpController(BitrateCallback callback) {
        msgThread = new HandlerThread("RtcpController");
        msgThread.start();
        mHandler = new RtcpHandler(msgThread.getLooper());
        mRtcpCallback = callback;
        rtspSession = new NetSession(new RtcpListener(), false);
    }

    public class RtcpHandler extends Handler {
        private RtcpHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages queued before connection or arriving after stopSession are dropped without
            // effect.
            if (mState == STATE_STOP) {
                return;
            }

            switch (msg.what) {
                case RTCP_MSG_SEND_RCV:
                    // arg1 and arg2 carry the sample count and packet length, and obj the summary
                    // buffer whose longs sit at offsets 12, 20, 28 and 36.
                    mSampleCount = msg.arg1;
                    mPktLen = msg.arg2;
                    byte[] status = (byte[]) msg.obj;
                    parseSendSum(status);
                    break;
                case RTCP_MSG_SEND_DROP:
                    int pktRcv = msg.arg1;
                    int drop = msg.arg2;
                    Logger.debug(TAG, "MSG_SEND_DROP_NUM received. count " + pktRcv + ",drop " + drop);
                    // A receive report goes out only when packets were lost; zero drops produce
                    // nothing.
                    if (drop > 0) {
                        sendRcvReport(pktRcv, drop);
                    }
                    break;
                case RTCP_MSG_REDO_DETECT:
                    Logger.debug(TAG, "MSG_REDO_DETECT received.");
                    sendDetect();
                    break;
                case RTCP_MSG_OFFSET_DETECTED:
                    Logger.debug(TAG, "handleMessage MSG_OFFSET_DETECTED." + ((Long) msg.obj).longValue()
                            + ",store" + mOffsetCorrection);
                    mRtcpCallback.onOffsetDetected((Long) msg.obj);
                    break;
                case RTCP_MSG_NOTIFY_UPDATE:
                    Logger.debug(TAG, "MSG_NOTIFY_UPDATE received.");
                    mCanUpdateBitrate = true;
                    break;
                case RTCP_MSG_RESET_DETECTED:
                    // Clearing the pending time lets sendDetect go out even if the previous ping
                    // never got a reply.
                    mDetectSentTime = 0;
                    sendDetect();
                    break;
                case RTCP_MSG_CLOCK_DETECT:
                    sendClockDetect();
                    break;
                default:
                    break;
            }
        }

    }

    public class RtcpListener implements RtspCallback {
        private RtcpListener() {
        }

        @Override
        public void onConnected() {
            mState = STATE_CONNECTED;
            Logger.debug(TAG, "onConnected.");
            // Only the client side starts probing; the server only answers pings and clock probes
            // in processDetect and processClockDetect.
            if (!mIsServer) {
                Logger.debug(TAG, "start sendDetect.");
                sendDetect();
                // The reset timer restarts probing after 120 s if a round stalls on a lost reply;
                // verifyPingReply reschedules it after each completed round.
                scheduleMessageFrom(RTCP_MSG_RESET_DETECTED, RC_DETECT_CAST_PLUS_TIME_OUT_MS);
                sendClockDetect();
            }
            return;
        }

        @Override
        public void onLocalReady(int fingerprint) {
            Logger.debug(TAG, "onLocalReady.");
        }

        @Override
        public void onError(String errInfo) {
            Logger.debug(TAG, "onRcvError received.");
            // Errors and closes both go through stopSession, which also quits the handler thread.
            stopSession();
        }

        @Override
        public void onData(byte[] data) {
            // processRtcp runs directly in this callback rather than being posted to mHandler.
            processRtcp(data);
        }

        @Override
        public void onClosed() {
            Logger.debug(TAG, "onClosed received.");
            stopSession();
        }
    }

    /**
     * With active true the device acts as server and startServer's result is returned; a client
     * start leaves the result at 0. A return of -1 marks a failed server start, and then the
     * algorithm id is not set.
     */
    public int start(ProjectionDevice device, int streamType, int scene, boolean active) {
        mIsServer = active;
        mIsHiCar = (device.getDeviceType() == DEVICE_TYPE_HICAR);
        Logger.debug(TAG, "start as server " + mIsServer + ",hicar " + mIsHiCar);

        int tcpPortFactor = 0;
        if (active) {
            tcpPortFactor = rtspSession.startServer(device.getLocalIpAddress(),
                device.getRemoteIpAddress(), device.getSessionKey());
        } else {
            rtspSession.startClient(
                device.getLocalIpAddress(), device.getRemoteIpAddress(), streamType,
                device.getSessionKey());
        }

        if (tcpPortFactor != -1) {
            rtspSession.setAlgorithmId(scene);
        }
        return tcpPortFactor;
    }

    /**
     * getHandler
     *
     * @return Handler
     */
    public Handler getHandler() {
        // The only route for RTCP_MSG_SEND_RCV, RTCP_MSG_SEND_DROP and RTCP_MSG_REDO_DETECT to
        // reach RtcpHandler, since this class never posts them.
        return mHandler;
    }

    /**
     * Returns the four magic bytes that tag a packet of the given type.
     *
     * @param cmdType int
     * @return magic bytes
     */
    private static byte[] typeMagic(int cmdType) {
        // Types without a magic get this placeholder, which none of the checkMagic calls here
        // accept.
        String magicStr = "xxxx";
        switch (cmdType) {
            case RTCP_TYPE_APP:
                magicStr = "late";
                break;
            case RTCP_TYPE_RR:
                magicStr = "recv";
                break;
            case RTCP_TYPE_DETECT:
                magicStr = "ping";
                break;
            case RTCP_TYPE_CLOCK_DETECT:
                magicStr = "diff";
                break;
            default:
                break;
        }
        // Each magic is four ASCII characters, so the UTF-8 encoding is exactly the four bytes
        // buildPacket indexes.
        return magicStr.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Builds a 44-byte packet: header (version, type, length), a 4-byte info word,
     * the type magic and four big-endian longs.
     *
     * @param type     int
     * @param info     int
     * @param fst      long
     * @param fstLast  long
     * @param sec      long
     * @param secLast  long
     * @return packet bytes
     */
    public static byte[] buildPacket(
            int type, int info, long fst, long fstLast, long sec, long secLast) {
        // Byte 0 is 0x80 (version 2, no padding), byte 1 the type, bytes 2-3 the length 44, bytes
        // 4-7 info, 8-11 magic, then fst, fstLast, sec and secLast at offsets 12, 20, 28 and 36.
        byte[] magicStr = typeMagic(type);
        return new byte[]{
                (byte) 0x80,
                (byte) type,
                0,
                (byte) (DETECT_LEN + COMMON_HDR_LEN),
                (byte) (info >> 24),
                (byte) ((info >> 16) & 0xFF),
                (byte) ((info >> 8) & 0xFF),
                (byte) (info & 0xFF),
                magicStr[0],
                magicStr[1],
                magicStr[2],
                magicStr[3],
                (byte) (fst >> 56),
                (byte) ((fst >> 48) & 0xFF),
                (byte) ((fst >> 40) & 0xFF),
                (byte) ((fst >> 32) & 0xFF),
                (byte) ((fst >> 24) & 0xFF),
                (byte) ((fst >> 16) & 0xFF),
                (byte) ((fst >> 8) & 0xFF),
                (byte) (fst & 0xFF),
                (byte) (fstLast >> 56),
                (byte) ((fstLast >> 48) & 0xFF),
                (byte) ((fstLast >> 40) & 0xFF),
                (byte) ((fstLast >> 32) & 0xFF),
                (byte) ((fstLast >> 24) & 0xFF),
                (byte) ((fstLast >> 16) & 0xFF),
                (byte) ((fstLast >> 8) & 0xFF),
                (byte) (fstLast & 0xFF),
                (byte) (sec >> 56),
                (byte) ((sec >> 48) & 0xFF),
                (byte) ((sec >> 40) & 0xFF),
                (byte) ((sec >> 32) & 0xFF),
                (byte) ((sec >> 24) & 0xFF),
                (byte) ((sec >> 16) & 0xFF),
                (byte) ((sec >> 8) & 0xFF),
                (byte) (sec & 0xFF),
                (byte) (secLast >> 56),
                (byte) ((secLast >> 48) & 0xFF),
                (byte) ((secLast >> 40) & 0xFF),
                (byte) ((secLast >> 32) & 0xFF),
                (byte) ((secLast >> 24) & 0xFF),
                (byte) ((secLast >> 16) & 0xFF),
                (byte) ((secLast >> 8) & 0xFF),
                (byte) (secLast & 0xFF)
        };
    }

    private int toUnsigned(byte ch) {
        // Masks off the sign so header bytes read as 0-255; type 200 is stored as byte -56 and
        // comes back as 200.
        return ch & 0xFF;
    }

    private void sendRcvReport(int count, int drop) {
        // A zero count is refused so no NaN or infinite drop rate is computed.
        if (count == 0) {
            Logger.error(TAG, "sendRcvReport failed for invalid param.");
            return;
        }
        double dropRate = (double) drop / count;
        Logger.debug(TAG, "sendRcvReport count " + count + ",drop " + drop + ",rate " + dropRate);
        // count and drop go in the first two longs, offsets 12 and 20, where processRcvReport
        // reads them. Example: count 200 and drop 5 give a drop rate of 0.025 there.
        byte[] rcvReport = buildPacket(RTCP_TYPE_RR, 0, count, drop, 0, 0);
        sendData(rcvReport);
    }

    private void sendAppReport(int cnt) {
        // Both divisors are checked: mSampleCount for the average latency and mSumLatency for the
        // throughput.
        if ((mSumLatency == 0) || (mSampleCount == 0)) {
            Logger.error(TAG, "sendApp failed for invalid param.");
            return;
        }
        // Example: mSumLatency 400 over 8 samples gives avgLatency 50; mSumPktLen 80000 over 400
        // gives avgThroughput 200, both by integer division.
        long avgLatency = mSumLatency / mSampleCount;
        long avgThroughput = mSumPktLen / mSumLatency;
        // mPktLen rides in the info word, which processApp reads back from bytes 4-7.
        byte[]bToBArray = buildPacket(
                RTCP_TYPE_APP, mPktLen, avgLatency,  mMaxLatency, avgThroughput, mMaxThroughput);

        Logger.debug(TAG, "Send Report avgLatency is " + avgLatency
                + ",maxLatency " + mMaxLatency + ",avgThroughput " + avgThroughput
                + ",mMaxThroughput " + mMaxThroughput);
        sendData(bToBArray);
    }


    private void sendClockDetect() {
        // Wall-clock time is used here, unlike the ping, so the probe compares the two devices'
        // real-time clocks.
        long detectTime = System.currentTimeMillis();
        byte[] bToBArray = buildPacket(RTCP_TYPE_CLOCK_DETECT, 0, detectTime, 0, 0, 0);
        Logger.debug(TAG, "Cast plus DFX sendClockDetect:" + detectTime);
        sendData(bToBArray);
    }

    private void sendDetect() {
        // Only one ping may be outstanding; a call before the reply is matched or the reset timer
        // fires is refused.
        if (mDetectSentTime != 0) {
            Logger.error(TAG, "Error, already sent Detect " + mDetectSentTime);
            return;
        }

        // Uptime in ms stamps the ping and is kept to match the echoed T1 in verifyPingReply.
        mDetectSentTime = SystemClock.uptimeMillis();
        byte[] bToBArray = buildPacket(RTCP_TYPE_DETECT, 0, mDetectSentTime, 0, 0, 0);

        Logger.debug(TAG, "sendDetect at " + mDetectSentTime);
        sendData(bToBArray);
    }

    private long absDiff(long a, long b) {
        if (a > b) {
            return a - b;
        } else {
            return b - a;
        }
    }

    private void parseSendSum(byte[] status) {
        // status must be at least 44 bytes, or the last copy throws; the fields are the latency
        // sum, maximum latency, packet-length sum and maximum throughput.
        System.arraycopy(status, 12, scratchBuffer, 0, 8);
        mSumLatency = NetSession.bytesToLong(scratchBuffer);

        System.arraycopy(status, 20, scratchBuffer, 0, 8);
        mMaxLatency = NetSession.bytesToLong(scratchBuffer);

        System.arraycopy(status, 28, scratchBuffer, 0, 8);
        mSumPktLen = NetSession.bytesToLong(scratchBuffer);

        System.arraycopy(status, 36, scratchBuffer, 0, 8);
        mMaxThroughput = NetSession.bytesToLong(scratchBuffer);

        Logger.debug(TAG, "parse MSG_SEND_SUM cnt:"+ mSampleCount + ",sumLatency"
                + mSumLatency + ",maxLatency" + mMaxLatency + ", pktLen " + mPktLen
                + ", mSumPktLen" + mSumPktLen + ",mMaxThroughput" + mMaxThroughput);
        // Each parsed summary is sent on at once as an app report.
        sendAppReport(0);
    }

    private boolean processDetect(byte[] status, int readNum) {
        int ping_len = DETECT_LEN;
        // The receive time is taken before any checks so parsing cost does not count toward the
        // measured round trip.
        long recvTime = SystemClock.uptimeMillis();
        // 36 bytes reach through the third long at offsets 28-35, the last one either side reads.
        if (readNum < ping_len) {
            Logger.error(TAG, "processDetect fail " + readNum + ",what expect " + ping_len);
            return false;
        }

        boolean bToBArray = checkMagic(status, COMMON_HDR_LEN, "ping");
        if (!bToBArray) {
            Logger.error(TAG, "processDetect fail. expect ping ");
            return false;
        }
    
        // The server echoes T1 with its own receive and send times; the client matches that echo
        // and uses the four timestamps.
        return mIsServer ? sendPingReply(status, recvTime) : verifyPingReply(status, recvTime, 12, 20, 28); // 12 20 28: 1st, 2nd and 3rd copy
    }

    private boolean processClockDetect(byte[] status, int readNum) {
        // Wall-clock again, to match the peer's currentTimeMillis stamps.
        long recvTime = System.currentTimeMillis();
        int ping_len = DETECT_LEN;
        if (readNum < ping_len) {
            Logger.error(TAG, "Cast plus DFX fail " + readNum + ",what expect " + ping_len);
            return false;
        }

        boolean bToBArray = checkMagic(status, COMMON_HDR_LEN, "diff");
        if (!bToBArray) {
            Logger.error(TAG, "Cast plus DFX fail. expect diff");
            return false;
        }
    
        return mIsServer ? sendClockDiffData(status, recvTime) : computeClockDiff(status, recvTime, 12, 20, 28); // 12 20 28: 1st, 2nd and 3rd copy
    }

    private void processApp(byte[] status, int readNum) {
        // App reports need all 44 bytes because the fourth long at offset 36 is read.
        int app_len = DETECT_LEN + COMMON_HDR_LEN;
        if (readNum < app_len) {
            Logger.error(TAG, "processApp fail size is " + readNum + " we expect " + app_len);
            return;
        }

        boolean bToBArray = checkMagic(status, COMMON_HDR_LEN, "late");
        if (!bToBArray) {
            Logger.error(TAG, "processApp fail. expect late ");
            return;
        }

        System.arraycopy(status, 12, scratchBuffer, 0, 8);
        long avgLatency = NetSession.bytesToLong(scratchBuffer);

        System.arraycopy(status, 20, scratchBuffer, 0, 8);
        long maxLatency = NetSession.bytesToLong(scratchBuffer);

        // A report whose average exceeds its maximum is discarded with no bitrate change.
        if (avgLatency > maxLatency) {
            Logger.error(TAG, "processApp fail avgLatency " + avgLatency + ",axLatency " + maxLatency);
            return;
        }

        System.arraycopy(status, 28, scratchBuffer, 0, 8);
        long avgThroughput = NetSession.bytesToLong(scratchBuffer);

    
        System.arraycopy(status, 36, scratchBuffer, 0, 8);
        // This local mMaxThroughput shadows the field, so the value filled by parseSendSum is not
        // touched here.
        long mMaxThroughput = NetSession.bytesToLong(scratchBuffer);

        // Only the first four bytes of scratchBuffer are replaced; the info word holds the
        // sender's mPktLen.
        System.arraycopy(status, 4, scratchBuffer, 0, 4);
        int pktLen = NetSession.bytesToInt(scratchBuffer);

        Logger.debug(TAG, "Rcv Report, update Bitrate " + mCanUpdateBitrate + ",avgLatency is " + avgLatency
                + ",maxLatency " + maxLatency + ",len " + pktLen
                + ",avgThroughput " + avgThroughput + ",mMaxThroughput " + mMaxThroughput);

        // an average latency above 100 ms always allows a bitrate update
        mCanUpdateBitrate = avgLatency > 100 || mCanUpdateBitrate;

        // Each update closes the gate until RTCP_MSG_NOTIFY_UPDATE reopens it after 60 s (120 s
        // for HiCar), unless a later report averages over 100 ms. Example: with the gate closed,
        // an average of 40 is ignored while 150 updates the bitrate.
        if (mCanUpdateBitrate) {
            mCanUpdateBitrate = false;
            mRtcpCallback.onUpdateBitrate(avgLatency);
            scheduleDetectTimeout();
        }
    }

    private void processRcvReport(byte[] status, int readNum) {
        if (readNum < REPORT_MIN_LEN) {
            Logger.error(TAG, "processRcvReport fail size " + readNum + ",expect " + REPORT_MIN_LEN);
            return;
        }

        boolean bToBArray = checkMagic(status, COMMON_HDR_LEN, "recv");
        if (!bToBArray) {
            Logger.error(TAG, "processRcvReport fail. expect receive magic byte ");
            return;
        }

        System.arraycopy(status, 12, scratchBuffer, 0, 8);
        long count = NetSession.bytesToLong(scratchBuffer);

        System.arraycopy(status, 20, scratchBuffer, 0, 8);
        long drop = NetSession.bytesToLong(scratchBuffer);

        // A count of zero or less is rejected so the drop rate never divides by zero.
        if (count <= 0) {
            Logger.error(TAG, "processRcvReport fail read count is " + count);
            return;
        }

        // Example: count 200 and drop 5 pass 0.025 to onNotifyRcvReport.
        double dropRate = (double) drop / count;
        Logger.debug(TAG, "NotifyRcvReport count " + count + ",drop count " + drop
                + ",rate " + dropRate);
        mRtcpCallback.onNotifyRcvReport(dropRate);
    }

    /**
     * Callers check the packet length first so off through off + 3 lie inside status; the match
     * ignores case.
     */
    private static boolean checkMagic(byte[] status, int off, String magic) {
        byte[] bToBArray = new byte[STR_MAGIC_LEN];
        bToBArray[0] = status[off];
        bToBArray[1] = status[off + 1];
        bToBArray[2] = status[off + 2];
        bToBArray[3] = status[off + 3];


        String rcvMagicStr = new String(bToBArray, StandardCharsets.UTF_8);
        Logger.debug(TAG, "processApp, rcvMagicStr str is " + rcvMagicStr);
        if (!rcvMagicStr.equalsIgnoreCase(magic)) {
            Logger.error(TAG, "processApp fail str is " + rcvMagicStr + ",the expect " + magic);
            return false;
        }
        return true;
    }

    private void scheduleMessageFrom(int msgId, long delay) {
        // Removing first keeps at most one pending message per id, so repeated scheduling pushes
        // the deadline out instead of stacking timers.
        mHandler.removeMessages(msgId);
        mHandler.sendEmptyMessageDelayed(msgId, delay);
        return;
    }

    private void scheduleDetectTimeout() {
        // Each call restarts the wait, so the gate reopens only after the full delay since the
        // latest update.
        int delayTime = mIsHiCar ? RC_DETECT_CAST_PLUS_TIME_OUT_MS : RC_DETECT_TIME_OUT_MS;
        mHandler.removeMessages(RTCP_MSG_NOTIFY_UPDATE);
        mHandler.sendEmptyMessageDelayed(RTCP_MSG_NOTIFY_UPDATE, delayTime);
    }

    private boolean processRtcp(byte[] status) {
        int size = status.length;
        // Eight bytes cover the common header read here; the type handlers check their own larger
        // minimums before reading the payload.
        if (size < RTCP_CMD_MSG_LEN * TWICE) {
            Logger.error(TAG, "processRtcp error: len invalid");
            return false;
        }

        int version = toUnsigned(status[0]);
        if ((version >> VERSION_SHIFT) != RTCP_VERSION) {
            Logger.error(TAG, "processRtcp error: Unsupported version.");
            return false;
        }

        if ((status[0] & PAD_MASK) != 0) {
            Logger.error(TAG, "processRtcp error: pad.");
            return false;
        }

        // Big-endian length from bytes 2-3; for packets from buildPacket this is 44, and a packet
        // shorter than the length it claims is refused.
        int cmdLen = (status[RTCP_CMD_MSG_LEN_OFFSET] << BYTE_BITS) | status[RTCP_CMD_MSG_LEN_OFFSET + 1];
        if (size < cmdLen) {
            Logger.error(TAG, "processRtcp error: length invalid short than hdrlen.");
            return false;
        }
        Logger.error(TAG, "processRtcp type is:" + toUnsigned(status[1]));
        // Each handler gets the full received size, not the header length.
        switch (toUnsigned(status[RTCP_CMD_MSG_TYPE_OFFSET])) {
            case RTCP_TYPE_RR:
                processRcvReport(status, size);
                break;
            case RTCP_TYPE_APP:
                processApp(status, size);
                break;
            // Standard types are accepted and ignored, returning true.
            case RTCP_TYPE_SR:
            case RTCP_TYPE_SDES:
            case RTCP_TYPE_BYE:
            case RTCP_TYPE_PSFB:
                break;
            case RTCP_TYPE_DETECT:
                processDetect(status, size);
                break;
            case RTCP_TYPE_CLOCK_DETECT:
                processClockDetect(status, size);
                break;
            // After the header checks, an unknown type is the only case that returns false;
            // handler results are not passed on.
            default:
                Logger.error(
                        TAG, "processRtcp error:unknown type" + status[1] + ",size " + cmdLen);
                return false;
        }

        return true;
    }

    private boolean verifyPingReply(byte[] status, long recvTime, int fstOff, int secOff, int thiOff) {
        System.arraycopy(status, fstOff, scratchBuffer, 0, ULONG_MAX_LEN);
        long sendT1 = NetSession.bytesToLong(scratchBuffer);

        // A reply whose echoed T1 differs from the pending send time, such as a late answer to a
        // reset ping, is ignored and mDetectSentTime stays set.
        if (sendT1 != mDetectSentTime) {
            Logger.error(TAG, "processDetect fail. read sendT1 " + sendT1 + " expect " + mDetectSentTime);
            return false;
        }

        System.arraycopy(status, secOff, scratchBuffer, 0, ULONG_MAX_LEN);
        long recvT2 = NetSession.bytesToLong(scratchBuffer);

        System.arraycopy(status, thiOff, scratchBuffer, 0, ULONG_MAX_LEN);
        long sendT3 = NetSession.bytesToLong(scratchBuffer);

        Logger.debug(TAG, "SendT1 " + mDetectSentTime + ",RcvT2 " + recvT2
                + ",SendT3 " + sendT3 + ",RcvT4 " + recvTime);

        // Clearing here lets the next sendDetect in this same call go out.
        mDetectSentTime = 0;
        // delay and offset from the four timestamps of one round trip
        long fst = (recvT2 - sendT1 + recvTime - sendT3);
        // Example: T1 1000, T2 1530, T3 1540, T4 1060 give delay (530 + -480) / 2 = 25 and offset
        // (530 + 480) / 2 = 505, so the peer's uptime clock reads about 505 ms ahead of this one.
        long delay = fst / TWICE;

        long offset = (recvT2 - sendT1 - recvTime + sendT3) / TWICE;

        offsetLoopList.add(offset);
        mSumOffset += offset;
        mSumDelay += delay;

        int detectLoopIdx = offsetLoopList.size();
        Logger.debug(TAG, "ProcessDetect: loop num " + detectLoopIdx
                + " calc delay is " + delay + ",offset is " + offset);

        if (detectLoopIdx >= DETECT_LOOP_NUM) {
            // drop the sample farthest from the current correction and average the rest
            long maxdiff = 0;
            int drop = 0;
            // Only a strictly greater distance moves the choice, so with equal distances index 0
            // is dropped. Example: offsets 10, 12, 11, 50, 13 against a correction of 0 drop 50
            // and give (96 - 50) / 4 = 11.
            for (int i = 0; i < detectLoopIdx; i++) {
                if (absDiff(offsetLoopList.get(i), mOffsetCorrection) > maxdiff) {
                    maxdiff = absDiff(offsetLoopList.get(i), mOffsetCorrection);
                    drop = i;
                }
            }
            if (drop >= detectLoopIdx) {
                drop = 0;
            }

            Logger.debug(TAG, "AverageOffset drop " + String.valueOf(offsetLoopList.get(drop)) + ",from "
                    + mOffsetCorrection + ",to " + (mSumOffset - offsetLoopList.get(drop)) / 4);

            mOffsetCorrection = (mSumOffset - offsetLoopList.get(drop)) / (DETECT_LOOP_NUM - 1);
            // The delay average keeps all five samples, including the dropped one.
            mAvgDelay = mSumDelay / DETECT_LOOP_NUM;
            mSumOffset = 0;
            mSumDelay = 0;

            offsetLoopList.clear();

            // Posting the result makes onOffsetDetected run on the handler thread; the reset timer
            // then starts a new round after 120 s.
            sendMessage(RTCP_MSG_OFFSET_DETECTED, Long.valueOf(mOffsetCorrection));
            scheduleMessageFrom(RTCP_MSG_RESET_DETECTED, RC_DETECT_CAST_PLUS_TIME_OUT_MS);
        } else {
            // With fewer than five samples the next ping goes out at once, so a round is five
            // back-to-back round trips.
            sendDetect();
        }
        return true;
    }

    private void stopSession() {
        // The state check makes closing the session and cancelling timers happen once; later calls
        // only repeat quitSafely.
        if (mState != STATE_STOP) {
            mState = STATE_STOP;
            Logger.debug(TAG, "stopSession calling stop.");
            rtspSession.close();

            mHandler.removeMessages(RTCP_MSG_NOTIFY_UPDATE);
            mHandler.removeMessages(RTCP_MSG_RESET_DETECTED);
        }

        if (msgThread != null) {
            // Nothing posted to mHandler is handled after this, and start does not create a new
            // thread.
            boolean QuitValue = msgThread.quitSafely();
            Logger.debug(TAG, "MsgThread quit returns : " + QuitValue);
        }
    }

    public void stop() {
        Logger.debug(TAG, "calling stop to stop.");
        // When already stopped, the session is closed again here, since stopSession closes it only
        // on the first transition.
        if (mState == STATE_STOP) {
            rtspSession.close();
        }
        stopSession();
    }

    private boolean sendClockDiffData(byte[] status, long recvTime) {
        // Server side of the clock probe: echoes T1 and adds its wall-clock receive and send times
        // as T2 and T3.
        System.arraycopy(status, 12, scratchBuffer, 0, 8);
        long sendT1 = NetSession.bytesToLong(scratchBuffer);
        Logger.debug(TAG, "Cast plus DFX:Sink T1 is " + sendT1 + ",rcv is " + recvTime);
        byte[] bToBArray = buildPacket(RTCP_TYPE_CLOCK_DETECT, 0, sendT1, recvTime, System.currentTimeMillis(), 0);
        sendData(bToBArray);
        return true;
    }

    private boolean computeClockDiff(byte[] status, long recvTime,
        int t1Offset, int t2Offset, int t3Offset) {
        System.arraycopy(status, t1Offset, scratchBuffer, 0, 8);
        long sendT1 = NetSession.bytesToLong(scratchBuffer);

        System.arraycopy(status, t2Offset, scratchBuffer, 0, 8);
        long recvT2 = NetSession.bytesToLong(scratchBuffer);

        System.arraycopy(status, t3Offset, scratchBuffer, 0, 8);
        long sendT3 = NetSession.bytesToLong(scratchBuffer);

        Logger.debug(TAG, "Cast plus DFX SendT1 " + sendT1 + ",RcvT2 " + recvT2
                + ",SendT3 " + sendT3 + ",RcvT4 " + recvTime);
        // clockDiff is (T2 - T1) + (T4 - T3), twice the one-way delay; the logged value, (T4 - T3)
        // minus half of it, is the negated offset. Example: T1 1000, T2 1530, T3 1540, T4 1060
        // give clockDiff 50 and a logged -505.
        long clockDiff = recvT2 - sendT1 + recvTime - sendT3;
        Logger.debug(TAG, "Cast plus DFX clockDiff:" + (recvTime - sendT3 - clockDiff / 2));
        // Unlike pings, the clock probe repeats on a fixed 120 s timer after each reply.
        scheduleMessageFrom(RTCP_MSG_CLOCK_DETECT, RC_DETECT_CAST_PLUS_TIME_OUT_MS);
        return true;
    }

    private boolean sendPingReply(byte[] status, long recvTime) {
        // T1 is echoed unchanged so the client can match it against its pending ping.
        System.arraycopy(status, 12, scratchBuffer, 0, 8);
        long sendT1 = NetSession.bytesToLong(scratchBuffer);

        Logger.debug(TAG, "LoopDetect:Sink T1 is " + sendT1 + ",rcv is " + recvTime
                + "diff " + (sendT1 - recvTime));
        // recvTime is T2 and the uptime read here is T3, both on this device's uptime clock.
        byte[] bToBArray = buildPacket(RTCP_TYPE_DETECT, 0, sendT1, recvTime, SystemClock.uptimeMillis(), 0);
        sendData(bToBArray);
        return true;
    }

    private void sendMessage(int msg, Object obj) {
        // The offset travels to the handler boxed as a Long in obj.
        mHandler.obtainMessage(msg, obj).sendToTarget();
    }

    private void sendData(byte[] bToBArray) {
        // Refused before onConnected and after stopSession.
        if (mState == STATE_STOP) {
            Logger.error(TAG, "sendData failed for invalid state.");
            return;
        }

        boolean result = rtspSession.sendData(bToBArray);
        if (!result) {
            Logger.error(TAG, "sendData failed for error, close now.");
            // A failed send closes the session but does not call stopSession or change mState.
            rtspSession.close();
        }
        Logger.debug(TAG, "sendData is " + Arrays.toString(bToBArray) + ",result " + result);
    }
}
