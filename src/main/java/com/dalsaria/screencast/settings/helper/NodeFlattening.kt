package com.dalsaria.screencast.settings.helper

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * Flattens nodes in display order: each node, then its children. An expandable node's children
 * are included only while it is expanded, or always when [isExpanded] is true; a non-null
 * [isExpanded] is also written to every expandable node visited.
 */
fun BaseNodeAdapter.flattenChildren(list: Collection<BaseNode>, isExpanded: Boolean?): MutableList<BaseNode> {
    val flat = ArrayList<BaseNode>()
    for (node in list) {
        flat.add(node)
        val children = node.childNode
        if (node is BaseExpandNode) {
            if ((isExpanded == true || node.isExpanded) && !children.isNullOrEmpty()) {
                flat.addAll(flattenChildren(children, isExpanded))
            }
            isExpanded?.let { node.isExpanded = it }
        } else if (!children.isNullOrEmpty()) {
            flat.addAll(flattenChildren(children, isExpanded))
        }
    }
    return flat
}
