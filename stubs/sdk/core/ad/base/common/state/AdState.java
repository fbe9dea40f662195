package sdk.core.ad.base.common.state;

/**
 * Stand-in for the ad SDK's container state (sdk.core.ad.base.common.state.AdState): where one ad
 * container is in its life (fresh, opening, displaying, or ended one of several ways). An ended
 * state is final: later marks leave it unchanged, only {@link #reset} starts over.
 */
public final class AdState {

    private static final int RESET = 0;
    private static final int OPENING = 1;
    private static final int DISPLAYING = 2;
    private static final int ERROR = 3;
    private static final int TERMINATED = 4;
    private static final int EXITED = 5;
    private static final int HIDDEN = 6;
    private static final int PAUSED = 7;
    private static final int CLOSED = 8;

    private static final String[] NAMES = {
            "reset", "opening", "displaying", "error", "terminated", "exited", "hidden", "paused", "closed"
    };

    private volatile int state = RESET;

    public synchronized void reset() {
        state = RESET;
    }

    public boolean canOpen() {
        return state == RESET;
    }

    public boolean isBeforeDisplaying() {
        int s = state;
        return s == RESET || s == OPENING;
    }

    public boolean isDisplaying() {
        return state == DISPLAYING;
    }

    /** The ad view is on screen. */
    public boolean isAttached() {
        return state == DISPLAYING;
    }

    public boolean isTerminal() {
        return state >= ERROR;
    }

    public String describe() {
        return NAMES[state];
    }

    public void markOpening() {
        moveTo(OPENING);
    }

    public void markDisplaying() {
        moveTo(DISPLAYING);
    }

    public void markError() {
        moveTo(ERROR);
    }

    public void markTerminated() {
        moveTo(TERMINATED);
    }

    public void markExited() {
        moveTo(EXITED);
    }

    public void markHidden() {
        moveTo(HIDDEN);
    }

    public void markPaused() {
        moveTo(PAUSED);
    }

    public void markClosed() {
        moveTo(CLOSED);
    }

    private synchronized void moveTo(int next) {
        if (state < ERROR) {
            state = next;
        }
    }
}
