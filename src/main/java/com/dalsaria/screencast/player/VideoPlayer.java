package com.dalsaria.screencast.player;

import android.view.Surface;

import java.util.Map;

/**
 * Common surface over the Ralrerix and system media players; state codes are plain ints shared by
 * both.
 */
public interface VideoPlayer {
    void seek(long position);
    boolean isPrepared();
    String getAudioCodecName();
    int getVideoWidth();
    boolean isSeeking();
    void setSurface(Surface surface);
    float getRate();
    long getBufferSize();
    long getCurrentPosition();
    int getCurrentState();
    long getDuration();
    int getRotation();
    void open(String url);
    boolean isPlaying();
    void setVideoSizeListener(VideoPlayer.VideoSizeListener videoSizeListener);
    String getVideoCodecName();
    void play();
    void setOptions(Map<String,String> options);
    void pause(boolean pause);
    boolean setRate(float rate);
    int getVideoHeight();
    long getBufferPosition();
    void setPlayerEventListener(VideoPlayer.PlayerEventListener playerEventListener);
    void release();
    interface VideoSizeListener {
        /**
         * Rotation comes first; the system player always reports 0.
         */
        void onVideoSizeChanged(int rotation, int width, int height);
    }
    interface PlayerEventListener {
        /**
         * Old state comes first, unlike the Ralrerix listener, which passes the new state first.
         */
        void onStateChanged(int oldState, int newState);
        void onPrepared();
        void onError(int code, int extra);
        void onPlayCompleted();
        void onSeekCompleted();
    }
}
