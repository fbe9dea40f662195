package codec;

/**
 * Base of the audio decoders that feed an AudioRenderer: packets go in through decode, the
 * decoded PCM goes to the attached sink.
 */
public abstract class AudioCodecBase {
    public final int codecType;
    public final int codecFlags;

    /**
     * The renderer that receives the output; attached by the renderer itself.
     */
    public Object sink;

    public AudioCodecBase(int codecType, int codecFlags) {
        this.codecType = codecType;
        this.codecFlags = codecFlags;
    }

    public abstract void decode(byte[] data);

    public abstract void start();

    public abstract void release();
}
