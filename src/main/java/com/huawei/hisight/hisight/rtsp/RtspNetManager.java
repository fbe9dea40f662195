/*
 * Bridges a NetSession to an RtspListener: incoming bytes are decoded as UTF-8, parsed into an
 * RtspMessage and routed to handleResponse or handleRequest by whether the text starts with
 * "RTSP/", while session close, connect, ready and error events map to listener calls. Timers run
 * as delayed messages on a dedicated HandlerThread. startKeepAlive arms a keep-alive timeout that
 * each parsed incoming message pushes back to 40 s; when it fires, the listener's onTimeout is
 * called and the timer re-arms at 10 s. startKeepAliveTimeout arms a separate 5 s loss check,
 * removed by cancelKeepAliveTimeout, that stops the listener. closeSocket closes and drops the
 * session, clears pending timers and quits the thread, so later send and setter calls only log.
 */
package com.huawei.hisight.hisight.rtsp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hisight.hisight.net.session.NetSession;
import com.huawei.hisight.hisight.net.session.RtspCallback;
import com.huawei.hisight.log.Logger;

import java.nio.charset.StandardCharsets;

/**
 * Rtsp消息分发器。
 *
 */
public class RtspNetManager implements RtspCallback {
    private final static String TAG = "HiSight-RTSP-NetM";

    /**
     * Delay in ms for the first keep-alive after startKeepAlive, and the delay restored whenever a
     * parsed message arrives.
     */
    private static final int RTSP_KEEP_ALIVE_INTERVAL = 40000;

    /**
     * Used both as the loss-check delay and as the value handed to the listener's onTimeout.
     */
    private static final long RTSP_KEEP_ALIVE_TIME_OUT_TIME = 5000L;

    /**
     * Re-arm delay after a keep-alive fires, so with no incoming data the next one follows 10 s
     * later instead of 40 s.
     */
    private static final int RTSP_KEEP_ALIVE_LOST_CHECK_TIME = 10000;

    private RtspListener controller = null;

    private boolean keepAliveEnabled = false;

    private int keepAliveInterval = RTSP_KEEP_ALIVE_INTERVAL;

    private static final int RTSP_KEEP_ALIVE_TIME_OUT = 5;

    private static final int RTSP_KEEP_ALIVE_LOST_MONITOR = 6;

    private static final int RTSP_NEG_TIME_OUT = 7;

    /**
     * Created with this object as its callback, so session events arrive at the overrides below;
     * set to null by closeSocket.
     */
    private NetSession session = new NetSession(this, true);

    private HandlerThread thread;

    private Handler handler;

    /**
     * Constructor rtsp net message dispatcher and start run looper.
     *
     * @param ctl rtsp controller listener
     */
    public RtspNetManager(RtspListener ctl) {
        controller = ctl;
        Logger.debug(TAG, "Controller is SetRtspCtlListener.");
        thread = new HandlerThread("RtspNetSender");
        thread.start();
        // Bound to the new thread's looper, so every timer message is handled on that thread, not
        // the caller's.
        handler = new RtspHandler(thread.getLooper());
    }

    /**
     * Start the RTSP net session as server or client.
     *
     * @param localIp local ip
     * @param remoteIp remote ip
     * @param port port
     * @param isServer is server flag
     * @param streamFrame data passed to the session
     * @return session start result
     */
    public int sendRtspMessage(String localIp, String remoteIp, int port, boolean isServer, byte[]streamFrame) {
        if (isServer) {
            // Server mode takes no port; the port argument is only used for the client.
            return session.startServer(localIp, remoteIp, streamFrame);
        } else {
            return session.startClient(localIp, remoteIp, port, streamFrame);
        }
    }

    /**
     * Start time out of keep alive task
     */
    public void startKeepAliveTimeout() {
        // Unless cancelled within 5 s, the handler stops the listener and drops the keep-alive
        // timer.
        handler.sendEmptyMessageDelayed(RTSP_KEEP_ALIVE_LOST_MONITOR, RTSP_KEEP_ALIVE_TIME_OUT_TIME);
    }

    /**
     * Cancel time out of keep alive task.
     */
    public void cancelKeepAliveTimeout() {
        handler.removeMessages(RTSP_KEEP_ALIVE_LOST_MONITOR);
    }

    /**
     * Timer for keep alive task.
     */
    public void startKeepAlive() {
        keepAliveEnabled = true;
        // The flag also makes onData restart this timer on every valid incoming message.
        handler.sendEmptyMessageDelayed(RTSP_KEEP_ALIVE_TIME_OUT, keepAliveInterval);
    }

    private void restartKeepAliveTimer(int time) {
        // Removing first keeps at most one pending timeout; e.g. a message 30 s into a 40 s wait
        // moves the next firing to 40 s after that message.
        handler.removeMessages(RTSP_KEEP_ALIVE_TIME_OUT);
        keepAliveInterval = time;
        Logger.debug(TAG, "Refresh keep alive message.");
        handler.sendEmptyMessageDelayed(RTSP_KEEP_ALIVE_TIME_OUT, keepAliveInterval);
    }

