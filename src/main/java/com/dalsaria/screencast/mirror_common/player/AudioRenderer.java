/*
 * Creates a streaming AudioTrack sized to the platform minimum buffer for the configured sample
 * rate, channel layout and encoding. It then registers itself as the sink of the supplied codec.
 */
package com.dalsaria.screencast.mirror_common.player;

import audio2.AudioConfig;
import codec.AudioCodecBase;
import media.AudioSink;

import android.media.AudioTrack;
import android.util.Log;

public final class AudioRenderer implements AudioSink {
    public AudioCodecBase audioSink;
    public AudioTrack audioTrack;

    public AudioRenderer(AudioConfig audioConfig, AudioCodecBase audioSink) {
        this.audioSink = audioSink;
        int sampleRate = audioConfig.sampleRateInHz;
        int channelConfig = audioConfig.channelConfig;
        int audioFormat = audioConfig.audioEncoding;
        int mini = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        // -2 is AudioTrack.ERROR_BAD_VALUE. It is only logged, and the value is still passed on as
        // the buffer size.
        if (mini == -2) {
            Log.e("d", "Invalid parameter !");
        }
        AudioTrack audioTrack = new AudioTrack(3, sampleRate, channelConfig, audioFormat, mini, 1);
        // State 0 means uninitialized; construction continues and the track is stored anyway.
        if (audioTrack.getState() == 0) {
            Log.e("d", "AudioTrack initialize fail !");
        }
        this.audioTrack = audioTrack;
        audioSink.sink = this;
    }
}
