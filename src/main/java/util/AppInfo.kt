package util

import android.content.pm.PackageInfo
import android.os.Build
import app.util.AppConstants
import com.blankj.utilcode.util.Utils
/**
 * This app's version (from the package manager, read when asked, so that a failed read is not
 * kept) and its foreground/background state.
 */
object AppInfo {

    private val packageInfo: PackageInfo?
        get() = try {
            val app = Utils.getApp()
            app.packageManager.getPackageInfo(app.packageName, 0)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    /** The version code; 0 when the package info cannot be read. */
    @JvmStatic
    val versionCode: Int
        get() {
            val info = packageInfo
            return when {
                info == null -> 0
                Build.VERSION.SDK_INT >= 28 -> info.longVersionCode.toInt()
                else -> @Suppress("DEPRECATION") info.versionCode
            }
        }

    /** The version name; "" when the package info cannot be read. */
    @JvmStatic
    val versionName: String
        get() = packageInfo?.versionName ?: ""

    /** The activity-lifecycle tracker that tells whether the app is in the background. */
    @JvmStatic
    val appState: AppConstants.LifecycleCallbacks
        get() = AppConstants.lifecycleCallbacks
}
