/*
 * Shows an image ad full-screen in an ExitDialog, using an AdManagerApi view with the image, a
 * cancel button and an exit button, and tells the manager that an exit or splash screen is
 * showing. For a clickable ad the image takes focus. Activating it hides the presenter, then opens
 * an H5 page for clickable 1, or with a network connection launches or downloads the app and shows
 * a toast. Cancel calls presenter.exit, while exit sets setIsRequest(true) and pauses. Every
 * handled click and Back or Escape close the dialog.
 */
package app.adview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.CommonUtils;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.Objects;

import display.AdBaseView;
import apps.AppUtil;
import app.install2.DownloadTask;
import app.util2.DeviceIdentifiers;
import app.util2.DownloadHelper;
import app.ui.VideoPlayer;
import presentation.AdPresenter;
import sdk.ads.core.ad.fetch.material.AdMaterial;
import ad.model.AdPlacement;
import ad.model.Advertisement;
import app.router.RouterLauncher;
import app.recommend.ui.AppEntity;
import app.ads3.AdStatsTracker;
import app.download.ui.ExitDialog;

public final class SplashAdBinder extends AdBaseView implements View.OnClickListener {

    public final AdStatsTracker tracker = new AdStatsTracker();
    public Advertisement adData;
    public AppEntity adItem;
    public int okTip;
    public TextView btExit, btCancel;
    public ExitDialog exitDialog;
    public Context context;
    public ImageView adImageView;

    @Override
    public final boolean bind(final View view, final AdMaterial model) {
        final AdManagerApi adView = (AdManagerApi) view;
        final AdMaterial<AdPlacement> adModel = model;
        adData = adModel.getData().requireAdvertisement();
        if (adData == null)
            return false;
        final Bitmap bitmap = adModel.getImage();

        adImageView = adView.getAdImageView();
        adImageView.setOnClickListener(this);
        adImageView.setOnKeyListener(this);
        btCancel = adView.getBtCancel();
        btCancel.setOnClickListener(this);
        btCancel.setOnKeyListener(this);
        btExit = adView.getBtExit();
        btExit.setOnClickListener(this);
        btCancel.setFocusable(true);
        btExit.setFocusable(true);
        btExit.setOnKeyListener(this);
        adView.setSplashAdTipVisible(false);
        okTip = adData.getClickable();
        // With okTip 0 the image stays unfocusable and focus goes to the exit button. Any other
        // value makes the image focusable and gives it the focus.
        adView.setOkTipVisible(okTip);
        if (okTip != 0)
            adImageView.setFocusable(true);
        (okTip != 0 ? adImageView : btExit).requestFocus();
        adView.setAdTagHideEnable(adData.getShowAd(0) == 1);
        // A missing or recycled bitmap fails the bind before the dialog is created, so no dialog
        // is shown.
        if (adImageView == null || bitmap == null || bitmap.isRecycled())
            return false;

        adView.setAdImageBitmap(bitmap);

        // As in ExitDialogBinder, the dialog is shown, its window is sized to fill the screen, and
        // then the view is set as its content.
        exitDialog = new ExitDialog(adView.getContext());

        exitDialog.show();
        final Window window = exitDialog.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        exitDialog.setContentView(adView);
        DalsariaAdManager.getInstance().setExitOrSplashShowing(true);

        context = adView.getContext();

        adItem = adData.getAppEntity();
        // Only the plain DownloadTask is registered, so download progress is not sent on to any
        // badge here.
        if (adData != null && adItem != null)
            DownloadTask.register(new DownloadTask(adData.getAdId(), adData, tracker));

        return true;
    }

    @Override
    public final View createView(final Context context) {
        return new AdManagerApi(context);
    }

    @Override
    public void onClick(final View v) {
        // Any exception from onAdClick is swallowed. The dialog then stays open, because
        // dismissDialog at the end of onAdClick is never reached.
        try {
            onAdClick(v);
        } catch (final Exception ignored) {
        }
    }

    public final void onAdClick(final View v) {
        // A click on the image is handled only once bind has set adData.
        if (v == adImageView && adData != null) {
            ((AdPresenter) presenter).hide();
            // okTip 1 opens the page. Any other non-zero value takes the launch-or-download path.
            if (okTip == 1) {
                String url = CommonUtils.e0(adData.getClickParams());
                VideoPlayer.VideoPlayerConfig.instance.show();
                VideoPlayer.openH5(url, adData.getFullscreen() == 1);
            } else if (adItem != null && DeviceIdentifiers.isNetworkAvailable()) {
                if (AppUtil.isInstalled(context, adItem.getPackageName())) {
                    tracker.postJump(0, adData.getAdId(), CommonUtils.randomUuid());
                    RouterLauncher.launch(context, adItem.getRouterUrl());
                    Toast.makeText(context, "正在为你跳转至" + adItem.getAppName(), Toast.LENGTH_SHORT).show();
                } else {
                    DownloadHelper.start(context, adData, adItem);
                    Toast.makeText(context, "正在下载" + adItem.getAppName(), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == btCancel) {
            ((AdPresenter) presenter).exit();
        } else if (v == btExit) {
            DalsariaAdManager.setIsRequest(true);
            ((AdPresenter) presenter).pause();
        } else {
            // Clicks from any other view return without closing the dialog.
            return;
        }
        ExitDialog.dismissDialog(exitDialog);
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        Objects.toString(event);
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return super.onKey(v, keyCode, event);
        // With no presenter, every key returns false.
        if (presenter != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    ((AdPresenter) presenter).exit();
                    ExitDialog.dismissDialog(exitDialog);
                    // Back and Escape exit and close the dialog, but returning false leaves the
                    // event unconsumed.
                    return false;
                default:
                    // Center and Enter are not consumed here, so the view's own key handling can
                    // turn them into onClick calls.
                    return false;
            }
        }
        return false;
    }

    @Override
    public final void unbind(final View view) {
        final AdManagerApi adView = (AdManagerApi) view;
        // Only the layout and its image are cleared here. The dialog is closed in the click and
        // key paths.
        adView.release();
        adView.setAdImageBitmap(null);
    }

}
