package com.dalsaria.recommend.dal.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.download.layout.BaseRecommendView;

/**
 * Tells the recommend view which package has just been installed.
 */
public class InstallBroadcast extends BroadcastReceiver {
    public final BaseRecommendView view;

    public InstallBroadcast(BaseRecommendView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && data != null) {
            view.onAppInstalled(data.getSchemeSpecificPart());
        }
    }
}
