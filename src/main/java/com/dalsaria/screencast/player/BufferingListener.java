/*
 * Converts MediaPlayer buffering percentages into a buffered position stored on the owning player,
 * and ignores updates until it is prepared.
 */
package com.dalsaria.screencast.player;

import android.media.MediaPlayer;

public final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    public final SystemVideoPlayer owner;

    public BufferingListener(SystemVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (owner.prepared) {
            // Multiplying before dividing keeps integer precision: a duration of 200000 at 25
            // percent gives 50000.
            owner.bufferedPosition = mp.getDuration() * percent / 100;
        }
    }
}
