/*
 * Declares a packet stage that is configured, started, paused, sought and stopped, hands out
 * packets through getNextPacket, accepts them through writePacket, and links to another
 * MediaSource through setOutput.
 */
package com.huawei.hisight.hisight.media.packet;

public interface MediaSource {
    void configure(boolean mEnableIFrameRefresh, long mEncryptKey, int mQueueSize, long timeStampMs);

    void setOutput(MediaSource mediaBufferSource);

    void start();

    void seekTo(long mediaTimeUs);

    void stop();

    long adjustTimestamp(long timeUs);

    MediaPacket getNextPacket();

    void setPaused(boolean paused);

    void setPausedAt(boolean paused, long mediaTimeUs);

    void setPriority(int priority);

    int writePacket(MediaPacket packet);

    void release();
}
