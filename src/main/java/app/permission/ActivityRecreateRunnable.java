/*
 * Recreates the held activity when run, unless it is already finishing.
 * ActivityRecreateHelper.recreate gets the first try, and Activity.recreate runs only when that
 * returns false.
 */
package app.permission;

import android.app.Activity;

public final class ActivityRecreateRunnable implements Runnable {
     public final Activity activity;

    public ActivityRecreateRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!this.activity.isFinishing() && !ActivityRecreateHelper.recreate(this.activity)) {
            this.activity.recreate();
        }

    }
}
