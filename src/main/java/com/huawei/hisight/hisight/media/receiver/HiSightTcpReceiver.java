/*
 * Receives a media stream over TCP as length-prefixed frames and passes each frame to the
 * depacketizer. setupSocketSink starts a thread that binds and connects a socket, or reuses a
 * given one, tunes it, tells the listener and then loops in readFrames. Each frame is a 4-byte
 * length followed by that many payload bytes, and the time spent reading it goes to the
 * depacketizer with the payload. stop closes the stream and socket from another thread, which
 * makes the read in progress fail and ends the loop.
 */
package com.huawei.hisight.hisight.media.receiver;

import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.hisight.media.packet.MediaSource;
import com.huawei.hisight.log.HiSightUtils;
import com.huawei.hisight.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.channels.IllegalBlockingModeException;
import java.security.SecureRandom;

public class HiSightTcpReceiver extends HiSightReceiver {
    private static final String TAG = "HiSight-M-RecvTCP";

    /**
     * Local address to bind when no socket is supplied; set by setupSocketSink before the thread
     * starts.
     */
    private String localIp = null;
    /**
     * Set by the receiver thread after connecting; stop closes it to end readFrames.
     */
    private InputStream inputStream = null;
    private Socket socket = null;

    @Override
    public void stop() {
        // Clears running first so the IOException caused by the close below is not reported as an
        // erased session.
        super.stop();
        try {
            if (inputStream != null) {
                inputStream.close();
            } else {
                Logger.error(TAG, "ERROR : stopReceiver, inputStream is null");
            }
            closeSocket();
        } catch (IOException e) {
            Logger.error(TAG, "ERROR : stopReceiver IOException : " + e.toString());
        }
        // Called even when the stream or socket was null or closing threw.
        listener.onReceiverStopped();
    }

    @Override
    public void setLatency(long timeUs) {
        super.setLatency(timeUs);
    }

    @Override
    public boolean setupSink(String localIp, String peerAddress, int port) {
        // A null socket makes the receiver thread create and bind its own.
        return setupSocketSink(localIp, peerAddress, port, null);
    }

