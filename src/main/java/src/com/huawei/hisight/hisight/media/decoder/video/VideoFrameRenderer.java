/*
 * Decides for each decoded video buffer whether to render it now, render it later or drop it,
 * based on its lead over the audio decoder's playback position. onOutputBuffer rebases the audio
 * position onto the video timeline, and syncVideoFrame computes the frame's lead.
 * adjustAndRenderBuffer passes a release time through RenderController before decideOutputBuffer
 * applies the thresholds. Heavy lateness clears the sync listener's queue, sustained drops
 * throttle audio, and early frames trigger an audio seek. setAudioDecoder must be called before
 * onOutputBuffer, which dereferences the decoder directly.
 */
package com.huawei.hisight.hisight.media.decoder.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaCodec;
import android.os.SystemClock;

import com.huawei.hisight.hisight.media.decoder.audio.AudioDecoder;
import com.huawei.hisight.log.Logger;

/**
 * Releases decoded video buffers in step with the audio playback position.
 */
public class VideoFrameRenderer {

    private static final String TAG = "MediaCodecVideoRender";

    private static final int MSEC_TO_USEC = 1000;

    private static final long LATE_THRESHOLD_US = 100000L;

    private final RenderController renderController;

    /**
     * Sentinel for unset; syncVideoFrame stores the first audio position it sees here.
     */
    private long initialPositionUs = -9223372036854775807L;

    private AudioDecoder audioDecoder;

    private VideoDecoderBase syncListener;

    private long droppedFrames = 0L;

    private long renderedFrames = 0L;

    private long earlyFrames = 0L;

    private boolean started = false;

    /**
     * The pts of the first frame after start, used as the origin for frame positions; start resets
     * it.
     */
    private long firstVideoFrameTimeUs = -1L;

    /**
     * Stays false until a buffer is first released for rendering; until then, syncVideoFrame
     * renders every frame at once.
     */
    private boolean frameRendered;

    /**
     * Start of the 0.3 s window used by canDropLateFrame, in nanoTime microseconds.
     */
    private long lastCheckTimeUs = -1L;

    private long droppedFramesAtCheck = 0L;

    /**
     * elapsedRealtime in microseconds, so it has only millisecond resolution.
     */
    private long lastReleaseTimeUs;

    private long lastAudioSyncUs = 0L;

    /**
     * Subtracted from the rebased audio position, so a positive offset makes video look further
     * ahead of audio.
     */
    private long avOffsetUs = 0L;

    public VideoFrameRenderer(Context context) {
        renderController = new RenderController(context);
    }

    public void start() {
        if (!started) {
            firstVideoFrameTimeUs = -1L;
            started = true;
            renderController.enable();
        }
    }

    public void stop() {
        if (started) {
            started = false;
            renderController.disable();
        }
    }

    public void release() {
        renderController.release();
    }

    private void markFrameRendered() {
        if (!frameRendered) {
            frameRendered = true;
        }
    }

    /**
     * Frames more than 100 ms behind count as late, and more than 500 ms behind as very late.
     */
    private static boolean isLateFrame(final long earlyUs) {
        return earlyUs < -100000L;
    }

    private static boolean isVeryLateFrame(final long earlyUs) {
        return earlyUs < -500000L;
    }

    private boolean shouldDropOutputBuffer(final long earlyUs) {
        return isLateFrame(earlyUs);
    }

    private boolean shouldDropToKeyframe(final long earlyUs) {
        return isVeryLateFrame(earlyUs);
    }

    public void setAvOffsetUs(long newOffsetUs) {
        avOffsetUs = newOffsetUs;
    }

    /**
     * Forwards the render time to the audio decoder at most once per 0.3 s, measured with
     * nanoTime.
     */
    public void updateAudioPosition(long renderTimeUs) {
        long currentTimeUs = System.nanoTime() / 1000L;

        if (audioDecoder == null) {
            return;
        }

        if (currentTimeUs - lastAudioSyncUs > 300000L) { // 0.3 Secs
            lastAudioSyncUs = currentTimeUs;
            audioDecoder.updateLatency(renderTimeUs);
        }
    }

    private void renderOutputBuffer(final MediaCodec codec, final int index) {
        renderedFrames++;
        Logger.infoIfEnabled(TAG, "render frames : " + renderedFrames + ", dropframe : " + droppedFrames
                + ", videoEarlyFrames : " + earlyFrames);
        codec.releaseOutputBuffer(index, true);
        lastReleaseTimeUs = SystemClock.elapsedRealtime() * 1000L;
        markFrameRendered();
    }

    private void dropOutputBuffer(final MediaCodec codec, final int index) {
        droppedFrames++;
        Logger.infoIfEnabled(TAG, "render frames = " + renderedFrames + ", dropframe = "
                + droppedFrames + ", videoEarlyFrames = " + earlyFrames);
        codec.releaseOutputBuffer(index, false);
    }

