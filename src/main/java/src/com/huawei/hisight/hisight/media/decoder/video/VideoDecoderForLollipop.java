/*
 * Pulls decoded frames from the MediaCodec in a loop and releases each one to the surface at a
 * computed nanosecond time. Because this variant installs no frame-rendered listener, it reports
 * each render itself through onRenderedFrame. Timing comes from calcWaitTime and renderTimeDiff in
 * the base class, and lastRenderTimeNs keeps release times strictly increasing. The loop runs
 * while running is set and ends on a codec exception or a null codec.
 */
package com.huawei.hisight.hisight.media.decoder.video;

import android.media.MediaCodec;

import com.huawei.hisight.hisight.CallbackManager;
import com.huawei.hisight.hisight.media.packet.MediaSource;
import com.huawei.hisight.log.Logger;

/**
 * Video decoder variant that releases frames at computed render times without
 * a frame-rendered callback.
 */
public class VideoDecoderForLollipop extends BaseVideoDecoder {

    private static final String TAG = "HiSight-M-VideoDecoderForL";

    public VideoDecoderForLollipop(MediaSource mediaSource, AvSyncDataStore avSyncData,
        AvSyncCallbackManager avSyncCallback, int decoderId, CallbackManager callbackManager) {
        super(mediaSource, avSyncData, avSyncCallback, decoderId, callbackManager);
        Logger.debug(TAG, "VideoFastDecoderForLollipop out");
    }

    @Override
    public void stopCodec() {
        Logger.debug(TAG, "stopMediaCodec in");
        try {
            if (codec != null) {
                // reset returns the codec to its uninitialized state so it can be configured
                // again; a failure here is only logged.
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
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Waits at most 500 ms (500000 us) for a buffer, so the loop rechecks running at
                // least that often.
                int decoderStatus = codec.dequeueOutputBuffer(bufferInfo, 500000L);
                // Negative statuses and buffers consumed by the base class skip rendering; a
                // format change is forwarded first.
                if (decoderStatus < 0 || onOutputBufferAvailable(decoderStatus, bufferInfo)) {
                    if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        onOutputFormatChanged(codec.getOutputFormat());
                    } else {
                        Logger.debug(TAG, "Notice : unable to dequeueOutputBuffer");
                    }
                    pendingFrames.remove(bufferInfo.presentationTimeUs);
                    continue;
                }
                long timeStamp = bufferInfo.presentationTimeUs;
                long actualTimeDiffUs = calcWaitTime(timeStamp);
                // A value of -1 from calcWaitTime means drop: the buffer is released without
                // rendering and its pending entry is removed.
                if (actualTimeDiffUs == -1L) {
                    codec.releaseOutputBuffer(decoderStatus, false);
                    pendingFrames.remove(timeStamp);
                } else {
                    long nanoTime = System.nanoTime();
                    long timeDiff = actualTimeDiffUs * 1000L + nanoTime;
                    long renderTimeAfterUpdate = timeDiff + renderTimeDiff.get() * 1000L;
                    // A release time not after the previous one is moved to 1 ns past it, so
                    // frames are never scheduled out of order; for example, last 5000 and computed
                    // 4900 give 5001.
                    if (renderTimeAfterUpdate <= lastRenderTimeNs) {
                        renderTimeAfterUpdate = lastRenderTimeNs + 1;
                    }
                    codec.releaseOutputBuffer(decoderStatus, renderTimeAfterUpdate);
                    Logger.debugIfPerformance(TAG, "releaseOutputBuffer, index : " + decoderStatus
                            + ", timeStamp : " + bufferInfo.presentationTimeUs
                            + ", nanoTime(ns):" + System.nanoTime());
                    lastRenderTimeNs = renderTimeAfterUpdate;
                    // With no codec callback, the frame is reported as rendered right after it is
                    // queued for release.
                    onRenderedFrame(bufferInfo, actualTimeDiffUs, timeStamp);
                }
                countDecodedFrames();
                pendingFrames.remove(bufferInfo.presentationTimeUs);
            } catch (IllegalStateException | MediaCodec.CryptoException exception) {
                Logger.error(TAG, "ERROR : startRenderVideoFrame mediaCodec Exception : "
                    + exception.toString());
                // Any codec exception ends the render loop; the loop is not retried.
                break;
            }
        }
    }
}
