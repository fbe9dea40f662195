/*
 * One click listener serves two buttons, chosen by type. Type 0 reports the click and opens the
 * message centre. Any other value toggles the stored password mode, tells the view, and broadcasts
 * the new mode together with the stored password.
 */
package com.dalsaria.screencast.applist

import android.content.Intent
import android.view.View
import auth.PasswordStore
import com.dalsaria.screencast.message.MessageCenterActivity

class MessageCenterClickHandler(
    val activity: AppListActivity,
    val type: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (type) {
            0 -> {
                activity.let { context ->
                    AppListActivity.reportHomeTop("bt_home_message_center", "click")
                    context.startActivity(Intent(context, MessageCenterActivity::class.java))
                }
            }
            else -> {
                val presenter = activity.presenter
                val context = presenter.activity
                // This flips the stored setting: if passwords were on, needPassword is false. The
                // new value is saved and shown in the view before the broadcast goes out.
                val needPassword = !PasswordStore.isPasswordEnabled(context)
                PasswordStore.setPasswordEnabled(context, needPassword)
                presenter.view?.onPasswordModeChanged(needPassword)
                val password = PasswordStore.getPassword(context)
                val intent = Intent()
                intent.action = "castplus.intent.action.setauthmode"
                // setPackage limits delivery of the broadcast to receivers in this app's own
                // package.
                intent.setPackage(context.packageName)
                intent.putExtra("needpassword", needPassword)
                // The stored password is sent even when needPassword is false.
                intent.putExtra("password", password)
                intent.putExtra("ispasswordnew", false)
                context.sendBroadcast(intent)
            }
        }
    }
}
