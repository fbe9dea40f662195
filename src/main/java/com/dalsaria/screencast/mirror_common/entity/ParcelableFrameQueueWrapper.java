/*
 * Forwards every queue operation of FrameQueueSource.FrameQueueStub to a wrapped
 * IFrameQueue<Frame>. When no queue is wrapped, each operation does nothing or returns false or
 * null. put and take catch any exception and log it instead of throwing. stop first pushes a
 * TYPE_END frame if the queue is running, then stops it.
 */
package com.dalsaria.screencast.mirror_common.entity;

import logging.Logger;

import com.dalsaria.screencast.mirror_common.player.FrameQueueSource;

public class ParcelableFrameQueueWrapper extends FrameQueueSource.FrameQueueStub {

    private IFrameQueue<Frame> frameIFrameQueue;

    private static final String TAG = "ParcelableFrameQueueWrapper";

    public ParcelableFrameQueueWrapper(IFrameQueue<Frame> frameIFrameQueue) {
        this.frameIFrameQueue = frameIFrameQueue;
    }

    @Override
    public void clear() {
        if (frameIFrameQueue != null) {
            frameIFrameQueue.clear();
        }
    }

    @Override
    public boolean isStart() {
        if (frameIFrameQueue != null) {
            return frameIFrameQueue.isStart();
        }
        return false;
    }


    @Override
    public void put(Frame frame) {
        if (frameIFrameQueue != null) {
            try {
                frameIFrameQueue.put(frame);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void start() {
        if (frameIFrameQueue != null) {
            frameIFrameQueue.start();
        }
    }

    @Override
    public void stop() {
        Logger.log(TAG, "stop: ");
        if (frameIFrameQueue != null) {
            // Push an end marker so a blocked consumer wakes up
            if(isStart()){
                frameIFrameQueue.put(new Frame(Frame.TYPE_END, null));
            }
            frameIFrameQueue.stop();
        }
    }

    @Override
    public Frame take() {
        if (frameIFrameQueue != null) {
            try {
                // Null comes back when no queue is wrapped, when take throws, or when the wrapped
                // take returns null on interrupt.
                return frameIFrameQueue.take();
            } catch (Exception e) {
                Logger.log(TAG, "take:error " + e);
                e.printStackTrace();
            }
        }
        return null;
    }
}
