/*
 * Dispatches clicks by option code, casting target to the screen each branch expects. Code 0
 * builds and shows the decode-type picker, 1 opens CustomNameDialog for renaming, 2 opens the help
 * center, and 3 and 4 gate a switch to 1080P behind VipRestrictionManager for the single and multi
 * mirror screens. Any other code confirms and closes a HintDialog. In the quality branches, a
 * "buy" block reverts the selection to 720P and shows the purchase screen, while other blocks only
 * show a toast.
 */
package com.dalsaria.screencast.settings

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.dalsaria.screencast.auth.restriction.Quality
import com.dalsaria.screencast.auth.restriction.RestrictionScene
import com.dalsaria.screencast.common.config.AppConfig2
import com.dalsaria.screencast.settings.diagnosis.DiagnosisResultActivity
import com.dalsaria.screencast.settings.helper.HelpCenterActivity
import com.dalsaria.screencast.startup.MirrorVideoActivity
import com.dalsaria.screencast.startup.MultiMirrorVideoActivity
import com.dalsaria.screencast.vip.models.VipPurchaseArgs
import com.dalsaria.screencast.widget.HintDialog
import logging.Logger as AppLog
import app.vip.restriction.RestrictionResult
import app.vip.restriction.VipRestrictionManager

class SettingsOptionClickListener(val target: Any?, val option: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (option) {
            0 -> {
                val activity = target as MoreSettingsActivity
                // Any open picker is closed before a new one is built.
                activity.dismissSettingDialog()
                val opts = activity.decodeTypeOpts
                // The option list lives on the activity and is reused, so it is cleared to avoid
                // duplicate entries on repeated clicks.
                opts.clear()
                // The stored code maps to the third DecodeTypeOpt argument: 1 is auto, 2 hardware,
                // 3 software and 4 system.
                val decodeType = AppConfig2.getDecodeType()
                val autoOpt = MoreSettingsActivity.DecodeTypeOpt(
                    activity.getString(R.string.settings_decode_type_auto), null, 1, "more_decodetype_auto"
                )
                val hardwareOpt = MoreSettingsActivity.DecodeTypeOpt(
                    activity.getString(R.string.settings_decode_type_hardware), null, 2, "more_decodetype_hardware"
                )
                val softwareOpt = MoreSettingsActivity.DecodeTypeOpt(
                    activity.getString(R.string.settings_decode_type_software), null, 3, "more_decodetype_software"
                )
                val systemOpt = MoreSettingsActivity.DecodeTypeOpt(
                    activity.getString(R.string.settings_decode_type_system), null, 4, "more_decodetype_system"
                )
                opts.add(autoOpt)
                opts.add(hardwareOpt)
                opts.add(softwareOpt)
                opts.add(systemOpt)
                // Any stored value other than 2, 3 or 4 selects auto; a stored 0, for example,
                // shows auto as the current choice.
                when (decodeType) {
                    2 -> hardwareOpt.setOptSelected(true)
                    3 -> softwareOpt.setOptSelected(true)
                    4 -> systemOpt.setOptSelected(true)
                    else -> autoOpt.setOptSelected(true)
                }
                val title = activity.getString(R.string.decode_type_title)
                // The user's choice is delivered to DecodeTypeSelectCallback, which is bound to
                // this activity.
                OptionPickerDialog.newInstance(title, opts, DecodeTypeSelectCallback(activity))
                    .show(activity.supportFragmentManager, "SettingDialog")
            }
            1 -> {
                val activity = target as RenameActivity
                val deviceInfo = activity.deviceInfo
                // With no deviceInfo the name is null, and the dialog opens with an empty field.
                val name = deviceInfo?.name
                val bundle = Bundle()
                bundle.putString("params_name", name)
                val dialog = CustomNameDialog()
                dialog.arguments = bundle
                // The activity receives the confirmed name through OnNameConfirmListener once
                // SettingsActionClickListener accepts it.
                dialog.listener = activity
                dialog.show(activity.supportFragmentManager, "CustomNameDialog")
                AppLog.log("RenameActivity", "onCreate:Click customName")
            }
            2 -> {
                val activity = target as DiagnosisResultActivity
                val intent = Intent(activity, HelpCenterActivity::class.java)
                // Jump id 1000 is passed here, unlike the 1 sent by SettingsActionClickListener
                // from the same screen.
                intent.putExtra("param_jump_first_id", 1000)
                val context: Context = activity
                if (context is Application) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                activity.startActivity(intent)
                activity.finish()
            }
            3 -> {
                val activity = target as MirrorVideoActivity
                val quality = Quality.P1080
                // The 1080P request is checked under the QUALITY_SELECT scene, and the result
                // decides which of three paths runs.
                val result = VipRestrictionManager.evaluate(RestrictionScene.QUALITY_SELECT, quality)
                val message: String
                // When allowed, the first button marks 1080P, the choice is saved, and the toast
                // text is formatted from two string resources.
                if (result == RestrictionResult.Allowed) {
                    activity.reportContentAction("1080P", "click")
                    activity.firstCheckButton?.isSelected = true
                    activity.secondCheckButton?.isSelected = false
                    AppConfig2.setResolution("1080P")
                    val resolution = activity.getString(2131886111)
                    message = activity.getString(2131886123, resolution)
                } else {
                    // This block offers a purchase: the UI and stored setting are forced back to
                    // 720P, and purchase args carrying the block's title, message and
                    // "switch_definition" are kept on the activity and shown.
                    if (result is RestrictionResult.BlockEntryToBuy) {
                        activity.secondCheckButton?.isSelected = true
                        activity.firstCheckButton?.isSelected = false
                        AppConfig2.setResolution("720P")
                        activity.reportContentAction("1080P", "jump")
                        val args = VipPurchaseArgs.restrictionBlockInPlace(result.title, result.message, "switch_definition")
                        activity.vipPurchaseArgs = args
                        activity.showVipPurchase(args)
                        // Returning here skips the toast, since the purchase screen replaces it.
                        return
                    }
                    // For any other blocked result, only a generic toast is shown, and the
                    // selection and stored resolution stay unchanged.
                    message = activity.getString(R.string.vip_block_message)
                }
                activity.showToast(message)
            }
            4 -> {
                // This follows the same flow as option 3 for the multi mirror screen, but reports
                // through reportCastAction and logs "jump" before the selection is reverted.
                val activity = target as MultiMirrorVideoActivity
                val quality = Quality.P1080
                val result = VipRestrictionManager.evaluate(RestrictionScene.QUALITY_SELECT, quality)
                val message: String
                if (result == RestrictionResult.Allowed) {
                    activity.reportCastAction("1080P", "click")
                    activity.firstCheckButton?.isSelected = true
                    activity.secondCheckButton?.isSelected = false
                    AppConfig2.setResolution("1080P")
                    val resolution = activity.getString(2131886111)
                    message = activity.getString(2131886123, resolution)
                } else {
                    if (result is RestrictionResult.BlockEntryToBuy) {
                        activity.reportCastAction("1080P", "jump")
                        activity.secondCheckButton?.isSelected = true
                        activity.firstCheckButton?.isSelected = false
                        AppConfig2.setResolution("720P")
                        val args = VipPurchaseArgs.restrictionBlockInPlace(result.title, result.message, "switch_definition")
                        activity.vipPurchaseArgs = args
                        activity.showVipPurchase(args)
                        return
                    }
                    message = activity.getString(R.string.vip_block_message)
                }
                activity.showToast(message)
            }
            else -> {
                // The confirm callback runs before dismiss and is skipped when no listener is set.
                val dialog = target as HintDialog
                dialog.dismissListener?.onConfirm()
                dialog.dismiss()
            }
        }
    }
}
