/*
 * Binds one image ad to an AdLayout. It shows the ad bitmap, colors the round badge, hides the
 * badge when the ad is not clickable, and registers a DownloadTask subclass that passes download
 * progress on to n_2.a().b. A click on the badge first reports the impression once, when the
 * environment check passes. It then opens an H5 page for clickable type 1; otherwise, with a
 * network connection, it launches the installed app through its router URL or starts the download.
 * unbind releases the layout, nulls ProgressBadge's static fields and removes the badge from the
 * list held in n_2.a().a.
 */
package app.adview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.CommonUtils;
import androidx.lifecycle.n_2;
import androidx.lifecycle.z_2;

import com.dalsaria.downloader.entities.DownloadEntry;

import java.util.List;

import display.AdBaseView;
import analytics.Analytics;
import apps.AppUtil;
import app.install2.DownloadTask;
import app.util2.DeviceIdentifiers;
import app.util2.AdEnvironmentCheck;
import app.util2.DownloadHelper;
import app.ui.VideoPlayer;
import presentation.AdPresenter;
import presentation.ImpressionTask;
import sdk.ads.core.ad.fetch.material.AdMaterial;
import ad.model.AdPlacement;
import ad.model.Advertisement;
import app.router.RouterLauncher;
import app.recommend.ui.AppEntity;
import app.ads3.AdStatsTracker;
import app.download.ui.ProgressBadge;

public final class DownloadAdBinder extends AdBaseView implements View.OnClickListener {

    public static final int DEFAULT_VALUE = 0;
    public final AdStatsTracker tracker = new AdStatsTracker();
    public Advertisement adData;
    public AppEntity adItem;
    public Context context;
    public int adType;
    /**
     * This color goes to setButtonColor in bind. As an int field it starts at 0 unless it is set
     * before bind.
     */
    public int buttonColor;
    public ProgressBadge exitWidget;

    @Override
    public final boolean bind(final View view, final AdMaterial baseModel) {
        final AdLayout adView = (AdLayout) view;
        final AdMaterial<AdPlacement> model = baseModel;
        // A null model fails the bind before the view is touched.
        if (model == null)
            return false;
        adData = model.getData().requireAdvertisement();
        if (adData == null)
            return false;
        final Bitmap bitmap = model.getImage();

        final ImageView adImageView = adView.getAdImageView();

        exitWidget = adView.getExitDownLoadwidget();
        // This call must come before the badge can take focus, because AdLayout.onFocusChange uses
        // the drawable that setButtonColor creates.
        adView.setButtonColor(buttonColor);
        exitWidget.setClickable(true);
        exitWidget.setOnClickListener(this);

        // A value of 0 hides the badge, 1 opens an H5 page on click, and any other value takes the
        // launch-or-download path.
        adType = adData.getClickable();
        if (adType == 0) {
            exitWidget.setVisibility(View.GONE);
        }

        adView.setAdTagHideEnable(adData.getShowAd(0) == 1);
        // A missing or recycled bitmap fails the bind, because Android throws when it draws a
        // recycled bitmap. The badge listeners are already set by this point.
        if (adImageView == null || bitmap == null || bitmap.isRecycled())
            return false;

        adView.setAdImageBitmap(bitmap);

        adItem = adData.getAppEntity();

        context = adView.getContext();

        // Progress tracking is registered only for ads that carry an app entity.
        if (adData != null && adItem != null)
            DownloadTask.register(new DownloadProgressListener(adData.getAdId(), adData, tracker));

        return true;
    }

    @Override
    public final void onClick(final View v) {
        final AdPresenter adPresenter = (AdPresenter) presenter;
        // markReported runs before submit, so repeated clicks report the impression at most once.
        if (AdEnvironmentCheck.check(adPresenter.getContext()) && !adPresenter.impression.isReported()) {
            adPresenter.impression.markReported();
            Analytics.INSTANCE.submit(new ImpressionTask(adPresenter));
        }

        if (adType == 1) {
            String url = CommonUtils.e0(adData.getClickParams());
            VideoPlayer.VideoPlayerConfig.instance.show();
            VideoPlayer.openH5(url, adData.getFullscreen() == 1);
        } else if (adItem != null && DeviceIdentifiers.isNetworkAvailable()) {
            if (AppUtil.isInstalled(context, adItem.getPackageName())) {
                // For an installed app, a jump is recorded with a random id before the app is
                // launched through its router URL.
                tracker.postJump(0, adData.getAdId(), CommonUtils.randomUuid());
                RouterLauncher.launch(context, adItem.getRouterUrl());
            } else {
                DownloadHelper.start(context, adData, adItem);
            }
        }
    }

    @Override
    public final View createView(final Context context) {
        return new AdLayout(context);
    }

    @Override
    public final void unbind(final View view) {
        final AdLayout adView = (AdLayout) view;
        adView.release();
        final ProgressBadge widget = exitWidget;
        if (widget != null) {
            // These ProgressBadge fields are static, so nulling them affects every badge.
            if (ProgressBadge.background != null)
                ProgressBadge.background = null;
            if (ProgressBadge.label != null)
                ProgressBadge.label = null;
            if (ProgressBadge.progressBar != null)
                ProgressBadge.progressBar = null;
            // contains followed by remove takes out only the first occurrence of the badge.
            final List listeners = (List) n_2.a().a;
            if (listeners.contains(widget))
                listeners.remove(widget);
            exitWidget = null;
        }
        // The bitmap is cleared last so that the image view no longer refers to the ad image.
        adView.setAdImageBitmap(null);
    }

    public final class DownloadProgressListener extends DownloadTask {

        public DownloadProgressListener(final long adId, final Advertisement ad, final AdStatsTracker tracker) {
            super(adId, ad, tracker);
        }

        @Override
        public final void notifyUpdate(final DownloadEntry entry) {
            // The base update runs before the progress is passed on.
            super.notifyUpdate(entry);
            final int defaultValue = DownloadAdBinder.DEFAULT_VALUE;
            Log.d(AdBaseView.TAG, "notifyUpdate: " + entry.status + "下载进度" + (int) entry.progress);
            // Only the downloading and completed statuses are handled; other statuses are ignored.
            // Progress is cut to an int, so 42.7 is sent as 42. completed always sends 100 with a
            // fixed label.
            switch (entry.status) {
                case downloading:
                    n_2.a().b((int) entry.progress, z_2.a(new StringBuilder("正在下载\n"), (int) entry.progress, "%"));
                    break;
                case completed:
                    n_2.a().b(100, "正在下载\n100%");
                    break;
            }
        }

    }

}
