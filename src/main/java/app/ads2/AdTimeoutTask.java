/*
 * Timer task that starts a load with no known ads, then cancels and clears the manager's timer and
 * timer task. loadAds runs first, so an early return caused by a running load still leads to the
 * cancel.
 */
package app.ads2;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.util.TimerTask;

import app.async.AdCallback;

public final class AdTimeoutTask extends TimerTask {
    public final AdManager manager;
    public final AdPosition position;
    public final AdCallback callback;

    @Override
    public final void run() {
        try {
            this.manager.loadAds(this.position, null, this.callback);

            if (this.manager.timer != null) {
                this.manager.timer.cancel();
            }

            if (this.manager.timerTask != null) {
                this.manager.timerTask.cancel();
            }

            // Cancelling a java.util.Timer from one of its own tasks is allowed and lets this run
            // finish before the timer thread stops.
            this.manager.timerTask = null;
            this.manager.timer = null;
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
    }

    public AdTimeoutTask(AdPosition position, AdCallback callback, AdManager manager) {
        super();
        this.manager = manager;
        this.position = position;
        this.callback = callback;
    }
}
