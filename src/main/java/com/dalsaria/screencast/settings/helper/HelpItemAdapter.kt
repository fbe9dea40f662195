package com.dalsaria.screencast.settings.helper

import adapters.Handler2
import com.dalsaria.screencast.settings.helper.HelpCenterGroup.HelpCenterLeaf
import nodes.AirplaySession

class HelpItemAdapter : Handler2(null) {
    init {
        // View type 0 (groups) spans the full row; it must match the value getItemViewType returns
        // for HelpCenterGroup.
        fullSpanViewTypes.add(0)
        addProvider(HelpCenterExpandProvider())
        addProvider(JumpItemProvider())
    }

    override fun getItemViewType(
        position: Int,
        data: MutableList<out AirplaySession>
    ): Int {
        // Groups map to 0, leaves to 1, anything else to 2.
        return when (data[position]) {
            is HelpCenterGroup -> {
                0
            }
            is HelpCenterLeaf -> {
                1
            }
            else -> 2
        }
    }
}
