/*
 * Turns a help-center jump string into an action. A string starting with "http" opens
 * WebViewActivity. A string starting with "casttp" is parsed as a URI and dispatched on its host
 * and path to a settings action, a help-center level or the QR cast guide. Any other string, or an
 * unmatched host, is only logged, and an empty string does nothing.
 */
package com.dalsaria.screencast.settings.helper

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import app.common.util.ToastDisplay
import app.state.PlaybackState
import analytics.EventTracker
import app.util.ScreencastPrefs
import com.dalsaria.screencast.R
import com.dalsaria.screencast.common.config.AppConfig2
import com.dalsaria.screencast.guide.QrCodeGuideActivity
import com.dalsaria.screencast.net.entity.Optional
import com.dalsaria.screencast.settings.MoreSettingsActivity
import com.dalsaria.screencast.settings.OptionPickerDialog
import com.dalsaria.screencast.settings.WebViewActivity
import com.dalsaria.screencast.startup.StartupService

object HelpCenterJumpHelper {
    private val TAG = HelpCenterJumpHelper::class.java.simpleName

    fun handleJump(context: Context, jump: String) {
        if (TextUtils.isEmpty(jump)) return
        // The prefix check also matches https links.
        if (jump.startsWith("http")) {
            WebViewActivity.Launcher.start(context, jump)
        } else if (jump.startsWith("casttp")) {
            val uri = Uri.parse(jump)
            val host = uri.host
            if ("settings" == host) {
                // prefix holds the toast text. Only the restart and USB branches reach the toast;
                // every other settings path returns first.
                var prefix: String
                if ("/restart" == uri.path) {
                    StartupService.restartProcess(context)
                    prefix = context.getString(R.string.settings_restart)
                } else if ("/startUsb" == uri.path) {
                    // This only sets the preference; nothing here starts USB casting directly.
                    ScreencastPrefs.putBoolean2("screencast", "usb_cast_switch", true)
                    prefix = context.getString(R.string.settings_usb_start)
                } else if ("/airplayMirrorResolution" == uri.path) {
                    // The picker needs an activity's FragmentManager, so from any other kind of
                    // context this path does nothing.
                    if (context is AppCompatActivity) {
                        val resolution = AppConfig2.getRaopResolution()
                        val disable4K =
                            PlaybackState.isEnabled() && "1080P" == "1080P"
                        val opt2 = MoreSettingsActivity.RaopResolutionOpt(
                                "1080P",
                                null,
                                "1080P",
                                null,
                                disable4K
                        )
                        val opt1 = MoreSettingsActivity.RaopResolutionOpt(
                                "720P",
                                null,
                                "720P"
                        )
                        // Only a stored "720P" preselects the 720P option; any other value,
                        // including none, preselects 1080P.
                        if ("720P" == resolution) {
                            opt1.optSelected = true
                        } else {
                            opt2.optSelected = true
                        }
                        // 1080P is listed first, and AirplayResolutionSaver is handed to the
                        // dialog as its save action.
                        val opts = arrayListOf<Optional>(opt2, opt1)
                        OptionPickerDialog.Factory.newInstance(
                                context.getString(R.string.settings_airplay_resolution_title),
                                opts,
                                AirplayResolutionSaver
                        ).show(
                                context.supportFragmentManager,
                                "SettingDialog"
                        )
                    }
                    return
                } else {
                    return
                }
                ToastDisplay.show(context, prefix)
            } else if ("help" == host) {
                // Other paths under the help host are ignored without logging.
                if ("/firstLevel" == uri.path) {
                    var id = -1
                    val queryParameter = uri.getQueryParameter("id")
                    try {
                        if (queryParameter != null) id = queryParameter.toInt()
                    } catch (e: NumberFormatException) {
                        //ignore
                    }
                    HelpCenterActivity.Launcher.start(context, id)
                }
            } else if ("cast" == host) {
                if ("/castGuide" == uri.path) {
                    val castType = uri.getQueryParameter("castType")
                    // Only the qrCast type opens the QR guide and records a screen_btn event with
                    // enter_type 2; other types do nothing.
                    if ("qrCast" == castType) {
                        context.startActivity(Intent(context, QrCodeGuideActivity::class.java))
                        EventTracker.getInstance().onEvent(
                                "screen_btn",
                                Pair("enter_type", "2")
                        )
                    }
                }
            } else {
                Log.e(TAG, "HelpCenterJumpHelper error: not match uri $uri")
            }
        } else {
            Log.e(TAG, "HelpCenterJumpHelper error: not match $jump")
        }
    }
}
