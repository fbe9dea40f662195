package rtsp.server;

public final class MediaInfo2 {
    public static int idCounter;

    /**
     * Numbered from a shared static counter at construction: the first instance gets 1, the next
     * 2.
     */
    public final int sequence = ++idCounter;

    public String clientId;
    public String deviceName;
    public long startTime;
    public long endTime;
    public double playbackRate = 1;
}
