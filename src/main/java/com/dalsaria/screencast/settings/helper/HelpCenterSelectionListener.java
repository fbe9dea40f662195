/*
 * Remembers the last selected row of the left list. When a different, valid row is selected, it
 * marks that row in the HelpCenterAdapter and shows its item, passing false where the click path
 * passes true.
 */
package com.dalsaria.screencast.settings.helper;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsaria.screencast.net.entity.HelpCenterBean;

/**
 * 左侧列表选中监听。
 *
 * <p>把选中位置翻译成具体条目，并切换右侧详情区。</p>
 */
public final class HelpCenterSelectionListener extends OnChildViewHolderSelectedListener {
    public HelpCenterSelectionListener(HelpCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView itemHolder, RecyclerView.ViewHolder child, int position, int subposition) {
        // Repeated callbacks for the same row are ignored. The position is recorded before it is
        // validated, so an invalid row is not retried on the next callback for that row.
        if (itemHolder == null || selectedPosition == position) {
            return;
        }
        selectedPosition = position;
        RecyclerView.Adapter<?> adapter = itemHolder.getAdapter();
        // The size is -1 when there is no adapter, which makes the range check below fail. With 5
        // items, position 5 also fails.
        int adapterSize = adapter != null ? adapter.getItemCount() : -1;
        RecyclerView.Adapter<?> leftAdapter = itemHolder.getAdapter();
        if (position >= 0 && position < adapterSize && leftAdapter instanceof HelpCenterAdapter) {
            HelpCenterAdapter adapter1 = (HelpCenterAdapter) leftAdapter;
            adapter1.selectItem(position);
            // getOrNull returns null for an index outside getData(), and in that case the page
            // switch is skipped.
            HelpCenterBean.HelpCenterItem pageType = (HelpCenterBean.HelpCenterItem) kotlin.collections.CollectionsKt.getOrNull(adapter1.getData(), position);
            if (pageType != null) {
                activity.showFragment(pageType, false);
            }
        }
    }

    public final HelpCenterActivity activity;
    public int selectedPosition = -1;
}
