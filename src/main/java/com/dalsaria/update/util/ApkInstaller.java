package com.dalsaria.update.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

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

    /**
     * Hands the APK to the system package installer. From Android 7 the file is shared through the
     * app's DBFileProvider ({@code <package>.dbfileprovider}).
     */
    public static void install(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".dbfileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
