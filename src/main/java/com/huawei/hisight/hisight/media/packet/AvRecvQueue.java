/*
 * Buffers received audio or video packets between a network writer thread and a decoder reader
 * thread; the mode is fixed by the isAudio constructor argument. writePacket appends under lock
 * and notifies, and getNextPacket takes the head, waiting up to 500 ms when empty and returning
 * EMPTY_FRAME when nothing is ready. When request caching is configured, the reader holds output
 * until the estimated buffered duration reaches a target and paces frames by their timestamp gaps.
 * The pacing sleep runs after the lock is released. Several MediaSource methods carry
 * queue-specific meanings here: setPaused toggles receiver speed, setPausedAt sets caching, seekTo
 * records decoder time, setPriority sets frame rate, release drops stale frames, and
 * adjustTimestamp reports how far behind the head frame is. A peer set through setOutput receives
 * release and setPausedAt calls from the video path, and the audio path reads its adjustTimestamp
 * for sync.
 */
package com.huawei.hisight.hisight.media.packet;

import android.annotation.SuppressLint;

import java.util.ArrayList;

import com.huawei.hisight.log.Logger;

public class AvRecvQueue implements MediaSource {
    private static final String TAG = "HiSight-M-AvRecvQueue";

    /**
     * Shared sentinel with a null payload and -1 fields; getNextPacket returns it whenever no
     * frame is handed out.
     */
    private static final MediaPacket EMPTY_FRAME = new MediaPacket(null, -1L, -1L, -1L, -1L, -1L);

    /**
     * Frames in arrival order, always taken from index 0; every access happens inside a block
     * synchronized on lock.
     */
    private final ArrayList<MediaPacket> queue;

    // common recv parameters

    // use recvTime to record the gap between two frames
    private long lastRecvTimeUs = 0;

    /**
     * Paired with lastRecvTimeUs; while either is 0 the next frame only seeds both values and
     * computes no gap.
     */
    private long lastRtpTimestamp = 0;

    // total duration of the frames dropped when seeking
    private long latencyUs = 0;

    /**
     * Guards the queue and the queue's state, and is also the monitor that readers wait on and
     * writers notify.
     */
    private final Object lock = new Object();

    // receiver speed parameters

    // the flag of receiver speed
    private boolean receiverSpeed = false;

    // timeUs of the current frame window start
    private long frameWindowStartUs = 0;

    // counts of frames recved in the current frame window
    private long frameWindowCount = 0;

    // set the avg decoder time calculating from decoder
    private long decoderTimeUs = 0;

    // the max frame interval of receiver speed
    private long frameIntervalUs = 0;

    /**
     * Turns an audio frame count into a duration at 1024 samples per frame; for example, 10 frames
     * at 48000 give 10*1024*1000000/48000 = 213333 µs.
     */
    private final long sampleRate;

    // request cache parameters

    // the flag of start or end caching
    private boolean caching = false;

    // time Usec to cache
    private long requestCacheSize = 0;

    // last request cache size decrease time,
    // can not decrease at start of auto_cache
    private long lastDecreaseTimeUs = 0;

    // last frame take time
    private long lastTakeTimeUs = 0;

    /**
     * Selects the audio or video path for every put and take.
     */
    private final boolean isAudio;

    // source output
    private MediaSource listener;

    // internal parameters

    // the flag of requesting cache
    private boolean isRequestCache = false;

    // common take parameters

    // last queue frame put timeUs
    private long lastFrameTimestamp = 0;

    // last take frame's timeUs
    private long lastTakenTimestamp = 0;

    // last taken audio frame flag
    private int lastFlag = 0;

    /**
     * Set after a frame with flag bit 1 is queued; the next frame without bit 1 is then dropped
     * once and this is cleared.
     */
    private boolean audioSilentSet = false;

    /**
     * Set when caching begins; shouldHoldAudio clears it after marking the first held head frame
     * with bit 2.
     */
    private boolean cachingStarted = false;

