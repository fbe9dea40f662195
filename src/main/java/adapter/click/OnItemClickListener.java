/*
 * Callback interface that receives an item click with its adapter, the clicked view and the item
 * position.
 */
package adapter.click;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
