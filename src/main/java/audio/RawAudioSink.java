/*
 * Plays audio that is already PCM by writing each packet unchanged to the sink's AudioRenderer
 * track. No codec is involved, so start and release do nothing.
 */
package audio;

import codec.AudioCodecBase;

import com.dalsaria.screencast.mirror_common.player.AudioRenderer;

import media.AudioSink;

public final class RawAudioSink extends AudioCodecBase {

    public RawAudioSink() {
        super(3, 0);
    }

    @Override
    public final void decode(byte[] bArr) {
        AudioSink audioSink = (AudioSink) this.sink;
        if (audioSink != null) {
            int length = bArr.length;
            // The whole array is written and the sink must be an AudioRenderer. A write error is
            // printed and the packet is lost.
            AudioRenderer renderer = (AudioRenderer) audioSink;
            try {
                renderer.audioTrack.write(bArr, 0, length);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    @Override
    public final void release() {
    }

    @Override
    public final void start() {
    }
}
