/*
 * Key listener that HelpCenterExpandProvider attaches to group rows. On each key press it looks up
 * the group's current adapter position. If the neighbouring row has a fl_jump FlexboxLayout with
 * buttons, it focuses the view CommonUtils.firstChild returns for it and consumes the key. In all
 * other cases it returns false, so normal focus search handles the key.
 */
package com.dalsaria.screencast.settings.helper

import android.view.KeyEvent
import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.dalsaria.screencast.R
import com.google.android.flexbox.FlexboxLayout

/**
 * Moves focus on up/down keys into the jump buttons of the next or previous row.
 */
class KeyNavigationListener(private val item: BaseNode, private val provider: HelpCenterExpandProvider):View.OnKeyListener {

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent): Boolean {
        // Key-up events are never consumed.
        if (event.action == KeyEvent.ACTION_DOWN) {
            var nextView: View?
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_DOWN -> {
                    // Down only moves into children when this group is expanded; the cast throws
                    // if the item is not an BaseExpandNode.
                    if (!(item as BaseExpandNode).isExpanded) return false
                    val adapter = provider.getHandler() ?: return false
                    val ownerPos = adapter.getItemPosition(item)
                    if(ownerPos<0)return false
                    // A group at position 4 checks row 5, which must be below itemCount.
                    val nextPosAtAdapter = ownerPos+1
                    if(nextPosAtAdapter >= provider.getHandler()!!.itemCount)return false
                    // getViewByPosition yields null when that row is not currently bound or has no
                    // fl_jump, which falls into the false branch.
                    nextView = provider.getHandler()?.getViewByPosition(nextPosAtAdapter,R.id.fl_jump)
                    if((nextView is FlexboxLayout)&&nextView.childCount>0){
                        nextView = androidx.appcompat.widget.CommonUtils.firstChild(nextView)
                        nextView.requestFocus()
                    }else{
                        return false
                    }
                }
                KeyEvent.KEYCODE_DPAD_UP -> {
                    val adapter = provider.getHandler()?:return false
                    val ownerPos = adapter.getItemPosition(item)
                    // Position 0 has no row above it, so UP there is left to the default handling.
                    if(ownerPos<1)return false
                    nextView = provider.getHandler()?.getViewByPosition(ownerPos-1,R.id.fl_jump)
                    if((nextView is FlexboxLayout)&&nextView.childCount>0){
                        nextView = androidx.appcompat.widget.CommonUtils.firstChild(nextView)
                        nextView.requestFocus()
                    }else{
                        return false
                    }
                }
                else -> {
                    return false
                }
            }
            return true
        }
        return false
    }

}
