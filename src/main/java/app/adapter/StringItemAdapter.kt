/*
 * Binds plain String items to rows, writing each one into the same name TextView id that
 * OptionalItemAdapter uses.
 */
package app.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class StringItemAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_string_item, null) {
    override fun convert(helper: BaseViewHolder, item: Any) {
        helper.setText(R.id.tv_optional_item_name, item as String)
    }
}
