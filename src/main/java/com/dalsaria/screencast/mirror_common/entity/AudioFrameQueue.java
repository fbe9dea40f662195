/*
 * Bounded FIFO of audio frames with no timing: put accepts frames only between start() and stop(),
 * and take blocks until a frame is available. To bound latency, when more than maxCacheCount
 * frames are waiting (22, or 100 when AppConfig2 reports large memory) the whole backlog is
 * dropped before the new frame goes in, and cleanCount records how often that happened.
 */
package com.dalsaria.screencast.mirror_common.entity;

import logging.Logger;

import android.util.Log;

import com.dalsaria.screencast.common.config.AppConfig2;

import java.util.concurrent.ArrayBlockingQueue;

public class AudioFrameQueue implements IFrameQueue<Frame> {

    private static final String TAG = "AudioFrameQueue";

    private volatile boolean isStart = false;
    /**
     * Backlog limit; the constructor raises it to MAX_CACHE_COUNT_LARGE on large-memory devices.
     */
    private int maxCacheCount = 22;
    private final static int MAX_CACHE_COUNT = 22;
    private final static int MAX_CACHE_COUNT_LARGE = 100;
    private final static int NORMAL_FRAME_BUFFER_SIZE = 800;

    private long cleanCount  = 0;

    private final ArrayBlockingQueue<Frame> mAudioQueue;


    public AudioFrameQueue() {
        if (AppConfig2.isLargeMemory()) {
            maxCacheCount = MAX_CACHE_COUNT_LARGE;
        }
        // Capacity 800 is above either backlog limit; fairness makes blocked threads proceed in
        // arrival order.
        mAudioQueue = new ArrayBlockingQueue<>(NORMAL_FRAME_BUFFER_SIZE, true);
    }

    @Override
    public void put(Frame o) {
        if (isStart) {
            try {
                // Example: with a limit of 22, a put that finds 23 frames waiting clears them,
                // then adds its own frame, leaving 1 in the queue.
                if (mAudioQueue.size() > maxCacheCount) {
                    mAudioQueue.clear();
                    cleanCount ++;
                    Log.e(TAG, "cleanCount:" + cleanCount);
                }
                mAudioQueue.put(o);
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
            // Returns null if the waiting thread is interrupted.
            frame = mAudioQueue.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return frame;
    }

    @Override
    public void clear() {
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
}
