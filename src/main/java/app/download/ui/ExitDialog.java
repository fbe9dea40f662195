/*
 * Shows a title-less dialog over a transparent window and clears the ad manager's exit-or-splash
 * flag when it closes.
 */
package app.download.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

public final class ExitDialog extends Dialog {

    public ExitDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before any content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        setOnDismissListener(new DismissListener());
    }

    public static void dismissDialog(ExitDialog dialog) {
        if (dialog != null) {
            // A null dialog is ignored. Otherwise the flag is cleared here as well as by the
            // DismissListener installed in onCreate.
            dialog.dismiss();
            DalsariaAdManager.getInstance().setExitOrSplashShowing(false);
        }
    }

}