    @Override
    public boolean setupSocketSink(final String localIpAddress, final String remoteIpAddress, final int port, final Socket socket) {
        Logger.debug(TAG, "setupInSink in");
        localIp = localIpAddress;
        // Stored before the thread starts so the thread sees a supplied socket and skips creating
        // one.
        HiSightTcpReceiver.this.socket = socket;
        Thread receiverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A SecurityException or IllegalArgumentException from this lands in the catch
                    // below and is reported as a connect failure.
                    Process.setThreadPriority(-15);
                    if (HiSightTcpReceiver.this.socket == null) {
                        HiSightTcpReceiver.this.socket = new Socket();
                        // Returns without notifying the listener when no local address was given.
                        if (TextUtils.isEmpty(localIp)) {
                            Logger.error(TAG, "ERROR : mLocalIp isEmpty");
                            return;
                        }
                        // Port 0 lets the system pick the local port.
                        HiSightTcpReceiver.this.socket.bind(new InetSocketAddress(localIp, 0));
                    }
                    // 1 MiB send and 10 MiB receive buffers; the receive size equals the largest
                    // frame readFrames accepts.
                    HiSightTcpReceiver.this.socket.setSendBufferSize(1048576);
                    HiSightTcpReceiver.this.socket.setReceiveBufferSize(10485760);
                    InetSocketAddress key = new InetSocketAddress(remoteIpAddress, port);
                    // Waits up to 60000 ms; a timeout raises an IOException handled by the catch
                    // below.
                    HiSightTcpReceiver.this.socket.connect(key, 60 * 1000);

                    if (!HiSightTcpReceiver.this.socket.isConnected()) {
                        Logger.error(TAG, "ERROR : onSocketConnectFail");
                        listener.onConnectFailed();
                        closeSocket();
                        return;
                    }

                    HiSightTcpReceiver.this.socket.setKeepAlive(true);
                    HiSightTcpReceiver.this.socket.setTcpNoDelay(true);
                    HiSightTcpReceiver.this.socket.setTrafficClass(188);
                    // Set before reading so the loop condition in readFrames holds on entry.
                    HiSightTcpReceiver.this.running = true;

                    HiSightTcpReceiver.this.inputStream = HiSightTcpReceiver.this.socket.getInputStream();
                    Logger.debug(TAG, "connect success");
                    listener.onSessionConnected();
                    if (HiSightTcpReceiver.this.inputStream != null) {
                        //receive and send to decoder
                        readFrames();
                    }
                    Logger.debug(TAG, "HiSightTcpReceiver stop recv");
                } catch (IOException | SecurityException | IllegalArgumentException | IllegalBlockingModeException e) {
                    Logger.error(TAG, "ERROR : connect fail : " + e.toString());
                    closeSocket();
                    listener.onConnectFailed();
                }
            }
        }, "HiSightTcpReceiver");
        receiverThread.start();
        Logger.debug(TAG, "setupInSink end");

        // True once the thread is started; connection success or failure arrives later through the
        // listener.
        return true;
    }

    /**
     * Loops until length bytes are read, shrinking length and advancing offset after each read.
     * For length 4 with reads of 1 and 3, offset goes 0 then 1 and length goes 4, 3, 0. At end of
     * stream it returns the buffer as is, with unread bytes left as zero.
     */
    private byte[] readFully(InputStream in, int length) throws IOException {
        byte[] buffer = new byte[length];
        int offset = 0;
        while (true) {
            int count = in.read(buffer, offset, length);
            if (count == -1) {
                break;
            }
            length -= count;
            if (length != 0) {
                offset += count;
            } else {
                break;
            }
        }
        return buffer;
    }

    public HiSightTcpReceiver(MediaSource recvQueue, MediaListener listener, int maxRecvLen, byte[] notifyStreamCapMsg,
                              Handler handler, boolean lessPacketLossMode) {
        super(recvQueue, listener, maxRecvLen, notifyStreamCapMsg, handler, lessPacketLossMode);
        Logger.debug(TAG, "HiSightTCPController Constructor out");
    }

    /**
     * nextInt(65534) gives 0 to 65533, and modulo 64511 folds that to 0 to 64510, so the result
     * lies in 1024 to 65534; for example 65000 gives 489 and port 1513.
     */
    public static int randomPort() {
        SecureRandom secureRandom = new SecureRandom();
        return 1024 + (secureRandom.nextInt(65534) % 64511);
    }

    /**
     * Nulls the field only after a successful close; a failed close is logged and the field kept.
     */
    private void closeSocket() {
        Logger.debug(TAG, "closeSocket in");
        if (socket != null) {
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
                Logger.error(TAG, "ERROR : closeSocket IOException : " + e.toString());
            }
        } else {
            Logger.error(TAG, "ERROR : closeSocket, mSocket is null");
        }
    }

    /**
     * Runs on the receiver thread until running is cleared, a frame length is out of range, or a
     * read fails.
     */
    private void readFrames() {
        while (running) {
            try {
                Logger.debugIfPerformance(TAG, "TCP readByte start.");
                // Taken before the length read, so the delay passed on covers waiting for the
                // frame as well as reading it.
                long rcvTimeUs = System.nanoTime() / 1000;
                byte[] frameLength = readFully(inputStream, 4);
                int len = HiSightUtils.byteArrayToInt(frameLength);
                // Accepts 1 to 10485760 bytes (10 MiB); any other length ends the session through
                // the listener.
                if (len <= 0 || len > 10485760) {
                    Logger.error(TAG, "ERROR : startRecv illegal frameLength " + len);
                    listener.onSessionErased();
                    break;
                }
                byte[] payload = readFully(inputStream, len);
                long nowUs = System.nanoTime() / 1000;
                Logger.debugIfPerformance(TAG, "TCP readByte done, frameLength: " + len);
                depacketizer.doRtpDepacketizer(payload, nowUs - rcvTimeUs);
            } catch (IOException e) {
                Logger.error(TAG, "ERROR : startRecv IOException : " + e.toString());
                // After stop, running is false, so the read error caused by closing the stream
                // ends the loop quietly.
                if (running) {
                    listener.onSessionErased();
                }
                break;
            }
        }
    }
}
