/*
 * Base receiver that owns an RtpDepacketizer, which subclasses feed, and forwards control calls to
 * it. The constructor builds the depacketizer only when a receive queue is given, so most
 * forwarding methods check it for null first. Here the setup methods return false and getRtt
 * returns 0; transport subclasses override them to open connections and read frames. The running
 * flag has package access so that subclass read loops can watch it.
 */
package com.huawei.hisight.hisight.media.receiver;

import android.os.Handler;

import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.hisight.media.packet.MediaSource;
import com.huawei.hisight.hisight.media.packet.RtpDepacketizer;
import com.huawei.hisight.log.Logger;

import java.net.Socket;

public class HiSightReceiver {
    private static final String TAG = "HiSight-M-Recv";
    /**
     * Null when the constructor got no queue; play, release, setDeviceType and getLastRecvTime
     * then only log.
     */
    RtpDepacketizer depacketizer;
    MediaListener listener = null;
    /**
     * Set true by subclasses once connected; stop and release clear it to end their read loops.
     */
    boolean running = false;

    public int getRtt() {
        return 0;
    }

    public void setDeviceType(int deviceType) {
        if (depacketizer != null) {
            depacketizer.setDeviceType(deviceType);
        } else {
            Logger.error(TAG, "ERROR : setDeviceType in, but RtpDepacketizer is null");
        }
    }

    public void setLatency(long timeUs) {
        // Passes the value straight to the depacketizer as its RTCP offset.
        depacketizer.setRtcpOffset(timeUs);
    }

    public boolean setupSink(String localIp, String remoteIpAddress, int remotePort) {
        return false;
    }

    public boolean setupSetSockSink(String localIp, String remoteIpAddress, int remotePort, boolean useSecondChannel) {
        return false;
    }

    public boolean setupSocketSink(String localIp, String remoteIpAddress, int remotePort, Socket socket) {
        return false;
    }

    public HiSightReceiver(MediaSource recvQueue, MediaListener listener, int maxRecvLen, byte[] notifyStreamCapMsg,
                           Handler handler, boolean lessPacketLossMode) {
        Logger.debug(TAG, "HiSightReceiver Constructor in");
        if (listener != null) {
            this.listener = listener;
        } else {
            Logger.error(TAG, "ERROR : HiSightReceiver in, but listener is null");
        }

        if (recvQueue != null) {
            // The listener is passed on as given, even when null.
            depacketizer = new RtpDepacketizer(recvQueue, listener, maxRecvLen, notifyStreamCapMsg, handler, lessPacketLossMode);
        } else {
            Logger.error(TAG, "ERROR : HiSightReceiver in, but recvQueue is null");
        }
    }

    public void play() {
        Logger.debug(TAG, "play in");

        if (depacketizer != null) {
            depacketizer.start();
        } else {
            Logger.error(TAG, "ERROR : play, RtpDepacketizer is null");
        }
    }

    /**
     * Only clears the flag; subclasses close their transport after calling this.
     */
    public void stop() {
        Logger.debug(TAG, "stopReceiver");
        running = false;
    }

    /**
     * Unlike stop, this also stops the depacketizer.
     */
    public void release() {
        Logger.debug(TAG, "releaseReceiver");

        if (depacketizer != null) {
            depacketizer.stop();
        } else {
            Logger.error(TAG, "ERROR : stopReceiver, RTPDepacketizer is null");
        }
        running = false;
    }

    /**
     * Returns 0 when there is no depacketizer.
     */
    public long getLastRecvTime() {
        long lastTime = 0;
        if (depacketizer != null) {
            lastTime = depacketizer.getLastReceiveTime();
        } else {
            Logger.error(TAG, "ERROR : getLastRecvPacketTime in, but RtpDepacketizer is null");
        }

        return lastTime;
    }
}
