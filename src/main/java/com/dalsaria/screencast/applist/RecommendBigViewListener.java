/*
 * Listens to the big recommend view and logs each of its four events under the "AppListActivity"
 * tag. Only onLoadMore does more than log: it asks the activity to hide the recommend view.
 */
package com.dalsaria.screencast.applist;

import logging.Logger;

import com.dalsaria.recommend.ui.view.RecommendAppBigView;

public final class RecommendBigViewListener implements RecommendAppBigView.RecommendAppListener {
    public final AppListActivity appListActivity;

    public RecommendBigViewListener(AppListActivity appListActivity) {
        this.appListActivity = appListActivity;
    }

    @Override // com.dalsaria.recommend.ui.view.RecommendAppBigView.RecommendAppListener
    public final void onExit() {
        // The logged text names a different event than this method, so search logs by these
        // strings rather than by method name.
        Logger.log("AppListActivity", "onRecommendAppBigViewShow: skip auto show recommend");
    }

    @Override // com.dalsaria.recommend.ui.view.RecommendAppBigView.RecommendAppListener
    public final void onItemClick() {
        Logger.log("AppListActivity", "onRecommendAppBigViewAppClick: ");
    }

    @Override // com.dalsaria.recommend.ui.view.RecommendAppBigView.RecommendAppListener
    public final void onItemFocus() {
        Logger.log("AppListActivity", "onRecommendAppBigViewAppDown: ");
    }

    @Override // com.dalsaria.recommend.ui.view.RecommendAppBigView.RecommendAppListener
    public final void onLoadMore() {
        // Despite the method's name, this is the one event here that hides the recommend view.
        Logger.log("AppListActivity", "onRecommendAppBigViewHide: ");
        appListActivity.hideRecommend();
    }
}
