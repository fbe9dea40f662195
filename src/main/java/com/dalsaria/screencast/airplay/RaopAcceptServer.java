/*
 * Singleton bridge between the native RAOP receiver libraries and the player. Video NAL units go
 * through H264StreamParser, which hands frames back through onVideo into the video queue, while
 * audio goes straight into the audio queue. onStartRecvData replaces both queues and posts a start
 * message to a main-thread handler, delayed for device type 1; onStopRecvData cancels it and posts
 * a stop. Native calls are skipped when the libraries failed to load, and startServer must run
 * first so that getPort and device removal have a server handle.
 */
package com.dalsaria.screencast.airplay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Keep;

import logging.Logger;
import app.util.AirplayVolumeUtils;
import app.util.AppConstants;
import app.util.H264StreamParser;
import app.util.ScreencastPrefs;
import app.util.VideoFrameListener;

import com.dalsaria.media.player.subtitle.MediaLog;
import com.dalsaria.screencast.common.config.AppConfig2;
import com.dalsaria.screencast.mirror_common.entity.AudioFrameQueue;
import com.dalsaria.screencast.mirror_common.entity.Frame;
import com.dalsaria.screencast.mirror_common.entity.H264FrameQueue;
import com.dalsaria.screencast.mirror_common.entity.IFrameQueue;
import com.dalsaria.screencast.mirror_common.entity.ParcelableFrameQueueWrapper;
import com.dalsaria.screencast.mirror_common.entity.VideoDelayFrameQueue;
import com.dalsaria.screencast.mirror_common.player.AcceptStateListener;
import com.dalsaria.screencast.mirror_common.player.AirplayCoverChangedListener;
import com.dalsaria.screencast.mirror_common.player.AirplayMetadataChangedListener;
import com.dalsaria.screencast.mirror_common.player.FrameQueueSource;
import com.dalsaria.screencast.mirror_common.player.PlayInfo;
import com.dalsaria.screencast.mirror_common.player.PlayerSourceHost;
import com.dalsaria.screencast.mirror_common.server.BaseServer;

import rtsp.server.DeviceManager;
import rtsp.server.DeviceRecord;

import java.util.Locale;

@Keep
public class RaopAcceptServer extends BaseServer implements VideoFrameListener, H264FrameQueue.ITooMuchDataCallback {
    private static final String TAG = RaopAcceptServer.class.getSimpleName();
    public static final int TYPE_RESOLUTION = 1;
    public static final int TYPE_GET_VOLUME = 2;

    /**
     * False when either library failed to load; every method that calls native code checks it
     * first and returns a neutral value.
     */
    private static boolean sLibLoaded;

    /**
     * Native server handle; 0 means no server is running, and stopServer resets it to 0.
     */
    private long mServerId = 0;
    private IFrameQueue<Frame> mVideoFrameQueue;
    private IFrameQueue<Frame> mAudioFrameQueue;
    /**
     * Fallback video size, used for a new PlayInfo and for parsing until a size change or an
     * active PlayInfo overrides it.
     */
    private int width = 480;
    private int height = 640;
    private AcceptStateListener mAcceptStateListener;

    private AirplayMetadataChangedListener mAirplayMetadataChangedListener;
    private AirplayCoverChangedListener mAirplayCoverChangedListener;
    private PlayInfo mPlayInfo;

    private final H264StreamParser mH264DecodeUtils = new H264StreamParser();


    static {
        // The libraries load in order; if the first throws, the second is not tried and sLibLoaded
        // stays false.
        try {
            System.loadLibrary("play-lib");
            System.loadLibrary("raop_server");
            sLibLoaded = true;
        } catch (Throwable e) {
            errorHandler(e);
        }
    }

    private static void errorHandler(Throwable e) {
        String localizedMessage = e.getMessage();
        String libName;
        // Only load failures whose message mentions ELF are recorded; any other failure is
        // logged and swallowed so class initialization still completes.
        boolean isEBF = localizedMessage != null && localizedMessage.toUpperCase().contains("ELF");
        if (isEBF) {
            libName = "has_bad_elf_magic";
        } else {
            Log.e(TAG, "errorHandler: load failed:" + localizedMessage);
            return;
        }
        Log.e(TAG, "errorHandler: has bad ELF magic:" + localizedMessage);
        ScreencastPrefs.putInt2(util.AppInfo.getVersionCode(), "dbcast_error", libName);
    }

