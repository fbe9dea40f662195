/*
 * Bounded, fair queue of video frames that tracks how many frames, and how many key frames, are
 * waiting. Every non-end frame passes through abandonData before it is queued. Once the backlog
 * reaches a third of capacity, abandonData notifies the optional callback and removes queued inter
 * frames, along with key frames beyond the first kept one. TYPE_END frames skip the start check,
 * the counters and dropping. put, take, abandonData and clear each adjust the two AtomicInteger
 * counters, which must stay in step with the queue contents for the drop threshold to work.
 */
package com.dalsaria.screencast.mirror_common.entity;

import logging.Logger;

import android.util.Log;

import com.dalsaria.screencast.common.config.AppConfig2;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class H264FrameQueue implements IFrameQueue<Frame> {
    private static final String TAG = "H264FrameQueue";
    private ITooMuchDataCallback mITooMuchDataCallback;
    private static int LARGE_FRAME_BUFFER_SIZE = 800;
    private static int NORMAL_FRAME_BUFFER_SIZE = 200;
    /**
     * Queue capacity (200, or 800 on large-memory devices) and the basis of the drop threshold in
     * abandonData.
     */
    private int mFullQueueCount = NORMAL_FRAME_BUFFER_SIZE;
    private volatile boolean isStart = false;
    private final ArrayBlockingQueue<Frame> mFrameQueue;
    private AtomicInteger mTotalFrameCount = new AtomicInteger(0);
    private AtomicInteger mKeyFrameCount = new AtomicInteger(0);

    public H264FrameQueue() {
        if (AppConfig2.isLargeMemory()) {
            mFullQueueCount = LARGE_FRAME_BUFFER_SIZE;
        }
        Log.e(TAG, "H264FrameQueue: mFullQueueCount:" + mFullQueueCount);
        mFrameQueue = new ArrayBlockingQueue<>(mFullQueueCount, true);
    }

    @Override
    public void put(Frame frame) {
        // The end marker is queued whatever the start state and is not counted; like any put, it
        // blocks while the queue is full.
        if (frame.getType() == Frame.TYPE_END) {
            try {
                mFrameQueue.put(frame);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return;
        }
        // Counted before the start check and before queueing, so the key count already includes
        // the incoming frame while abandonData runs.
        if (frame.getType() == Frame.TYPE_KEY_FRAME) {
            mKeyFrameCount.getAndIncrement();
        }
        // While stopped, only inter frames are discarded; key and parameter frames are still
        // queued.
        if (!isStart) {
            if (frame.getType() == Frame.TYPE_NORMAL_FRAME) {
                return;
            }
        }
        abandonData();
        try {
            mFrameQueue.put(frame);
            mTotalFrameCount.getAndIncrement();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Frame take() {
        try {
            Frame frame = mFrameQueue.take();
            // Decrements mirror put: key frames lower both counters, end markers lower neither.
            if (frame.getType() == Frame.TYPE_KEY_FRAME) {
                mKeyFrameCount.getAndDecrement();
            }
            if (frame.getType() != Frame.TYPE_END) {
                mTotalFrameCount.getAndDecrement();
            }
            return frame;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Reached only when take is interrupted.
        return null;
    }

    private void abandonData() {
        // Threshold example: with capacity 200, dropping starts once 200 / 3 = 66 frames are
        // counted; with 800 it starts at 266.
        if (mTotalFrameCount.get() >= (mFullQueueCount / 3)) {
            if (mITooMuchDataCallback != null) {
                mITooMuchDataCallback.toMuchVideoData();
            }
            showLog("队列里的帧数太多,开始丢帧..");
            boolean isDrop = false;
            // Frames before the first inter frame are kept; after it, isDrop stays true for the
            // rest of the loop. Example: K1 N N K2 N K3 with an incoming inter frame leaves only
            // K1; both N after K1 go, then K2 (3 > 1) and K3 (2 > 1). Removing from an
            // ArrayBlockingQueue during its iteration is allowed because its iterator is weakly
            // consistent.
            for(Frame frame : mFrameQueue){
                if(!isDrop){
                    showLog("丢掉了下一个KEY_FRAME前的所有INTER_FRAME..");
                }
                int type = frame.getType();
                if(type == Frame.TYPE_NORMAL_FRAME){
                    isDrop = true;
                }
                if(!isDrop){
                    continue;
                }
                if(type == Frame.TYPE_KEY_FRAME){
                    // Keep at least one key frame in the queue
                    if(mKeyFrameCount.get() > 1){
                        // remove returns false if the consumer already took the frame, and the
                        // counters change only when removal succeeds.
                        if(mFrameQueue.remove(frame)){
                            mTotalFrameCount.getAndDecrement();
                            showLog("丢掉了一个关键帧.. total" + mKeyFrameCount.get());
                            mKeyFrameCount.getAndDecrement();
                        }
                    }
                } else if (type == Frame.TYPE_NORMAL_FRAME) {
                    if(mFrameQueue.remove(frame)){
                        mTotalFrameCount.getAndDecrement();
                    }
                }
            }
        }
    }

    private void showLog(String msg) {
        Logger.log(TAG, "" + msg);

    }

    @Override
    public void clear() {
        // Both counters are reset along with the queue.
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

    @Override
    public void stop() {
        // Only clears the flag; queued frames stay available to take.
        isStart = false;
    }

    public interface ITooMuchDataCallback {
        void toMuchVideoData();
    }

    /**
     * May be left null; abandonData checks for null before calling.
     */
    public void setITooMuchDataCallback(ITooMuchDataCallback ITooMuchDataCallback) {
        mITooMuchDataCallback = ITooMuchDataCallback;
    }

    @Override
    public void start() {
        isStart = true;
    }
}
