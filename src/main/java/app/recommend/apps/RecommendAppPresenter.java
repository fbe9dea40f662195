/*
 * Owns the view host and a Handler tied to the Looper of the thread that constructs the presenter.
 * notifyEmpty and AppListPoster both post to it, so their view changes run on that thread.
 */
package app.recommend.apps;

import android.os.Handler;

import com.dalsaria.recommend.ui.view.RecommendAppBigView;

public final class RecommendAppPresenter {

    public final Handler handler = new Handler();
    public final ViewHost view;

    public RecommendAppPresenter(ViewHost viewHost) {
        this.view = viewHost;
    }

    public interface ViewHost {
    }

    public final void notifyEmpty() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // Casts the host to RecommendAppBigView as AppListPoster does; onLoadMore is what
                // every empty or failed result ends in.
                RecommendAppBigView.RecommendAppListener recommendAppListener =
                        ((RecommendAppBigView) view).listener;
                if (recommendAppListener != null) {
                    recommendAppListener.onLoadMore();
                }
            }
        });
    }
}
