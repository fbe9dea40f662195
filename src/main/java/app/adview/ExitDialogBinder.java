/*
 * Binds RecommendData to a RecommendAdView shown in a full-screen ExitDialog with exit and cancel
 * buttons. bind wires the click and key listeners, registers a CloseDialogWatcher receiver whose
 * DismissCallback closes the dialog, shows the dialog and tells the manager that an exit or splash
 * screen is showing. Cancel, Back and Escape call presenter.exit, while the exit button pauses the
 * presenter; each of these closes the dialog. unbind clears the static recommended-app list and
 * unregisters the receiver.
 */
package app.adview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.util.Objects;

import display.AdBaseView;
import presentation.AdPresenter;
import sdk.ads.core.ad.fetch.material.AdMaterial;
import sdk.ads.core.watcher.CloseDialogWatcher;
import sdk.ad.core.ui.exit.recommend.RecommendData;
import app.recommend.ui.RecommendAdView;
import app.download.ui.ExitDialog;

public final class ExitDialogBinder extends AdBaseView implements View.OnClickListener {

    public TextView btExit, btCancel;
    public CloseDialogWatcher homeKeyWatcher;
    public ExitDialog dialog;

    @Override
    public final boolean bind(final View v, final AdMaterial model) {
        final RecommendAdView view = (RecommendAdView) v;
        final RecommendData data = (RecommendData) model;
        btExit = view.getBtExit();
        btCancel = view.getBtCancel();
        btExit.setFocusable(true);
        btCancel.setFocusable(true);
        view.setOnKeyListener(this);
        btCancel.setOnKeyListener(this);
        btExit.setOnKeyListener(this);
        btCancel.setOnClickListener(this);
        btExit.setOnClickListener(this);
        // The exit button gets the first focus.
        btExit.requestFocus();
        view.setRecommendAppData(data.getRecommendList());

        homeKeyWatcher = new CloseDialogWatcher(DalsariaAdManager.getInstance().getApplicationContext());
        homeKeyWatcher.listener = new DismissCallback(this);
        // The registered flag keeps the receiver from being registered twice; unbind checks the
        // same flag before unregistering.
        homeKeyWatcher.receiver = homeKeyWatcher.new CloseDialogReceiver();
        if (homeKeyWatcher.receiver != null && !homeKeyWatcher.registered) {
            homeKeyWatcher.context.registerReceiver(homeKeyWatcher.receiver, homeKeyWatcher.filter);
            homeKeyWatcher.registered = true;
        }

        dialog = new ExitDialog(view.getContext());
        // The dialog is shown first, then its window is sized to fill the screen, and only then is
        // the view set as its content.
        dialog.show();
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        dialog.setContentView(view);
        DalsariaAdManager.getInstance().setExitOrSplashShowing(true);
        return true;
    }

    @Override
    public final View createView(final Context context) {
        return new RecommendAdView(context);
    }

    @Override
    public final void onClick(final View v) {
        // Clicks do nothing until a presenter is attached.
        if (presenter == null)
            return;
        if (v == btCancel) {
            ((AdPresenter) presenter).exit();
            dialog.dismiss();
        } else if (v == btExit) {
            // On the exit path the dialog is dismissed before pause. On the cancel path exit runs
            // first.
            dialog.dismiss();
            ((AdPresenter) presenter).pause();
        }
    }

    @Override
    public final void unbind(final View view) {
        // recommendApps is static, so clearing and nulling it affects every RecommendAdView.
        if (RecommendAdView.recommendApps != null) {
            RecommendAdView.recommendApps.clear();
            RecommendAdView.recommendApps = null;
        }
        if (homeKeyWatcher != null) {
            final CloseDialogWatcher.CloseDialogReceiver receiver = homeKeyWatcher.receiver;
            // The flag check avoids calling unregisterReceiver on a receiver that is not
            // registered, which Android rejects with IllegalArgumentException.
            if (receiver != null && homeKeyWatcher.registered) {
                homeKeyWatcher.context.unregisterReceiver(receiver);
                homeKeyWatcher.registered = false;
            }
        }
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        Objects.toString(event);
        // Only key-down events are handled here. Key-up and other actions go to the base handler.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return super.onKey(v, keyCode, event);

        // With no presenter, every key falls through and returns false.
        if (presenter != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    if (v == btCancel)
                        ((AdPresenter) presenter).exit();
                    else if (v == btExit) {
                        // Unlike onClick, the key path for the exit button also calls
                        // setIsRequest(true) before pausing.
                        DalsariaAdManager.setIsRequest(true);
                        ((AdPresenter) presenter).pause();
                    } else
                        return false;
                    break;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    ((AdPresenter) presenter).exit();
                    break;
                default:
                    // Other keys are not consumed, and the dialog stays open.
                    return false;
            }
            // Every key handled above closes the dialog and consumes the event.
            ExitDialog.dismissDialog(dialog);
            return true;
        }
        return false;
    }

}
