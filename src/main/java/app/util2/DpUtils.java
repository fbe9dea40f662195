/*
 * Converts dp to pixels with the display metrics of the ad manager's application context. For
 * example, 10 dp at density 2.0 gives 20 px, and the int cast drops any fraction.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

public final class DpUtils {

    public static int dpToPx(int dp) {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }
}
