package app.cast.core.multiscreen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import helper.BitmapHelper;

import com.blankj.utilcode.util.NetworkUtils;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo;

/**
 * Draws the receiver's Wi-Fi name and device name into the mirror guide's second and fourth step
 * images, as the Android mirror guide screen does. Runs on the UI thread.
 */
public final class MultiScreenDeviceInfoTask implements Runnable {

    private final Activity activity;

    private final MirrorDeviceInfo mirrorDeviceInfo;

    public MultiScreenDeviceInfoTask(Activity activity, MirrorDeviceInfo mirrorDeviceInfo) {
        this.activity = activity;
        this.mirrorDeviceInfo = mirrorDeviceInfo;
    }

    @Override
    public void run() {
        // Any network other than Wi-Fi shows the placeholder text instead of a network name.
        String networkName;
        if (mirrorDeviceInfo != null && mirrorDeviceInfo.getNetworkType() == NetworkUtils.NetworkType.NETWORK_WIFI) {
            networkName = mirrorDeviceInfo.getNetworkName();
        } else {
            networkName = activity.getResources().getString(R.string.guide_step_empty);
        }
        int color = activity.getResources().getColor(R.color.color_f0eeee);
        String deviceName = mirrorDeviceInfo == null ? null : mirrorDeviceInfo.getName();
        ImageView stepTwo = activity.findViewById(R.id.record_step_two_iv);
        if (!TextUtils.isEmpty(networkName) && stepTwo != null) {
            Bitmap wifiBitmap = BitmapHelper.createBitmap(activity, networkName, color, TextUtils.TruncateAt.MIDDLE, R.mipmap.ic_qr_step_two, 24, 46);
            stepTwo.setImageBitmap(wifiBitmap);
        }
        ImageView stepFour = activity.findViewById(R.id.record_step_four_tips_iv);
        if (!TextUtils.isEmpty(deviceName) && stepFour != null) {
            Bitmap deviceNameBitmap = BitmapHelper.createBitmap(activity, deviceName, color, TextUtils.TruncateAt.MIDDLE, R.mipmap.ic_qr_step_four, 88, 205);
            stepFour.setImageBitmap(deviceNameBitmap);
        }
    }
}
