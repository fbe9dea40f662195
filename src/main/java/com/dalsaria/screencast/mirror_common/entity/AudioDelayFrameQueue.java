/*
 * Buffers audio frames in a DelayQueue so that each one is released at the wall-clock time
 * matching its pts, measured from an anchor frame, plus MIN_DELAY milliseconds. put accepts frames
 * only between start() and stop(), anchors the timeline on the first frame after a reset, and
 * resets when the backlog grows or the clock or pts jump. take blocks until the earliest-pts frame
 * is due. The inner DelayWrapper reads the outer baseTime on every getDelay call, so clearing or
 * re-anchoring baseTime moves the due time of every waiting wrapper at once.
 */
package com.dalsaria.screencast.mirror_common.entity;

import logging.Logger;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;

public class AudioDelayFrameQueue implements IFrameQueue<Frame> {

    private static final String TAG = "AudioDelayFrameQueue";

    /**
     * Milliseconds added to every frame's due time in getDelay.
     */
    private static final long MIN_DELAY = 96;
    private volatile boolean isStart = false;
    /**
     * Wall-clock milliseconds minus the pts of the anchor frame; 0 means unset, and the next put
     * sets it.
     */
    private volatile long baseTime = 0;
    private volatile long lastPutTime = 0;
    /**
     * pts of the previous put; clear() does not reset it, so the jump check after a reset still
     * compares against the last frame seen.
     */
    private volatile long lastFrameTimestamp = 0;
    private final static int NORMAL_FRAME_BUFFER_SIZE = 800;

    private final BlockingQueue<DelayWrapper<Frame>> mAudioQueue;

    public AudioDelayFrameQueue() {
        mAudioQueue = new DelayQueue<>();
    }

    @SuppressWarnings("all")
    @Override
    public void put(Frame o) {
        if (isStart) {
            try {
                Logger.log(TAG, "put: " + mAudioQueue.size());
                // DelayQueue is unbounded and its put never blocks, so the backlog is capped by
                // hand: above 22 waiting frames everything is dropped and timing is reset.
                if (mAudioQueue.size() > 22) {
                    clear();
                }
                long now = System.currentTimeMillis();
                // Reset timing when the clock or the timestamps jump
                if(lastPutTime > now || (lastFrameTimestamp != 0 && lastFrameTimestamp > o.getPts()) || o.getPts() - lastFrameTimestamp > 1000){
                    clear();
                }
                if(baseTime == 0){
                    baseTime = now - o.getPts();
                }
                lastPutTime = now;
                lastFrameTimestamp = o.getPts();
                // Wrappers are keyed by pts, and compareTo orders them so that the smallest pts is
                // at the head.
                DelayWrapper<Frame> delayWrapper = new DelayWrapper<>(o, o.getPts());
                mAudioQueue.put(delayWrapper);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public synchronized void stop() {
        isStart = false;
        mAudioQueue.clear();
        Log.e(TAG, "stop:" + System.currentTimeMillis());
    }

    @Override
    public Frame take() {
        Frame frame = null;
        try {
            // Blocks until the head wrapper's getDelay is zero or less; on interrupt the stack
            // trace is printed and null is returned.
            frame = mAudioQueue.take().data;
            Logger.log(TAG, "take: " + mAudioQueue.size());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return frame;
    }

    @Override
    public void clear() {
        // Zeroing baseTime makes the next put re-anchor the timeline on its own frame.
        baseTime = 0;
        lastPutTime = 0;
        mAudioQueue.clear();
    }

    @Override
    public boolean isStart() {
        return isStart;
    }

    @Override
    public synchronized void start() {
        Logger.log(TAG, "start:" + System.currentTimeMillis());
        isStart = true;
    }

    public class DelayWrapper<T> implements Delayed {

        private volatile boolean noDelay = false;

        private T data;
        private long timeStamp;

        public DelayWrapper(T data, long timeStamp) {
            this.data = data;
            this.timeStamp = timeStamp;

        }

        @Override
        public long getDelay(TimeUnit unit) {
            if(noDelay){
                return 0;
            }
            // Example: the anchor frame has pts 5000 at wall time 100000, so baseTime is 95000. A
            // frame with pts 5040 is due at 95000 + 5040 + 96 = 100136, and at 100050 its delay is
            // 86 ms.
            long time = baseTime + timeStamp + MIN_DELAY - System.currentTimeMillis();
            Logger.log(TAG, "getDelay: " + time);
            // Delays outside 0..1000 ms are treated as due immediately
            if(time < 0 || time > 1000){
                time = 0;
            }
            return unit.convert(time, TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(Delayed another) {
            // Any other Delayed type compares as equal.
            if (another instanceof DelayWrapper) {
                DelayWrapper obj = (DelayWrapper) another;
                if (this.timeStamp < obj.timeStamp)
                    return -1;
                else if (this.timeStamp > obj.timeStamp)
                    return 1;
                else
                    return 0;
            }
            return 0;
        }
    }
}
