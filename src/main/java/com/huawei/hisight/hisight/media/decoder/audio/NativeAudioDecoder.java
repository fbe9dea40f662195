/*
 * Thin Java front for a native audio codec: each public method forwards to one native method. The
 * constructor calls setup with a performance-debug flag read from a system property. The library
 * is loaded once when the class is initialized, and if loading fails only an error is logged.
 */
package com.huawei.hisight.hisight.media.decoder.audio;

import com.huawei.hisight.hisight.media.packet.MediaPacket;
import com.huawei.hisight.log.Logger;

class NativeAudioDecoder {
    private native void setup(boolean performanceEnabled);

    private native void shutdown();

    static {
        try {
            // On failure the class still initializes, but any later native call throws
            // UnsatisfiedLinkError, including setup in the constructor.
            System.loadLibrary("native_codec_jni");
        } catch (UnsatisfiedLinkError e) {
            Logger.error("HiSight-M-NativeAudioDecoder", "ERROR : load native_codec_jni error  " + e.getMessage());
        }
    }

    public void release() {
        shutdown();
    }

    public void setLatency(long timeUs) {
        updateVideoLatency(timeUs);
    }

    public void queueInput(MediaPacket packet) {
        decode(packet);
    }

    /**
     * mAudioSpecConfig goes unchanged to the native player along with the sample rate and channel
     * count.
     */
    public boolean prepare(int sampleRate, int channelCount, byte[] mAudioSpecConfig) {
        return createStreamingMediaPlayer(sampleRate, channelCount, mAudioSpecConfig);
    }

    private native boolean createStreamingMediaPlayer(int sampleRate, int channelCount, byte[] audioSpecConfig);

    private native void decode(MediaPacket packet);

    private native long getPositionUs();

    private native void seek();

    private native void slow();

    private native void updateVideoLatency(long latencyUs);

    public NativeAudioDecoder() {
        setup(Logger.getBooleanProperty("debug.hisight.performance", false));
    }

    public void reset() {
        seek();
    }

    public long getPlaybackPosition() {
        return getPositionUs();
    }

    public void throttle() {
        slow();
    }
}