    private RaopAcceptServer() {
        // The parser reports each parsed frame back to onVideo through this listener.
        mH264DecodeUtils.listener = this;
    }

    /**
     * The instance is created once, when getInstance first touches this holder class, through JVM
     * class initialization.
     */
    public static final class SingletonHolder {
        public static final RaopAcceptServer instance = new RaopAcceptServer();
    }

    public static RaopAcceptServer getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * @see #TYPE_RESOLUTION
     * @see #TYPE_GET_VOLUME
     */
    private String getParameter(int type) {
        MediaLog.log("getParameter: ", type, TAG);
        if (TYPE_RESOLUTION == type) {
            return AppConfig2.getResolutionParam();
        } else if (TYPE_GET_VOLUME == type) {
            // Maps the local volume onto a scale offset by -1 and multiplied by 30: a volume of
            // 0.5 gives -15.000000 and 1 gives 0.000000. Locale.US keeps the decimal separator a
            // dot on any device locale.
            double adjustVolume = (AirplayVolumeUtils.getVolume() - 1.0) * 30.0;
            return String.format(Locale.US, "%.6f", adjustVolume);
        }
        // Any other type gets an empty string.
        return "";
    }

    private void onVideoSizeChanged(int width, int height) {
        Log.e(TAG, "onVideoSizeChanged: [" + width + "," + height + "]");
        this.width = width;
        this.height = height;
        // An active PlayInfo is updated too, because onRecvVideoData reads its size in preference
        // to these fields.
        if (mPlayInfo != null) {
            mPlayInfo.setVideoWidth(width);
            mPlayInfo.setVideoHeight(height);
        }
    }

    public void onAudioSetVolume(float volume) {
        Log.e(TAG, "onAudioSetVolume: volume:" + volume);
        // Inverse of the mapping in getParameter: -15 becomes 0.5, -30 becomes 0 and 0 becomes 1.
        float targetVolume = volume / 30f + 1f;
        AirplayVolumeUtils.setVolume(targetVolume);
    }

    private void setAudioProgress(long start, long current, long end) {
        // Each bound is truncated to whole thousands before subtracting; start 2000, current 5500
        // and end 62000 give 60 and 3. The result is only logged.
        long all = (end / 1000 - start / 1000);
        long currentProgress = (current / 1000 - start / 1000);
        String duration = androidx.appcompat.widget.CommonUtils.formatDuration((int) all);
        String position = androidx.appcompat.widget.CommonUtils.formatDuration((int) currentProgress);
        Logger.debug(TAG, "setAudioProgress: start:" + start + ",current:" + current + ",end:" + end);
        Logger.debug(TAG, "setAudioProgress: " + position + "/" + duration);
    }

    public void onRecvAudioData(byte[] data, int sampleRate, long pts) {
        if (mAudioFrameQueue != null) {
            // Audio that arrives before a queue exists, or while the queue is stopped, is dropped.
            if (mAudioFrameQueue.isStart()) {

                Frame frame = new Frame(6, data);
                // pts is scaled by 1000 / sampleRate, so pts 88200 at 44100 gives 2000; a
                // non-positive rate leaves the frame's pts unset instead of dividing by zero.
                if (sampleRate > 0L) {
                    frame.setPts(pts * 1000 / sampleRate);
                }
                mAudioFrameQueue.put(frame);

            }
        }
    }

    public void onRecvVideoData(byte[] nal, int offset, long pts, long dts) {
        int width = this.width;
        int height = this.height;
        // The size recorded in the session's PlayInfo wins over the fallback fields.
        if (mPlayInfo != null) {
            width = mPlayInfo.getVideoWidth();
            height = mPlayInfo.getVideoHeight();
        }
        // dts is divided by 1000 before it reaches the parser; parsed frames come back through
        // onVideo.
        mH264DecodeUtils.feedWithoutPts(0, dts / 1000L, width, height, nal);
    }

    @Override
    public void toMuchVideoData() {
        // Called by the video queue when it holds too much data; queued audio is discarded while
        // video is kept.
        if (mAudioFrameQueue != null) {
            mAudioFrameQueue.clear();
        }
    }

