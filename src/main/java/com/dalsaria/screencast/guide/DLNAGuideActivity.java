/*
 * Guide screen for DLNA casting that shows the current network name and device name as text drawn
 * into bitmaps on two image views. The base activity provides the layout id and wake lock tag and
 * passes device info to updateDeviceInfo.
 */
package com.dalsaria.screencast.guide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import helper.BitmapHelper;

import com.blankj.utilcode.util.NetworkUtils;
import com.dalsaria.screencast.R;
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo;

public final class DLNAGuideActivity extends GuideBaseActivity {

    public static final int DEFAULT_INDEX = 0;
    public ImageView nameIconView;
    public ImageView networkIconView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_dlna_guide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up after super.onCreate. The null checks below cover updates that
        // arrive when a view was not found.
        networkIconView = findViewById(R.id.dlna_guide_network_icon);
        nameIconView = findViewById(R.id.dlna_guide_name_icon);
    }

    @Override
    public void updateDeviceInfo(MirrorDeviceInfo mirrorDeviceInfo) {
        // Only Wi-Fi uses the reported network name. Any other type, including null device info,
        // shows the ethernet label. For example, a mobile network type also reads as ethernet.
        String networkName = null;
        NetworkUtils.NetworkType networkType = mirrorDeviceInfo == null ? null : mirrorDeviceInfo.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            networkName = mirrorDeviceInfo.getNetworkName();
        } else {
            networkName = getResources().getString(R.string.network_ethernet);
        }
        int textColor = getResources().getColor(R.color.translucent_white_80);
        String name = mirrorDeviceInfo == null ? null : mirrorDeviceInfo.getName();
        // An empty name, such as a Wi-Fi network that reports none, skips drawing and leaves the
        // previous image in place.
        if (!TextUtils.isEmpty(networkName)) {
            // Both labels use the same translucent white and are shortened in the middle when they
            // are too long. Each call passes its own fixed resource and size values.
            Bitmap b = BitmapHelper.createBitmap(this, networkName, textColor, TextUtils.TruncateAt.MIDDLE, 2131689507, 81, 169);
            if (this.networkIconView != null) {
                this.networkIconView.setImageBitmap(b);
            }
        }
        if (!TextUtils.isEmpty(name)) {
            Bitmap b = BitmapHelper.createBitmap(this, name, textColor, TextUtils.TruncateAt.MIDDLE, 2131689508, 75, 172);
            if (this.nameIconView != null) {
                this.nameIconView.setImageBitmap(b);
            }
        }
    }

    @Override
    public String getWakeLockTag() {
        // Tag used by the base activity for its wake lock.
        return "DLNAGuideActivity";
    }
}