    @SuppressLint("ObsoleteSdkInt")
    private void renderOutputBufferAt(final MediaCodec codec, final int index,
        final long adjustedReleaseTimeNs) {
        earlyFrames++;
        Logger.infoIfEnabled(TAG, "render frames = " + renderedFrames + ", dropframe = "
                + droppedFrames + ", videoEarlyFrames = " + earlyFrames);
        codec.releaseOutputBuffer(index, adjustedReleaseTimeNs);
        lastReleaseTimeUs = SystemClock.elapsedRealtime() * 1000L;
        markFrameRendered();
    }

    private void adjustAndRenderBuffer(final MediaCodec codec, final int index,
        final long bufferTimeUs, final long earlyUs) {
        long nowTimeNs = System.nanoTime();
        // earlyUs is scaled by 1000 into nanoseconds; earlyUs 150000 gives a release 150 ms after
        // now.
        long unadjustedFrameReleaseTimeNs = nowTimeNs + earlyUs * MSEC_TO_USEC;
        long startSystemTime = System.nanoTime();
        final long adjustedReleaseTimeNs = renderController.getAdjustedReleaseTime(bufferTimeUs,
            unadjustedFrameReleaseTimeNs);
        long costTimeUs = (System.nanoTime() - startSystemTime) / 1000L;
        Logger.infoIfEnabled(TAG, "adjustReleaseTime cost time = " + costTimeUs + "Us");
        // The adjusted time is turned back into a lead against the same now; an adjusted now + 160
        // ms gives 160000, which schedules a delayed render.
        long adjustedEarlyUs = (adjustedReleaseTimeNs - nowTimeNs) / 1000L;
        Logger.infoIfEnabled(TAG, "adjustedReleaseTimeNs = " + adjustedReleaseTimeNs
                + ",unadjustedFrameReleaseTimeNs = " + unadjustedFrameReleaseTimeNs
                + ", earlyUs = " + adjustedEarlyUs);
        decideOutputBuffer(codec, index, bufferTimeUs, adjustedEarlyUs, adjustedReleaseTimeNs);
    }

    public void onOutputBuffer(final MediaCodec codec, final int index, final long bufferTimeUs,
        final long ptsUs) {
        long audioPositionUs = audioDecoder.getPosition();
        long audioBaseUs = audioDecoder.getFirstTimestamp();
        // Marks when handling began, so syncVideoFrame can subtract the time spent before
        // deciding.
        long elapsedRealtimeUs = SystemClock.elapsedRealtime() * 1000L;
        if (firstVideoFrameTimeUs <= 0L) {
            firstVideoFrameTimeUs = ptsUs;
        }
        // With no audio progress yet, the frame is rendered without sync.
        if (audioPositionUs <= 0L) {
            renderOutputBuffer(codec, index);
            return;
        }
        if (audioBaseUs > 0L) { // if both audio and video exist
            // The frame is rendered at once if video is still before audio's first frame, or if
            // audio has not yet reached this pts relative to its base.
            if (ptsUs < audioBaseUs && bufferTimeUs < audioBaseUs) {
                Logger.info(TAG, "firstVideoFrameTimeUs < firstAudioFrameTimeUs");
                renderOutputBuffer(codec, index);
                return;
            } else if (audioBaseUs < ptsUs && audioPositionUs < ptsUs - audioBaseUs) {
                Logger.info(TAG, "firstAudioFrameTimeUs < firstVideoFrameTimeUs");
                renderOutputBuffer(codec, index);
                return;
            }
            // Rebase example: base 1000000, pts 1200000, position 500000 and offset 0 give 300000.
            audioPositionUs = audioBaseUs - ptsUs + audioPositionUs - avOffsetUs;
        }
        syncVideoFrame(codec, index, audioPositionUs, elapsedRealtimeUs, bufferTimeUs);
    }

