package com.dalsaria.screencast.huaweicast.activity;

import android.app.Activity;

import com.blankj.utilcode.util.ActivityUtils;

/**
 * Leaves the Huawei Cast+ screens: finishes every open activity of this package.
 */
public final class AppExit {

    private AppExit() {
    }

    public static void exit() {
        for (Activity activity : ActivityUtils.getActivityList()) {
            if (activity.getClass().getPackage() == AppExit.class.getPackage()) {
                activity.finish();
            }
        }
    }
}
