/*
 * Clears the ad manager's exit-or-splash-showing flag whenever the dialog it is attached to is
 * dismissed.
 */
package app.download.ui;

import android.content.DialogInterface;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

public final class DismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(DialogInterface dialog) {
        DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
    }
}
