/*
 * Precomputes the splash ad list in the background. run builds a new AdManager and submits an
 * AdCacheCleanTask for SPLASH to the shared executor. The task's callback writes the chosen list
 * into the static AdManager.cachedAds, or null on failure, so readers must handle null.
 */
package app.ads2;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import ad.model.AdPlacement;
import analytics.Analytics;
import analytics.AnalyticsSink;
import app.async.AdCallback;
import app.async.ThreadPools;

public final class AdPreloadTask implements Runnable {

    @Override
    public final void run() {
        try {
            var manager = new AdManager();

            var task = new AdCacheCleanTask(
                    AdPosition.SPLASH, new AdCallback<List<AdPlacement>>() {
                @Override
                public final void handleSuccess(List<AdPlacement> ads) {
                    AdManager.cachedAds = ads;
                    AdPreloadTask.this.getClass();
                }

                @Override
                public final void handleFailure(Throwable error) {
                    AdManager.cachedAds = null;
                    AdPreloadTask.this.getClass();
                }
            }, manager);

            var executor = ThreadPools.executor;
            AnalyticsSink sink = Analytics.SINK;

            ((ThreadPoolExecutor)executor).execute(task);
        } catch (Exception e) {
            // Only errors while creating or submitting the task reach this block; failures inside
            // the cleanup arrive through handleFailure.
            e.printStackTrace();
        }
    }
}
