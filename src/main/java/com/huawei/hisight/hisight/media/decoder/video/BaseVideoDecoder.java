/*
 * Decodes a video stream with MediaCodec on two threads that start() launches: one takes packets
 * from recvQueue and queues them as codec input, the other takes decoded output and releases each
 * buffer to the surface at the time calcWaitTime gives. The two threads share pendingFrames: the
 * input side stores a FrameRecord keyed by the packet timestamp, and the render side updates that
 * record when the frame is shown and then removes it. Both loops end when running is false, when
 * codec is null, or when MediaCodec throws IllegalStateException or CryptoException. While
 * needKeyFrame is set, input packets are dropped until a key frame arrives.
 */
package com.huawei.hisight.hisight.media.decoder.video;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Process;
import android.os.SystemClock;
import android.view.Surface;

import com.huawei.castpluskit.Event;
import com.huawei.hisight.hisight.CallbackManager;
import com.huawei.hisight.hisight.media.MediaFormats;
import com.huawei.hisight.hisight.media.packet.MediaPacket;
import com.huawei.hisight.hisight.media.packet.MediaSource;
import com.huawei.hisight.log.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class BaseVideoDecoder extends VideoDecoderBase {
    private static final String TAG = "HiSight-M-DecoderNormal";

    /**
     * The render loop calls this as (info, waitTime, presentationTimeUs), so timestamp holds the
     * wait value and renderTime holds the presentation timestamp that keys pendingFrames. The
     * matched record gets the current nanoTime for both of its times.
     */
    public void onRenderedFrame(MediaCodec.BufferInfo bufferInfo, long timestamp, long renderTime) {
        notifyFirstFrameRendered();
        feedSync(timestamp, bufferInfo.presentationTimeUs);
        VideoDecoderBase.FrameRecord frameRecord = pendingFrames.get(renderTime);
        if (null != frameRecord) {
            long curTime = System.nanoTime();
            frameRecord.setTimes(curTime, curTime);
            pendingFrames.put(renderTime, frameRecord);
        }
    }

    /**
     * Process delay is the local microsecond clock minus the packet's receive timestamp. For
     * example, 5,000,000 minus 4,990,000 gives 10,000 us.
     */
    private void logQueueInput(MediaPacket mediaPacket) {
        long localTimeUs = System.nanoTime() / 1000L;
        long deltaUs = localTimeUs - mediaPacket.getRecvTimestamp();
        Logger.v(TAG, "queueInputBuffer before, timeStamp: " + mediaPacket.getTimestamp() + ", process delayUs = " + deltaUs
                + ", net delayUs = " + mediaPacket.getNetDelayUs());

        // frameFlags takes the first packet's timestamp and is only overwritten while it is zero
        // or negative.
        if (frameFlags <= 0) {
            frameFlags = mediaPacket.getTimestamp();
        }
    }

    /**
     * This is the entry point the input thread uses to enter feedInputBuffers.
     */
    public static void runInputLoop(BaseVideoDecoder baseVideoDecoder) {
        baseVideoDecoder.feedInputBuffers();
    }

    @Override
    public boolean prepareDecoder(Surface surface, MediaFormats mediaFormats, int nalType) {
        return super.prepareDecoder(surface, mediaFormats, nalType);
    }

    public BaseVideoDecoder(MediaSource mediaSource, AvSyncDataStore dataStore,
                            AvSyncCallbackManager callbackEvent, int decoderId, CallbackManager session) {
        super(mediaSource, dataStore, callbackEvent, decoderId, session);
        Logger.d(TAG, "VideoNormalDecoder out");
    }

    /**
     * Feed pkt into decoder working thread, which handle input
     */
    private void feedInputBuffers() {
        // The timeout is 0.5 s, so when no input buffer frees up, the loop still rechecks running
        // and codec at least twice a second.
        final long dequeueTimeOutUs = 500000L;
        // These two values live across iterations, so a packet whose buffer could not be dequeued
        // is retried on the next pass instead of being lost.
        MediaPacket mediaPacket = null;
        byte[] payloads = null;

        while (true) {
            if (!running) {
                return;
            }
            if (codec == null) {
                return;
            }
            // A new packet is fetched only after the previous one was consumed or discarded.
            if (mediaPacket == null) {
                mediaPacket = recvQueue.getNextPacket();
            }
            if ((null != mediaPacket) && (payloads == null)) {
                payloads = mediaPacket.getPayloads();
            }
            // With no packet, or a packet without payloads, the loop clears the packet and tries
            // again.
            if (null == payloads) {
                mediaPacket = null;
                continue;
            }
            try {
                // The index from dequeueInputBuffer selects an entry of this array.
                ByteBuffer[] inputBuffers = codec.getInputBuffers();
                final int inputBufIndex = codec.dequeueInputBuffer(dequeueTimeOutUs);
                if (inputBufIndex >= 0) {
                    final int dataSize = payloads.length;
                    ByteBuffer inputBuffer = inputBuffers[inputBufIndex];
                    // Each skipped packet is queued back as an empty buffer so that the dequeued
                    // index returns to the codec. Only after that is the packet discarded.
                    if (needKeyFrame) {
                        if (!mediaPacket.isKeyFrame()) {
                            Logger.e(TAG, "Notice : drop H264 P-frame!");
                            codec.queueInputBuffer(inputBufIndex, 0, 0, 0, 0);
                            payloads = null;
                            mediaPacket = null;
                            continue;
                        }
                        Logger.e(TAG, "Notice : we find first H264 IDR-frame!");
                        needKeyFrame = false;
                    }
                    // Only the buffer index is returned here. The packet and payloads are kept, so
                    // the same data is retried with the next dequeued buffer.
                    if (inputBuffer == null) {
                        Logger.e(TAG, "ERROR : decodeVideoFrame, but inputBuffer is null");
                        codec.queueInputBuffer(inputBufIndex, 0, 0, 0, 0);
                        continue;
                    } else {
                        ((Buffer) inputBuffer).clear();
                        inputBuffer.put(payloads, 0, dataSize);
                    }
                    Logger.v(TAG, "queueInputBuffer before, index : " + inputBufIndex
                            + ", Vcts : " + mediaPacket.getTimestamp()
                            + ", currentTime(ns):" + System.nanoTime()
                            + ", Video Frame Length is " + dataSize);
                    logQueueInput(mediaPacket);
                    // Packet flags are forwarded only in low-latency mode. Otherwise the flags are
                    // 0.
                    int bufFlag = lowLatency ? mediaPacket.getBufferInfoFlag() : 0;
                    // The packet timestamp becomes presentationTimeUs. The render loop reads it
                    // back as the key into pendingFrames.
                    codec.queueInputBuffer(inputBufIndex, 0, dataSize, mediaPacket.getTimestamp(), bufFlag);
                    pendingFrames.put(mediaPacket.getTimestamp(), new FrameRecord(System.nanoTime(),
                            mediaPacket.getRecvTimestamp(), mediaPacket.getNetDelayUs()));
                    // Both values are cleared so that the next pass fetches a fresh packet.
                    payloads = null;
                    mediaPacket = null;
                } else {
                    Logger.d(TAG, "Notice : unable to dequeueInputBuffer");
                }
            } catch (IllegalStateException | MediaCodec.CryptoException e) {
                // The exception ends only the input thread. The render thread checks for its own
                // exit separately.
                Logger.e(TAG, "ERROR : decodeVideoFrame Exception : " + e.toString());
                return;
            }
        }
    }

    @Override
    public boolean start() {
        Logger.d(TAG, "startVideoDecode");
        // No thread is started unless the base start succeeds.
        if (!super.start()) {
            return false;
        }
        if (codec != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // -14 is a higher priority than the default. If it cannot be set, the
                        // failure is logged and the thread runs at its current priority.
                        Process.setThreadPriority(-14);
                    } catch (IllegalArgumentException | SecurityException e) {
                        Logger.e(TAG, "ERROR : setThreadPriority Exception : " + e.toString());
                    }
                    Logger.d(TAG, "decodeVideoFrame in");
                    runInputLoop(BaseVideoDecoder.this);
                    Logger.d(TAG, "decodeVideoFrame out");
                }
            }, "DecodeVideoFrameThread").start();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Process.setThreadPriority(-14);
                    } catch (IllegalArgumentException | SecurityException e) {
                        Logger.e(TAG, "ERROR : setThreadPriority Exception : " + e.toString());
                    }
                    Logger.d(TAG, "startRenderVideoFrame in");
                    // This runs the output/render loop below until it exits.
                    resetSyncState();
                    Logger.d(TAG, "startRenderVideoFrame out");
                }
            }, "StartRenderVideoFrame").start();
            // It returns as soon as both threads are launched and does not wait for them.
            return true;
        } else {
            Logger.e(TAG, "ERROR : startVideoDecode, but MediaCodec is null");
            return false;
        }
    }

    /**
     * Render loop: dequeues decoded frames and releases them to the surface at their scheduled time
     */
    public void resetSyncState() {
        final long dequeueTimeOutUs = 500000L;
        Logger.d(TAG, "startRenderVideoFrame in");
        while (true) {
            if (!running) {
                return;
            }
            if (codec == null) {
                return;
            }
            try {
                final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                final int status = codec.dequeueOutputBuffer(info, dequeueTimeOutUs);
                // A non-negative status is an output buffer index. If onOutputBufferAvailable
                // returns true, the buffer is treated as handled: rendering and counting are
                // skipped, and control falls to the final else branch.
                if (status >= 0 && !onOutputBufferAvailable(status, info)) {
                    final long renderTimestamp = info.presentationTimeUs;
                    // A result of -1 drops the frame, 0 renders it now, and a positive value is a
                    // wait in microseconds.
                    long nanoTime = calcWaitTime(renderTimestamp);
                    if (nanoTime == -1L) {
                        // A dropped frame is released without being drawn, and its record is
                        // discarded.
                        codec.releaseOutputBuffer(status, false);
                        pendingFrames.remove(renderTimestamp);
                    } else {
                        if ( nanoTime == 0) {
                            codec.releaseOutputBuffer(status, true);
                            Logger.v(TAG,"releaseOutputBuffer, index : " + status
                                    + ", timeStamp : " + info.presentationTimeUs
                                    + ", nanoTime(ns):" + System.nanoTime());
                        } else {
                            // Wait until the frame is due.
                            try {
                                // For example, a 16,500 us wait sleeps 16 ms, because the
                                // sub-millisecond remainder is truncated.
                                Thread.sleep(nanoTime / 1000L);  // convert us to ms
                            } catch (InterruptedException | IllegalArgumentException e) {
                                // After an interruption the frame is still released, only earlier
                                // than planned.
                                Logger.e(TAG, "ERROR : startRenderVideoFrame sleep Exception : " + e.toString());
                            }
                            codec.releaseOutputBuffer(status, true);
                            Logger.v(TAG,"releaseOutputBuffer, after sleep "
                                    + nanoTime / 1000L + " ms, index : "
                                    + status + ", timeStamp : "
                                    + info.presentationTimeUs + ", nanoTime(ns):" + System.nanoTime());
                        }
                        onRenderedFrame(info, nanoTime, renderTimestamp);
                    }
                    // Counting happens for both dropped and rendered frames.
                    countDecodedFrames();
                } else if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = codec.getOutputFormat();
                    onOutputFormatChanged(outFormat);
                } else {
                    Logger.d(TAG,"Notice : unable to dequeueOutputBuffer");
                }
                // The record is removed after each dequeue attempt, keyed by the presentation
                // timestamp in info.
                pendingFrames.remove(info.presentationTimeUs);
            } catch (IllegalStateException | MediaCodec.CryptoException e) {
                Logger.e(TAG, "ERROR : startRenderVideoFrame MediaCodec Exception : " + e.toString());
                return;
            }
        }
    }

    /**
     * Frames are counted in windows of about one second on the uptime clock. A lastTimestamp of -1
     * means no window has started, and the first call opens one. Example: a window opened at
     * 10,000 ms and a call at 11,000 ms logs the count, resets it to 1 for the current frame, and
     * starts a new window.
     */
    public void countDecodedFrames() {
        final long decodeCounterTimeout = 1000;
        long currTimeMillis = SystemClock.uptimeMillis();
        if (lastTimestamp == -1) {
            lastTimestamp = currTimeMillis;
        }
        if ((currTimeMillis - lastTimestamp) >= decodeCounterTimeout) {  // 1000 ms
            Logger.d(TAG,"We have Decoded " + frameCount
                    + " frames, currTime is " + currTimeMillis);
            frameCount = 1;
            lastTimestamp = currTimeMillis;
        } else {
            frameCount++;
        }
    }

    public void notifyFirstFrameRendered() {
        // Event 4009 goes out once per start because started is cleared. With no session, nothing
        // is sent and the flag stays set.
        if(started && session != null) {
            session.sendEvent(decoderId, new Event(4009));
            started = false;
            Logger.e(TAG, "onFirstFrameRendered");
        }
    }
}
