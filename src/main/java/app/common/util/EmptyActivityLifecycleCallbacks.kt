/*
 * Lets a class register for activity lifecycle events while overriding only the callbacks it
 * needs, since every method here has an empty body.
 */
package app.common.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * No-op [Application.ActivityLifecycleCallbacks]; subclasses override only the callbacks they need.
 */
open class EmptyActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    /**
     * Declared final, so subclasses cannot react to state saving; this callback always stays
     * empty.
     */
    final override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
