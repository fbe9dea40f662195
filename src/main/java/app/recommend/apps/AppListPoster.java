/*
 * Runnable that puts a new RecommendAppAdapter holding the given list into the presenter's view.
 * It casts the view to RecommendAppBigView, so any other ViewHost throws ClassCastException.
 * ResultCallback builds it and posts it to the presenter's handler, so the grid update runs on
 * that handler's thread.
 */
package app.recommend.apps;

import androidx.lifecycle.AppLog;

import com.dalsaria.recommend.ui.view.RecommendAppBigView;

import app.recommend.list.RecommendAppAdapter;

import java.util.List;

public final class AppListPoster implements Runnable {

    public final RecommendAppPresenter presenter;
    public final List appList;

    @Override
    public final void run() {
        RecommendAppPresenter.ViewHost viewHost = this.presenter.view;
        List appList = this.appList;
        RecommendAppBigView appBigView = (RecommendAppBigView) viewHost;
        appBigView.adapter = new RecommendAppAdapter();
        appBigView.adapter.apps = appList;
        AppLog.info("xcc", "appList:" + appList.size());
        // Listener references are read from the view at this moment, so a listener assigned to the
        // view later does not reach this adapter.
        appBigView.adapter.itemClickListener = appBigView.listener;
        appBigView.adapter.keyListener = appBigView.keyListener;
        appBigView.gridView.setAdapter(appBigView.adapter);
        // An empty list still installs an empty adapter but skips onExit, as does a null listener.
        if (appList.size() > 0) {
            RecommendAppBigView.RecommendAppListener recommendAppListener = appBigView.listener;
            if (recommendAppListener != null) {
                recommendAppListener.onExit();
            }
        }
    }

    public AppListPoster(RecommendAppPresenter recommendAppPresenter, List list) {
        this.presenter = recommendAppPresenter;
        this.appList = list;
    }
}
