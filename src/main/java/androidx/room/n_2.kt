/*
 * Runnable whose integer a selects one UI action to run against the object in b. Each branch casts
 * b to the type it needs, so whoever builds it must pair a and b correctly or the cast throws
 * ClassCastException. Any a outside 0 to 4 treats b as a no-argument function and calls it.
 */
package androidx.room

import android.view.View
import com.dalsaria.screencast.applist.AppListActivity
import com.dalsaria.screencast.dlna.dmp.VideoPlayerActivity2
import com.dalsaria.screencast.settings.helper.HelpCenterActivity
import com.dalsaria.screencast.startup.MultiMirrorVideoActivity
import java.util.Collections

class n_2(
    @JvmField val b: Any?,
    @JvmField val a: Int,
) : Runnable {
    override fun run() {
        when (a) {
            0 -> {
                b as t_2
                Collections.emptyList<Any>()
                throw NullPointerException()
            }
            1 -> {
                b as AppListActivity
                b.recommendRoot.requestFocus()
            }
            2 -> {
                b as VideoPlayerActivity2
                // Exceptions from starting playback are caught and dropped instead of escaping
                // run.
                runCatching {
                    (b as VideoPlayerActivity2).videoPlayerView?.start()
                }
            }
            3 -> {
                b as HelpCenterActivity
                val jumpId = b.pendingJumpId
                // -1 marks that no jump is pending; any other value goes to jumpToItem.
                if (jumpId != -1) {
                    b.jumpToItem(jumpId)
                }
            }
            4 -> {
                b as MultiMirrorVideoActivity
                b.limitedHintView?.visibility = View.GONE
            }
            else -> {
                (b as () -> Unit).invoke()
            }
        }
    }
}
