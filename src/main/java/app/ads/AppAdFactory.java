package app.ads;

import analytics.Analytics;
import app.adview.AdDataLoader;
import app.adview.ExitDialogBinder;
import config.AdConfig;
import factory.Creator;
import presentation.AdPresenter;

/**
 * App config: AdDataLoader turns the placement's app list into recommend data, ExitDialogBinder
 * shows that list.
 */
public final class AppAdFactory implements Creator {
    @Override
    public final Object create() {
        return new AdConfig<>(new AdPresenter(), new AdDataLoader(Analytics.DEFAULT), new ExitDialogBinder());
    }
}
