/*
 * Handles a jump button click by passing the button row's context and the config's jump string to
 * HelpCenterJumpHelper. JumpItemProvider attaches this listener only when that string is
 * non-empty.
 */
package com.dalsaria.screencast.settings.helper

import android.view.View
import com.dalsaria.screencast.net.entity.HelpCenterBean
import com.google.android.flexbox.FlexboxLayout

/**
 * Jump button event
 */
class JumpClickListener(
    private val jumpView: FlexboxLayout,
    private val jumpConfig: HelpCenterBean.JumpConfig
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val context = jumpView.context
        HelpCenterJumpHelper.handleJump(context,jumpConfig.jump!!)
    }
}
