/*
 * Wraps an Android MediaCodec H.264 decoder that renders to a Surface and paces video frames
 * against audio timing read from the shared sync store. The expected lifecycle is createDecoder,
 * then prepareDecoder with a valid Surface, then start, and finally stop, releaseCodec and
 * releaseRenderThread; codec creation and the null check before configuring share codecLock.
 * During playback calcWaitTime turns each frame timestamp into a drop, wait or pass decision, and
 * a sliding window of those decisions switches sync off when waiting or dropping is too frequent.
 * pendingFrames, keyed by presentation time in microseconds, links the output-buffer and render
 * callbacks so skipped and lost frames can be counted and renderTimeDiff tuned.
 */
package com.huawei.hisight.hisight.media.decoder.video;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.Surface;

import com.huawei.hisight.hisight.CallbackManager;
import com.huawei.hisight.hisight.media.MediaFormats;
import com.huawei.hisight.hisight.media.MediaListener;
import com.huawei.hisight.hisight.media.MediaManager;
import com.huawei.hisight.hisight.media.packet.MediaSource;
import com.huawei.hisight.log.Logger;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class VideoDecoderBase {
    private static final String HISIGHT_M_DECODER_BASE = "HiSight-M-DecoderBase";
    private static final TimeUnit timeUnit = TimeUnit.MILLISECONDS;
    /**
     * Sync bounds in microseconds, read from system properties at construction; deltas above
     * maxSpeed (default 150000) lead to drops and deltas below minSpeed (default -150000) lead to
     * waits.
     */
    protected final int minSpeed;
    protected final int maxSpeed;
    /**
     * Largest allowed gap in microseconds (default 500000) between now and the audio presentation
     * time; beyond it calcSpeed returns 0 and no sync is done.
     */
    protected final int illegalAptsLimit;
    protected final CallbackManager session;
    protected final int decoderId;
    protected AvSyncDataStore syncManager;
    protected AvSyncCallbackManager callbackManager;
    protected VideoFrameRenderer videoRender;
    protected boolean running = false;
    protected MediaCodec codec = null;
    protected MediaSource recvQueue = null;
    /**
     * Countdown for the one-off video sync event in feedSync; start resets it to 2 and feedSync
     * posts only when it equals 1.
     */
    protected int syncStage = 2;
    protected HandlerThread renderThread;
    /**
     * Render timing adjustment in microseconds: onFrameRendered lowers it by 500 every
     * renderCountLimit tracked renders and raises it by 500 on each lost frame, keeping it within
     * 0 to 33333; start and releaseRenderThread reset it to 0.
     */
    protected final AtomicLong renderTimeDiff = new AtomicLong(8000L);
    protected final AtomicLong lostFrames = new AtomicLong(0);
    protected final AtomicLong noRenderFrames = new AtomicLong(0);
    protected final AtomicLong totalFrames = new AtomicLong(0);
    protected final AtomicLong renderCounter = new AtomicLong(0);
    /**
     * Sorted by presentation time in microseconds, so firstKey is always the oldest frame still
     * waiting for its render callback.
     */
    protected final ConcurrentSkipListMap<Long, FrameRecord> pendingFrames = new ConcurrentSkipListMap<>();
    private final Object codecLock = new Object();
    /**
     * Not assigned in this class; at its default of 0 every tracked render callback triggers the
     * 500 µs decay of renderTimeDiff.
     */
    protected long renderCountLimit;
    protected long lastRenderTimeNs = -1;
    protected boolean started = true;
    protected long lastTimestamp = -1;
    protected int frameCount = 0;
    protected long pendingPts = -1;
    protected int resetCount = 0;
    protected int frameRate = 30;
    protected boolean needKeyFrame = false;
    /**
     * Render mode from prepareDecoder; any value other than 5 makes start require a key frame
     * first.
     */
    protected int renderMode = 4;
    protected boolean lowLatency = false;
    /**
     * Passed unchanged to the renderer with every output buffer; start resets it to -1.
     */
    protected long frameFlags = -1;
    /**
     * Running sums for the average decode latency in onOutputBufferAvailable; start does not reset
     * them, so the average spans every start since construction.
     */
    protected long totalDecodeCostNs = 0L;
    protected long decodeFrameCount = 0L;
    protected long slowFrameCount = 0L;
    protected long lastOutputTimeUs = 0L;
    /**
     * When false, calcWaitTime returns 0 for every frame; resetSyncState clears it and
     * updateDropStats sets it again once a full window sees a 0 decision.
     */
    private boolean syncActive = true;
    private final AtomicInteger consecutiveDrops = new AtomicInteger(0);
    private final AtomicInteger dropTotal = new AtomicInteger(0);
    private final AtomicLong waitTotalUs = new AtomicLong(0);
    /**
     * Sliding window of the latest calcSpeed decisions (-1 drop, 0 pass, positive wait in µs);
     * updateDropStats trims it back to 99 entries each time it reaches 100.
     */
    private final LinkedBlockingQueue<Long> waitQueue = new LinkedBlockingQueue<>(200);
    /**
     * Together with currentSpeed, holds the two decisions before the current one, used to decide
     * when sync may resume.
     */
    private long previousSpeed = -1;
    private long currentSpeed = -1;
    /**
     * Values from the previous calcSpeed call, kept only for the per-frame delta log.
     */
    private long lastAudioCts = -1;
    private long lastAudioPts = -1;
    private long lastVideoCts = -1;
    private long lastVideoPts = -1;
    private MediaListener mediaListener = null;

    /**
     * A null queue, sync store or callback manager is logged and the field is left unset; the
     * speed bounds are read once here.
     */
    public VideoDecoderBase(
            final MediaSource recvQueue,
            final AvSyncDataStore syncManager,
            final AvSyncCallbackManager callbackManager,
            int decoderId,
            CallbackManager session) {
        Logger.debug(HISIGHT_M_DECODER_BASE, "MStep0 VideoDecoder Constructor in");
        if (recvQueue != null) {
            this.recvQueue = recvQueue;
        } else {
            Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : VideoDecoder in, but recvQueue is null");
        }
        this.minSpeed = getSystemProperty("HiSight.minspd", -150000);
        this.maxSpeed = getSystemProperty("HiSight.maxspd", 150000);
        this.illegalAptsLimit = getSystemProperty("HiSight.illegalApts", 500000);
        Logger.debug(HISIGHT_M_DECODER_BASE, "VideoAsyncDecoder Constructor, minspd : " + minSpeed
                + ", maxspd : " + maxSpeed + ", illegalApts : " + illegalAptsLimit);
        if (syncManager != null) {
            this.syncManager = syncManager;
        } else {
            Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : VideoDecoder in, but MsdpAvSyncManager is null");
        }
        if (callbackManager != null) {
            this.callbackManager = callbackManager;
        } else {
            Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : VideoDecoder in, but msdpAvSyncCallbackManager is null");
        }
        this.decoderId = decoderId;
        this.session = session;
        Logger.debug(HISIGHT_M_DECODER_BASE, "VideoDecoder Constructor out");
    }

    /**
     * Reads an integer system property by reflection on android.os.SystemProperties.getInt, which
     * is static so the receiver passed to invoke is ignored; each listed exception or error is
     * logged and the default is returned.
     */
    @SuppressLint("PrivateApi")
    private static int getSystemProperty(String key, int defaultValue) {
        int value = defaultValue;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("getInt", String.class, int.class);
            Object result = method.invoke(cls, key, defaultValue);
            value = (Integer) result;
        } catch (IllegalArgumentException exception) {
            Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : getProperty IllegalArgumentException : " + exception.toString());
        } catch (InvocationTargetException exception) {
            Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : getProperty InvocationTargetException : " + exception.toString());
        } catch (ClassNotFoundException exception) {
            Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : getProperty ClassNotFoundException : " + exception.toString());
        } catch (NoSuchMethodException exception) {
            Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : getProperty NoSuchMethodException : " + exception.toString());
        } catch (IllegalAccessException exception) {
            Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : getProperty IllegalAccessException : " + exception.toString());
        } catch (SecurityException exception) {
            Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : getProperty SecurityException : " + exception.toString());
        } catch (ExceptionInInitializerError exception) {
            Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : getProperty ExceptionInInitializerError : " + exception.toString());
        }
        return value;
    }

    /**
     * Computes the sync decision for a video timestamp in microseconds: -1 to drop, 0 to show now,
     * or a positive wait in microseconds. deltaSpeed is the time elapsed since the audio sample
     * was presented minus how far the video timestamp lies beyond that audio timestamp, so a
     * positive value means video is late. Example: now 10000000, Apts 9900000, Acts 5000000, Vcts
     * 5300000 gives 100000 - 300000 = -200000, below minSpeed -150000, so it waits 50000 µs.
     */
    private long calcSpeed(long timeStamp) {
        long nowMs; // uptimeMillis()转化成μs为单位
        long aCts = -1;
        long aPts = -1;
        nowMs = SystemClock.uptimeMillis();
        nowMs *= 1000;
        if (syncManager != null) {
            // Audio data is used only when it has exactly three entries, index 0 being the audio
            // content timestamp and index 1 its presentation time; otherwise both stay -1 and the
            // frame is passed with 0.
            long[] audioData = syncManager.getAudioData();
            if (audioData != null && audioData.length == 3) {
                aCts = audioData[0];
                aPts = audioData[1];
            }
        }
        long deltaSpeed = nowMs - aPts - (timeStamp - aCts);
        Logger.debugIfPerformance(HISIGHT_M_DECODER_BASE, "Acts : " + aCts + "\t, Apts : " + aPts
                + "\t, Vcts : " + timeStamp + ",\t Vpts : " + nowMs + ",\tSPD:" + deltaSpeed
                + "\t, deltaActs :   " + (aCts - lastAudioCts) + "\t, deltaApts :   " + (aPts - lastAudioPts)
                + "\t, deltaAudio :   " + (aPts - lastAudioPts - (aCts - lastAudioCts)) + "\t, deltaVcts : "
                + (timeStamp - lastVideoCts) + "\t, deltaVpts : " + (nowMs - lastVideoPts)
                + "\t, deltaVideo : " + (nowMs - lastVideoPts - (timeStamp - lastVideoCts)));
        // Stored after the log so the next call's deltas compare against this frame.
        lastAudioCts = aCts;
        lastAudioPts = aPts;
        lastVideoCts = timeStamp;
        lastVideoPts = nowMs;
        if (aPts == -1 || Math.abs(nowMs - aPts) > illegalAptsLimit) {
            return 0; // 音频时间戳无效或偏差超出illegalApts时不做同步
        }
        // Late video between maxSpeed and 250000 µs is dropped; anything later is treated as a
        // timing fault and passed, as is video more than 250000 µs early. With default bounds a
        // wait is at most 100000 µs.
        if (aPts > 0 && timeStamp > 0) {
            if (deltaSpeed > maxSpeed) {
                if (deltaSpeed <= 250000) { // 最大支持到250ms的slow sync
                    return -1; // 慢于maxspd -> 丢帧
                }
                Logger.debug(HISIGHT_M_DECODER_BASE, "video is very slow, something might wrong, ignore!!!!!!");
            } else if (deltaSpeed < minSpeed) {
                if (deltaSpeed < -250000) {
                    Logger.debug(HISIGHT_M_DECODER_BASE, "video is very fast, something might wrong, ignore!!!!!!");
                } else {
                    // The wait is also added to the window total here, and updateDropStats
                    // subtracts it again when this decision leaves the window.
                    waitTotalUs.getAndAdd((long) minSpeed - deltaSpeed);
                    return (long) minSpeed - deltaSpeed;
                }
            }
        } else {
            Logger.debug(HISIGHT_M_DECODER_BASE, "Acts Vcts format is illegal, do nothing !");
        }
        return 0;
    }

    /**
     * Also switches sync off until the next start, and leaves the codec stopped but still
     * allocated; releaseCodec frees it.
     */
    public void stop() {
        Logger.debug(HISIGHT_M_DECODER_BASE, "stop in");
        running = false;
        resetSyncState();
        stopCodec();
        if (videoRender != null) {
            videoRender.stop();
        }
    }

    /**
     * Records one decision in the window and turns sync off when the device seems too slow. Once
     * the window holds 100 entries the oldest is removed, undoing its drop count or wait total.
     * Sync resumes only when it is off and this or one of the two previous decisions is 0, and
     * that check runs only while the window is full, so after a reset it needs 100 new frames.
     * With 99 entries left, an average wait of 5000 µs (total 495000) triggers a reset; three
     * drops in a row or five in the window do the same.
     */
    private void updateDropStats(long speed) {
        try {
            waitQueue.offer(speed, 1, timeUnit);
        } catch (InterruptedException e) {
            Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : ArrayBlockingQueue offer InterruptedException : " + e.toString());
        }
        if (waitQueue.size() >= 100) { // hard code 记录后100帧的情况，先出最前面一个，清变量达到sliding window的效果
            try {
                Long poll = waitQueue.poll(1, timeUnit);
                if (poll != null) {
                    long vtr = poll;
                    if (vtr == -1) {
                        dropTotal.getAndDecrement(); // 放掉刚才drop的
                    } else {
                        if (vtr > 0) { // 0不用在记录之内，只纪录wait的
                            waitTotalUs.getAndAdd(-vtr); // 累减，加入新的，也得扣除旧的
                        }
                    }
                }
            } catch (InterruptedException e) {
                Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : ArrayBlockingQueue poll InterruptedException : " + e.toString());
            }
            // currentSpeed and previousSpeed are not yet updated for this frame here, so they hold
            // the two decisions before it.
            if (syncActive == false && (speed == 0 || currentSpeed == 0 || previousSpeed == 0)) {
                Logger.debug(HISIGHT_M_DECODER_BASE, "NOTICE : restart Audio/Video Sync");
                syncActive = true;
            }
            if (waitTotalUs.get() >= waitQueue.size() * 5000) { // 平均大于5毫秒就认为是性能不够了
                if (syncActive) {
                    Logger.debug(HISIGHT_M_DECODER_BASE, "NOTICE : we have wait total " + waitTotalUs.get()
                            + " us, in total " + waitQueue.size() + " frames, temporarily stop Audio/Video Sync");
                }
                // resetSyncState empties the window and counters, so each threshold restarts from
                // zero.
                resetSyncState();
            }
        }
        if (consecutiveDrops.get() >= 3) { // 连续3帧drop了，也认为是性能不够了
            if (syncActive) {
                Logger.debug(HISIGHT_M_DECODER_BASE, "NOTICE : Continuous Drop " + consecutiveDrops.get() + " frames, temporarily stop Audio/Video Sync");
            }
            resetSyncState();
        }
        if (dropTotal.get() >= 5) { // 最后的100帧里面，有5帧drop了，也认为是性能不够了
            if (syncActive) {
                Logger.debug(HISIGHT_M_DECODER_BASE, "NOTICE : Drop " + dropTotal.get() + " frames in total "
                        + waitQueue.size() + " frames, temporarily stop Audio/Video Sync");
            }
            resetSyncState();
        }
    }

    /**
     * Per-frame entry point: the drop counters are updated before updateDropStats so its
     * thresholds include this frame, and the speed history shifts only after it. The decision is
     * returned only if sync is still on after this update, so a reset triggered by this very frame
     * already yields 0.
     */
    public long calcWaitTime(long timeStamp) {
        long speed = calcSpeed(timeStamp);
        if (speed == -1) {
            consecutiveDrops.incrementAndGet();
            dropTotal.incrementAndGet();
        } else {
            consecutiveDrops.set(0);
        }
        updateDropStats(speed);
        previousSpeed = currentSpeed;
        currentSpeed = speed;
        if (syncActive) {
            if (speed == -1) {
                Logger.debug(HISIGHT_M_DECODER_BASE, "video is too slow (spd > " + maxSpeed + " us), drop it!");
            } else if (speed > 0) {
                Logger.debug(HISIGHT_M_DECODER_BASE, "video is too fast(spd < " + minSpeed + " us), wait for " + speed + " us");
            }
            return speed;
        }
        return 0;
    }

    /**
     * Tries up to 30 times, sleeping 100 ms after each failed attempt, so a codec that never comes
     * up costs about 3 seconds before null is returned; an interrupt during the sleep is logged
     * and the loop goes on.
     */
    private MediaCodec createCodec(final String codecType) {
        Logger.debug(HISIGHT_M_DECODER_BASE, "createDecoder called with: mime = [" + codecType + "]");
        MediaCodec codec = null;
        for (int times = 1; times <= 30; times++) {
            try {
                codec = MediaCodec.createDecoderByType(codecType);
                if (codec != null) {
                    Logger.debug(HISIGHT_M_DECODER_BASE, "createDecoder success, try times:" + times);
                    break;
                }
            } catch (IOException | IllegalStateException | IllegalArgumentException e) {
                Logger.error(HISIGHT_M_DECODER_BASE, "MStep1 ERROR : createDecoder Exception : " + e.toString());
            }

            try {
                final int sleepTimeMs = 100;
                Thread.sleep(sleepTimeMs);
            } catch (InterruptedException e) {
                Logger.error(HISIGHT_M_DECODER_BASE, "MStep1 ERROR : InterruptedException Exception : " + e.toString());
            }
        }
        return codec;
    }

    /**
     * Builds the decoder format from the codec type and size, then copies every integer, float,
     * long and string parameter whose key and value are both non-null.
     */
    private MediaFormat buildFormat(MediaFormats format) {
        MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                format.getVideoCodecType(),
                format.getVideoWidth(),
                format.getVideoHeight());

        for (Map.Entry<String, Integer> p : format.getIntParams().entrySet()) {
            String key = p.getKey();
            Integer value = p.getValue();
            if (key != null && value != null) {
                int val = value;
                Logger.debug(HISIGHT_M_DECODER_BASE, "MediaFormat.setInteger, key is " + key + ", IntegerValue is " + val);
                mediaFormat.setInteger(key, val);
            }
        }

        for (Map.Entry<String, Float> p : format.getFloatParams().entrySet()) {
            String key = p.getKey();
            Float value = p.getValue();
            if (key != null && value != null) {
                float val = value;
                Logger.debug(HISIGHT_M_DECODER_BASE, "MediaFormat.setFloat, key is " + key + ", FloatValue is " + val);
                mediaFormat.setFloat(key, val);
            }
        }

        for (Map.Entry<String, Long> p : format.getLongParams().entrySet()) {
            String key = p.getKey();
            Long value = p.getValue();
            if (key != null && value != null) {
                long val = value;
                Logger.debug(HISIGHT_M_DECODER_BASE, "MediaFormat.setLong, key is " + key + ", LongValue is " + val);
                mediaFormat.setLong(key, val);
            }
        }

        for (Map.Entry<String, String> p : format.getStringParams().entrySet()) {
            String key = p.getKey();
            String value = p.getValue();
            if (key != null && value != null) {
                Logger.debug(HISIGHT_M_DECODER_BASE, "MediaFormat.setString, key is " + key + ", StringValue is " + value);
                mediaFormat.setString(key, value);
            }
        }

        // On devices matched by the MediaManager device check and on API level 29 or newer, two
        // vendor-specific low-latency keys are added with fixed values.
        if (MediaManager.IS_HUAWEI_DEVICE
                && Build.VERSION.SDK_INT > 28) {
            // 海思解码器的低时延参数
            int lowLatencyReq = 1;
            int lowLatencyRdy = -1;
            mediaFormat.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-req", lowLatencyReq);
            mediaFormat.setInteger("vendor.hisi-ext-low-latency-video-dec.video-scene-for-low-latency-rdy", lowLatencyRdy);
        }
        return mediaFormat;
    }

    /**
     * The mime type is fixed to H.264; a null result is caught later by prepareDecoder or start.
     */
    public void createDecoder() {
        Logger.debug(HISIGHT_M_DECODER_BASE, "MStep1 createDecoderByType in");
        synchronized (codecLock) {
            codec = createCodec("video/avc");
        }
        Logger.debug(HISIGHT_M_DECODER_BASE, "MStep1 createDecoderByType out");
    }

    /**
     * Hands the frame timestamp, the current uptime in µs, that time plus timeDeltaUs and the sync
     * bounds to the sync store. The video-data event is posted only when syncStage equals 1, after
     * which it drops to 0; this method never lowers it from 2.
     */
    public void feedSync(long timeDeltaUs, long timeStamp) {
        long sysTime = SystemClock.uptimeMillis();
        sysTime *= 1000; // 转化成μs为单位
        syncManager.recordTimestamps(timeStamp, sysTime + timeDeltaUs, sysTime, minSpeed, maxSpeed);
        if (syncStage == 1) {
            callbackManager.postEventUpdate(1, syncManager.getVideoData(1));
            syncStage--;
        }
    }

    /**
     * Reports the visible picture size to the listener. The crop right and bottom values are
     * inclusive, hence the +1: width 1920 with crop-left 0 and crop-right 1919 gives 1920, and
     * height 1088 with crop-top 0 and crop-bottom 1079 gives 1080. Without both keys of a crop
     * pair the full width or height is used.
     */
    public void onOutputFormatChanged(MediaFormat newFormat) {
        if (newFormat == null) {
            Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : mediaCodecOutputFormatChanged, but newFormat is null");
            return;
        }
        Logger.debug(HISIGHT_M_DECODER_BASE, "onOutputFormatChanged : " + newFormat.toString());
        int real_width;
        int real_height;
        try {
            int l = 0;
            int t = 0;
            int r = newFormat.getInteger(MediaFormat.KEY_WIDTH);
            if (newFormat.containsKey("crop-left") && newFormat.containsKey("crop-right")) {
                r = newFormat.getInteger("crop-right") + 1;
                l = newFormat.getInteger("crop-left");
            }
            int b = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
            if (newFormat.containsKey("crop-top") && newFormat.containsKey("crop-bottom")) {
                b = newFormat.getInteger("crop-bottom") + 1;
                t = newFormat.getInteger("crop-top");
            }
            real_width = r - l;
            real_height = b - t;
            Logger.debug(HISIGHT_M_DECODER_BASE, "onOutputFormatChanged real width : " + real_width + ", real height : " + real_height);
            if (mediaListener != null) {
                mediaListener.onVideoSizeChanged(real_width, real_height);
            }
        } catch (ClassCastException e) {
            Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : onOutputFormatChanged ClassCastException " + e.toString());
        }
    }

    /**
     * Handles a render notice for a tracked frame. If the rendered frame is not the oldest pending
     * one, that oldest entry is treated as skipped: it is removed and counted as not rendered, and
     * also counted as lost when more than one 60 fps frame period has passed since
     * lastRenderTimeNs. At most one older entry is cleared per call.
     */
    public void onFrameRendered(long presentationTimeUs, long systemNanoTime) {
        try {
            FrameRecord pendingFrameRecord = pendingFrames.get(presentationTimeUs);
            if (pendingFrameRecord == null) {
                return;
            }
            // Decay step: every renderCountLimit tracked renders, renderTimeDiff falls by 500,
            // floored at 0.
            if (renderCounter.incrementAndGet() >= renderCountLimit) {
                renderCounter.set(0);
                if (renderTimeDiff.addAndGet(-500) < 0) {
                    renderTimeDiff.set(0);
                }
            }
            Logger.debugIfPerformance(HISIGHT_M_DECODER_BASE, "Decoder cost : "
                    + (pendingFrameRecord.getDecodeTime() - pendingFrameRecord.getPresentationTime()) / 1000000L
                    + " ms, Surface Rendering cost : " + (systemNanoTime - pendingFrameRecord.getDecodeTime()) / 1000000L
                    + " ms, Surface Rendering diff : " + (systemNanoTime - pendingFrameRecord.getRenderTime()) / 1000000L
                    + " ms, Vcts: " + presentationTimeUs);
            // Read before removing the current frame so the two can be compared; the map is
            // non-empty here because the current frame was just found in it.
            long firstPendingFrameKey = pendingFrames.firstKey();
            pendingFrames.remove(presentationTimeUs);
            // Also returns when the gap to the oldest key reaches Integer.MAX_VALUE µs, leaving
            // that old entry in place.
            if (presentationTimeUs == firstPendingFrameKey || presentationTimeUs - firstPendingFrameKey >= Integer.MAX_VALUE) {
                return;
            }
            FrameRecord record = pendingFrames.get(firstPendingFrameKey);
            if (record == null) {
                return;
            }
            if (systemNanoTime - lastRenderTimeNs > 16666666L) { // 渲染间隔超过60fps的一帧(纳秒)
                Logger.debug(HISIGHT_M_DECODER_BASE, "NOTICE : We have lost Frame, Vcts : " + firstPendingFrameKey
                        + ", send to decoder : " + (record.getPresentationTime())
                        + ", get from decoder : " + (record.getDecodeTime())
                        + ", should rendering to Surface : " + record.getRenderTime()
                        + ", currentTime : " + System.nanoTime()
                        + ", RenderTimeDiff : " + renderTimeDiff.get());
                renderCounter.set(0);
                lostFrames.getAndIncrement();
                // A lost frame raises renderTimeDiff by 500, capped at 33333 µs, about one frame
                // at 30 fps; later runs of renders lower it again.
                if (renderTimeDiff.addAndGet(500) > 33333) {  //一帧是33毫秒
                    renderTimeDiff.set(33333);
                }
            }
            pendingFrames.remove(firstPendingFrameKey);
            noRenderFrames.getAndIncrement();
        } catch (ClassCastException | NoSuchElementException e) {
            Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : onFrameRendered Exception : " + e.toString());
        }
    }

    public void setMediaListener(MediaListener mediaListener) {
        if (mediaListener != null) {
            this.mediaListener = mediaListener;
        } else {
            Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : MediaListener is null");
        }
    }

    /**
     * Clears all sync and frame statistics so each session starts fresh, then starts the renderer
     * before the codec. Returns false if the codec is missing or MediaCodec throws
     * IllegalStateException, for example when prepareDecoder did not configure it.
     */
    public boolean start() {
        Logger.debug(HISIGHT_M_DECODER_BASE, "MStep3 startVideoDecode in");
        running = true;
        syncStage = 2;
        consecutiveDrops.set(0);
        dropTotal.set(0);
        waitTotalUs.set(0);
        waitQueue.clear();
        syncActive = true;
        started = true;
        pendingFrames.clear();
        // Starts at 0 here, not at the 8000 set at construction.
        renderTimeDiff.set(0);
        lostFrames.set(0);
        totalFrames.set(0);
        noRenderFrames.set(0);
        renderCounter.set(0);
        lastTimestamp = -1;
        frameCount = 0;
        pendingPts = -1;
        resetCount = 0;
        frameFlags = -1;
        // In mode 5 needKeyFrame keeps whatever value it already had.
        if (renderMode != 5) {
            Logger.debug(HISIGHT_M_DECODER_BASE, "set isNeedKeyFrame true");
            needKeyFrame = true;
        }
        try {
            if (videoRender != null) {
                videoRender.start();
            }
            if (codec != null) {
                codec.start();
            } else {
                Logger.error(HISIGHT_M_DECODER_BASE, "MStep3 ERROR : startVideoDecode, but MediaCodec is null");
                return false;
            }
            Logger.debug(HISIGHT_M_DECODER_BASE, "MStep3 startVideoDecode out, return with true");
            return true;
        } catch (IllegalStateException e) {
            Logger.error(HISIGHT_M_DECODER_BASE, "MStep3 ERROR : startVideoDecode with IllegalStateException " + e.toString());
            return false;
        }
    }

    /**
     * Registers this decoder as the renderer's sync listener, so the renderer must be non-null.
     */
    public void setVideoRender(VideoFrameRenderer videoRender) {
        Logger.error(HISIGHT_M_DECODER_BASE, "setMediaCodecVideoRender " + videoRender);
        this.videoRender = videoRender;
        videoRender.setSyncListener(this);
    }

    /**
     * The argument goes straight to the source's paused flag, so passing true pauses the receive
     * queue.
     */
    public void setEnabled(boolean pause) {
        recvQueue.setPaused(pause);
    }

    /**
     * Stamps the tracked frame's decode and render times with now, updates the running average
     * decode latency and passes it to the source and renderer, then hands the buffer index to the
     * renderer. Returns false without touching the buffer when no renderer is set.
     */
    public boolean onOutputBufferAvailable(int index, MediaCodec.BufferInfo info) {
        if (videoRender == null) {
            return false;
        }
        FrameRecord pendingFrameRecord = pendingFrames.get(info.presentationTimeUs);
        if (pendingFrameRecord != null) {
            pendingFrameRecord.setTimes(System.nanoTime(), System.nanoTime());
            // The record's presentation time is subtracted from System.nanoTime, so it serves as
            // the nanoTime the frame was queued; the difference is decode latency in ns.
            totalDecodeCostNs = totalDecodeCostNs + pendingFrameRecord.getDecodeTime() - pendingFrameRecord.getPresentationTime();
            decodeFrameCount = decodeFrameCount + 1;
            long avgTimeUs = totalDecodeCostNs / decodeFrameCount / 1000;
            long timeUs = (pendingFrameRecord.getDecodeTime() - pendingFrameRecord.getPresentationTime()) / 1000;
            // A frame counts as slow when it or the average exceeds 30 ms; the log fires when the
            // count before incrementing exceeds frameRate * 60, e.g. on the 1802nd slow frame at
            // 30 fps, and then the count restarts.
            if (avgTimeUs > 30000 || timeUs > 30000) {
                if (slowFrameCount++ > frameRate * 60L) {
                    Logger.error(HISIGHT_M_DECODER_BASE, "avg video decoder cost TimeUs = " + avgTimeUs + ", Decoder cost TimeUs = " + timeUs);
                    slowFrameCount = 0;
                }
            }
            recvQueue.seekTo(avgTimeUs);
            videoRender.updateAudioPosition(avgTimeUs);

            // Arrival time is used as nanoTime in microseconds; the first output interval is 0
            // because lastOutputTimeUs is seeded with now.
            long procTimeUs = System.nanoTime() / 1000 - pendingFrameRecord.getArrivalTime();
            if (lastOutputTimeUs <= 0) {
                lastOutputTimeUs = System.nanoTime() / 1000;
            }
            long outTimeUs = System.nanoTime() / 1000 - lastOutputTimeUs;
            lastOutputTimeUs = System.nanoTime() / 1000;
            Logger.debugIfPerformance(HISIGHT_M_DECODER_BASE, "mMediaCodecVideoRender cost timeUs = " + timeUs
                    + ", process delayUs = " + procTimeUs + ", net delayUs = " + pendingFrameRecord.getNetDelay()
                    + ", avg video decoder cost timeUs = " + avgTimeUs
                    + ", decoder out interval timeUs = " + outTimeUs + ", Vcts = " + info.presentationTimeUs);
        }

        videoRender.onOutputBuffer(
                codec,
                index,
                info.presentationTimeUs,
                frameFlags
        );
        return true;
    }

    /**
     * Must follow createDecoder and precede start. Stores fps, the slice-advance low-latency flag
     * and render mode even if it then fails, checks the codec under codecLock, and configures it
     * only for a valid Surface, passing the slice count as the configure flags.
     * IllegalStateException, IllegalArgumentException or CryptoException yields false.
     */
    public boolean prepareDecoder(Surface surface, MediaFormats format, int renderMode) {
        frameRate = format.getVideoFps();
        lowLatency = format.isSliceAdvance();
        this.renderMode = renderMode;
        Logger.debug(HISIGHT_M_DECODER_BASE, "MStep2 prepareVideoDecoder in, fps is " + frameRate);

        try {
            synchronized (codecLock) {
                Logger.debug(HISIGHT_M_DECODER_BASE, "prepareVideoDecoder in, createDecoderByType finish");
                if (codec == null) {
                    Logger.error(HISIGHT_M_DECODER_BASE, "MStep2 ERROR : createDecoderByType fail!");
                    return false;
                }
            }

            MediaFormat mediaFormat = buildFormat(format);
            Logger.debug(HISIGHT_M_DECODER_BASE, "MediaFormat : " + mediaFormat.toString());

            if (surface != null && surface.isValid()) {
                int flag = format.getSliceNum();
                Logger.debug(HISIGHT_M_DECODER_BASE, "MediaCodec.configure FLag is : " + flag);
                codec.configure(mediaFormat, surface, null, flag);
                Logger.debug(HISIGHT_M_DECODER_BASE, "MStep2 prepareVideoDecoder out, return with true");
                return true;
            } else {
                Logger.error(HISIGHT_M_DECODER_BASE, "MStep2 ERROR : create MediaCodec fail, because invalid surface");
                return false;
            }
        } catch (IllegalStateException e) {
            Logger.error(HISIGHT_M_DECODER_BASE, "MStep2 ERROR : prepareVideoDecoder IllegalStateException : " + e.toString());
        } catch (IllegalArgumentException e) {
            Logger.error(HISIGHT_M_DECODER_BASE, "MStep2 ERROR : prepareVideoDecoder IllegalArgumentException : " + e.toString());
        } catch (MediaCodec.CryptoException e) {
            Logger.error(HISIGHT_M_DECODER_BASE, "MStep2 ERROR : prepareVideoDecoder MediaCodec.CryptoException : " + e.toString());
        }
        return false;
    }

    /**
     * Clears the window and drop counters and switches sync off; only start or a 0 decision in a
     * full window turns it back on.
     */
    private void resetSyncState() {
        consecutiveDrops.set(0);
        dropTotal.set(0);
        waitTotalUs.set(0);
        waitQueue.clear();
        syncActive = false;
    }

    /**
     * The field keeps the released instance afterwards; createDecoder replaces it.
     */
    public void releaseCodec() {
        Logger.debug(HISIGHT_M_DECODER_BASE, "MStep6 releaseMediaCodec in");
        try {
            if (codec != null) {
                codec.release();
            } else {
                Logger.error(HISIGHT_M_DECODER_BASE, "MStep6 ERROR : releaseMediaCodec, but MediaCodec is null");
            }

        } catch (IllegalStateException e) {
            Logger.error(HISIGHT_M_DECODER_BASE, "MStep6 ERROR : releaseMediaCodec IllegalStateException : " + e.toString());
        }
        Logger.debug(HISIGHT_M_DECODER_BASE, "MStep6 releaseMediaCodec out");
    }

    public void clearQueue() {
        recvQueue.release();
    }

    /**
     * An IllegalStateException from stop is only logged, so callers need not check the codec state
     * first.
     */
    public void stopCodec() {
        Logger.debug(HISIGHT_M_DECODER_BASE, "stopMediaCodec in");
        try {
            if (codec != null) {
                codec.stop();
            } else {
                Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : stopMediaCodec, but MediaCodec is null");
            }
        } catch (IllegalStateException e) {
            Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : stopMediaCodec IllegalStateException : " + e.toString());
        }
    }

    /**
     * Quits the render thread, then counts as lost each pending frame that left the decoder
     * (decode and render times set) but never got its render callback, logs the totals and clears
     * all frame statistics for the next session.
     */
    public void releaseRenderThread() {
        Logger.debug(HISIGHT_M_DECODER_BASE, "stopMsgThread in");
        if (renderThread != null) {
            boolean ret = renderThread.quit();
            renderThread = null;
            Logger.debug(HISIGHT_M_DECODER_BASE, "releaseDecoder RenderThread, quit returns : " + ret);
        } else {
            Logger.error(HISIGHT_M_DECODER_BASE, "ERROR : releaseDecoder, but RenderThread is null");
        }

        for (Map.Entry<Long, FrameRecord> e : pendingFrames.entrySet()) {
            if (e.getValue().getDecodeTime() != -1 && e.getValue().getRenderTime() != -1) {
                lostFrames.getAndIncrement();
            }
        }
        Logger.debug(HISIGHT_M_DECODER_BASE, "NOTICE : " + lostFrames.get() + " frames are lost, " + noRenderFrames.get()
                + " frames no rendering in total " + totalFrames.get() + " frames!");
        pendingFrames.clear();
        renderTimeDiff.set(0);
        lostFrames.set(0);
        totalFrames.set(0);
        noRenderFrames.set(0);
        renderCounter.set(0);
    }

    /**
     * Timing for one frame: presentation, arrival and network delay are fixed at creation, while
     * decode and render times stay -1 until onOutputBufferAvailable stamps both with the same
     * nanoTime.
     */
    public static class FrameRecord {
        private final long presentationTime;
        private final long arrivalTime;
        private final long netDelay;
        private long decodeTime = -1;
        private long renderTime = -1;

        public long getPresentationTime() {
            return presentationTime;
        }

        /**
         * Both values are set together; releaseRenderThread relies on neither being -1 to spot
         * frames that left the decoder.
         */
        public void setTimes(long decodeTime, long renderTime) {
            this.decodeTime = decodeTime;
            this.renderTime = renderTime;
        }

        public FrameRecord(long presentationTime, long arrivalTime, long netDelay) {
            this.presentationTime = presentationTime;
            this.arrivalTime = arrivalTime;
            this.netDelay = netDelay;
        }

        public long getDecodeTime() {
            return decodeTime;
        }

        public long getRenderTime() {
            return renderTime;
        }

        public long getArrivalTime() {
            return arrivalTime;
        }

        public long getNetDelay() {
            return netDelay;
        }
    }
}
