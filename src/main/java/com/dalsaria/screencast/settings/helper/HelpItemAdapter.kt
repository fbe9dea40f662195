/*
 * Node adapter for the help list. It registers a full-span expand provider and a jump-item
 * provider. getItemType returns 0 for groups, 1 for leaves and 2 for any other node.
 */
package com.dalsaria.screencast.settings.helper

import com.chad.library.adapter.base.BaseNodeAdapter
import com.dalsaria.screencast.settings.helper.HelpCenterGroup.HelpCenterLeaf
import com.chad.library.adapter.base.entity.node.BaseNode

class HelpItemAdapter : BaseNodeAdapter(null) {
    init {
        addFullSpanNodeProvider(HelpCenterExpandProvider())
        addNodeProvider(JumpItemProvider())
    }

    override fun getItemType(
        data: List<BaseNode>,
        position: Int
    ): Int {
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
