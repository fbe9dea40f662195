/*
 * Child-click listener for the help center list. It turns a clicked position into its item and
 * asks the activity to show that item's page.
 */
package com.dalsaria.screencast.settings.helper;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.dalsaria.screencast.net.entity.HelpCenterBean;

/**
 * 持有帮助中心 Activity。
 */
public final class HelpCenterHolder implements OnItemChildClickListener {
    public HelpCenterHolder(HelpCenterActivity activity) {
        this.activity = activity;
    }

    public final HelpCenterActivity activity;

    /**
     * A click on a left-list title shows that item's page and moves focus into it.
     */
    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        // getItemOrNull returns null for a position outside the data, and null fails the
        // instanceof check, so such clicks do nothing.
        Object item = adapter.getItemOrNull(position);
        if (item instanceof HelpCenterBean.HelpCenterItem) {
            activity.showFragment((HelpCenterBean.HelpCenterItem) item, true);
        }
    }
}
