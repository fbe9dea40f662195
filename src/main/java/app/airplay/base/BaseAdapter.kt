/*
 * Abstract base for list item binders: subclasses supply a layout id, a view type and item
 * binding, and may override the empty child-click hook.
 */
package app.airplay.base

import adapter.HandlerRef
import android.view.View
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.ref.WeakReference

abstract class BaseAdapter<T> {
    open var listenerRef: WeakReference<HandlerRef<T>>? = null

    /**
     * Both id lists are created on first access without locking, so they should be used from one
     * thread only.
     */
    val selectedIds by lazy(LazyThreadSafetyMode.NONE) { ArrayList<Int>() }

    val expandedIds by lazy(LazyThreadSafetyMode.NONE) { ArrayList<Int>() }

    abstract fun getLayoutId(): Int

    abstract fun getItemViewType(): Int

    abstract fun convert(helper: BaseViewHolder, item: T?)

    open fun onItemChildClick(helper: BaseViewHolder, view: View, data: T?, position: Int) {

    }
}