    /**
     * Frames per second for the video duration estimate; getCacheTimeUs uses 30 when this is not
     * positive.
     */
    private long frameRate;

    /**
     * Estimated buffered duration above which a video key frame empties the queue and an audio
     * take drops the whole queue.
     */
    private long cacheThresholdUs;

    /**
     * Only the value 1 lets shouldIncreaseCache and decreaseRequestCache resize requestCacheSize.
     */
    private int triggerScene = 0;

    // offset subtracted from the audio wait time and the request cache size
    private long avsyncOffsetUs = 0;

    /**
     * frameIntervalUs is the frame period shortened by 10%, so 30 fps gives 1000000/33.0 = 30303
     * µs. A non-positive rate is still stored but leaves the previous interval in place.
     */
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
        if (frameRate > 0) {
            frameIntervalUs = (long) (1000000 / (frameRate * 1.1));
        }
    }

    /**
     * isRequestCache is still false here, so the threshold always starts at 600000 µs for audio
     * and 150000 µs for video; configure recomputes it. The 200 is only the initial capacity.
     */
    public AvRecvQueue(boolean isAudio, int frameRate, int sampleRate) {
        Logger.debug(TAG, "AvRecvQueue Constructor in");
        this.isAudio = isAudio;
        this.frameRate = frameRate;
        this.sampleRate = sampleRate;
        if (frameRate > 0) {
            frameIntervalUs = (long) (1000000 / (frameRate * 1.1));
        }
        queue = new ArrayList<>(200);
        cacheThresholdUs = this.isRequestCache
                ? (isAudio ? 2000000L : 2000001L)
                : (isAudio ? 600000L : 150000L);
    }

    /**
     * Sleeps only for what remains of duration µs since lastTakeTimeUs. For example, duration
     * 40000 with 15000 already elapsed sleeps 25 ms. The division to milliseconds truncates, so a
     * remainder under 1 ms is not slept, and an interrupt ends the wait early.
     */
    private void waitUntil(long duration) {
        try {
            long currentTime = System.nanoTime() / 1000;
            long takeTime = currentTime - lastTakeTimeUs;
            long sleepTime = (duration - takeTime) / 1000;
            if (sleepTime > 0) {
                Thread.sleep(sleepTime);
            }
            Logger.infoIfEnabled(TAG, "take " + (isAudio ? "audio" : "video") + " wait time: " + sleepTime * 1000);
        } catch (InterruptedException exception) {
            Logger.error(TAG, (isAudio ? "audio" : "video") + " wait error");
        }
    }

    /**
     * Empties the queue but keeps all timing and caching state.
     */
    @Override
    public void start() {
        synchronized (lock) {
            Logger.debug(TAG, "stop in");
            queue.clear();
        }
    }

    /**
     * Also zeroes the timing baselines, so the next frame reseeds the receive-gap, low-frame-rate
     * and pacing calculations. A zero lastDecreaseTimeUs disables cache shrinking until
     * shouldIncreaseCache stamps it again.
     */
    @Override
    public void stop() {
        synchronized (lock) {
            Logger.debug(TAG, "clear in");
            if (!queue.isEmpty()) {
                queue.clear();
            }
            // use to record the gap between two frames
            lastRtpTimestamp = 0;
            lastRecvTimeUs = 0;

            lastTakenTimestamp = 0;
            lastFrameTimestamp = 0;
            lastDecreaseTimeUs = 0;
        }
    }

    @Override
    public int writePacket(MediaPacket packet) {
        if (isAudio) {
            return putAudioFrame(packet);
        } else {
            return putVideoFrame(packet);
        }
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public void release() {
        synchronized (lock) {
            if (queue.isEmpty()) {
                return;
            }
            int queueSize = queue.size();
            if (!isAudio) {
                // find the first key frame after the head, remove all frames before it
                long keyFrameTimeUs = -1;
                long firstFrameTimeUs = -1;
                int i;
                // firstFrameTimeUs is taken only from index 0; a frame with a null payload is
                // never treated as a key frame.
                for (i = 0; i < queueSize; i++) {
                    MediaPacket elementByteArray = queue.get(i);
                    byte[] payload = elementByteArray.getPayloads();
                    if (firstFrameTimeUs < 0l) {
                        firstFrameTimeUs = elementByteArray.getTimestamp();
                    }
                    // Index 0 is skipped so that a key frame already at the head does not end the
                    // search.
                    if (i > 0 && payload != null && isKeyNalUnit(payload[4])) {
                        keyFrameTimeUs = elementByteArray.getTimestamp();
                        break;
                    }
                }
                // Reaching the end means no later key frame exists, so nothing is removed.
                if (i == queueSize) {
                    // no key frame after the head, keep the queue as it is
                    i = 0;
                }

                if (i > 0) {
                    // For example, a head at 1000000 µs and a key frame at 1200000 µs add 200000
                    // µs to latencyUs; non-positive timestamps add nothing.
                    if (firstFrameTimeUs > 0 && keyFrameTimeUs > 0) {
                        latencyUs += (keyFrameTimeUs - firstFrameTimeUs);
                    }
                    for (int j = 0; j < i; j++) {
                        queue.remove(0);
                    }
                    MediaPacket frame = queue.get(0);
                    // Bit 1 marks the new head as a restart point, the same bit putVideoFrame sets
                    // on a key frame when it clears the queue.
                    frame.setFlag(frame.getFlag() | 1);
                    Logger.infoIfEnabled(TAG, "seekToKeyFrame keyFrameIndex =" + i);
                }
            } else {
                queue.clear();
                // For example, 50 frames at 44100 add 50*1024*1000000/44100 = 1160997 µs.
                latencyUs += queueSize * 1024L * 1000000L / sampleRate;
            }
            Logger.infoIfEnabled(TAG,
                    "seekToKeyFrame " + (isAudio ? "Audio" : "video") + " latencyUs = " + latencyUs);
        }
    }

    @Override
    public long adjustTimestamp(long vsyncTime) {
        synchronized (lock) {
            if (queue.isEmpty()) {
                return 0;
            } else {
                MediaPacket frame = queue.get(0);
                long asyncTime = frame.getTimestamp();
                long offset = vsyncTime <= asyncTime ? 0 : vsyncTime - asyncTime;
                return offset;
            }
        }
    }

    @Override
    public MediaPacket getNextPacket() {
        if (isAudio) {
            return takeAudioFrame();
        } else {
            return takeVideoFrame();
        }
    }

    /**
     * Called after a reader waited on an empty queue. With request caching on, a wait of at least
     * 120 ms turns caching on, so later takes hold until the buffer refills. In scene 1, when the
     * head lacks bit 2, the target grows by 400 ms up to 1 s, for example 800000 to 1000000. The
     * timestamp stamped here delays any shrink.
     */
    private boolean shouldIncreaseCache(long duration) {
        if (isRequestCache && duration >= 120000L) {
            if (queue.isEmpty()) {
                Logger.info(TAG, "long time no video frame");
                return false;
            }
            caching = true;
            if (triggerScene == 1 && (queue.get(0).getFlag() & 2) == 0) {
                lastDecreaseTimeUs = System.nanoTime() / 1000;
                requestCacheSize += 400000L;
                if (requestCacheSize > 1000000L) {
                    requestCacheSize = 1000000L;
                }
            }
            Logger.info(TAG, "increase request cache size: " + requestCacheSize);
            return true;
        }
        return false;
    }

    /**
     * Shrinks the target by 400 ms at most once every 300 s, and only after an increase has
     * stamped lastDecreaseTimeUs. The floor is 150000, so 1000000 steps to 600000, then 200000,
     * then 150000.
     */
    private void decreaseRequestCache() {
        if (isRequestCache && triggerScene == 1) {
            long takeTime = System.nanoTime() / 1000;
            if (takeTime - lastDecreaseTimeUs > 300000000L
                    && lastDecreaseTimeUs > 0) {
                lastDecreaseTimeUs = takeTime;
                requestCacheSize -= 400000L;
                if (requestCacheSize < 150000L) {
                    requestCacheSize = 150000L;
                }
                Logger.info(TAG, "decrease request cache size: " + requestCacheSize);
            }
        }
    }

    @Override
    public void setOutput(MediaSource listener) {
        this.listener = listener;
    }

    @Override
    public void setPriority(int priorityHint) {
        frameRate = priorityHint;
        if (priorityHint > 0) {
            frameIntervalUs = (long) (1000000 / (priorityHint * 1.1));
        }
    }

    @Override
    public void setPaused(boolean enableReceiverSpeed) {
        synchronized (lock) {
            Logger.infoIfEnabled(TAG, "enableReceiverSpeed " + enableReceiverSpeed);
            this.receiverSpeed = enableReceiverSpeed;
        }
    }

    @Override
    public void setPausedAt(boolean isCaching, long cacheTimeUs) {
        synchronized (lock) {
            Logger.debug(TAG, "mIsCaching = " + isCaching);
            caching = isCaching;
            cachingStarted = isCaching;
            requestCacheSize = cacheTimeUs - avsyncOffsetUs;
        }
    }

    @Override
    public void configure(boolean requestCache, long cacheTimeUs, int triggerScene, long avsyncOffsetUs) {
        synchronized (lock) {
            Logger.info(TAG,
                    "isRequestCache = " + requestCache + ", cacheTimeUs = " + cacheTimeUs
                            + ", triggerScene = " + triggerScene + ", avsyncOffset = "
                            + avsyncOffsetUs);
            this.isRequestCache = requestCache;
            this.requestCacheSize = cacheTimeUs;
            this.triggerScene = triggerScene;
            this.avsyncOffsetUs = avsyncOffsetUs;
            cacheThresholdUs = this.isRequestCache
                    ? (isAudio ? 2000000L : 2000001L)
                    : (isAudio ? 600000L : 150000L);
            if (this.caching != requestCache) {
                cachingStarted = requestCache;
                caching = requestCache;
            }
        }
    }

    @Override
    public void seekTo(long decoderTimeUs) {
        synchronized (lock) {
            this.decoderTimeUs = decoderTimeUs;
        }
    }

    /**
     * Runs with lock held, so its sleep also blocks readers. It averages arrival intervals over
     * one-second windows to decide receiverSpeed. Then, when receiverSpeed is on and request
     * caching is off, it delays a frame that arrived sooner than its RTP spacing, treating the RTP
     * delta as microseconds.
     */
    private void recordVideoTiming(long recvTime, long rtpTimestamp) throws InterruptedException {
        long sleepTime;
        Logger.infoIfEnabled(TAG, "putVideoFrame recv delayUs = " + (System.nanoTime() / 1000 - recvTime));
        if (frameWindowStartUs <= 0) {
            frameWindowStartUs = System.nanoTime() / 1000;
            frameWindowCount++;
        } else {
            frameWindowCount++;
            long windowIntervalUs = (System.nanoTime() / 1000 - frameWindowStartUs);
            // For example, 31 frames over 1020000 µs average 32903 µs; against a 30303 µs interval
            // this sets receiverSpeed to false.
            if (windowIntervalUs >= 1000000) {
                long averageFrameIntervalUs = windowIntervalUs / frameWindowCount;
                Logger.infoIfEnabled(TAG,
                        "putVideoFrame perFrameUs = " + averageFrameIntervalUs
                                + ", avgVideoDecoderTimeUs = " + decoderTimeUs);
                // The decoder average must be known, meaning greater than 0, and at most 30000 µs.
                receiverSpeed = averageFrameIntervalUs <= frameIntervalUs
                        && decoderTimeUs <= 30000L
                        && decoderTimeUs > 0;
                frameWindowStartUs = System.nanoTime() / 1000;
                frameWindowCount = 0;
            }
        }

        if (lastRecvTimeUs > 0 && lastRtpTimestamp > 0) {
            // A negative diff means the frame came sooner than its timestamp spacing: a 20000 µs
            // receive gap with a 33333 µs RTP delta gives -13333.
            long diff = System.nanoTime() / 1000 - lastRecvTimeUs - (rtpTimestamp - lastRtpTimestamp);
            lastRtpTimestamp = rtpTimestamp;
            lastRecvTimeUs = System.nanoTime() / 1000;
            if (!isRequestCache && receiverSpeed && diff < 0) {
                Logger.infoIfEnabled(TAG, "putVideoFrame diff = " + diff + " Us");
                // Converts to milliseconds rounded up, so -13333 gives 14 ms, and the sleep is
                // capped at 30 ms.
                sleepTime = -diff / 1000 + 1;
                Thread.sleep(sleepTime > 30 ? 30 : sleepTime);
            }
        } else {
            lastRtpTimestamp = rtpTimestamp;
            lastRecvTimeUs = System.nanoTime() / 1000;
        }
    }

    /**
     * Only logs the gap and moves the baseline; the audio path never sleeps on arrival.
     */
    private void recordAudioTiming(long recvTime, long rtpTimestamp) {
        long diff;

        Logger.infoIfEnabled(TAG, "putAudioFrame recv delayUs = " + (System.nanoTime() / 1000 - recvTime));
        if (lastRecvTimeUs > 0 && lastRtpTimestamp > 0) {
            diff = System.nanoTime() / 1000 - lastRecvTimeUs - (rtpTimestamp - lastRtpTimestamp);
            lastRtpTimestamp = rtpTimestamp;
            lastRecvTimeUs = System.nanoTime() / 1000;
            Logger.infoIfEnabled(TAG, "putAudioFrame diff = " + diff + " Us");
        } else {
            lastRtpTimestamp = rtpTimestamp;
            lastRecvTimeUs = System.nanoTime() / 1000;
        }

    }

    /**
     * Reads one header byte two ways: the low 4 bits and bits 1 to 6. Either value equal to 1
     * means not a key frame. Otherwise the byte counts as a key frame when the low value is 5 or
     * 7, or the other value is 16 to 21 or 32 to 34. For example, 0x65 gives 5 and 50, so true;
     * 0x41 gives 1, so false.
     */
    private boolean isKeyNalUnit(byte firstByte) {
        int nalUnitType = 0;
        int h265NalUnitType = 0;
        nalUnitType = firstByte & 0xF;
        h265NalUnitType = (firstByte & 0x7E) >> 1;
        if (nalUnitType != 0x1 && h265NalUnitType != 0x1) {
            if (!((nalUnitType == 0x5 || nalUnitType == 0x7)
                    || (h265NalUnitType >= 0x10 && h265NalUnitType <= 0x15)
                    || (h265NalUnitType >= 0x20 && h265NalUnitType <= 0x22))) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Estimates buffered duration from the frame count, not the timestamps, and the caller must
     * hold lock. For example, 10 video frames at 25 fps give 400000 µs.
     */
    private long getCacheTimeUs() {
        if (!queue.isEmpty()) {
            int queueSize = queue.size();
            if (isAudio) {
                return queueSize * 1024L * 1000000L / sampleRate;
            } else {
                // Without a positive frameRate the cache time is counted at 30 fps, the default
                // frame rate of MediaFormats.
                return queueSize * 1000000L / (frameRate > 0 ? frameRate : 30);
            }
        } else {
            return 0;
        }
    }

    /**
     * Payloads of 4 bytes or fewer are rejected because byte 4 is read. A key frame arriving while
     * the estimate exceeds the threshold resets this queue through stop(), is flagged with bit 1
     * and makes the peer drop its stale data.
     */
    private int putVideoFrame(MediaPacket packet) {
        long netDelayUs = packet.getNetDelayUs();
        if (netDelayUs > 50000) {
            Logger.warn(TAG, "putVideoFrame net delayUs = " + netDelayUs);
        }
        synchronized (lock) {
            byte[] mediaByteArray = packet.getPayloads();
            if (mediaByteArray == null || mediaByteArray.length <= 4) {
                Logger.error(TAG, "ERROR : putVideoFrame with illegal byte array");
                return 1;
            }

            boolean isKeyFrame = isKeyNalUnit(mediaByteArray[4]);
            if (isKeyFrame) {
                int queueSize = queue.size();
                long cacheTimeUs = getCacheTimeUs();
                Logger.debug(TAG,
                        "put in Key Frame, current RecvQueueSize is : " + queueSize
                                + ", CacheTimeUs is : " + cacheTimeUs);
                if (cacheTimeUs > cacheThresholdUs) {
                    Logger.warn(TAG, "clear video queue");
                    // Re-entering the same monitor is allowed. stop() also zeroes
                    // lastFrameTimestamp, so the gap check below skips this key frame.
                    stop();
                    packet.setFlag(packet.getFlag() | 1);
                    if (this.listener != null) {
                        this.listener.release();
                    }
                }
            }
            // A timestamp gap over 66666 µs, for example 100000, sets bit 2. takeVideoFrame then
            // skips pacing for this frame, and shouldIncreaseCache will not grow the target while
            // it is at the head.
            if (lastFrameTimestamp > 0
                    && packet.getTimestamp() - lastFrameTimestamp > 66666L) {
                packet.setFlag(packet.getFlag() | 2);
                Logger.info(TAG, "set low frame rate flag");
            }
            lastFrameTimestamp = packet.getTimestamp();
            // If the sleep is interrupted, the packet is not marked or queued, but readers are
            // still notified.
            try {
                recordVideoTiming(packet.getRecvTimestamp(), packet.getRtpTimestamp());
                packet.setKeyFrame(isKeyFrame);
                queue.add(packet);
                Logger.infoIfEnabled(TAG,
                        "putVideoFrame done, timestamp = " + packet.getTimestamp()
                                + ", size = " + packet.getPayloads().length
                                + ", net delayUs = " + netDelayUs
                                + ", decrypt timeUs = " + packet.getDecryptTimeUs()
                                + ", MediaCodecBufferInfoFlag = " + packet.getBufferInfoFlag()
                                + ", RecvQueueSize = " + queue.size()
                                + ", CacheTimeUs = " + getCacheTimeUs());
            } catch (InterruptedException exception) {
                Logger.error(TAG,
                        "ERROR : putVideoFrame InterruptedException : "
                                + exception.toString());
            }
            lock.notifyAll();
        }
        return 1;
    }

    /**
     * After a frame with bit 1 is queued, the next frame without it is dropped. So silent, silent,
     * normal, normal queues both silent frames, drops the first normal one and queues the second.
     */
    private int putAudioFrame(MediaPacket packet) {
        long netDelayUs = packet.getNetDelayUs();
        if (netDelayUs > 50000) {
            Logger.error(TAG, "putAudioFrame net delayUs = " + netDelayUs);
        }
        synchronized (lock) {
            recordAudioTiming(packet.getRecvTimestamp(), packet.getRtpTimestamp());
            if (audioSilentSet && (packet.getFlag() & 1) == 0) {
                Logger.infoIfEnabled(TAG, "ignore silent audio frame");
                audioSilentSet = false;
                return 0;
            }
            audioSilentSet = (packet.getFlag() & 1) != 0;
            queue.add(packet);
            Logger.infoIfEnabled(TAG,
                    "putAudioFrame done, timestamp = " + packet.getTimestamp()
                            + ", size = " + packet.getPayloads().length
                            + ", net delayUs = " + netDelayUs
                            + ", decrypt timeUs = " + packet.getDecryptTimeUs()
                            + ", RecvQueueSize = " + queue.size()
                            + ", CacheTimeUs = " + getCacheTimeUs());
            lock.notifyAll();
        }
        return 0;
    }

    /**
     * Order of steps: hold while caching, wait up to 500 ms when empty and possibly start caching,
     * take the head, then compute a pacing delay. A delay applies only with request caching on,
     * after an earlier take, and when the frame has neither bit 1 nor bit 2.
     */
    private MediaPacket takeVideoFrame() {
        long waitTime = 0;
        MediaPacket frame = EMPTY_FRAME;
        synchronized (lock) {
            try {
                if (shouldWaitCache()) {
                    return EMPTY_FRAME;
                }

                if (queue.isEmpty()) {
                    long currentTime = System.nanoTime() / 1000;
                    // wait up to 500 ms for incoming data
                    lock.wait(500L);
                    long duration = (System.nanoTime() / 1000) - currentTime;
                    if (shouldIncreaseCache(duration)) {
                        return EMPTY_FRAME;
                    }
                }
                if (queue.isEmpty()) {
                    return EMPTY_FRAME;
                }

                decreaseRequestCache();
                long cacheTimeUs = getCacheTimeUs();
                Logger.infoIfEnabled(TAG,
                        "takeVideoFrame in, RecvQueueSize is " + queue.size()
                                + ", CacheTimeUs is " + cacheTimeUs);
                frame = queue.remove(0);
                if (isRequestCache
                        && lastTakenTimestamp > 0
                        && (frame.getFlag() & 3) == 0) {
                    // The timestamp gap is scaled by fill level. Below the target it ranges from
                    // 4x when empty down to 1x at the target; above it, it falls from 1x toward 0
                    // at twice the target. For example, gap 33333, cache 100000 and target 200000
                    // give 133332 - 49999 = 83333, capped to 40000. A negative result means no
                    // wait.
                    waitTime = frame.getTimestamp() - lastTakenTimestamp;
                    if (cacheTimeUs < requestCacheSize) {
                        waitTime 
                                = 4 * waitTime - waitTime * cacheTimeUs * 3 / requestCacheSize;
                    } else {
                        waitTime 
                                = 2 * waitTime - waitTime * cacheTimeUs / requestCacheSize;
                    }
                    if (waitTime > 40000L) {
                        waitTime = 40000L;
                    }
                    Logger.infoIfEnabled(TAG,
                            "adjust wait time: " + waitTime
                                    + ", cache time: " + cacheTimeUs
                                    + ", request cache size: " + requestCacheSize);
                }
                // Updated for every frame taken, so the next gap measures from this one even when
                // no wait was applied.
                lastTakenTimestamp = frame.getTimestamp();
            } catch (InterruptedException exception) {
                Logger.error(TAG, "ERROR : takeVideoFrame InterruptedException : " + exception.toString());
            }
        }
        // Sleeps after the lock is released so writers can keep queuing meanwhile.
        if (waitTime > 0) {
            waitUntil(waitTime);
        }
        lastTakeTimeUs = System.nanoTime() / 1000;
        return frame;
    }

    /**
     * While caching and below target, the video queue tells its peer to cache toward the same
     * target, waits 500 ms and returns true, so its caller returns EMPTY_FRAME. Once the target is
     * reached, caching ends and the video queue tells its peer to stop caching.
     */
    private boolean shouldWaitCache() {
        if (!isRequestCache) {
            return false;
        }
        if (caching) {
            if (getCacheTimeUs() < requestCacheSize) {
                try {
                    if (!isAudio && this.listener != null) {
                        this.listener.setPausedAt(true, requestCacheSize);
                    }
                    // wait 500ms while caching
                    lock.wait(500);
                } catch (InterruptedException exception) {
                    // do nothing
                }
                return true;
            } else {
                Logger.info(TAG, "set mIsCaching false");
                caching = false;
                if (!isAudio && this.listener != null) {
                    this.listener.setPausedAt(false, requestCacheSize);
                }
            }
        }
        return false;
    }

    /**
     * Unlike video, a queue over the threshold is dropped entirely and EMPTY_FRAME returned. The
     * wait comes from the peer's lag minus the offset, and is applied only when it is over 30 ms
     * and below the silent-wait limit; a waited frame is marked with bit 2.
     */
    private MediaPacket takeAudioFrame() {
        long waitUs = 0;
        long waitUntilSlientUs = 0;
        MediaPacket packet;
        synchronized (lock) {
            if (shouldHoldAudio()) {
                return EMPTY_FRAME;
            }

            if (queue.isEmpty()) {
                try {
                    lock.wait(500L);
                } catch (InterruptedException exception) {
                    Logger.error(TAG, "ERROR : AudioFrameBuffer InterruptedException : " + exception.toString());
                    return EMPTY_FRAME;
                }
            }

            if (queue.isEmpty()) {
                return EMPTY_FRAME;
            }

            long cacheTimeUs = getCacheTimeUs();
            if (cacheTimeUs > cacheThresholdUs) {
                release();
                return EMPTY_FRAME;
            }

            Logger.infoIfEnabled(TAG,
                    "takeAudioFrame in, RecvQueueSize is " + queue.size()
                            + ", CacheTimeUs is " + cacheTimeUs);

            packet = queue.remove(0);

            if (listener != null && isRequestCache) {
                waitUntilSlientUs = getSilentWaitUs();
            }
        }
        // The peer is queried after this queue's lock is released.
        if (listener != null && isRequestCache) {
            waitUs = listener.adjustTimestamp(packet.getTimestamp()) - avsyncOffsetUs;
        }
        // For example, a 500000 µs limit makes an 80000 µs lag wait, while a 20000 µs lag does
        // not.
        if (waitUs > 30000L && waitUs < waitUntilSlientUs) {
            // After a silent frame, the clock is reset so that waitUntil sleeps the full wait
            // instead of subtracting the time since the previous take.
            if ((lastFlag & 1) != 0) {
                Logger.info(TAG, "exit silent mode, audio wait time: " + waitUs);
                lastTakeTimeUs = System.nanoTime() / 1000;
            }
            waitUntil(waitUs);
            packet.setFlag(packet.getFlag() | 2);
        }
        lastTakeTimeUs = System.nanoTime() / 1000;
        lastFlag = packet.getFlag();
        return packet;
    }

    /**
     * Any queued frame with bit 1 counts, not just the head.
     */
    private boolean hasSilentFrame() {
        for (MediaPacket frame : queue) {
            if ((frame.getFlag() & 1) != 0) {
                Logger.info(TAG, "have audio silent");
                return true;
            }
        }
        return false;
    }

    /**
     * Audio is held while caching, below target, and with no silent frame queued, so a queued
     * silent frame releases audio at once. On the first hold after caching starts, the head is
     * marked with bit 2.
     */
    private boolean shouldHoldAudio() {
        if (!isRequestCache) {
            return false;
        }
        if (caching && !hasSilentFrame() && getCacheTimeUs() < requestCacheSize) {
            if (cachingStarted && !queue.isEmpty()) {
                cachingStarted = false;
                MediaPacket frame = queue.get(0);
                frame.setFlag(frame.getFlag() | 2);
                Logger.info(TAG, "audio set flag AUDIO_CACHE_START_FLAG");
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Remaining room below the threshold; for example, 2000000 with 500000 buffered gives 1500000.
     * The result is 0 at or above the threshold or when sampleRate is not positive.
     */
    private long getSilentWaitUs() {
        long cacheTimeUs = getCacheTimeUs();
        if (cacheTimeUs < cacheThresholdUs && sampleRate > 0) {
            return cacheThresholdUs - cacheTimeUs;
        } else {
            return 0;
        }
    }
}
