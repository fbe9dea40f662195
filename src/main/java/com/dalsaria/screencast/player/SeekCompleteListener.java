package com.dalsaria.screencast.player;

import android.media.MediaPlayer;

import logging.Logger;

public final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    public final SystemVideoPlayer owner;

    public SeekCompleteListener(SystemVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        Logger.log("i", "onSeekComplete: ");
        // seek() paused the player; playback resumes here unless the user had paused before
        // seeking.
        owner.seeking = false;
        owner.pause(!owner.resumeAfterSeek);
        if (null != owner.playerEventListener) {
            owner.playerEventListener.onSeekCompleted();
        }
    }
}
