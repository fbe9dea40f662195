package app.cast.core.dlna;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import helper.BitmapHelper;

import com.blankj.utilcode.util.NetworkUtils;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo;

/**
 * Draws the receiver's network and device name into the DLNA guide's network and name images,
 * as the DLNA guide screen does. Runs on the UI thread.
 */
public final class DlnaDeviceInfoTask implements Runnable {

    private final Activity activity;

    private final MirrorDeviceInfo mirrorDeviceInfo;

    public DlnaDeviceInfoTask(Activity activity, MirrorDeviceInfo mirrorDeviceInfo) {
        this.activity = activity;
        this.mirrorDeviceInfo = mirrorDeviceInfo;
    }

    @Override
    public void run() {
        // Any network other than Wi-Fi shows the ethernet label.
        String networkName;
        NetworkUtils.NetworkType networkType = mirrorDeviceInfo == null ? null : mirrorDeviceInfo.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            networkName = mirrorDeviceInfo.getNetworkName();
        } else {
            networkName = activity.getResources().getString(R.string.network_ethernet);
        }
        int textColor = activity.getResources().getColor(R.color.translucent_white_80);
        String name = mirrorDeviceInfo == null ? null : mirrorDeviceInfo.getName();
        ImageView networkIconView = activity.findViewById(R.id.dlna_guide_network_icon);
        if (!TextUtils.isEmpty(networkName) && networkIconView != null) {
            Bitmap b = BitmapHelper.createBitmap(activity, networkName, textColor, TextUtils.TruncateAt.MIDDLE, 2131689507, 81, 169);
            networkIconView.setImageBitmap(b);
        }
        ImageView nameIconView = activity.findViewById(R.id.dlna_guide_name_icon);
        if (!TextUtils.isEmpty(name) && nameIconView != null) {
            Bitmap b = BitmapHelper.createBitmap(activity, name, textColor, TextUtils.TruncateAt.MIDDLE, 2131689508, 75, 172);
            nameIconView.setImageBitmap(b);
        }
    }
}
