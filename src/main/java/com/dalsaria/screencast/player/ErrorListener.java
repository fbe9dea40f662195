/*
 * Translates MediaPlayer error callbacks into this app's error codes for the owner's event
 * listener, logging the raw what and extra values first.
 */
package com.dalsaria.screencast.player;

import android.media.MediaPlayer;
import android.util.Log;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final SystemVideoPlayer owner;

    public ErrorListener(SystemVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("i", "onError: " + what + ": " + extra);
        // With no event listener attached, the error is only logged.
        if (null != owner.playerEventListener) {
            // MediaPlayer codes are mapped into the -1009 to -1013 range so they don't collide
            // with Ralrerix's -1001 to -1008; -38 passes through and anything else becomes -1.
            int errorCode = -1;
            // Example: MEDIA_ERROR_IO becomes -1011, the same code SystemVideoPlayer.open reports
            // when setDataSource throws an IOException; extra is forwarded untouched.
            switch (what) {
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED: {
                    errorCode = -1012;
                    break;
                }
                case MediaPlayer.MEDIA_ERROR_IO: {
                    errorCode = -1011;
                    break;
                }
                case MediaPlayer.MEDIA_ERROR_MALFORMED: {
                    errorCode = -1010;
                    break;
                }
                case MediaPlayer.MEDIA_ERROR_UNSUPPORTED: {
                    errorCode = -1009;
                    break;
                }
                case MediaPlayer.MEDIA_ERROR_TIMED_OUT: {
                    errorCode = -1013;
                    break;
                }
                case -38: {
                    // invalid operation, passed through unchanged
                    errorCode = -38;
                    break;
                }
            }
            owner.playerEventListener.onError(errorCode, extra);
        }
        // Returning false tells MediaPlayer that the error was not handled, so it goes on to call
        // the completion listener, which publishes state 6.
        return false;
    }
}
