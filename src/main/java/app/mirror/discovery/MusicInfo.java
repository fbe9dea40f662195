package app.mirror.discovery;

/**
 * Music metadata of an AirPlay audio stream, filled by {@link TlvParser}; a field the stream did not
 * send stays null.
 */
public final class MusicInfo {

    public String title;

    public String artist;

    public String album;

    /** Creator and lyric of the track; the TLV fields parsed here do not carry them, so they stay null. */
    public String creator;

    public String lyric;

    /**
     * @param mask fields to preset, as a bit set; 0 presets none
     */
    public MusicInfo(int mask) {
        if ((mask & 1) != 0) {
            title = "";
        }
        if ((mask & 2) != 0) {
            artist = "";
        }
        if ((mask & 4) != 0) {
            album = "";
        }
    }
}
