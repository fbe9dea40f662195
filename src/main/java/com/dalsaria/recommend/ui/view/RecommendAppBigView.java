/*
 * A horizontally scrolling grid of recommended apps under a title, inflated from a fixed layout.
 * Download and install callbacks keep its rows in step by refreshing single adapter items, and
 * they do nothing until an adapter has been assigned. The setters adjust only layout, background,
 * row count, the shared item limit and the listeners.
 */
package com.dalsaria.recommend.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.recommend.apps.RecommendAppPresenter;

import com.dalsaria.gonzalez.layout.GonRelativeLayout;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.recommend.R;
import com.dalsaria.recommend.dal.http.bean.RecommendAppBean;
import com.dalsaria.recommend.ui.leanbacksource.HorizontalGridView;

import app.download.layout.BaseRecommendView;
import install.Flags;
import app.recommend.list.RecommendAppAdapter;

import java.util.List;

public class RecommendAppBigView extends BaseRecommendView implements RecommendAppPresenter.ViewHost {
    public GonRelativeLayout rootLayout;
    public GonTextView titleView;
    public HorizontalGridView gridView;
    public RecommendAppAdapter adapter;
    public RecommendAppPresenter presenter;
    public RecommendAppListener listener;
    public RecommendAppKeyListener keyListener;

    public RecommendAppBigView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        View.inflate(context, R.layout.view_big_recommend_app, this);//第二个参数是指父布局，所以是this
        rootLayout = (GonRelativeLayout) findViewById(R.id.view_big_recommend_app_root);
        titleView = (GonTextView) findViewById(R.id.view_big_recommend_app_title);
        // The presenter gets this view as its host, so it can drive the view through the ViewHost
        // interface.
        presenter = new RecommendAppPresenter(this);
        //设置网格view
        gridView = (HorizontalGridView) findViewById(R.id.view_big_recommend_app_rcv);
        // Spacing scales a 7-pixel value from a 1920-wide reference by Flags.first, with integer
        // division; for Flags.first = 1280, 1280 * 7 / 1920 = 4.
        gridView.setHorizontalSpacing(Flags.first * 7 / 1920);
        gridView.setVerticalSpacing(7 * Flags.first / 1920);
        // -1, -1 is MATCH_PARENT in both directions; the top margin scales 60 pixels of a
        // 1080-high reference by Flags.second, e.g. 40 when it is 720.
        ViewGroup.MarginLayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        layoutParams.setMargins(Flags.first * 0 / 1920, Flags.second * 60 / 1080, 0, 0);
        gridView.setLayoutParams(layoutParams);
    }

    @Override
    public final void onDownloadUpdate(DownloadEntry downloadEntry) {
        super.onDownloadUpdate(downloadEntry);
        // Nothing can be refreshed until an adapter has been set.
        if (adapter == null) {
            return;
        }
        //这里是更新下载的状态
        if (!TextUtils.isEmpty(downloadEntry.extraInfo)) {
            // The entry's extraInfo is read as the adapter position of the row to redraw; an empty
            // value refreshes no row.
            int parseInt = Integer.parseInt(downloadEntry.extraInfo);
            adapter.notifyItemChanged(parseInt, null);
        }
    }

    @Override
    public final void onAppInstalled(String str) {
        //安装后查出哪个APP安装好了
        if (adapter == null) {
            return;
        }
        List<RecommendAppBean.ApplistBean> list = adapter.apps;
        if (list == null || list.size() == 0) {
            return;
        }
        // Only the first row whose package name matches is marked installed and redrawn; the loop
        // then returns.
        for (int i = 0; i < list.size(); i++) {
            if (str.equals(list.get(i).getPackname())) {
                //如果安装 修改位正常的
                list.get(i).setInstall(true);
                adapter.notifyItemChanged(i, null);
                return;
            }
        }
    }

    public void setMaxListSize(int size) {
        // MAX_ITEMS is static, so this limit applies to every adapter, not just this view's.
        RecommendAppAdapter.MAX_ITEMS = size;
    }

    public void setOnRecommendAppViewKeyListener(RecommendAppKeyListener listener) {
        this.keyListener = listener;
    }

    public void setOnRecommendAppViewListener(RecommendAppListener listener) {
        this.listener = listener;
    }

    public void setRecommendBackground(Drawable drawable) {
        rootLayout.setBackgroundDrawable(drawable);
    }

    public void setRecommendBackgroundColor(int color) {
        // -1 means keep the current background; as -1 is also the int value of opaque white, white
        // has to be given through setRecommendBackground.
        if (color == -1) {
            return;
        }
        rootLayout.setBackgroundColor(color);
    }

    public void setRecommendListPaddingLeft(int paddingLeft) {
        gridView.setGonPaddingLeft(paddingLeft);
    }

    public void setRecommendMarginLeft(int marginLeft) {
        titleView.setGonMarginLeft(marginLeft);
    }

    public void setRowNums(int rows) {
        gridView.setNumRows(rows);
    }

    public interface RecommendAppKeyListener {
    }

    public interface RecommendAppListener {
        void onItemClick();

        void onItemFocus();

        void onLoadMore();

        void onExit();
    }
}
