/*
 * Receives a media stream over the native VTP sockets in FtSocket, using the same 4-byte length
 * plus payload framing as the TCP receiver. Listening sockets are static and shared by all
 * instances, one per channel index 0 or 1. startServer opens one and returns its port, stopServer
 * closes it, and stopVtp closes any left open before stopping the VTP stack. Each instance accepts
 * one connection, on the listening socket stored for its channel, in a background thread and then
 * loops in readFrames.
 */
package com.huawei.hisight.hisight.media.receiver;

import android.os.Handler;
import android.os.Process;

import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.hisight.media.packet.MediaSource;
import com.huawei.hisight.log.HiSightUtils;
import com.huawei.hisight.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HiSightVtpReceiver extends HiSightReceiver {
    private static final String TAG = "HiSight-M-RecvVTP";
    /**
     * Index 0 is the first channel and index 1 the second; -1 marks a closed slot.
     */
    private static final int[] serverFds = {-1, -1};
    private static final int[] localPorts = {-1, -1};
    /**
     * Lets stopVtp skip the native stop when startVtp never succeeded.
     */
    private static boolean vtpStarted = false;

    /**
     * Accepted connection for this instance; -1 when none is open.
     */
    private int socketFd = -1;
    /**
     * Chooses which shared listening socket setupSink accepts on. Only setupSetSockSink sets it,
     * so a plain setupSink call uses whatever value it held, 0 by default.
     */
    private int channelIndex = 0;

    @Override
    public int getRtt() {
        // 0 when nothing is connected.
        if (socketFd == -1)
            return 0;
        return FtSocket.getRttFromFillp(socketFd);
    }

    @Override
    public void stop() {
        super.stop();
        if (socketFd != -1) {
            // Reset to -1 so getRtt and a later setupSink see that no connection is open.
            FtSocket.close(socketFd);
            socketFd = -1;
        }
    }

    public static int startServer(String localIp, boolean useSecondChannel) {
        Logger.debug(TAG, "startVtpServer");

        int channel = 0;
        if (useSecondChannel) {
            channel = 1;
        }

        // Replaces the stored fd for this channel; stopServer is what closes a previous one.
        serverFds[channel] = FtSocket.ftSocket();
        if (serverFds[channel] == -1) {
            Logger.error(TAG, "ERROR : ft socket error");
            return -1;
        } else {
            FtSocket.setIpTos(serverFds[channel], 188);
        }

        // Port 0 lets the stack pick a free port, which the final line reads back for the caller.
        if (FtSocket.bind(serverFds[channel], localIp, 0) == -1) {
            Logger.error(TAG, "ERROR : ft socket bind error");
            FtSocket.close(serverFds[channel]);
            serverFds[channel] = -1;
            return -1;
        }

        // On bind or listen failure the socket is closed and the slot reset, so stopServer and
        // stopVtp skip it.
        if (FtSocket.listen(serverFds[channel], 10) != 0) {
            Logger.error(TAG, "ERROR : ft socket listen error");
            FtSocket.close(serverFds[channel]);
            serverFds[channel] = -1;
            return -1;
        }

        // Stores and returns the chosen port.
        return localPorts[channel] = FtSocket.getLocalPort(serverFds[channel]);
    }

    @Override
    public void setLatency(long timeUs) {
        super.setLatency(timeUs);
    }

    public static void stopServer(boolean useSecondChannel) {
        Logger.debug(TAG, "stopVtpServer");

        int channel = 0;
        if (useSecondChannel) {
            channel = 1;
        }

        // A channel that was never started or is already stopped is left alone.
        if (serverFds[channel] != -1) {
            FtSocket.close(serverFds[channel]);
            serverFds[channel] = -1;
            localPorts[channel] = -1;
        }
    }

    @Override
    public boolean setupSink(final String localIp, String peerAddress, int port) {
        // Drops any connection left from an earlier setup before accepting a new one.
        if (socketFd != -1) {
            FtSocket.close(socketFd);
            socketFd = -1;
        }
        Thread receiverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process.setThreadPriority(-15);
                } catch (IllegalArgumentException | SecurityException e) {
                    Logger.error(TAG, "ERROR : setThreadPriority Exception : " + e.toString());
                }
                int channel = 0;

                // Any channelIndex other than 1 maps to channel 0.
                if (channelIndex == 1) {
                    channel = 1;
                }

                // socketFd is written on this thread and read by stop and getRtt on other threads.
                socketFd = FtSocket.accept(serverFds[channel]);
                if (socketFd == -1) {
                    if (listener != null) {
                        listener.onConnectFailed();
                    }
                    Logger.error(TAG, "ERROR : ft socket accept error");
                    return;
                } else {
                    FtSocket.setIpTos(socketFd, 188);
                }

                // With no listener the thread ends after accepting, without reading frames.
                if (listener != null) {
                    listener.onSessionConnected();
                    running = true;
                    Logger.debug(TAG, "ft socket accept success!");
                    readFrames();
                    Logger.debug(TAG, "HiSightVtpReceiver stop recv");
                }
            }
        }, "HiSightVtpReceiver");
        receiverThread.start();

        // True means only that the accept thread started; results come through the listener.
        return true;
    }

    @Override
    public boolean setupSetSockSink(final String localIp, String peerAddress, int port, boolean useSecondChannel) {
        // Stored in the field so the accept thread started by setupSink picks the matching server
        // socket.
        channelIndex = 0;

        if (useSecondChannel) {
            channelIndex = 1;
        }

        return setupSink(localIp, peerAddress, port);
    }

    /**
     * recv may return fewer bytes than asked, so chunks are appended until remaining reaches 0.
     * For length 10 with chunks of 6 and 4, remaining goes 10, 4, 0 and the result has 10 bytes. A
     * null chunk closes the buffer and throws, and readFrames treats that as a broken stream.
     */
    private byte[] readFully(int fd, int length) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int remaining = length;
        while (remaining > 0) {
            byte[] data = FtSocket.recv(fd, remaining, 0);
            if (data == null) {
                buffer.close();
                throw new IOException();
            }
            remaining -= data.length;
            buffer.write(data, 0, data.length);
        }
        byte[] result = buffer.toByteArray();
        buffer.close();
        return result;
    }

    public HiSightVtpReceiver(MediaSource recvQueue, MediaListener listener, int maxRecvLen, byte[] notifyStreamCapMsg,
                              Handler handler, boolean lessPacketLossMode) {
        super(recvQueue, listener, maxRecvLen, notifyStreamCapMsg, handler, lessPacketLossMode);
        Logger.debug(TAG, "HiSightVtpReceiver Constructor out");
    }

    public static boolean startVtp() {
        Logger.debug(TAG, "startVtp");

        // A nonzero result is failure and leaves vtpStarted false.
        if (FtSocket.startVtp() != 0) {
            vtpStarted = false;
            Logger.error(TAG, "ERROR : startVtpServer in, startVtp error");
            return false;
        }
        vtpStarted = true;
        Logger.debug(TAG, "startVtpServer in, startVTP success");

        return true;
    }

    public static void stopVtp() {
        Logger.debug(TAG, "stopVtp");

        // Closes listening sockets still open on either channel, logging each one, before the
        // stack is stopped.
        for (int channel = 0; channel < 2; channel++) {
            if (serverFds[channel] != -1) {
                Logger.error(TAG, "ERROR: server fd(" +
                        serverFds[channel] + ") has not been closed!");
                FtSocket.close(serverFds[channel]);
                serverFds[channel] = -1;
                localPorts[channel] = -1;
            }
        }

        if (vtpStarted) {
            FtSocket.stopVtp();
        }
        // Reset even when the native stop was skipped, so a second call makes no native call.
        vtpStarted = false;
    }

    private void readFrames() {
        // Exits when running is cleared, a header or payload read fails, or a frame length is out
        // of range; nothing in this loop notifies the listener.
        while (true) {
            if (running == false) {
                break;
            }

            Logger.debugIfPerformance(TAG, "VTP readByte start.");
            // Taken before the header read, so the delay passed on includes waiting for the frame.
            long rcvTimeUs = System.nanoTime() / 1000;

            byte[] frameHeadLengthBuff;
            try {
                frameHeadLengthBuff = readFully(socketFd, 4);
            } catch (IOException e) {
                frameHeadLengthBuff = null;
            }
            // The header is read through readFully, so only a failed recv is treated as a
            // broken stream.
            if (frameHeadLengthBuff == null || frameHeadLengthBuff.length != 4) {
                Logger.error(TAG, "ERROR : startRecv head length is error");
                break;
            }
            int len = HiSightUtils.byteArrayToInt(frameHeadLengthBuff);
            // Same bound as the TCP receiver: 1 to 10485760 bytes.
            if (len <= 0 || len > 10485760) {
                Logger.error(TAG, "ERROR : startRecv illegal frameLength " + len);
                return;
            }

            try {
                byte[] payload = readFully(socketFd, len);
                long nowUs = System.nanoTime() / 1000;
                Logger.debugIfPerformance(TAG, "VTP readByte done, frameLength: " + len);

                // The second argument is the time in microseconds from the start of the header
                // read to the end of the payload read.
                depacketizer.doRtpDepacketizer(payload, nowUs - rcvTimeUs);
            } catch (IOException e) {
                Logger.error(TAG, "ERROR : startRecv frame IOException : " + e.toString());
                break;
            }
        }
    }
}
