package com.dalsaria.update.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

import app.common.util.ChannelManager;
import logging.Logger;

/**
 * Package facts the update check sends, and the system installer for a downloaded APK.
 */
public final class ApkInstaller {

    private ApkInstaller() {
    }

    /** The channel the app was built for. */
    public static String getChannel(Context context) {
        return ChannelManager.INSTANCE.getChannel();
    }

    /** Version code of the installed package, or -1 when it is not installed. */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** Makes sure the folder the update APK is downloaded to exists. */
    public static void prepare(Context context) {
        File dir = downloadDir(context);
        if (!dir.exists() && !dir.mkdirs()) {
            Logger.e("cannot create " + dir.getPath());
        }
    }

    /** The folder update APKs are written to, inside the app's external (or internal) files. */
    public static File downloadDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, UpdateConstants.APP_KEY);
    }

    /** Hands the APK to the system package installer through the app's DBFileProvider. */
    public static void install(Context context, File apkFile) {
        install.ApkInstaller.install(context, apkFile.getPath());
    }
}
