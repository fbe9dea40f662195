/*
 * Reports a 720P select action each time the bound view gains focus and does nothing when focus is
 * lost. Kind 0 goes through reportContentAction on MirrorVideoActivity, and any other kind goes
 * through reportCastAction on MultiMirrorVideoActivity.
 */
package com.dalsaria.screencast.startup

import android.view.View
import com.dalsaria.screencast.base.BaseAutoAdaptActivity

internal class Quality720FocusListener(
    private val activity: BaseAutoAdaptActivity,
    private val kind: Int,
) : View.OnFocusChangeListener {


    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                if (hasFocus) {
                    (activity as MirrorVideoActivity).reportContentAction("720P", "select")
                }
            }

            else -> {
                if (hasFocus) {
                    (activity as MultiMirrorVideoActivity).reportCastAction(
                        "720P",
                        "select"
                    )
                }
            }
        }
    }
}
