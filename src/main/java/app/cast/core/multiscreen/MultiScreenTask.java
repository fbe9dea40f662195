package app.cast.core.multiscreen;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.net.entity.AppConfig;

import app.util.ScreencastPrefs;

/**
 * Reads the cached app config off the UI thread and, when there is one, shows its home QR code in
 * the mirror guide's first step, as the Android mirror guide screen does. Without a config the
 * step keeps its default image.
 */
public final class MultiScreenTask implements Runnable {

    private final Activity activity;

    public MultiScreenTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppConfig appConfig = null;
        try {
            appConfig = com.blankj.utilcode.util.GsonUtils.fromJson(ScreencastPrefs.getScreencastString("app_config"), AppConfig.class);
        } catch (Exception e) {
            Log.e("MultiScreenTask", "getAppConfigFromLocal:app config from local error " + e);
        }
        if (appConfig == null) {
            return;
        }
        final String qrCode = appConfig.getHomeQrcode();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView stepOne = activity.findViewById(R.id.record_step_one_iv);
                if (stepOne == null || activity.isDestroyed()) {
                    return;
                }
                Glide.with(activity).load(qrCode).placeholder(R.mipmap.ic_default_qr_code)
                        .error(R.mipmap.ic_default_qr_code).into(stepOne);
            }
        });
    }
}
