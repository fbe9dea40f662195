/*
 * Starts the system package installer for an APK file path. It chooses a FileProvider content URI
 * or a plain file URI by API level, and falls back from an ACTION_VIEW intent to
 * ACTION_INSTALL_PACKAGE when nothing resolves the first. Exceptions are printed and swallowed,
 * and when no activity handles either intent, nothing happens.
 */
package install;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;

public final class ApkInstaller {
    public static void install(Context context, String path) {
        try {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            File apkFile = new File(path);
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = null;
            int sdkInt = Build.VERSION.SDK_INT;
            // API 29 and up always tries the FileProvider with authority packageName +
            // ".dbfileprovider". If getUriForFile throws, for example for a file outside the
            // provider's paths, it falls back to a file URI.
            if (sdkInt >= 29) {
                try {
                    uri = FileProvider.getUriForFile(context, context.getApplicationInfo()
                            .packageName + ".dbfileprovider", apkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception e) {
                    uri = Uri.fromFile(apkFile);
                }
            } else if (sdkInt >= Build.VERSION_CODES.N && context
                    .getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {

                // On API 24 to 28, a content URI is used only when the app targets 24 or later;
                // older targets keep file URIs.
                try {
                    uri = FileProvider.getUriForFile(context,
                            context.getApplicationInfo().packageName + ".dbfileprovider", apkFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } catch (Exception e) {
                    uri = Uri.fromFile(apkFile);
                }
            } else {
                uri = Uri.fromFile(apkFile);
            }

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // resolveActivity returns null when no installed activity accepts the intent, which
            // triggers the second attempt.
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            if (componentName == null) {
                intent = new Intent("android.intent.action.INSTALL_PACKAGE");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // uri is always set by now, since each branch above assigns it.
                Log.d("apputils", "install: " + uri.getPath());
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                componentName = intent.resolveActivity(context.getPackageManager());
            }

            // Only a resolved intent is started, which avoids ActivityNotFoundException; with no
            // handler, the method returns silently.
            if (componentName != null) {
                context.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
