/*
 * Pulls frames from a FrameQueueSource on its own thread and passes their bytes to the renderer's
 * codec for decoding. start() sets running, starts the codec and begins AudioTrack playback before
 * the thread runs. The loop ends when running is cleared, when the source reports it is not
 * started, or when take() yields null or a type -1 frame. It also ends when there is no renderer.
 * The source is stopped on the way out in every case.
 */
package com.dalsaria.screencast.mirror_common.player;

import codec.AudioCodecBase;

import android.os.RemoteException;

import com.dalsaria.screencast.mirror_common.entity.Frame;

public final class FramePlaybackThread extends Thread {

    public FramePlaybackThread(AudioRenderer audioRenderer, FrameQueueSource frameQueueSource) {
        this.frameQueue = frameQueueSource;
        this.audioRenderer = audioRenderer;
    }

    public static final String TAG = FramePlaybackThread.class.getSimpleName();
    public final FrameQueueSource frameQueue;
    public final AudioRenderer audioRenderer;
    public volatile boolean running = false;

    @Override
    public final void run() {
        boolean isStart;
        try {
            if (null != frameQueue) {
                // A RemoteException here is only printed; the loop still checks isStart and exits
                // if the source did not start.
                frameQueue.start();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        while (running) {
            if (frameQueue == null) {
                break;
            }
            try {
                isStart = frameQueue.isStart();
            } catch (RemoteException e) {
                e.printStackTrace();
                isStart = false;
            }
            // Exits without clearing running; the source is still stopped below.
            if (!isStart) {
                break;
            }
            Frame frame = null;
            try {
                // On RemoteException the frame stays null, which ends the loop.
                frame = frameQueue.take();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (frame != null && frame.getType() != -1 && null != this.audioRenderer) {
                byte[] aacBytes = frame.getBytes();
                if (aacBytes != null) {
                    AudioRenderer renderer = this.audioRenderer;
                    try {
                        if (null != renderer.audioTrack && null != renderer.audioSink) {
                            renderer.audioSink.decode(aacBytes);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // A frame with null bytes, or one whose decode throws, is skipped and the loop
                // continues.
                continue;
            }
            //frame为空、类型为-1或没有渲染器时结束
            running = false;
        }
        try {
            if (frameQueue != null) {
                frameQueue.stop();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final synchronized void start() {
        // Set before super.start() so run() sees true on its first check.
        running = true;
        AudioRenderer audioRenderer = this.audioRenderer;
        if (audioRenderer != null) {
            AudioCodecBase audioCodecBase = audioRenderer.audioSink;
            if (audioCodecBase != null) {
                audioCodecBase.start();
                try {
                    // Playback begins only when a codec is present. An IllegalStateException from
                    // the track is printed, and the thread starts anyway.
                    audioRenderer.audioTrack.play();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        super.start();
    }
}
