package floatwindow

import android.view.View

/**
 * Registry of the float windows on screen, by tag.
 */
object FloatWindowManager {
    val windows: MutableMap<String, View> = HashMap()
}
