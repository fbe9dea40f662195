/*
 * Keeps daily usage counts in private SharedPreferences and wipes them when the local calendar day
 * changes. Callers lock on the instance while they reset, read or write counts. getDeviceId
 * supplies the device part of the count keys.
 */
package app.vip.restriction

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.provider.Settings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 基于 SharedPreferences 的限免本地状态存储
 * <p>按本地自然日归零；每日次数以设备和账号作为维度分别存储。</p>
 */
class RestrictionStore(context: Context) {

    val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** 跨天自动归零：检测到日期变化时清空已存数据并记录当天日期 */
    @Synchronized
    fun resetIfNewDay() {
        val today = SimpleDateFormat(DAY_PATTERN, Locale.getDefault()).format(Date())
        // Also true on first use, when no day is stored yet; clear() then removes every key,
        // counts included, before today's date is written.
        if (prefs.getString(KEY_DATE, null) == today) return
        prefs.edit().clear().putString(KEY_DATE, today).apply()
    }

    /** 本地设备 ID（用作次数存储的设备维度标识），取不到 ANDROID_ID 时由品牌、型号与设备名拼接 */
    fun getDeviceId(): String {
        val androidId = runCatching {
            Settings.Secure.getString(appContext.contentResolver, Settings.Secure.ANDROID_ID)
        }.getOrNull()
        return if (androidId.isNullOrBlank()) {
            "${Build.BRAND}_${Build.MODEL}_${Build.DEVICE}".replace(" ", "_")
        } else {
            androidId
        }
    }

    val appContext = context.applicationContext

    private companion object {
        const val PREFS_NAME = "vip_restriction_store"
        const val KEY_DATE = "day"
        const val DAY_PATTERN = "yyyyMMdd"
    }
}
