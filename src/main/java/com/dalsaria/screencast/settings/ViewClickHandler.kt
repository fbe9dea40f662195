/*
 * Routes a click to one of four actions chosen by clickType, each casting target to a different
 * screen. 0 opens the hardware cast startup picker on the settings page, 1 leaves the diagnosis
 * result for the help center, 2 asks to confirm logout, and any other value confirms and closes a
 * ConfirmDialogFragment. The clickType and target must match, because a mismatched target throws
 * ClassCastException at the cast.
 */
package com.dalsaria.screencast.settings

import android.app.Application
import android.content.Intent
import android.view.View
import app.common.util.DialogCallbackImpl
import app.dialog.ConfirmDialogFragment
import app.util.ScreencastPrefs
import com.dalsaria.screencast.R
import com.dalsaria.screencast.common.config.AppConfig2
import com.dalsaria.screencast.settings.diagnosis.DiagnosisResultActivity
import com.dalsaria.screencast.settings.helper.HelpCenterActivity
import com.dalsaria.screencast.user.LogoutAction
import com.dalsaria.screencast.user.UserInfoActivity
import com.dalsaria.screencast.widget.HintDialog

/**
 * 通用视图点击处理器
 *
 * 适用于简单的单一操作点击事件
 *
 * @property target 目标 Activity/Fragment 实例
 * @property clickType 区分点击处理逻辑的标识符
 */
internal class ViewClickHandler(
    val target: Any,
    val clickType: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (clickType) {
            // 设置页面：硬件投屏开机启动开关点击
            0 -> {
                // item click - show usb cast switch dialog
                val self = target as MoreSettingsActivity
                self.dismissSettingDialog()
                val options = self.usbCastSwitchOpts
                // The activity's shared option list is cleared and refilled, so repeated clicks
                // never pile up duplicate On/Off entries.
                options.clear()
                val optOn = MoreSettingsActivity.UsbCastSwitchOpt(
                    self.getString(R.string.settings_on),
                    null,
                    true
                )
                val optOff = MoreSettingsActivity.UsbCastSwitchOpt(
                    self.getString(R.string.settings_off),
                    null,
                    false
                )
                // Preselects the entry that matches the current AppConfig2 startup state; for
                // example, enabled marks On.
                if (AppConfig2.isHwCastStartupEnabled()) {
                    optOn.optSelected = true
                } else {
                    optOff.optSelected = true
                }
                options.add(optOn)
                options.add(optOff)
                OptionPickerDialog.Factory.newInstance(
                    title = self.getString(R.string.settings_hwcast_startup_title),
                    options = options 
                ) { option ->
                    ScreencastPrefs.putBoolean2("screencast", "hw_cast_startup", option.value)
                    // The preference is written before the service call, so the choice stays saved
                    // even when starting or stopping feature 6 throws. The row label is then set
                    // from the chosen value either way.
                    try {
                        if (option.value) {
                            self.mirrorService?.startFeature(6)
                        } else {
                            self.mirrorService?.stopFeature(6)
                        }
                    } catch (e: Throwable) {
                        // 服务调用失败时忽略
                    }
                    self.binding.usbCastSwitchItem.setItemInfo(if (option.value) self.getString(R.string.settings_on) else self.getString(R.string.settings_off))
                }.show(self.supportFragmentManager, "SettingDialog")
            }

            // 诊断结果页面：跳转帮助中心
            1 -> {
                // jump to helper page
                val self = target as DiagnosisResultActivity
                // Opens the help center with jump id 4 and finishes the diagnosis result page, so
                // back navigation does not return to it.
                val intent =
                    Intent(self, HelpCenterActivity::class.java)
                        .putExtra("param_jump_first_id", 4)
                if ((self as Any) is Application) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                self.startActivity(intent)
                self.finish()
            }

            // 用户信息页面：退出登录点击
            2 -> {
                // logout button clicked
                val self = target as UserInfoActivity
                val dialog = HintDialog.HintDialogFactory.create(
                    title = self.getString(R.string.user_info_logout_confirm),
                    okTitle = self.getString(R.string.user_info_logout_confirm_ok),
                    cancelTitle = self.getString(R.string.back)
                )
                // Logout is not performed here; LogoutAction is handed to the dialog's dismiss
                // callback along with a null first argument.
                dialog.dismissListener = DialogCallbackImpl(null, LogoutAction(self))
                dialog.show(self.supportFragmentManager, "logout_confirm_dialog")
            }

            // 确认弹窗：确认按钮点击
            else -> {
                // dialog confirm button clicked
                val self = target as ConfirmDialogFragment
                // The callback is optional; the dialog is dismissed after onConfirm whether or not
                // a callback is set.
                self.callback?.onConfirm()
                self.dismiss()
            }
        }
    }
}
