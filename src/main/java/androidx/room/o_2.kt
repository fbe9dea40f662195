/*
 * Runnable that uses the integer a to pick a focus or visibility change and applies it to b after
 * casting. Values other than 0, 1 and 2 treat b as MirrorVideoActivity and hide its limited hint
 * view.
 */
package androidx.room

import android.view.View
import com.dalsaria.screencast.player.PlayerControllerView
import com.dalsaria.screencast.settings.CustomNameDialog
import com.dalsaria.screencast.startup.MirrorVideoActivity
import java.util.Collections

class o_2(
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
                b as PlayerControllerView
                val view = b.pendingFocusView
                view?.requestFocus()
                // Clearing the field makes each pending focus request apply only once.
                b.pendingFocusView = null
            }
            2 -> {
                b as CustomNameDialog
                b.titleView?.isFocusable = false
                b.nameInput?.isFocusable = true
                val edit = b.nameInput
                if (edit != null) {
                    // Puts the cursor after the last character; empty or null text gives position
                    // 0.
                    edit.setSelection(edit.text?.length ?: 0)
                }
                b.nameInput?.requestFocus()
            }
            else -> {
                b as MirrorVideoActivity
                b.limitedHintView?.visibility = View.GONE
            }
        }
    }
}
