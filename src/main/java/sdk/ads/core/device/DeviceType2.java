/*
 * Classifies the device form factor. isTablet adds weighted points for signs of a non-phone device
 * and reports a tablet only above 70 points. isTv asks UiModeManager whether television mode is
 * active. DeviceType gives each form a numeric code, with UNKNOWN set to -1.
 */
package sdk.ads.core.device;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public final class DeviceType2 {


    /**
     * Points: no multitouch 5, screen diagonal over 6.5 inches 15, TV UI mode 5, no NFC adapter
     * 15, no phone radio 45, so the maximum is 85. Without the phone radio points the score tops
     * out at 40. A device with PHONE_TYPE_NONE, no NFC and a large screen reaches 75, which
     * returns true. PHONE_TYPE_NONE with no NFC, no multitouch and TV mode reaches exactly 70,
     * which returns false.
     */
    public static boolean isTablet(Context context) {
        int score = 0;
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH)) {
            score += 5;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Pixel diagonal divided by densityDpi gives an approximate size in inches. For example,
        // 1200x1920 at 240 dpi gives sqrt(5126400) / 240, which is about 9.43.
        double size = Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2)) / dm.densityDpi;
        if (size > 6.5) {
            score += 15;
        }
        if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            score += 5;
        }
        NfcAdapter nfc = NfcAdapter.getDefaultAdapter(context);
        if (nfc == null) {
            score += 15;
        }
        TelephonyManager m = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (m.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            score += 45;
        }
        return score > 70;
    }

    /** True when the device runs in television UI mode. */
    public static boolean isTv(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public enum DeviceType{
        TV(1),
        PHONE(2),
        TABLET(3),
        UNKNOWN(-1);

        public int code;
        DeviceType(int code){
            this.code = code;
        }

        public int getCode(){
            return code;
        }
    }

}
