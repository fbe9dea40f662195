/*
 * Tracks foreground state by counting started activities in one shared ActivityLifecycleCallbacks
 * instance. A stop caused by a configuration change is counted separately, so an activity's
 * recreation does not flip the background flag.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class AppConstants {

    public static final AppConstants.LifecycleCallbacks lifecycleCallbacks = new AppConstants.LifecycleCallbacks();
    /**
     * Not touched by the callbacks, which keep their own startedCount.
     */
    public static int startedCount;
    public static String label = "";

    public static final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        public int startedCount = 0;
        public int configChangeCount = 0;
        /**
         * Starts true, so the app counts as background until the first resume.
         */
        public boolean isBackground = true;

        @Override
        public final void onActivityStopped(Activity activity) {
            // A configuration-change stop pushes configChangeCount below zero, and the recreated
            // activity's start brings it back, so startedCount stays level. Example: a stop on
            // rotation sets it to -1, and the next start returns it to 0.
            if (activity.isChangingConfigurations()) {
                --this.configChangeCount;
                return;
            }
            --this.startedCount;
            // Set when the last started activity stops; it is cleared only on the next resume, not
            // on start.
            if (this.startedCount <= 0) {
                this.isBackground = true;
            }
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            if (this.configChangeCount < 0) {
                ++this.configChangeCount;
            } else {
                ++this.startedCount;
            }
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            if (this.isBackground) {
                this.isBackground = false;
            }
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
        }

        @Override
        public final void onActivityPaused(Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }
    }
}
