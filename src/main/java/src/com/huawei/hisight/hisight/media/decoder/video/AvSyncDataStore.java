/*
 * Keeps the most recent audio sample written by a caller, plus a video sample derived from
 * successive timestamp pairs. Audio and video each have their own lock, so a writer of one never
 * waits on a reader of the other. The getters return the stored array itself.
 */
package com.huawei.hisight.hisight.media.decoder.video;

import com.huawei.hisight.log.Logger;

/**
 * Holds the latest audio and video timing samples used for A/V sync.
 */
public class AvSyncDataStore {

    private final Object audioLock = new Object();

    private final Object videoLock = new Object();

    private long[] videoData;

    private long[] audioData;

    private long lastAudioTimeUs = -1L;

    private long lastVideoTimeUs = -1L;

    /**
     * Accepts only type 0 with exactly three values; on success the caller's array is stored as
     * given and replaces the previous one.
     */
    public boolean writeAudioData(final int type, final long[] data) {
        synchronized (audioLock) {
            if (type != 0) {
                Logger.error("HiSight-M-MsdpAvSyncManager", "ERROR : writeAudioData fail,"
                        + " because of illegal type");
                return false;
            }
            if (data.length != 3) {
                Logger.error("HiSight-M-MsdpAvSyncManager", "ERROR : writeAudioData fail,"
                        + " because of illegal buffers length");
                return false;
            }
            audioData = data;
            return true;
        }
    }

    public long[] getAudioData() {
        synchronized (audioLock) {
            return audioData;
        }
    }

    /**
     * Serves only type 1; videoData stays null until recordTimestamps has run twice.
     */
    public long[] getVideoData(final int type) {
        synchronized (videoLock) {
            if (type == 1) {
                return videoData;
            } else {
                Logger.error("HiSight-M-MsdpAvSyncManager", "ERROR : getVideoData fail, illegal type : " + type);
                return null;
            }
        }
    }

    public void recordTimestamps(long videoPresentationUs, long videoPts, long nanoTime, int captureTimeMs,
        int captureFps) {
        synchronized (videoLock) {
            // The first call only seeds the last values. From the second call on, delta is the pts
            // step minus the presentation step: last (1000, 2000) and now (34333, 35000) give
            // 33000 - 33333 = -333.
            if (lastAudioTimeUs == -1L || lastVideoTimeUs == -1L) {
                lastAudioTimeUs = videoPresentationUs;
                lastVideoTimeUs = videoPts;
            } else {
                long vDiff = videoPts - lastVideoTimeUs;
                long aDiff = videoPresentationUs - lastAudioTimeUs;
                long delta = vDiff - aDiff;

                lastAudioTimeUs = videoPresentationUs;
                lastVideoTimeUs = videoPts;

                // The last element is the mean of the two int arguments, halved by shift: 40 and
                // 60 give 100 >> 1 = 50.
                videoData = new long[] {videoPresentationUs, videoPts, nanoTime, delta,
                    (captureTimeMs + captureFps) >> 1};
            }
        }
    }
}
