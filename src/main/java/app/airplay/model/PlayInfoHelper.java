package app.airplay.model;

import app.util.AppUtils;

import java.util.Map;

/**
 * The property list body of an AirPlay /play request, parsed into a map (Content-Location,
 * Start-Position-Seconds, uuid, ...). A body that does not parse gives an empty map.
 */
public final class PlayInfoHelper {

    public final Map<?, ?> info;

    public PlayInfoHelper(byte[] body) {
        this.info = AppUtils.Companion.deserializeMap(body);
    }

    @Override
    public String toString() {
        return "PlayInfoHelper{info=" + info + "}";
    }
}
