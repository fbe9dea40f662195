/*
 * Holds video frames in a DelayQueue and releases each one at a wall-clock moment derived from its
 * pts, so take() paces playback instead of returning frames as soon as they arrive. put() keeps
 * baseTime as the offset between wall time and pts, and every queued wrapper reads that offset
 * live whenever the queue asks for its delay. Frames of type -1 skip both pacing and counting.
 * Frames of types 4 and 5 are counted and may be discarded by abandonData() once the count reaches
 * a third of the buffer size. start() and stop() only flip the flag that put() checks.
 */
package com.dalsaria.screencast.mirror_common.entity;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoDelayFrameQueue implements IFrameQueue<Frame> {

    private final static String TAG = VideoDelayFrameQueue.class.getSimpleName();

    /**
     * 标准的帧缓冲长度
     */
    private final static int NORMAL_FRAME_BUFFER_SIZE = 400;

    /**
     * Heap order comes from DelayWrapper.compareTo, which uses the stored timestamp; take() waits
     * until the head's getDelay() is zero or less.
     */
    private final BlockingQueue<DelayWrapper<Frame>> mFrameQueue;

    //帧缓存队列长度
    private int mFullQueueCount = NORMAL_FRAME_BUFFER_SIZE;

    /**
     * While false, put() discards type 5 frames but still queues type 4 and type -1 frames.
     */
    private volatile boolean isStart = false;

    /**
     * 当前缓存队列的总帧数
     */
    private AtomicInteger mTotalFrameCount = new AtomicInteger(0);

    /**
     * 当前队列中I帧的数量
     */
    private AtomicInteger mKeyFrameCount = new AtomicInteger(0);

    //首次收到录屏数据的时间戳
    private volatile long baseTime = 0;
    //最后一次收到录屏数据的系统时间
    private volatile long lastPutTime = 0;
    //最后一次收到的录屏数据的pts
    private volatile long lastFrameTimestamp = 0;
    //每帧额外增加的延时（毫秒）
    private static final long MIN_DELAY = 100;

    /**
     * Invoked from abandonData() each time the drop threshold is reached; it may stay null.
     */
    private H264FrameQueue.ITooMuchDataCallback mITooMuchDataCallback;

    public VideoDelayFrameQueue() {
        mFrameQueue = new DelayQueue<DelayWrapper<Frame>>();
    }

    @Override
    public void put(Frame frame) {
        // Only frames with a real timestamp update the pts-to-wall-clock mapping; type -1 frames
        // leave it untouched.
        if (frame.getType() != -1) {
            long now = System.currentTimeMillis();
            // Rebases when the wall clock went backwards, the pts went backwards, or the pts
            // jumped more than 1000 ms ahead. On the first frame lastFrameTimestamp is 0, so any
            // pts above 1000 also triggers a reset.
            if (lastPutTime > now || (lastFrameTimestamp != 0 && lastFrameTimestamp > frame.getPts()) || frame.getPts() - lastFrameTimestamp > 1000 * 1L) {
                resetTimestamp();
            }
            //首次put时，设置baseTime
            if (baseTime == 0) {
                // Example: now 50,000 and pts 2,000 give baseTime 48,000, so a later frame with
                // pts 2,040 is due at 48,000 + 2,040 + 100 = 50,140 ms.
                baseTime = now - frame.getPts();
            }
            lastPutTime = now;
            lastFrameTimestamp = frame.getPts();
        }

        if (frame.getType() == -1) {
            //标记为无延时
            try {
                // Its ordering key is baseTime rather than a pts, and it is flagged noDelay so
                // take() returns it as soon as it reaches the head.
                DelayWrapper<Frame> wrapper = new DelayWrapper<Frame>(frame, baseTime);
                wrapper.noDelay = true;
                mFrameQueue.put(wrapper);
                showLog("put frame " + mFrameQueue.size());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            // Counted before the isStart check, so type 4 frames are counted even while stopped.
            if (frame.getType() == 4) {
                mKeyFrameCount.getAndIncrement();
            }

            //未开始时收到的P/B frame直接丢掉
            if (!isStart && frame.getType() == 5) {
                return;
            }
            // Runs before the new frame is queued, so the incoming frame is never a drop candidate
            // and the threshold sees the count without it.
            abandonData();

            try {
                mFrameQueue.put(new DelayWrapper<>(frame, frame.getPts()));
                mTotalFrameCount.getAndIncrement();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Frame take() {
        try {
            // Blocks until a frame is due; the counters are lowered afterwards to mirror the
            // increments made in put().
            Frame frame = mFrameQueue.take().data;
            if (frame.getType() == 4) {
                mKeyFrameCount.getAndDecrement();
            }
            if (frame.getType() != -1)
                mTotalFrameCount.getAndDecrement();
            return frame;

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reached only when the wait is interrupted, so callers must handle null.
        return null;
    }

    private void abandonData() {

        // With a buffer size of 400 this fires at 400 / 3 = 133 counted frames; type -1 frames
        // never add to the count.
        if (mTotalFrameCount.get() >= mFullQueueCount / 3) {
            Logger.log(TAG, "abandonData: ");
            if (mITooMuchDataCallback != null) {
                mITooMuchDataCallback.toMuchVideoData();
            }

            showLog("队列里的帧数太多,开始丢帧..");
            // The DelayQueue iterates in heap order, so a sorted copy walks the frames in time order.
            List<DelayWrapper<Frame>> frames = new ArrayList<>(mFrameQueue);
            Collections.sort(frames);
            Iterator<DelayWrapper<Frame>> iterator = frames.iterator();
            //是否已遇到INTER帧
            boolean isFoundKeyframe = false;
            boolean isRemoveInterframe = false;
            boolean removeKeyframe = false;

            // Frames before the first type 5 in time order are kept. From that frame on, every
            // type 5 is removed, and a type 4 is removed only while the type 4 count is above one.
            while (iterator.hasNext()) {
                DelayWrapper<Frame> wrapper = iterator.next();
                Frame f = wrapper.data;
                if (!isFoundKeyframe) {
                    showLog("丢掉了下一个KEY_FRAME前的所有INTER_FRAME..");
                }

                int frameType = f.getType();
                if (frameType == 5) {
                    //遇到了INTER帧
                    isFoundKeyframe = true;
                }

                if (isFoundKeyframe) {
                    //开始丢帧...
                    if (frameType == 5) {
                        // The copy holds the same wrapper references, so removal from the live
                        // queue matches by object identity.
                        mFrameQueue.remove(wrapper);
                        mTotalFrameCount.getAndDecrement();
                        isRemoveInterframe = true;
                    } else {
                        if (frameType == 4 && mKeyFrameCount.get() > 1) {//队列里如果只有一个I帧的话,就不丢了
                            mFrameQueue.remove(wrapper);
                            mTotalFrameCount.getAndDecrement();
                            showLog("丢掉了一个关键帧.. total" + mKeyFrameCount.get());
                            mKeyFrameCount.getAndDecrement();
                            removeKeyframe = true;
                        }
                    }
                }
            }

            // When nothing could be dropped, lifting every delay lets take() drain the backlog at
            // full speed.
            if (!isRemoveInterframe && !removeKeyframe) {
                //没有可丢的帧，全部改为无延时
                Iterator<DelayWrapper<Frame>> list = mFrameQueue.iterator();
                while (list.hasNext()) {
                    list.next().noDelay = true;
                }
            }

        }
    }

    /**
     * 重置基准时间戳
     */
    private void resetTimestamp() {
        baseTime = 0;
        lastPutTime = 0;
        // Queued frames were timed against the old base, so they are released immediately instead
        // of waiting on a stale offset.
        Iterator<DelayWrapper<Frame>> list = mFrameQueue.iterator();
        while (list.hasNext()) {
            list.next().noDelay = true;
        }
    }

    private void showLog(String log) {
        Logger.log(TAG, "showLog: " + log);
    }

    /**
     * An inner, non-static class, so getDelay reads the enclosing queue's current baseTime and
     * MIN_DELAY.
     */
    public class DelayWrapper<T> implements Delayed {
        private volatile boolean noDelay = false;
        private T data;
        private long timeStamp;

        @Override
        public int compareTo(Delayed o) {
            if (o instanceof DelayWrapper) {
                DelayWrapper wrapper = (DelayWrapper) o;
                if (timeStamp < wrapper.timeStamp) {
                    return -1;
                } else if (timeStamp > wrapper.timeStamp) {
                    return 1;
                }
            }
            return 0;
        }

        public DelayWrapper(T data, long timeStamp) {
            this.data = data;
            this.timeStamp = timeStamp;
        }

        @Override
        public long getDelay(TimeUnit unit) {
            if (noDelay) {
                return 0;
            }

            // Example: baseTime 48,000, stamp 2,040 and now 50,100 give a 40 ms wait. A result
            // below 0 or above 1000 ms counts as due now, which caps any wait at one second.
            long delay = baseTime + timeStamp + MIN_DELAY - System.currentTimeMillis();
            if (delay < 0 || delay > 1000) {
                delay = 0;
            }

            return unit.convert(delay, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public void clear() {
        Logger.log(TAG, "clear: ");
        // lastFrameTimestamp is left unchanged here. After a clear, the pts check in put() still
        // compares against the last frame seen before the clear.
        baseTime = 0;
        lastPutTime = 0;

        mTotalFrameCount.set(0);
        mKeyFrameCount.set(0);
        if (mFrameQueue != null) {
            mFrameQueue.clear();
        }
    }

    @Override
    public boolean isStart() {
        return isStart;
    }

    public void setITooMuchDataCallback(H264FrameQueue.ITooMuchDataCallback ITooMuchDataCallback) {
        mITooMuchDataCallback = ITooMuchDataCallback;
    }

    @Override
    public void start() {
        isStart = true;
    }

    @Override
    public void stop() {
        isStart = false;
    }
}
