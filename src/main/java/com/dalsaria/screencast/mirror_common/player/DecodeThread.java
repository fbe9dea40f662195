/*
 * Pulls frames from a FrameQueueSource on its own thread and feeds them to a BasePlayer. start
 * opens the player before the thread runs. run starts the queue, sleeps 500 ms, then takes frames
 * until running is cleared or an end frame arrives. It finally stops the queue and then the
 * player.
 */
package com.dalsaria.screencast.mirror_common.player;

import android.os.RemoteException;
import android.util.Log;

import logging.Logger;

import com.dalsaria.screencast.mirror_common.entity.Frame;

public final class DecodeThread extends Thread{

    public static final String TAG = DecodeThread.class.getSimpleName();

    public final FrameQueueSource queue;
    public final BasePlayer player;
    public volatile boolean running = false;

    public DecodeThread(BasePlayer player, FrameQueueSource queue) {
        this.queue = queue;
        this.player = player;
    }

    @Override
    public synchronized void start() {
        // A false result from startPlayer leaves running false, so run skips the loop and goes
        // straight to stopping the queue and the player.
        running = player.startPlayer();
        Logger.debug(TAG, "start: " + running);
        super.start();
    }

    public synchronized void shutdown() {
        Logger.info(TAG, "DecodeThread shutdown");
        running = false;
        if (player != null) {
            Logger.debug(TAG, "shutDownPlayer: ");
            try {
                player.shutDownPlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Wakes run from its initial sleep; the caught InterruptedException falls through to the
        // loop check, which now sees running false.
        interrupt();
    }

    @Override
    public void run() {
        if (queue == null) {
            this.shutdown();
        } else {
            try {
                queue.start();
            } catch (RemoteException e1) {
                e1.printStackTrace();
            }
        }
        try {
            sleep(500);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        Frame frame ;
        while (running && isAlive()) {
            frame = null;
            try {
                frame = queue.take();
            } catch (Exception e) {
                Logger.debug(TAG, "run: take error:" + e);
            }
            // A null frame, which also results when take throws, or a type -1 frame ends decoding.
            if (frame != null && frame.getType() != -1) {
                int frameType = frame.getType();
                // Only types 1, 2, 4, 5 and 7 reach the player; any other type is dropped and the
                // loop takes the next frame.
                if (frameType == 1
                        || frameType == 2
                        || frameType == 4
                        || frameType == 5
                        || frameType == 7
                ) {
                    try {
                        if (player != null)
                            player.onFrame(frame);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // After a failed frame the player is opened afresh; in H264Player,
                        // startPlayer releases the old decoder first.
                        if (player != null)
                            player.startPlayer();
                        Log.e(TAG, "frame Exception" + e.toString());
                    }
                }
            } else {
                this.shutdown();
                break;
            }
        }
        Logger.debug(TAG, "run: stop");
        if (queue != null) {
            try {
                queue.stop();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        if (player != null) {
            try {
                player.stopPlayer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.debug(TAG, "run: stop end");
    }
}
