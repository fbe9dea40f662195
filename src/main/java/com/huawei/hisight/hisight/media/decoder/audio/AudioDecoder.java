/*
 * Decodes an audio stream by pulling packets from a shared MediaSource on a dedicated thread and
 * handing them to a native decoder. Call prepare first to create the native decoder, then start to
 * launch the loop. stop clears the running flag and releases the decoder, after which the loop
 * ends on its next packet. The lock object guards every access to the decoder field, because the
 * decode thread and control calls from other threads both use it.
 */
package com.huawei.hisight.hisight.media.decoder.audio;

import android.content.Context;
import android.media.AudioManager;

import com.huawei.hisight.hisight.media.packet.MediaPacket;
import com.huawei.hisight.hisight.media.packet.MediaSource;
import com.huawei.hisight.log.Logger;

public class AudioDecoder {
    private static final String TAG = "HiSight-M-DecoderAudio";
    /**
     * Guards decoder so that the release in stop cannot overlap a queueInput, a latency update or
     * a position query running on another thread.
     */
    private final Object lock;
    private NativeAudioDecoder decoder;
    private AudioManager audioManager;
    private final MediaSource packetQueue; // queue of received packets to decode
    /**
     * Timestamp of the first packet seen since start; it stays 0 until a packet with a positive
     * timestamp arrives.
     */
    private long firstTimestamp;
    /**
     * Written by start and stop, and read by the decode thread on every pass of its loop.
     */
    private boolean running;

    public boolean start(boolean isRequestAudioFocus) {
        Logger.info(TAG, "start in, isRequestAudioFocus " + isRequestAudioFocus);
        firstTimestamp = 0;
        running = true;

        // Packets are decoded off the caller's thread. If prepare has not created a decoder yet,
        // the first packet makes queueInput return false and the thread ends.
        Thread decoderThread = new Thread("AudioDecoder") {
            public void run() {
                decodeLoop();
            }
        };
        decoderThread.start();
        // Focus is abandoned in stop with the same listener object, so both calls must share
        // focusListener.
        if (audioManager != null && isRequestAudioFocus) {
            // 请求音频焦点
            audioManager.requestAudioFocus(focusListener,// 一个AudioManager.OnAudioFocusChangeListener对象
                    // 音乐音频流
                    AudioManager.STREAM_MUSIC,
                    // 请求短暂的焦点
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        return true;
    }

    /**
     * Only logs changes; playback is not paused or resumed when focus changes.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {

        public void onAudioFocusChange(int focusChange) {
            Logger.info(TAG, "onAudioFocusChange " + focusChange);
        }
    };

    public AudioDecoder(Context context, MediaSource packetQueue) {
        lock = new Object();
        audioManager = null;
        Logger.debug(TAG, "AudioDecoder Constructor in");
        this.packetQueue = packetQueue;

        // If the service is missing or of another type, audioManager stays null and focus requests
        // are skipped.
        Object object = context.getSystemService(Context.AUDIO_SERVICE);
        if (object instanceof AudioManager) {
            audioManager = (AudioManager) object;
        }
    }

    private void decodeLoop() {
        while (running) {
            /* Get the next encoded frame. */
            MediaPacket packet = packetQueue.getNextPacket();
            // Null packets and packets without payloads are skipped and the loop polls again; only
            // a failed hand-off to the decoder ends it.
            if (packet != null && packet.getPayloads() != null && !queueInput(packet)) {
                break;
            }
        }
    }

    public void stop() {
        Logger.info(TAG, "stop in");
        // Cleared before the release so the decode loop, on its next pass, either stops at the
        // while check or finds decoder null and exits.
        running = false;
        synchronized (lock) {
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
        }
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    public void updateLatency(long timeUs) {
        synchronized (lock) {
            if (decoder != null)
                decoder.setLatency(timeUs);
        }
    }

    public boolean prepare() {
        boolean ret = false;
        synchronized (lock) {
            decoder = new NativeAudioDecoder();
            byte[] mAudioSpecBuffer = {17, (byte) -112}; // for AAC-LC

            // Fixed at 48000 Hz and two channels. On failure decoder is set back to null, so later
            // calls do nothing and the decode loop exits on its first packet.
            ret = decoder.prepare(48000, 2, mAudioSpecBuffer);

            if (ret != true) {
                decoder = null;
            }
        }

        Logger.debug(TAG, "prepare mNativeAudioDecoder createAudioDecoder isSucc = " + ret);
        return ret;
    }

    private boolean queueInput(MediaPacket mediaPacket) {
        boolean isSuc = true;

        // nanoTime divided by 1000 gives microseconds; the difference with the receive timestamp
        // is only logged.
        long nowMs = System.nanoTime() / 1000;
        Logger.infoIfEnabled(TAG, "mNativeAudioDecoder queueInputBuffer timeUs = " + mediaPacket.getTimestamp()
                + ", net work delayUs = " + mediaPacket.getNetDelayUs()
                + ", recv delayUs = " + (nowMs - mediaPacket.getRecvTimestamp()));

        // Any non-positive stored value counts as unset, so a packet with timestamp 0 does not
        // lock it in and a later positive one replaces it.
        if (firstTimestamp <= 0) {
            firstTimestamp = mediaPacket.getTimestamp();
        }

        // Returns false when the decoder was released or never prepared, which ends decodeLoop.
        synchronized (lock) {
            if (decoder != null)
                decoder.queueInput(mediaPacket);
            else
                isSuc = false;
        }

        return isSuc;
    }

    public long getPosition() {
        synchronized (lock) {
            if (decoder != null)
                return decoder.getPlaybackPosition();
        }
        // -1 means no decoder exists, for example before prepare or after stop.
        return -1;
    }

    /**
     * Resets the native decoder through its seek entry point; no position argument is taken.
     */
    public void seek() {
        synchronized (lock) {
            if (decoder != null)
                decoder.reset();
        }
    }

    public void throttle() {
        synchronized (lock) {
            if (decoder != null)
                decoder.throttle();
        }
    }

    public long getFirstTimestamp() {
        return firstTimestamp;
    }
}
