/*
 * MediaManager runs the receive side of a projection session: it sets up ports or sockets, creates
 * VTP or TCP receivers that fill receive queues, and drives the video and audio decoders that
 * drain those queues. A session normally calls allocateSocketPort or bindSocketPorts, then start
 * (or startVtp), then setSurface to start the video queue, receiver and decoder, and play to start
 * audio for device type 7. pause, stop and release tear these down. The lock field guards the
 * decoders, the surface and the sockets, and worker threads reach it through the static accessors.
 * A Timer feeds round-trip times into updateNetworkLevel, which reports level changes to the
 * MediaListener.
 */
package com.huawei.hisight.hisight.media;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Process;
import android.os.SystemClock;
import android.view.Surface;

import com.huawei.castpluskit.IAvSyncCallback;
import com.huawei.castpluskit.ProjectionDevice;
import com.huawei.hisight.hisight.CallbackManager;
import com.huawei.hisight.hisight.media.decoder.audio.AudioDecoder;
import com.huawei.hisight.hisight.media.decoder.video.AvSyncCallbackManager;
import com.huawei.hisight.hisight.media.decoder.video.AvSyncDataStore;
import com.huawei.hisight.hisight.media.decoder.video.VideoDecoderBase;
import com.huawei.hisight.hisight.media.decoder.video.VideoDecoderForLollipop;
import com.huawei.hisight.hisight.media.decoder.video.VideoFastDecoder;
import com.huawei.hisight.hisight.media.decoder.video.VideoFrameRenderer;
import com.huawei.hisight.hisight.media.monitor.MediaEventSender;
import com.huawei.hisight.hisight.media.monitor.PingCallback;
import com.huawei.hisight.hisight.media.monitor.PingTool;
import com.huawei.hisight.hisight.media.packet.AvRecvQueue;
import com.huawei.hisight.hisight.media.packet.MediaSource;
import com.huawei.hisight.hisight.media.receiver.FtSocket;
import com.huawei.hisight.hisight.media.receiver.HiSightReceiver;
import com.huawei.hisight.hisight.media.receiver.HiSightTcpReceiver;
import com.huawei.hisight.hisight.media.receiver.HiSightVtpReceiver;
import com.huawei.hisight.hisight.rtsp.RtspParams;
import com.huawei.hisight.log.HiSightUtils;
import com.huawei.hisight.log.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mediamanager
 *
 */
