/*
 * Builds an image-ad AdConfig around a DownloadAdBinder. The binder takes the button colour given
 * when the factory was constructed, and the config uses a ParamImagePresenter and an
 * ImageAdConverter on Analytics.media.
 */
package app.ads;

import analytics.Analytics;
import config.AdConfig;
import factory.Creator;
import ad.image.ImageAdConverter;
import presenter.ParamImagePresenter;

import app.adview.DownloadAdBinder;

public final class ParamAdFactory implements Creator {
    public final int buttonColor;

    @Override
    public final Object create() {
        // Each call makes a new binder and copies the stored colour into it, so every config
        // carries the same colour.
        DownloadAdBinder binder = new DownloadAdBinder();
        binder.buttonColor = buttonColor;
        return new AdConfig<>(
            new ParamImagePresenter<>(),
            new ImageAdConverter(Analytics.media),
            binder
        );
    }

    public ParamAdFactory(int buttonColor) {
        this.buttonColor = buttonColor;
    }
}
