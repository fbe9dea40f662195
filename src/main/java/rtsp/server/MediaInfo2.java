/*
 * Mutable state of one media session. Each instance takes the next value of a shared static
 * counter as its sessionId, incrementing the counter before using it.
 */
package rtsp.server;

public final class MediaInfo2 {
    public static int idCounter;

    public final int sessionId = ++idCounter;

    public String clientId;
    public String deviceName;
    public long startTime;
    public long endTime;
    /** Negative while paused, positive while playing. */
    public double rate = 1;
    public String contentLocation;
    public String uuid;
    /** Seconds. */
    public long position;
    /** Seconds. */
    public long duration;
}