    public void onStartRecvData(int deviceType) {
        Logger.debug(TAG, "onStartRecvData: ");
        // 视频队列
        long delayMills = 0;
        int playerType = 0;
        // Old queues are cleared and stopped first so a previous session's frames do not reach the
        // new player.
        if (mVideoFrameQueue != null) {
            mVideoFrameQueue.clear();
            mVideoFrameQueue.stop();
        }
        if (mAudioFrameQueue != null) {
            mAudioFrameQueue.clear();
            mAudioFrameQueue.stop();
        }
        // Configuration chooses between a delaying queue and a plain H.264 queue; either one
        // reports overflow back to toMuchVideoData.
        if (AppConfig2.isDelayQueue()) {
            mVideoFrameQueue = new VideoDelayFrameQueue();
            ((VideoDelayFrameQueue) mVideoFrameQueue).setITooMuchDataCallback(this);
        } else {
            mVideoFrameQueue = new H264FrameQueue();
            ((H264FrameQueue) mVideoFrameQueue).setITooMuchDataCallback(this);
        }
        // 音频队列
        mAudioFrameQueue = new AudioFrameQueue();
        mVideoFrameQueue.start();
        mAudioFrameQueue.start();

        // Device type 1 gets player type 5 and a 5000 ms delay before the accept message; type 0
        // and any other type start at once with player type 0.
        if (deviceType == 1) {
            delayMills = 5000;
            playerType = 5;
        } else if (deviceType == 0) {
            playerType = 0;
        }

        // The PlayInfo and the start message are only created when an accept listener is
        // registered; otherwise the queues run without a player.
        if (mOnAcceptListener != null) {
            mPlayInfo = PlayInfo.create(0, playerType);
            mPlayInfo.setVideoWidth(width);
            mPlayInfo.setVideoHeight(height);
            mPlayInfo.setSource(new PlayerSourceImpl(mVideoFrameQueue, mAudioFrameQueue));

            // Posting through the handler lets onStopRecvData or removeDelayMirrorMsg cancel a
            // start that is still waiting out its delay.
            Message message = mHandler.obtainMessage(MSG_START_ACCEPT);
            message.obj = mPlayInfo;
            mHandler.sendMessageDelayed(message, delayMills);
        }
    }

    public IFrameQueue<Frame> getVideoFrameQueue() {
        return mVideoFrameQueue;
    }

    public IFrameQueue<Frame> getAudioFrameQueue() {
        return mAudioFrameQueue;
    }

    @Override
    public void onVideo(Frame frame) {
        // Frames parsed before the first onStartRecvData are dropped.
        if (mVideoFrameQueue != null) {
            mVideoFrameQueue.put(frame);
        }
    }

    /**
     * Runs on the main looper, so the start and stop listener callbacks happen on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_ACCEPT:
                    if (mOnAcceptListener == null) {
                        return;
                    }
                    try {
                        // Audio queued during the start delay is discarded before the player
                        // receives the session.
                        mAudioFrameQueue.clear();
                        PlayInfo playInfo = (PlayInfo) msg.obj;
                        mOnAcceptListener.onAccept(playInfo.getType(), playInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_STOP_ACCEPT:
                    if (mOnAcceptListener == null) {
                        return;
                    }
                    try {
                        mAcceptStateListener.onAcceptStateChanged(-2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private static final int MSG_START_ACCEPT = 1;
    private static final int MSG_STOP_ACCEPT = 2;

    public void onStopRecvData() {
        // Clearing mPlayInfo makes later video use the fallback size; removing the pending start
        // means a stop inside the delay window prevents the accept entirely.
        mPlayInfo = null;
        Logger.debug(TAG, "onStopRecvData: ");
        mHandler.removeMessages(MSG_START_ACCEPT);
        // The stop message is only posted when a state listener exists; its handler reports state
        // -2.
        if (mAcceptStateListener != null) {
            mHandler.sendEmptyMessage(MSG_STOP_ACCEPT);
        }
    }

    private void onAudioStart() {
        Logger.debug(TAG, "onAudioStart: ");
        // The broadcast tasks run on the main thread through the handler.
        mHandler.post(new AudioStartTask());
    }

    private void onAudioStop() {
        Logger.debug(TAG, "onAudioStop: ");
        mHandler.post(new AudioStopTask());
    }

    private void setAudioMetadata(byte[] data) {
        // Listener exceptions are caught and printed so they do not propagate into the caller.
        if (mAirplayMetadataChangedListener != null) {
            try {
                mAirplayMetadataChangedListener.onMetadataChanged(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAcceptStateListener(AcceptStateListener acceptStateListener) {
        this.mAcceptStateListener = acceptStateListener;
    }

    public void setAirplayCoverChangedListener(AirplayCoverChangedListener publishedListener) {
        mAirplayCoverChangedListener = publishedListener;
    }

    private void setAudioCoverart(byte[] data) {
        if (mAirplayCoverChangedListener != null) {
            try {
                mAirplayCoverChangedListener.onCoverChanged(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setAirplayMetadataChangedListener(AirplayMetadataChangedListener publishedListener) {
        mAirplayMetadataChangedListener = publishedListener;
    }

    /**
     * Hands the two queues to the player as parcelable sources, video as primary and audio as
     * secondary, and forwards listener registration and lifecycle calls to the server.
     */
    public final class PlayerSourceImpl extends PlayerSourceHost.PlayerSourceStub {
        public final ParcelableFrameQueueWrapper videoSource;
        public final ParcelableFrameQueueWrapper audioSource;

