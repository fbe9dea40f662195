package presentation;

import android.content.Context;

import ad.base.AdViewRef;

/**
 * Stand-in for the ad SDK's presenter of one shown ad (presentation.AdPresenter; the SDK cannot
 * be had). It keeps the ad's context, whether its impression was reported, and the last thing the
 * user did with the ad: hide it, pause (leave it for now) or exit it. That choice is passed on to
 * the ad's container, when one is set, which ends the ad that way.
 */
public class AdPresenter {

    public enum State { SHOWN, HIDDEN, PAUSED, EXITED }

    public Context context;
    /** The container showing the ad; set when the ad is put on screen. */
    public AdViewRef container;
    public final Impression impression = new Impression();
    public State state = State.SHOWN;

    public Context getContext() {
        return context;
    }

    public void hide() {
        state = State.HIDDEN;
        if (container != null) {
            container.hide();
        }
    }

    public void pause() {
        state = State.PAUSED;
        if (container != null) {
            container.pause();
        }
    }

    public void exit() {
        state = State.EXITED;
        if (container != null) {
            container.exit();
        }
    }

    /** Whether the ad's impression has been reported; it is reported once per presenter. */
    public static final class Impression {

        private boolean reported;

        public boolean isReported() {
            return reported;
        }

        public void markReported() {
            reported = true;
        }
    }
}
