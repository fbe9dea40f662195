/*
 * At the end of playback, clears the owner's seeking flag, publishes the completed state and then
 * tells the event listener. The flag is cleared first, so isSeeking already reads false while
 * listeners run.
 */
package com.dalsaria.screencast.player;

import android.media.MediaPlayer;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final SystemVideoPlayer owner;

    public CompletionListener(SystemVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.seeking = false;
        // State 6 matches the code the Ralrerix adapter treats as completed.
        owner.setState(6);
        if (null != owner.playerEventListener) {
            owner.playerEventListener.onPlayCompleted();
        }
    }
}
