/*
 * Shows, or checks for, the dialog telling the user the network connection was lost. The object
 * only forwards to the extension function. showNetworkDisconnectedDialog looks up a HintDialog
 * under the tag "HintDialog", leaves a visible one alone, dismisses a hidden leftover, then shows
 * a new one whose dismissal finishes the activity. networkDisconnectedDialogIsShowing reads the
 * same tag to report whether that dialog is on screen.
 */
package app.helper

import androidx.fragment.app.Fragment
import app.util.SocketFlags
import com.dalsaria.screencast.R
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import com.dalsaria.screencast.settings.helper.SimpleDialogListener
import com.dalsaria.screencast.widget.HintDialog
import logging.Logger

/**
 * Log tag shared by both extension functions in this file.
 */
private const val TAG = "BaseAutoAdaptActivity"

object NetworkDialogHelper {
    fun showNetworkDisconnectedDialog(activity: BaseAutoAdaptActivity, info: MirrorDeviceInfo?) = activity.showNetworkDisconnectedDialog(info)
}

fun BaseAutoAdaptActivity.showNetworkDisconnectedDialog(info: MirrorDeviceInfo?) {
    val FRAGMENT_TAG =  "HintDialog"

    val fragment: Fragment? = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG)
    Logger.log(TAG, "showNetworkDisconnectedDialog:")
    if (isFinishing) {
        return
    }
    if (fragment?.isVisible == true && fragment is HintDialog) {
        //如果已经显示了对话框那么就不框
        return
    }
    // A HintDialog that exists but is not visible is replaced; its listener is cleared first so
    // dismissing it does not finish the activity.
    if (fragment is HintDialog) {
        fragment.dismissListener = null
        Logger.log(TAG, "showNetworkDisconnectedDialog:dismiss old ")
        fragment.dismiss()
    }
    Logger.log(TAG, "showNetworkDisconnectedDialog: show")

    // A device info whose state is 1 selects one message resource; null info or any other state
    // selects the other.
    val message = getString(
        if (info != null && info.state == 1) {
            2131886441
        } else {
            2131886439
        }
    )

    val socketFlag = SocketFlags.flagValue
    Logger.log("w", "resetWindow: ")
    HintDialog.HintDialogFactory.create(
        title = message,
        okTitle = getString(R.string.back)
    ).apply {
        //对话框关闭时finish当前页面
        dismissListener = object : SimpleDialogListener() {
            override fun onDismiss() {
                finish()
            }
        }
    }.show(supportFragmentManager, FRAGMENT_TAG)
}

/**
 * 是否展示网络断开时候的提示dialog
 * @return Boolean   false 不显示 true 显示
 */
fun BaseAutoAdaptActivity.networkDisconnectedDialogIsShowing(): Boolean {
    val fragment: Fragment? = supportFragmentManager.findFragmentByTag("HintDialog")
    Logger.log(TAG, "networkDisconnectedDialogIsShowing: fragment:$fragment")
    var debugLog = "networkDisconnectedDialogIsShowing: fragment visible: false"
    var isShowing = false
    if (fragment is HintDialog) {
        // Both the fragment being visible and its Dialog window showing are required; a fragment
        // without a dialog counts as not showing.
        val dialogShowing = fragment.dialog?.isShowing == true
        isShowing = fragment.isVisible && dialogShowing
        debugLog = "networkDisconnectedDialogIsShowing: fragment dialog visible:$dialogShowing,fragment visible $isShowing"
    }
    Logger.log(TAG, debugLog)
    return isShowing
}
