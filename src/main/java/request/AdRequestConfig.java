package request;

import android.content.Context;
import android.view.View;

import ad.container.BaseAdContainer;
import ad.container.FetchTask;
import ad.model.AdPlacement;
import analytics.Analytics;
import app.ads2.AdManager;
import app.async.AdCallback;
import com.dalsaria.euthenia.provider.bll.entry.AdPosition;
import config.AdConfig;
import display.AdBaseView;
import executor.TaskExecutors;
import presentation.AdPresenter;
import sdk.ads.core.ad.fetch.material.AdMaterial;

import java.lang.ref.WeakReference;

/**
 * How one container gets its ad: the ad manager fetches a placement for the position, the
 * container picks the config for the placement's media type, the config's loader turns the
 * placement into the model (off the main thread), and its view binder makes the view, which is
 * put on screen and bound on the main thread; the presenter runs the shown ad (a splash image for
 * its time) and passes the user's hide, pause or exit on to the container. A binder that binds at
 * once shows the ad now; one that still waits (a download) shows it, or reports an error, itself.
 * Any failure goes to the container's onError.
 */
public final class AdRequestConfig {

    public final Object adManager;
    public BaseAdContainer container;

    public AdRequestConfig(AdManager adManager) {
        this.adManager = adManager;
    }

    public void request(AdPosition position) {
        ((AdManager) adManager).loadAds(position, AdManager.cachedAds, new AdCallback<AdPlacement>() {
            @Override
            public void handleSuccess(final AdPlacement placement) {
                TaskExecutors.io.execute(new Runnable() {
                    @Override
                    public void run() {
                        load(placement);
                    }
                });
            }

            @Override
            public void handleFailure(Throwable throwable) {
                fail(throwable);
            }
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void load(AdPlacement placement) {
        final BaseAdContainer c = container;
        try {
            Analytics.instance.run(new FetchTask(c));
            c.onLoaded(placement);
            final AdConfig config = c.config;
            final AdMaterial model = config.loader.convert(placement);
            if (model == null) {
                throw new IllegalStateException("no ad data for " + placement);
            }
            c.adModel = model;
            TaskExecutors.main.execute(new Runnable() {
                @Override
                public void run() {
                    display(c, config, model);
                }
            });
        } catch (Throwable e) {
            fail(e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static void display(BaseAdContainer c, AdConfig config, AdMaterial model) {
        try {
            Context context = c.getContext();
            if (context == null || c.state.isTerminal()) {
                return;
            }
            AdBaseView binder = config.viewHandler;
            binder.presenter = config.presenter;
            if (config.presenter instanceof AdPresenter) {
                ((AdPresenter) config.presenter).context = context;
                ((AdPresenter) config.presenter).container = c;
            }
            View view = binder.createView(context);
            c.adViewRef = new WeakReference<>(view);
            view.addOnAttachStateChangeListener(c);
            c.attachToWindow(context, view, c.getParentView());
            if (binder.bind(view, model)) {
                c.show(view);
                if (config.presenter instanceof AdPresenter) {
                    ((AdPresenter) config.presenter).start(view, model, binder);
                }
            }
        } catch (Throwable e) {
            c.onError(e);
        }
    }

    void fail(final Throwable throwable) {
        final BaseAdContainer c = container;
        TaskExecutors.main.execute(new Runnable() {
            @Override
            public void run() {
                c.onError(throwable);
            }
        });
    }
}