    private void syncVideoFrame(final MediaCodec codec, final int index, final long audioPositionUs,
        final long elapsedRealtimeUs, final long bufferTimeUs) {
        if (initialPositionUs == -9223372036854775807L) {
            initialPositionUs = audioPositionUs;
        }
        // A negative rebased position skips sync and renders the frame.
        if (audioPositionUs < 0 || elapsedRealtimeUs < 0) {
            Logger.error(TAG, "processOutputBuffer audioPts < 0 || elapsedRealtimeUs < 0 videoFrameTimeUs = "
                + bufferTimeUs);
            renderOutputBuffer(codec, index);
            return;
        }
        final long bufferPositionUs = bufferTimeUs - firstVideoFrameTimeUs;
        // A positive value means the frame is ahead of audio; position 400000 against audio 300000
        // gives 100000.
        final long diffUs = bufferPositionUs - audioPositionUs;
        long elapsedRealtimeNowUs = SystemClock.elapsedRealtime() * 1000L;
        Logger.infoIfEnabled(TAG, "presentationTimeUs = " + bufferPositionUs
                + ", audioPts = " + audioPositionUs + ", earlyUs = " + diffUs);
        // Sync runs only after a first render and when canDropLateFrame returns false; otherwise
        // the frame is shown at once.
        if (frameRendered && !canDropLateFrame(diffUs, elapsedRealtimeNowUs - lastReleaseTimeUs)) {
            // Audio still at the first position seen means it has not advanced, so the frame is
            // shown without adjustment.
            if (audioPositionUs == initialPositionUs) {
                Logger.infoIfEnabled(TAG, "processOutputBuffer audioPts == initialPositionUs");
                renderOutputBuffer(codec, index);
                return;
            }
            final long elapsedSinceStartOfLoopUs = elapsedRealtimeNowUs - elapsedRealtimeUs;
            Logger.infoIfEnabled(TAG, "elapsedSinceStartOfLoopUs = " + elapsedSinceStartOfLoopUs
                    + ", elapsedRealtimeNowUs = " + elapsedRealtimeNowUs
                    + ", elapsedRealtimeUs = " + elapsedRealtimeUs);

            // Time spent since onOutputBuffer began is taken off the lead; a lead of 120000 after
            // 5000 elapsed gives 115000.
            adjustAndRenderBuffer(codec, index, bufferTimeUs,
                diffUs - elapsedSinceStartOfLoopUs);
        } else {
            Logger.infoIfEnabled(TAG,
                    "processOutputBuffer shouldForceRenderOutputBuffer videoFrameTimeUs = "
                    + bufferTimeUs);
            renderOutputBuffer(codec, index);
        }
    }

    private void decideOutputBuffer(final MediaCodec codec, final int index, final long bufferTimeUs,
        final long earlyUs, final long adjustedReleaseTimeNs) {
        // More than 500 ms late: the listener's queue is cleared and the buffer dropped.
        if (shouldDropToKeyframe(earlyUs)) {
            Logger.error(TAG, "processOutputBuffer shouldDropBuffersToKeyframe earlyUs = " + earlyUs
                    + ", videoFrameTimeUs = " + bufferTimeUs);
            if (syncListener != null) {
                syncListener.clearQueue();
            }
            dropOutputBuffer(codec, index);
        } else if (shouldDropOutputBuffer(earlyUs)) {
            // After more than 100 renders, a drop ratio above 2% (3 drops against 101 renders, for
            // example) throttles audio and disables the listener.
            if (audioDecoder != null && renderedFrames > 100L
                && droppedFrames * 1.0 / renderedFrames > 0.02f) {
                audioDecoder.throttle();
                if (syncListener != null) {
                    syncListener.setEnabled(false);
                }
            }
            Logger.error(TAG, "processOutputBuffer shouldDropOutputBuffer earlyUs = "
                + earlyUs + ", videoFrameTimeUs = " + bufferTimeUs);
            dropOutputBuffer(codec, index);
        } else if (earlyUs < 100000L) {
            renderOutputBuffer(codec, index);
            Logger.infoIfEnabled(TAG,
                    "processOutputBuffer earlyUs renderOutputBuffer videoFrameTimeUs = "
                    + bufferTimeUs);
        } else {
            // Leads of 100 ms or more release the frame at the adjusted time, seek audio and
            // re-enable the listener.
            Logger.error(TAG, "processOutputBuffer should delay showing earlyUs = " + earlyUs
                    + ", videoFrameTimeUs = " + bufferTimeUs);
            renderOutputBufferAt(codec, index, adjustedReleaseTimeNs);
            if (audioDecoder != null) {
                audioDecoder.seek();
            }
            if (syncListener != null) {
                syncListener.setEnabled(true);
            }
        }
    }

    public void setSyncListener(VideoDecoderBase listener) {
        this.syncListener = listener;
    }

    public void setAudioDecoder(AudioDecoder decoder) {
        this.audioDecoder = decoder;
    }

    /**
     * Returns true if a frame was dropped within the current 0.3 s window, or if the frame is over
     * 100 ms late and the last render was over 100 ms ago; syncVideoFrame then renders the frame
     * immediately.
     */
    private boolean canDropLateFrame(final long diffUs, final long elapsedReleaseDiffUs) {
        long nowTimeUs = System.nanoTime() / 1000L;

        // On first use or after 0.3 s, a new window opens with a snapshot of the drop count, and
        // only the lateness test below decides.
        if (lastCheckTimeUs <= 0L || nowTimeUs - lastCheckTimeUs > 300000L) { // 0.3Secs
            lastCheckTimeUs = nowTimeUs;
            droppedFramesAtCheck = droppedFrames;
        } else if (droppedFrames - droppedFramesAtCheck >= 1L) {
            return true;
        }

        return isLateFrame(diffUs) && elapsedReleaseDiffUs > LATE_THRESHOLD_US;
    }
}
