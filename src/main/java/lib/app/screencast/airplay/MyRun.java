package lib.app.screencast.airplay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import helper.BitmapHelper;

import com.blankj.utilcode.util.NetworkUtils;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo;

/**
 * Draws the receiver's Wi-Fi name and device name into the AirPlay guide's first and third step
 * images, as the AirPlay guide screen does. Runs on the UI thread.
 */
public final class MyRun implements Runnable {

    private final Activity activity;

    private final MirrorDeviceInfo mirrorDeviceInfo;

    public MyRun(Activity activity, MirrorDeviceInfo mirrorDeviceInfo) {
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
        ImageView stepOne = activity.findViewById(R.id.airplay_step_one_iv);
        if (!TextUtils.isEmpty(networkName) && stepOne != null) {
            Bitmap wifiBitmap = BitmapHelper.createBitmap(activity, networkName, color, TextUtils.TruncateAt.MIDDLE, R.mipmap.ic_qr_step_one, 81, 169);
            stepOne.setImageBitmap(wifiBitmap);
        }
        ImageView stepThree = activity.findViewById(R.id.airplay_step_three_iv);
        if (!TextUtils.isEmpty(deviceName) && stepThree != null) {
            Bitmap deviceNameBitmap = BitmapHelper.createBitmap(activity, deviceName, color, TextUtils.TruncateAt.MIDDLE, R.mipmap.ic_qr_step_three, 117, 334);
            stepThree.setImageBitmap(deviceNameBitmap);
        }
    }
}