        public PlayerSourceImpl(IFrameQueue<Frame> videoFrameQueue, IFrameQueue<Frame> audioFrameQueue) {
            videoSource = new ParcelableFrameQueueWrapper(videoFrameQueue);
            audioSource = new ParcelableFrameQueueWrapper(audioFrameQueue);
        }

        @Override
        public final FrameQueueSource getPrimaryFrameQueue() {
            return videoSource;
        }

        @Override
        public final void setAirplayCoverListener(AirplayCoverChangedListener listener) {
            RaopAcceptServer.this.setAirplayCoverChangedListener(listener);
        }

        @Override
        public final void setAcceptStateListener(AcceptStateListener listener) {
            RaopAcceptServer.this.setAcceptStateListener(listener);
        }

        @Override
        public final void start() {
            RaopAcceptServer.this.startSource();
        }

        @Override
        public final void release() {
            // Releasing the source disconnects the current device through disConnectDevice(0).
            RaopAcceptServer.this.stopSource();

        }

        @Override
        public final FrameQueueSource getSecondaryFrameQueue() {
            return audioSource;
        }

        @Override
        public final void setAirplayMetadataListener(AirplayMetadataChangedListener listener) {
            RaopAcceptServer.this.setAirplayMetadataChangedListener(listener);
        }
    }

    public void startSource() {
    }

    public void stopSource() {
        disConnectDevice(0);
    }


    public int getPort() {
        // Returns 0 when the libraries are missing or no server has been started.
        if (!sLibLoaded) {
            return 0;
        }
        if (mServerId != 0) {
            return getPort(mServerId);
        }
        return 0;
    }

    @Override
    public void disConnectDevice(int kind) {
        if (!sLibLoaded) {
            return;

        }
        String targetDeviceName;
        // With a named current device, every connection for that name is removed; with no device
        // or an empty name, removal falls back to the given kind.
        DeviceRecord currentDevice = DeviceManager.INSTANCE.getCurrent();
        if (currentDevice != null) {
            targetDeviceName = (String) currentDevice.deviceName;
        } else {
            targetDeviceName = null;
        }
        Logger.debug(TAG, "disConnectDevice: " + targetDeviceName);
        if (TextUtils.isEmpty(targetDeviceName)) {
            removeDevice(mServerId, kind);
        } else {
            removeAllDevice(mServerId, targetDeviceName);
        }
    }

    private native void removeAllDevice(long serverId, String record);

    private native void removeDevice(long serverId, int type);

    private native long start();

    private native void stop(long serverId);

    private native int getPort(long serverId);


    @Override
    public synchronized int startServer() {
        if (!sLibLoaded) {
            return 0;
        }
        Logger.debug(TAG, "startServer: ");
        // Synchronized with stopServer; repeated calls reuse the running server and only report
        // its port.
        if (mServerId == 0) {
            mServerId = start();
        }
        return getPort();
    }


    @Override
    public synchronized void stopServer() {
        if (!sLibLoaded) {
            return;
        }
        Logger.debug(TAG, "stopServer: ");
        if (mServerId != 0) {
            // The listener below is told directly on the calling thread, not through the handler,
            // with the same -2 state the stop message uses.
            long st = System.currentTimeMillis();
            stop(mServerId);
            Logger.debug("timetest", "stop end -star :" + (System.currentTimeMillis() - st));
            // Resetting the handle lets the next startServer create a new native server.
            mServerId = 0;
            if (mAcceptStateListener != null) {
                try {
                    mAcceptStateListener.onAcceptStateChanged(-2);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    public void removeDelayMirrorMsg() {
        // Cancels a start message still waiting out its delay, such as the 5000 ms one for device
        // type 1.
        mHandler.removeMessages(MSG_START_ACCEPT);
    }
}
