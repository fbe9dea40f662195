/*
 * Reports a 1080P select action whenever the bound view gains focus; losing focus reports nothing.
 * Kind 0 reports through MirrorVideoActivity.reportContentAction and any other kind through
 * MultiMirrorVideoActivity.reportCastAction, so the activity must match the kind or the cast
 * throws.
 */
package com.dalsaria.screencast.startup

import android.view.View
import com.dalsaria.screencast.base.BaseAutoAdaptActivity

internal class Quality1080FocusListener(
    private val activity: BaseAutoAdaptActivity,
    private val kind: Int,
) : View.OnFocusChangeListener {


    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (kind) {
            0 -> {
                if (hasFocus) {
                    (activity as MirrorVideoActivity).reportContentAction(
                        "1080P",
                        "select"
                    )
                }
            }

            else -> {
                if (hasFocus) {
                    (activity as MultiMirrorVideoActivity).reportCastAction(
                        "1080P",
                        "select"
                    )
                }
            }
        }
    }
}
