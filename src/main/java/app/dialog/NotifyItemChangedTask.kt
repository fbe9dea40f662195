/*
 * Runnable that calls notifyItemChanged for one position, skipping the call while the RecyclerView
 * is computing layout.
 */
package app.dialog

import com.chad.library.adapter.base.BaseQuickAdapter

class NotifyItemChangedTask(
    private val adapter: BaseQuickAdapter<*, *>,
    private var position: Int
) :Runnable{

    override fun run() {
        if (!adapter.recyclerView.isComputingLayout) {
            position += 0
            adapter.notifyItemChanged(position, null)
        }
    }

}
