/*
 * Runs the same output loop as the Lollipop variant, releasing frames at computed, strictly
 * increasing nanosecond times. Unlike that variant, it learns of actual renders from the codec's
 * OnFrameRenderedListener. prepareDecoder installs the listener on a dedicated HandlerThread, so
 * render callbacks arrive there while the output loop runs on its caller's thread. Each callback
 * feeds the sync logic, counts the frame and updates a one-second rendered-frames tally. The loop
 * records release times in pendingFrames entries instead of reporting renders itself.
 */
package com.huawei.hisight.hisight.media.decoder.video;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.huawei.hisight.hisight.CallbackManager;
import com.huawei.hisight.hisight.media.MediaFormats;
import com.huawei.hisight.hisight.media.packet.MediaSource;
import com.huawei.hisight.log.Logger;

/**
 * Video decoder that releases frames at computed render times and tracks
 * render callbacks from the codec.
 */
public class VideoFastDecoder extends BaseVideoDecoder {

    private static final String TAG = "HiSight-M-DecoderFast";

    public VideoFastDecoder(MediaSource mediaSource, AvSyncDataStore avSyncData,
        AvSyncCallbackManager avSyncCallback, int decoderId, CallbackManager callbackManager) {
        super(mediaSource, avSyncData, avSyncCallback, decoderId, callbackManager);
        Logger.debug(TAG, "VideoFastDecoder out");
    }

    public static void notifyRenderTime(VideoFastDecoder decoder, long renderTimeNs) {
        decoder.countRenderedFrame(renderTimeNs);
    }

    @Override
    public boolean prepareDecoder(Surface surface, MediaFormats formats, int reconfigInterval) {
        boolean prepared = super.prepareDecoder(surface, formats, reconfigInterval);
        int fps = formats.getVideoFps();
        if (!prepared) {
            return false;
        }
        // The limit is twice the frame rate, so 30 fps gives 60; it is set only after the base
        // preparation succeeds.
        renderCountLimit = fps << 1;
        try {
            // The render thread is created once and reused across prepares; a new Handler on its
            // looper is attached each time.
            if (renderThread == null) {
                renderThread = new HandlerThread("HiSightRenderHandler");
                renderThread.start();
            }
            final Handler renderHandler = new Handler(renderThread.getLooper());
            codec.setOnFrameRenderedListener(frameRenderedListener, renderHandler);
            return true;
        } catch (IllegalThreadStateException exception) {
            Logger.error(TAG, "ERROR : prepareVideoDecoder, IllegalThreadStateException : "
                + exception.toString());
        } catch (IllegalStateException exception) {
            Logger.error(TAG, "ERROR : prepareVideoDecoder, IllegalStateException : "
                + exception.toString());
        }
        // A thread or codec state failure leaves the decoder reported as not prepared.
        return false;
    }

    private final MediaCodec.OnFrameRenderedListener frameRenderedListener =
        new MediaCodec.OnFrameRenderedListener() {
            @Override
            public void onFrameRendered(MediaCodec mediaCodec, long pts, long nanoTime) {
                Logger.debugIfPerformance(TAG, "onFrameRendered, Vcts : " + pts
                        + ", FrameRenderTime(ns):" + nanoTime);
                notifyFirstFrameRendered();
                // The argument is the render time minus now, in microseconds; it is negative when
                // the codec reports a render moment already past.
                feedSync((nanoTime - System.nanoTime()) / 1000L, pts); // microsecond
                totalFrames.incrementAndGet();
                VideoFastDecoder.this.onFrameRendered(pts, nanoTime);
                notifyRenderTime(VideoFastDecoder.this, nanoTime);
            }
        };

    private void countRenderedFrame(long nanoTime) {
        // The first call opens the counting window at this render time.
        if (pendingPts == -1L) {
            pendingPts = nanoTime;
        }
        // Once a render lands at least 1 s after the window start, the count so far is logged and
        // a new window begins with this frame counted as 1.
        if (nanoTime - pendingPts >= 1000000000L) { // reset current frames every 1000ms
            Logger.debug(TAG, "We have rendered " + resetCount + " frames to surface, nanoTime is "
                + nanoTime);
            resetCount = 1;
            pendingPts = nanoTime;
        } else {
            resetCount++;
        }
    }

    @Override
    public void releaseCodec() {
        // The codec is released first, then the listener's thread is torn down.
        super.releaseCodec();
        releaseRenderThread();
    }

    @Override
    public void stopCodec() {
        Logger.debug(TAG, "stopMediaCodec in");
        try {
            if (codec != null) {
                codec.reset();
            } else {
                Logger.error(TAG, "ERROR : stopMediaCodec, but MediaCodec is null");
            }
        } catch (IllegalStateException exception) {
            Logger.error(TAG, "ERROR : stopMediaCodec IllegalStateException : " + exception.toString());
        }
    }

    @Override
    public void resetSyncState() {
        Logger.debug(TAG, "startRenderVideoFrame in");
        while (running) {
            if (codec == null) {
                break;
            }
            try {
                final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Waits at most 500 ms for a buffer, so a cleared running flag is noticed within
                // that time.
                final int decoderStatus = codec.dequeueOutputBuffer(bufferInfo, 500000L);
                // Negative statuses and buffers consumed by the base class skip rendering; a
                // format change is forwarded before continuing.
                if (decoderStatus < 0 || onOutputBufferAvailable(decoderStatus, bufferInfo)) {
                    if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        onOutputFormatChanged(codec.getOutputFormat());
                    } else {
                        Logger.debug(TAG, "Notice : unable to dequeueOutputBuffer");
                    }
                    continue;
                }
                long timeStamp = bufferInfo.presentationTimeUs;
                long actualTimeDiffUs = calcWaitTime(timeStamp);

                // A value of -1 from calcWaitTime drops the frame: it is released unrendered and
                // removed from pendingFrames.
                if (actualTimeDiffUs == -1L) {
                    codec.releaseOutputBuffer(decoderStatus, false);
                    pendingFrames.remove(timeStamp);
                } else {
                    final long nanoTime = System.nanoTime();
                    long timeDiff = actualTimeDiffUs * 1000L + nanoTime;
                    long renderTimeAfterUpdate = timeDiff + renderTimeDiff.get() * 1000L;
                    // Keeps release times strictly increasing; for example, last 5000 and computed
                    // 4900 become 5001.
                    if (renderTimeAfterUpdate <= lastRenderTimeNs) {
                        renderTimeAfterUpdate = lastRenderTimeNs + 1;
                    }

                    codec.releaseOutputBuffer(decoderStatus, renderTimeAfterUpdate);
                    Logger.debugIfPerformance(TAG, "releaseOutputBuffer, index : "
                        + decoderStatus + ", timeStamp : " + bufferInfo.presentationTimeUs
                        + ", nanoTime(ns):" + System.nanoTime());

                    lastRenderTimeNs = renderTimeAfterUpdate;
                    // A pending record for this timestamp gets the queue time and the scheduled
                    // render time and stays in pendingFrames, unlike on the drop path.
                    VideoDecoderBase.FrameRecord record = pendingFrames.get(timeStamp);
                    if (record != null) {
                        record.setTimes(System.nanoTime(), renderTimeAfterUpdate);
                        pendingFrames.put(timeStamp, record);
                    }
                }
                countDecodedFrames();
            } catch (final IllegalStateException | MediaCodec.CryptoException exception) {
                Logger.error(TAG, "ERROR : startRenderVideoFrame mediaCodec Exception : "
                    + exception.toString());
                // A codec exception ends the loop without retry.
                break;
            }
        }
    }
}