    @Override
    public void onClosed() {
        Logger.error(TAG, "onClosed.");
        controller.onStopped();
    }

    @Override
    public void onConnected() {
        controller.onStarted();
    }

    @Override
    public void onLocalReady(int errCode) {
        Logger.debug(TAG, "onLocalReady.");
        // The code is passed to onError unchanged, whatever value it has.
        controller.onError(errCode);
    }

    @Override
    public void onData(byte[] buffer) {
        String message = new String(buffer, StandardCharsets.UTF_8);
        Logger.debug(TAG, "OnData " + (message.startsWith("RTSP/") ? "Response" : "Request") + System.lineSeparator());
        RtspMessage result = RtspMessage.parse(message);
        // parse yields null when the text has fewer than two CRLF-separated lines; such data
        // neither resets the timer nor reaches the listener.
        if (result == null) {
            Logger.error(TAG, "OnData invalid msg.");
            return;
        }

        // Requests and responses alike count as signs of life.
        if (keepAliveEnabled) {
            restartKeepAliveTimer(RTSP_KEEP_ALIVE_INTERVAL);
        }

        if (message.startsWith("RTSP/")) {
            controller.handleResponse(result);
        } else {
            controller.handleRequest(result);
        }
    }

    @Override
    public void onError(String errMsg) {
        Logger.error(TAG, "onRcvError.");
        controller.onStopped();
    }

    /**
     * Send Rtsp request, any request string will be send.
     *
     * @param reqStr request string
     * @return result
     */
    public boolean sendRtspRequest(String reqStr) {
        // TextUtils.isEmpty covers both null and the empty string.
        if (TextUtils.isEmpty(reqStr)) {
            Logger.error(TAG, "request string is null");
            return false;
        }

        byte[] sendData = reqStr.getBytes(StandardCharsets.UTF_8);
        // The session is null only after closeSocket.
        if (session != null) {
            return session.sendData(sendData);
        }

        Logger.error(TAG, "sendRtspRequest session is null.");
        return false;
    }

    /**
     * Set NEG algorithm id.
     *
     */
    public void setNegAlgorithmId(int algId) {
        if (session == null) {
            Logger.error(TAG, "setNegAlgorithmId fail for session closed.");
            return;
        }
        Logger.debug(TAG, "AuthNeg: setting NegAlgorithmId " + algId);
        session.setAlgorithmId(algId);
    }

    /**
     * Set crypto negotiation is success or fail
     *
     */
    public void setIgnoreEncryption(boolean ignore) {
        if (session == null) {
            Logger.error(TAG, "Set ignore encryption flag fail for session closed.");
            return;
        }
        Logger.debug(TAG, "Set ignore encryption flag is " + ignore);
        session.setCryptoDisabled(ignore);
    }

    /**
     * Close socket and stop looper of thread.
     */
    public void closeSocket() {
        Logger.info(TAG, "closeSocket.");
        if (session != null) {
            session.close();
            // Later send and setter calls see null and return early instead of using a closed
            // session.
            session = null;
        }
        Logger.debug(TAG, "removing message and stop thread is " + (thread != null));
        if (thread != null) {
            handler.removeMessages(RTSP_KEEP_ALIVE_TIME_OUT);
            handler.removeMessages(RTSP_KEEP_ALIVE_LOST_MONITOR);
            handler.removeMessages(RTSP_NEG_TIME_OUT);
            // Pending timers were removed above, so none fire while the looper drains and stops.
            thread.quitSafely();
        }
    }

    /**
     * Rtsp Handler
     *
     */
    public class RtspHandler extends Handler {
        /**
         * Constructor
         *
         * @param looper looper
         */
        public RtspHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.debug(TAG, "handleMessage id: " + msg.what);
            switch (msg.what) {
                case RTSP_KEEP_ALIVE_TIME_OUT:
                    // Asks the listener to act on the keep-alive, passing the 5 s value.
                    controller.onTimeout(RTSP_KEEP_ALIVE_TIME_OUT_TIME);
                    Logger.debug(TAG, "on time keep alive.");
                    // Re-arms at 10 s; any incoming message in between resets it back to 40 s via
                    // onData.
                    restartKeepAliveTimer(RTSP_KEEP_ALIVE_LOST_CHECK_TIME);
                    break;

                case RTSP_KEEP_ALIVE_LOST_MONITOR:
                    Logger.error(TAG, "KA timeout.");
                    controller.onStopped();
                    // After loss is reported the keep-alive cycle ends, so no further onTimeout
                    // calls follow.
                    handler.removeMessages(RTSP_KEEP_ALIVE_TIME_OUT);
                    break;

                case RTSP_NEG_TIME_OUT:
                    Logger.error(TAG, "NEG timeout.");
                    controller.onStopped();
                    break;
                default:
                    break;
            }
        }
    }
}
