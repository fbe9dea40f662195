package media;

/**
 * Receiver of decoded audio (the renderer that owns the AudioTrack).
 */
public interface AudioSink {
}
