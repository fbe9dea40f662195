package airplay;

/**
 * Told when an AirPlay sender pushes a video URL to play.
 */
public interface AirplayPlayCallback {
    void playVideo(String url);
}
