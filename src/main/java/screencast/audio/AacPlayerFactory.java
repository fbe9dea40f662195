/*
 * Makes AAC audio renderers. The constructor fills one AudioConfig with fixed settings, and each
 * create call pairs that config with a new AacMediaCodecDecoder.
 */
package screencast.audio;

import com.dalsaria.screencast.mirror_common.player.AudioRenderer;

import audio.AacMediaCodecDecoder;
import audio2.AudioConfig;
import app.common.util.PlayerFactory;

public final class AacPlayerFactory
        implements PlayerFactory {

    public final AudioConfig config;

    public AacPlayerFactory() {
        this.config = new AudioConfig();
        config.sampleRateInHz = 44100;
        config.maxBps = 65536;
        config.minBps = 32;
        config.audioEncoding = 2;
        config.channelConfig = 12;
        config.adts = 1;
        config.profile = 2;
        config.mimeType = "audio/mp4a-latm";
    }

    @Override
    public final Object create() {
        AacMediaCodecDecoder decoder = new AacMediaCodecDecoder();
        // Every renderer from this factory is handed the same config instance.
        return new AudioRenderer(config, decoder);
    }
}