public class MediaManager {
    /**
     * True only when Build.BRAND, lowercased, contains either of the two brand strings and
     * Build.MANUFACTURER contains the first one. Locale.ENGLISH keeps the lowercasing from
     * depending on the device's default locale.
     */
    public static final boolean IS_HUAWEI_DEVICE = (Build.BRAND.toLowerCase(Locale.ENGLISH).contains("huawei")
            || Build.BRAND.toLowerCase(Locale.ENGLISH).contains("honor"))
            && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).contains("huawei");

    private static final String TAG = "HiSight-M-MediaManager";

    // Media init related
    private final Context context;

    private final int mediaType;

    /**
     * Monitor shared with the SetSurfaceThread and StartVideoMediaCodec threads through getLock.
     * It guards videoDecoder, audioDecoder, surface and the socket close in stop.
     */
    private final Object lock = new Object();

    private HiSightReceiver hiSightReceiver = null;

    private HiSightReceiver audioHiSightReceiver = null;

    private MediaFormats mediaFormats = null;

    private VideoDecoderBase videoDecoder = null;

    private AudioDecoder audioDecoder = null;

    private MediaSource recvQueue = null;

    private MediaSource audioRecvQueue = null;

    /**
     * Overwritten by allocateSocketPort and start from the ProjectionDevice; only the value 7
     * switches on the audio path (see isVtpDevice).
     */
    private int deviceType = 4;

    private VideoFrameRenderer mediaCodecVideoRender = null;

    private Socket videoSocket = null;

    private Socket audioSocket = null;

    private Surface surface = null;

    private final MediaListener mediaListener;

    private final CallbackManager callbackManager;

    private final AvSyncDataStore frameStats;

    private PingTool networkQualityDetector = null;

    private final NetworkQualityListener networkQualityListener = new NetworkQualityListener();

    /**
     * Set by checkLocalNetworkAndStart; once true, recvActionByRtsp treats any action other than
     * 10001 as valid with action type 2.
     */
    private boolean rtspActive = false;

    private Timer networkTimer = null;

    private final MediaEventSender mediaCapabilityHelper;

    /**
     * Starts outside the 1..4 range of LEVEL_* so the first RTT sample always reaches
     * mediaListener.setNetworkLevel.
     */
    private int networkLevel = -1;

    /**
     * Set by checkAudioFeature to 0 or 80000. It is passed to setAvOffsetUs and subtracted from
     * the audio queue's sleep timeout in sendActionToQueues.
     */
    private long audioLatency = 0L;

    private AvSyncCallbackManager avSyncCallbackManager;

    /**
     * Static accessors let the anonymous Runnables in setSurface and startVideoMediaCodec read the
     * current field value under the lock, instead of a copy taken when the thread was created.
     */
    public static MediaFormats getMediaFormats(MediaManager mediaManager) {
        return mediaManager.mediaFormats;
    }

    public static int getDeviceType(MediaManager mediaManager) {
        return mediaManager.deviceType;
    }

    public static VideoDecoderBase getVideoDecoder(MediaManager mediaManager) {
        return mediaManager.videoDecoder;
    }

    /**
     * 对外公开的接口，分配端口
     *
     * @param device 投屏设备
     * @param type 媒体能力类型
     * @return 端口号
     */
    public int allocateSocketPort(ProjectionDevice device, int type) {
        // Returns -1 when the device is null, when the VTP layer fails to start, or when either
        // server fails; a failed server also shuts down both servers and VTP. Example: for type 2
        // on device type 7 with video port 5000 and audio port 5001, the result is (5000 << 16) |
        // 5001 = 327685001.
        if (device == null) {
            return -1;
        }

        if (!HiSightVtpReceiver.startVtp()) {
            return -1;
        }

        deviceType = device.getDeviceType();
        final String localAddress = device.getLocalIpAddress();
        int videoPort = HiSightVtpReceiver.startServer(localAddress, false);
        if (videoPort < 0) {
            stopAllVtp();
            return -1;
        }

        // A separate audio server is opened only for capability type 2 on a device of type 7;
        // every other case returns the bare video port.
        if (type != 2 || !isVtpDevice(deviceType)) {
            return videoPort;
        }

        int audioPort = HiSightVtpReceiver.startServer(localAddress, true);
        if (audioPort < 0) {
            stopAllVtp();
            return -1;
        }

        // video port in the high 16 bits, audio port in the low 16 bits
        int combinedPort = ((videoPort & 0xffff) << 16) | (audioPort & 0xffff);
        return combinedPort;
    }

    /**
     * 对外公开的接口
     * release Decoder and renderer
     */
    public void release() {
        Logger.debug(TAG, "release in");

        // call stop() first
        stop();

        synchronized (lock) {
            if (videoDecoder != null) {
                videoDecoder.releaseCodec();
                videoDecoder = null;
            }
            if (mediaCodecVideoRender != null) {
                mediaCodecVideoRender.release();
            } else {
                Logger.error(TAG, "ERROR : release in, MediaCodecVideoRender is null");
            }
        }

        // After this, addAvSyncCallback and removeAvSyncCallback return false because the manager
        // is null.
        if (avSyncCallbackManager != null) {
            avSyncCallbackManager.destroy();
            avSyncCallbackManager = null;
        } else {
            Logger.error(TAG, "ERROR : release in, MsdpAvSyncCallbackManager is null");
        }

        if (networkQualityDetector != null) {
            networkQualityDetector.release();
            networkQualityDetector = null;
        }
    }

    /**
     * Ping results from PingTool; only onPingTime changes state, by mapping the round-trip time to
     * a network level. The other callbacks only log.
     */
    public class NetworkQualityListener implements PingCallback {
        private NetworkQualityListener() {
        }

        @Override
        public void onNetworkGood() {
            Logger.debug(TAG, "onNetworkGood");
        }

        @Override
        public void onNetworkBad() {
            Logger.debug(TAG, "onNetworkBad");
        }

        @Override
        public void onNetworkUnreachable() {
            Logger.debug(TAG, "onNetworkUnreachable");
        }

        @Override
        public void onDestHostUnreachable() {
            Logger.debug(TAG, "onHostNetworkUnreachable");
        }

        @Override
        public void onDestNetUnreachable() {
            Logger.debug(TAG, "onLocalNetworkUnreachable");
        }

        @Override
        public void onPingTime(int rtt) {
            updateNetworkLevel(rtt);
        }
    }

    public static void updateNetworkLevel(MediaManager mediaManager, int rtt) {
        mediaManager.updateNetworkLevel(rtt);
    }

    /**
     * Maps RTT to a level with exclusive upper bounds from RTT_LEVEL: below 100 is EXCELLENT (4),
     * below 160 is GOOD (3), below 300 is NORMAL (2), and anything else is BAD (1). Example: rtt
     * 120 fails the first test and passes the second, giving GOOD; rtt 300 gives BAD. The listener
     * is called only when the level differs from the last one reported.
     */
    private void updateNetworkLevel(int rtt) {
        if (rtt >= RTT_LEVEL[0]) {
            Logger.warn(TAG, "network is bad, rtt: " + rtt);
        }
        int level = LEVEL_BAD;
        if (rtt < RTT_LEVEL[0]) {
            level = LEVEL_EXCELLENT;
        } else if (rtt < RTT_LEVEL[1]) {
            level = LEVEL_GOOD;
        } else if (rtt < RTT_LEVEL[2]) {
            level = LEVEL_NORMAL;
        }

        if (level != networkLevel) {
            mediaListener.setNetworkLevel(level);
            networkLevel = level;
        }
    }

    /**
     * bind 本地
     */
    public int bindSocketPorts(String ipAddr) {
        // Picks a random port and binds the video socket to it and the audio socket to port + 1 on
        // ipAddr, returning the video port. If either bind throws, both sockets are closed and the
        // loop tries a fresh random port, with no retry limit. The bound sockets are later handed
        // to the TCP receivers.
        while (true) {
            int port = HiSightTcpReceiver.randomPort();
            videoSocket = new Socket();
            audioSocket = new Socket();
            InetSocketAddress videoAddress = new InetSocketAddress(ipAddr, port);
            InetSocketAddress audioAddress = new InetSocketAddress(ipAddr, port + 1);
            try {
                videoSocket.bind(videoAddress);
                audioSocket.bind(audioAddress);
                return port;
            } catch (IOException e) {
                Logger.error(TAG, "ERROR : bind fail : " + e.toString());
                try {
                    if (videoSocket != null) {
                        videoSocket.close();
                    }
                    if (audioSocket != null) {
                        audioSocket.close();
                    }
                } catch (IOException ie) {
                    Logger.error(TAG, "ERROR : close fail : " + e.toString());
                }
            }
        }
    }

    /**
     * get This device Media Capability
     *
     * @param mediaType 媒体能力类型
     * @return 媒体能力
     */
    public String getMediaCapability(int mediaType) {
        // Uses the argument, not the mediaType field. Value 7 advertises slice_num_splice = true
        // and none_slice = false, any other value advertises the reverse, and all other keys are
        // fixed. A JSONException is logged, and the keys added before it are still returned.
        JSONObject mediaCapability = new JSONObject();
        boolean sliceNumSplice = false;
        boolean nonslice = true;

        if (mediaType == 7) {
            sliceNumSplice = true;
            nonslice = false;
        }
        try {
            mediaCapability.put("h265_supported", false);
            mediaCapability.put("slice_num_splice", sliceNumSplice);
            mediaCapability.put("slice_num_advance", false);
            mediaCapability.put("max_inputbuffer_size_slice_num", 1);
            mediaCapability.put("slice_size_splice", false);
            mediaCapability.put("slice_size_advance", false);
            mediaCapability.put("max_inputbuffer_size_slice_size", 1);
            mediaCapability.put("none_slice", nonslice);
        } catch (JSONException e) {
            Logger.error(TAG, "ERROR : getMediaCapability, JSONException is : " + e.toString());
        }
        String capability = mediaCapability.toString();
        Logger.debug(TAG, "getMediaCapability out, return " + capability);
        return capability;
    }

    /**
     * Stops and releases each receiver only if it is a HiSightVtpReceiver, then always shuts down
     * both VTP servers and the VTP layer. Returns true only when both the video and audio
     * receivers were VTP receivers.
     */
    public boolean stopVtp() {
        Logger.debug(TAG, "stopVtp in");
        boolean res = false;
        boolean videoStopped;
        if (hiSightReceiver != null && hiSightReceiver instanceof HiSightVtpReceiver) {
            hiSightReceiver.stop();
            hiSightReceiver.release();
            hiSightReceiver = null;
            videoStopped = true;
        } else {
            Logger.error(TAG, "ERROR : stopVtp in, mHiSightReceiver is null");
            videoStopped = false;
        }
        if (audioHiSightReceiver != null && audioHiSightReceiver instanceof HiSightVtpReceiver) {
            audioHiSightReceiver.stop();
            audioHiSightReceiver.release();
            audioHiSightReceiver = null;
            res = videoStopped;
        } else {
            Logger.error(TAG, "ERROR : stopVtp in, mAudioHiSightReceiver is null");
        }
        stopAllVtp();
        return res;
    }

    /**
     * 对外公开的接口，stop
     *
     * @return 成功true, 失败false
     */
    public boolean stop() {
        // Teardown order: cancel the network timer, stop the VTP receivers, stop any remaining
        // audio receiver, then under the lock clear the surface, stop both decoders and close the
        // sockets, and finally stop and drop both queues. Returns true only when a video decoder
        // and a video queue both existed. The decoders are stopped, not nulled, so setSurface can
        // restart the existing video decoder.
        Logger.debug(TAG, "stop in");
        // Video
        boolean res = false;
        boolean videoStopped;

        if (networkTimer != null) {
            networkTimer.cancel();
            networkTimer = null;
        }

        stopVtp();
        if (audioHiSightReceiver != null) {
            audioHiSightReceiver.stop();
            audioHiSightReceiver.release();
            audioHiSightReceiver = null;
        }

        synchronized (lock) {
            surface = null;
            if (videoDecoder != null) {
                videoDecoder.stop();
                videoStopped = true;
            } else {
                Logger.error(TAG, "ERROR : stop in, VideoDecoder is null");
                videoStopped = false;
            }
            if (audioDecoder != null) {
                audioDecoder.stop();
            } else {
                Logger.error(TAG, "ERROR : stop in, AudioDecoder is null");
            }

            // close mVideoSocket mAudioSocket
            closeSockets();
        }
        if (recvQueue != null) {
            recvQueue.stop();
            recvQueue = null;
            res = videoStopped;
        } else {
            Logger.error(TAG, "ERROR : stop in, RecvQueue is null");
        }

        // Audio
        if (audioRecvQueue != null) {
            audioRecvQueue.stop();
            audioRecvQueue = null;
        }

        Logger.debug(TAG, "stop out, return " + res);
        return res;
    }

    public static Object getLock(MediaManager mediaManager) {
        return mediaManager.lock;
    }

    /**
     * Device type 7 is the only type that gets the audio queue, audio receiver, audio decoder and
     * the separate audio VTP server.
     */
    private boolean isVtpDevice(int deviceType) {
        return deviceType == 7;
    }

    public boolean isCapabilitySupported(int type) {
        return mediaCapabilityHelper.sendUseSourceResolution(type);
    }

    /**
     * Uses the video socket pre-bound by bindSocketPorts. The non-short-circuit & makes the audio
     * receiver set up even when the video setup fails, and the result is true only if both
     * succeed.
     */
    private boolean startTcpReceiver(ProjectionDevice device, int port, RtspParams params, Handler handler) {
        hiSightReceiver = new HiSightTcpReceiver(recvQueue, mediaListener, params.getMode(),
                device.getSessionKey(), handler, mediaFormats.isSliceAdvance());
        hiSightReceiver.setDeviceType(deviceType);
        boolean videoRes = hiSightReceiver.setupSocketSink(device.getLocalIpAddress(), device.getRemoteIpAddress(), port,
                videoSocket);
        boolean res = startAudioReceiver(device, port, params, handler, false) & videoRes;
        Logger.debug(TAG, "start out, tcp return " + res);
        return res;
    }

    /**
     * Same shape as startTcpReceiver, but the VTP sink opens its own endpoint from the addresses
     * and port instead of taking a pre-bound socket.
     */
    private boolean startVtpReceiver(ProjectionDevice device, int port, RtspParams params, Handler handler) {
        Logger.error(TAG, "remote Device support vtp, so we use vtp");
        hiSightReceiver = new HiSightVtpReceiver(recvQueue, mediaListener, params.getMode(),
                device.getSessionKey(), handler, mediaFormats.isSliceAdvance());
        hiSightReceiver.setDeviceType(deviceType);
        boolean videoRes = hiSightReceiver.setupSink(device.getLocalIpAddress(), device.getRemoteIpAddress(), port);
        boolean res = startAudioReceiver(device, port, params, handler, true) & videoRes;
        Logger.debug(TAG, "start out, return " + res);
        return res;
    }

    /**
     * Action 10001 is always valid with type 1; any other action is valid with type 2 only after
     * rtspActive is set, and otherwise is sent as invalid type 0. The param string is only logged.
     */
    public void recvActionByRtsp(int action, String param) {
        Logger.debug(TAG, "recvActionByRtsp " + action + " param " + param);
        boolean isValid = true;
        int actionType;
        if (action == 10001) {
            actionType = 1;
        } else if (rtspActive) {
            actionType = 2;
        } else {
            isValid = false;
            actionType = 0;
        }
        sendActionToQueues(isValid, actionType);
    }

    /**
     * Does nothing for devices other than type 7 and returns true. For type 7 it first may mark
     * the session active, then starts the audio queue and receiver. It creates the AudioDecoder
     * once, attaches it to the renderer, and returns prepare & start, both of which always run.
     */
    public boolean play() {
        Logger.debug(TAG, "play in");
        boolean res = true;
        if (isVtpDevice(deviceType)) {
            checkLocalNetworkAndStart();
            if (audioRecvQueue != null) {
                audioRecvQueue.start();
            }
            if (audioHiSightReceiver != null) {
                audioHiSightReceiver.play();
            } else {
                Logger.error(TAG, "ERROR : play in, mAudioHiSightReceiver is null");
            }
            if (audioDecoder == null) {
                audioDecoder = new AudioDecoder(context, audioRecvQueue);
                mediaCodecVideoRender.setAudioDecoder(audioDecoder);
            }
            boolean initRes = audioDecoder.prepare();
            res = audioDecoder.start(true) & initRes;
        }
        Logger.debug(TAG, "play out, return " + res);
        return res;
    }

    public boolean isCapabilitySupportedExt(int channelType, int orientation, int deviceType) {
        return mediaCapabilityHelper.sendChangeResolutionWhilePlaying(channelType, orientation, deviceType);
    }

    /**
     * 构造函数
     *
     * @param context context
     */
    public MediaManager(Context context, int type, MediaListener listener, CallbackManager callback) {
        // A null listener or callback is only logged and still stored. The renderer and AV-sync
        // manager are created here, so release can act on them even if start was never called.
        mediaType = type;
        if (listener == null) {
            Logger.error(TAG, "ERROR : MediaListener is null");
        }
        if (callback == null) {
            Logger.error(TAG, "ERROR : CallbackManager is null");
        }
        mediaListener = listener;
        callbackManager = callback;
        frameStats = new AvSyncDataStore();
        this.avSyncCallbackManager = new AvSyncCallbackManager();
        this.context = context;
        mediaCodecVideoRender = new VideoFrameRenderer(context);
        mediaCapabilityHelper = new MediaEventSender(listener);
    }

    /**
     * Clearing surface means a later setSurface with the same Surface is not skipped as a
     * duplicate and re-prepares the decoder. Receivers and queues keep running; only the decoders
     * stop and pinging pauses. Always returns true.
     */
    public boolean pause() {
        Logger.debug(TAG, "pause in");
        synchronized (lock) {
            surface = null;
            if (videoDecoder != null) {
                videoDecoder.stop();
            }
            if (audioDecoder != null) {
                audioDecoder.stop();
            }
        }
        if (networkQualityDetector != null) {
            networkQualityDetector.pausePing();
        }
        Logger.debug(TAG, "pause out, return true");
        return true;
    }

    public boolean removeAvSyncCallback(IAvSyncCallback callback) {
        Logger.debug(TAG, "ITaskBinder removeAcSyncCallback : " + (callback != null));
        if (callback != null && avSyncCallbackManager != null) {
            avSyncCallbackManager.removeCallback(callback);
            return true;
        }
        return false;
    }

    public boolean addAvSyncCallback(IAvSyncCallback callback) {
        Logger.debug(TAG, "ITaskBinder addAvSyncCallback : " + (callback != null));
        if (callback != null && avSyncCallbackManager != null) {
            avSyncCallbackManager.addCallback(callback);
            return true;
        }
        return false;
    }

    /**
     * Unlike start, this needs an existing video queue and does not create one. It fails when VTP
     * is not offered by params or not supported by FtSocket. mediaFormats is assigned inside the
     * condition, so it is updated even when a later check fails.
     */
    public boolean startVtp(ProjectionDevice device, int port, RtspParams params, Handler handler) {
        Logger.debug(TAG, "startVtp in");
        String errorMsg;
        if (params == null) {
            errorMsg = "ERROR : ParamInfo is null";
        } else if ((mediaFormats = params.getMediaConfig()) == null) {
            errorMsg = "ERROR : MediaFormats is null";
        } else if (device != null && device.isValidDevice()) {
            if (handler == null) {
                Logger.error(TAG, "ERROR : RtcpHandler is null");
            }
            if (recvQueue != null && mediaListener != null) {
                if (params.hasVtp() && FtSocket.isVtpSupported()) {
                    boolean res = startVtpReceiver(device, port, params, handler);
                    Logger.debug(TAG, "startVtp out, return " + res);
                    return res;
                }
                errorMsg = "ERROR : startVtp with unsupported Vtp, return false";
            } else {
                errorMsg = "ERROR : RecvQueue is null";
            }
        } else {
            errorMsg = "ERROR : device is illegal";
        }
        Logger.error(TAG, errorMsg);
        return false;
    }

    /**
     * Frame data passes through the AvSyncDataStore created in the constructor; writes go to its
     * audio side, while getFrameStats reads its video side per channel.
     */
    public boolean setFrameStats(int frameCount, long[] oneDimensionData) {
        frameStats.writeAudioData(frameCount, oneDimensionData);
        return true;
    }

    public long[] getFrameStats(int channelType) {
        return frameStats.getVideoData(channelType);
    }

    /**
     * Starts the video queue and receiver before the surface is checked, so they run even when the
     * surface is then rejected. A valid new surface is recorded, and the decoder is prepared and
     * started on a background thread. The true return means only that the thread was launched, and
     * the decoder's outcome is only logged.
     */
    public boolean setSurface(final Surface newSurface) {
        Logger.debug(TAG, "setSurface in " + newSurface);
        if (mediaFormats == null) {
            Logger.error(TAG, "ERROR : setSurface fail, because of MediaFormats is null");
            return false;
        }
        if (recvQueue != null) {
            recvQueue.start();
        }
        if (hiSightReceiver != null) {
            hiSightReceiver.play();
        } else {
            Logger.error(TAG, "ERROR : play in, mHiSightReceiver is null");
        }
        synchronized (lock) {
            if (newSurface == null || !newSurface.isValid()) {
                Logger.error(TAG, "ERROR : setSurface fail, because of invalid surface");
                return false;
            }
            if (newSurface == surface) {
                Logger.error(TAG, "WARNING : setSurface duplicate");
                return true;
            }
            surface = newSurface;
            // Without a decoder one is created synchronously (asyncFlag false), which needs
            // mediaFormats to be set if no queue exists yet. An existing decoder is stopped so the
            // thread below can re-prepare it on the new surface. The nested lock inside
            // startVideoMediaCodec is re-entrant.
            if (videoDecoder == null) {
                Logger.error(TAG, "ERROR : setSurface in, but VideoDecoder is null!");
                startVideoMediaCodec(false);
            } else {
                videoDecoder.stop();
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                } catch (IllegalArgumentException | SecurityException e) {
                    Logger.error(TAG, "ERROR : setThreadPriority Exception : " + e.toString());
                }
                // The decoder is re-read under the lock when the thread runs, not captured, so
                // this uses whatever decoder is current at that time. If videoDecoder is null by
                // then, nothing is prepared.
                synchronized (MediaManager.getLock(MediaManager.this)) {
                    if (MediaManager.getVideoDecoder(MediaManager.this) == null) {
                        Logger.error(TAG, "ERROR : setSurface thread, but VideoDecoder is null");
                        return;
                    }
                    boolean result = MediaManager.getVideoDecoder(MediaManager.this).prepareDecoder(newSurface,
                            MediaManager.getMediaFormats(MediaManager.this),
                            MediaManager.getDeviceType(MediaManager.this));
                    if (result) {
                        result = MediaManager.getVideoDecoder(MediaManager.this).start();
                    } else {
                        Logger.debug(TAG, "setSurface thread, prepareVideoDecoder failed");
                    }
                    Logger.debug(TAG, "setSurface thread end, result is " + result);
                }
            }
        }, "SetSurfaceThread").start();
        return true;
    }

    /**
     * Loads mediaFormats from params and sets audioLatency through checkAudioFeature. It then
     * creates the video queue at the configured frame rate, or updates the rate of an existing
     * one, and picks a VTP or TCP receiver. Network monitoring starts only when receiver setup
     * succeeds.
     */
    public boolean start(ProjectionDevice device, int port, RtspParams params, Handler handler) {
        Logger.debug(TAG, "start in");
        String errorMsg;
        if (params == null) {
            errorMsg = "ERROR : ParamInfo is null";
        } else if ((mediaFormats = params.getMediaConfig()) == null) {
            errorMsg = "ERROR : MediaFormats is null";
        } else if (device != null && device.isValidDevice()) {
            if (handler == null) {
                Logger.error(TAG, "ERROR : RtcpHandler is null");
            }
            checkAudioFeature();
            if (recvQueue == null) {
                recvQueue = new AvRecvQueue(false, mediaFormats.getVideoFps(), 0);
            } else {
                ((AvRecvQueue) recvQueue).setFrameRate(mediaFormats.getVideoFps());
            }
            deviceType = device.getDeviceType();
            // For device type 7 the decoder is connected to the renderer, a 48000 audio queue is
            // created once, and each queue is given the other as its output.
            if (isVtpDevice(deviceType)) {
                synchronized (lock) {
                    if (videoDecoder != null) {
                        videoDecoder.setVideoRender(mediaCodecVideoRender);
                    }
                }
                if (audioRecvQueue == null) {
                    audioRecvQueue = new AvRecvQueue(true, 0, 48000);
                }
                // link the video and audio queues to each other
                recvQueue.setOutput(audioRecvQueue);
                audioRecvQueue.setOutput(recvQueue);
            }
            boolean res;
            if (params.hasVtp() && FtSocket.isVtpSupported()) {
                res = startVtpReceiver(device, port, params, handler);
            } else {
                res = startTcpReceiver(device, port, params, handler);
            }
            if (res) {
                startNetworkDetect(params.hasVtp(), device.getRemoteIpAddress());
            }
            return res;
        } else {
            errorMsg = "ERROR : device is illegal";
        }
        Logger.error(TAG, errorMsg);
        return false;
    }

    /**
     * Creates an audio receiver only for device type 7 and only if none exists; otherwise it
     * returns true and makes no change. VTP audio is used only when the video path is VTP and
     * params.getVtp() is 2. Any other case falls back to TCP on the socket bound to port + 1 by
     * bindSocketPorts.
     */
    private boolean startAudioReceiver(ProjectionDevice device, int port, RtspParams params, Handler handler,
            boolean isVtp) {
        int type = device.getDeviceType();
        if (isVtpDevice(type) && audioHiSightReceiver == null) {
            boolean isAudioVtp = params.getVtp() == 2;
            if (isVtp && isAudioVtp) {
                audioHiSightReceiver = new HiSightVtpReceiver(audioRecvQueue, mediaListener, params.getMode(),
                        device.getSessionKey(), handler, false);
                audioHiSightReceiver.setDeviceType(type);
                return audioHiSightReceiver.setupSetSockSink(device.getLocalIpAddress(), device.getRemoteIpAddress(), port, true);
            }
            audioHiSightReceiver = new HiSightTcpReceiver(audioRecvQueue, mediaListener, params.getMode(),
                    device.getSessionKey(), handler, false);
            audioHiSightReceiver.setDeviceType(type);
            return audioHiSightReceiver.setupSocketSink(device.getLocalIpAddress(), device.getRemoteIpAddress(), port,
                    audioSocket);
        }
        return true;
    }

    public void setRecvPacketTime(final long recvTime) {
        if (hiSightReceiver != null) {
            hiSightReceiver.setLatency(recvTime);
        }
    }

    /**
     * Takes the later of the two channels' last receive times, with a missing receiver counting as
     * 0, and compares it with SystemClock.uptimeMillis. Example: now 50000, video 48000, audio
     * 49500, duration 1000 gives 50000 - 49500 = 500, which is not a timeout.
     */
    public boolean isRecvPacketTimeout(long reportDuration) {
        long videoLastRecvPacketTime = 0L;
        long audioLastRecvPacketTime = 0L;
        if (hiSightReceiver != null) {
            videoLastRecvPacketTime = hiSightReceiver.getLastRecvTime();
        }
        if (audioHiSightReceiver != null) {
            audioLastRecvPacketTime = audioHiSightReceiver.getLastRecvTime();
        }
        // latest receive time of the video and audio channels
        long res = Math.max(videoLastRecvPacketTime, audioLastRecvPacketTime);
        long time = SystemClock.uptimeMillis();
        Logger.debug(TAG, "IsRecvPacketRecentTime, time is " + time + ", res " + res + ", videoLastRecvPacketTime "
                + videoLastRecvPacketTime + ", audioLastRecvPacketTime " + audioLastRecvPacketTime
                + ", timeThreshold is " + reportDuration);
        return time - res > reportDuration;
    }

    /**
     * A valid action gives the renderer an AV offset of audioLatency, and an invalid one gives 0.
     * The audio queue's sleep timeout is shortened by audioLatency: with latency 80000 the video
     * queue gets 150000 and the audio queue 70000, and with latency 0 both get 150000.
     */
    private void sendActionToQueues(final boolean isValid, final int actionType) {
        mediaCodecVideoRender.setAvOffsetUs(isValid ? audioLatency : 0);
        long sleepTimeout = 150_000L;
        if (recvQueue != null) {
            recvQueue.configure(isValid, sleepTimeout, actionType, audioLatency);
        }
        if (audioRecvQueue != null) {
            audioRecvQueue.configure(isValid, sleepTimeout - audioLatency, actionType, audioLatency);
        }
    }

    private static final int LEVEL_EXCELLENT = 4;
    private static final int LEVEL_GOOD = 3;
    private static final int LEVEL_NORMAL = 2;
    private static final int LEVEL_BAD = 1;

    /**
     * Ascending RTT thresholds, used as exclusive upper bounds for EXCELLENT, GOOD and NORMAL;
     * must stay sorted for updateNetworkLevel's chain of tests.
     */
    private static final int[] RTT_LEVEL = {100, 160, 300};

    /**
     * A VTP session reads the receiver's RTT every 1000 ms. Otherwise a PingTool aimed at the
     * remote address is created once and pinged every 20000 ms. Both schedules start with no delay
     * on the Timer's own thread, which stop cancels.
     */
    private void startNetworkDetect(boolean isVtp, String remoteIpAddr) {
        networkTimer = new Timer("NetworkQualityDetect");
        if (isVtp) {
            networkTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    MediaManager.sampleNetworkQuality(MediaManager.this, isVtp);
                }
            }, 0, 1000L);
        } else {
            if (networkQualityDetector == null) {
                networkQualityDetector = new PingTool(remoteIpAddr);
                networkQualityDetector.setPingCallback(networkQualityListener);
            }
            networkTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    MediaManager.sampleNetworkQuality(MediaManager.this, isVtp);
                }
            }, 0, 20000L);
        }
    }

    public static void sampleNetworkQuality(MediaManager mediaManager, boolean isVtp) {
        mediaManager.sampleNetworkQuality(isVtp);
    }

    /**
     * The non-VTP branch uses the PingTool that startNetworkDetect creates before scheduling;
     * startPing(10, 2000) results come back through NetworkQualityListener.onPingTime.
     */
    private void sampleNetworkQuality(boolean isVtp) {
        if (isVtp) {
            if (hiSightReceiver != null) {
                updateNetworkLevel(hiSightReceiver.getRtt());
            }
        } else {
            networkQualityDetector.startPing(10, 2000);
        }
    }

    /**
     * 启动视频解码器
     *
     * @param asyncFlag true 时在新线程中创建解码器
     */
    public void startVideoMediaCodec(final boolean asyncFlag) {
        // Creates the video queue if missing, at 30 fps when asyncFlag is set or at the configured
        // rate otherwise, which needs mediaFormats in that case. It builds VideoFastDecoder on API
        // 23 and above, and VideoDecoderForLollipop below that.
        Logger.debug(TAG, "startVideoMediaCodec in");
        if (recvQueue == null) {
            recvQueue = new AvRecvQueue(false, asyncFlag ? 30 : mediaFormats.getVideoFps(), 0);
        }
        // Local copies of the fields are what the decoder constructor receives.
        final MediaSource recvQueue = this.recvQueue;
        final AvSyncDataStore frameStats = this.frameStats;
        final AvSyncCallbackManager avSyncCallbackManager = this.avSyncCallbackManager;
        final CallbackManager callbackManager = this.callbackManager;
        synchronized (lock) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                videoDecoder = new VideoFastDecoder(recvQueue, frameStats, avSyncCallbackManager, mediaType,
                        callbackManager);
            } else {
                videoDecoder = new VideoDecoderForLollipop(recvQueue, frameStats, avSyncCallbackManager, mediaType,
                        callbackManager);
            }

            // The async thread must take the same lock, so createDecoder runs only after this
            // method leaves the block. By then setMediaListener has already run, and the thread
            // acts on whichever decoder is current at that point.
            if (asyncFlag) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
                        } catch (IllegalArgumentException | SecurityException e) {
                            Logger.error(TAG, "ERROR : startVideoMediaCodec setThreadPriority Exception : "
                                    + e.toString());
                        }
                        synchronized (MediaManager.getLock(MediaManager.this)) {
                            if (MediaManager.getVideoDecoder(MediaManager.this) != null) {
                                MediaManager.getVideoDecoder(MediaManager.this).createDecoder();
                            } else {
                                Logger.error(TAG, "ERROR : startVideoMediaCodec, but VideoDecoder is null！");
                            }
                        }
                    }
                }, "StartVideoMediaCodec").start();
            } else {
                videoDecoder.createDecoder();
            }
            videoDecoder.setMediaListener(mediaListener);
        }
    }

    /**
     * Stops both the audio and video VTP servers and then the VTP layer. allocateSocketPort calls
     * it on failure and stopVtp calls it every time.
     */
    private static void stopAllVtp() {
        Logger.debug(TAG, "stopAllVtp");
        HiSightVtpReceiver.stopServer(true);
        HiSightVtpReceiver.stopServer(false);
        HiSightVtpReceiver.stopVtp();
    }

    /**
     * A socket field is cleared only after close succeeds; a failed close leaves the reference in
     * place. stop calls this while holding the lock.
     */
    private void closeSockets() {
        if (videoSocket != null) {
            try {
                videoSocket.close();
                videoSocket = null;
            } catch (IOException e) {
                Logger.error(TAG, "ERROR : Video socket close fail : " + e.toString());
            }
        }
        if (audioSocket != null) {
            try {
                audioSocket.close();
                audioSocket = null;
            } catch (IOException e) {
                Logger.error(TAG, "ERROR : Audio socket close fail : " + e.toString());
            }
        }
    }

    /**
     * Devices with FEATURE_AUDIO_PRO get zero audio latency and all others 80000. A null
     * PackageManager leaves the previous value unchanged.
     */
    private void checkAudioFeature() {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            Logger.error(TAG, "get package manager failed!");
            return;
        }
        audioLatency = pm.hasSystemFeature(PackageManager.FEATURE_AUDIO_PRO) ? 0L : 80000L;
    }

    /**
     * Called from play on device type 7. On 2.4 GHz Wi-Fi it marks the session active and
     * configures both queues as valid with action type 2, which is what recvActionByRtsp would
     * then send for non-10001 actions.
     */
    private void checkLocalNetworkAndStart() {
        if (this.context == null) {
            return;
        }
        if (HiSightUtils.is24GHzWifi(this.context)) {
            rtspActive = true;
            sendActionToQueues(true, 2);
        }
    }
}
