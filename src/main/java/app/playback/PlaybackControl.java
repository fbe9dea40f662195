/*
 * Declares playback operations on a path: volume, mute, speed, seeking, recording and track
 * navigation, plus a nested listener for the matching events. No behavior is defined here.
 */
package app.playback;

public interface PlaybackControl {
    void play(String path);

    double getVolume();

    void setVolume(double volume);
    void record();

    void close();

    void setMuted(boolean isMuted);

    void setSpeed(double speed);

    void seekTo(long milliseconds);

    void pause();

    void stop();

    void reset();

    void next();

    void previous();

    interface PlaybackListener {
        void onPlay();

        void onPause();

        void onPrepared();

        void onSeek(long position);

        void onProgress(long progress);

        void onSpeedChanged(float speed);

        void onNext();

        void onPrevious();

        void onStop();

        void onRecord();
    }
}
