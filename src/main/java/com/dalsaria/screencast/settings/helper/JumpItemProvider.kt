/*
 * Binds help-center leaf rows, view type 1, showing the leaf title and one button per usable jump
 * config in a FlexboxLayout. Each button forwards its click to HelpCenterJumpHelper through
 * JumpClickListener.
 */
package com.dalsaria.screencast.settings.helper

import android.text.TextUtils
import android.view.View
import android.widget.Button
import app.airplay.base.ReferencedSessionBase
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dalsaria.screencast.R
import com.google.android.flexbox.FlexboxLayout

class JumpItemProvider : ReferencedSessionBase(){

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        if (item is HelpCenterGroup.HelpCenterLeaf) {
            helper.setText(R.id.tv_child_title, item.title)
            val jumpView = helper.getView<FlexboxLayout>(R.id.fl_jump)
            val jumpConfigs = item.configItems
            if (!jumpConfigs.isNullOrEmpty()) {
                jumpView.visibility = View.VISIBLE
                // Recycled rows may still hold buttons from a previous item, so they are cleared
                // before new ones are added.
                jumpView.removeAllViews()
                jumpConfigs.forEach {
                    // Configs with an empty jump or label get no button; if all are skipped, the
                    // row stays visible but empty.
                    if (!TextUtils.isEmpty(it.jump) && !TextUtils.isEmpty(it.label)) {
                        val button = View.inflate(jumpView.context, R.layout.layout_settings_help_center_jump_btn,null)
                        jumpView.addView(button)
                        val jumpViewChild = button.findViewById<Button>(R.id.btn_jump)!!
                        jumpViewChild.text = it.label
                        jumpViewChild.setOnClickListener(JumpClickListener(jumpView,it))
                    }
                }
            } else {
                jumpView.visibility = View.GONE
            }
        }
    }

    override val itemViewType: Int = 1

    override val layoutId: Int
        get() {
            return R.layout.layout_settings_help_center_list_child_jump
        }

}
