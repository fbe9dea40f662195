/*
 * Guide screen for this casting mode that draws the network name and the device name as text
 * bitmaps into two image views. It follows the same flow as the DLNA guide but uses its own
 * layout, colours and sizes.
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

public final class HwCastGuideActivity extends GuideBaseActivity {
    public static final int DEFAULT_INDEX = 0;
    public ImageView nameIconView;
    public ImageView networkIconView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hw_cast_guide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up after super.onCreate. They may be null, and updateDeviceInfo
        // checks for that before setting images.
        networkIconView = findViewById(R.id.hw_cast_guide_network_icon);
        nameIconView = findViewById(R.id.hw_cast_guide_name_icon);
    }

    @Override
    public void updateDeviceInfo(MirrorDeviceInfo mirrorDeviceInfo) {
        String networkName = null;
        // Wi-Fi uses the reported network name. Every other type, including null device info,
        // falls back to the ethernet label.
        NetworkUtils.NetworkType networkType = mirrorDeviceInfo == null ? null : mirrorDeviceInfo.getNetworkType();
        if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            networkName = mirrorDeviceInfo.getNetworkName();
        } else {
            networkName = getResources().getString(R.string.network_ethernet);
        }
        int textColor0 = getResources().getColor(R.color.translucent_white_80);
        // The network label uses this dark text colour, while the device name keeps the
        // translucent white. This is the opposite of the DLNA guide, where both use white.
        int textColor1 = getResources().getColor(R.color.s_text_black);
        String name = mirrorDeviceInfo == null ? null : mirrorDeviceInfo.getName();
        // Empty text skips drawing, so the view keeps whatever image it had before.
        if (!TextUtils.isEmpty(networkName)) {
            Bitmap b = BitmapHelper.createBitmap(this, networkName, textColor1, TextUtils.TruncateAt.MIDDLE, 2131689587, 59, 236);
            if (this.networkIconView != null) {
                this.networkIconView.setImageBitmap(b);
            }
        }
        if (!TextUtils.isEmpty(name)) {
            Bitmap b = BitmapHelper.createBitmap(this, name, textColor0, TextUtils.TruncateAt.MIDDLE, 2131689588, 109, 325);
            if (this.nameIconView != null) {
                this.nameIconView.setImageBitmap(b);
            }
        }
    }

    @Override
    public String getWakeLockTag() {
        // Tag used by the base activity for its wake lock.
        return "HwCastGuideActivity";
    }
}
