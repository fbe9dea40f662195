/*
 * Presenter for the app list screen. It builds the ordered set of cast entries and hands it to the
 * attached view, requests the message list, and lazily sets up the update helper, whose callback
 * records when a new version exists. While the view is null, results are dropped. Set
 * hwcastEnabled and hwcastAtEnd before calling getPublicDefaultList, which reads them while
 * building the list.
 */
package com.dalsaria.screencast.applist

import android.content.Intent
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import base.BasePresenter
import com.dalsaria.screencast.message.MessageFeature
import com.dalsaria.screencast.message.domain.MessageRepository
import com.dalsaria.screencast.net.entity.AppListItem
import com.dalsaria.screencast.user.ApiServiceHolder
import com.dalsaria.update.Update
import app.util.ScreencastPrefs
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import app.common.util.ChannelManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import logging.Logger
import util.AppInfo

class AppListPresenter(
    val activity: AppCompatActivity
) : BasePresenter() {

    var view: AppListView? = null

    val tag: String = AppListPresenter::class.java.simpleName

    /**
     * Created on first access, using the application context rather than the activity.
     */
    val messageRepository: MessageRepository by lazy {
        MessageFeature.getRepository(activity.applicationContext)
    }

    /**
     * SupervisorJob means a failing child coroutine does not cancel its siblings, and
     * Main.immediate runs work started on the main thread without a redispatch.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmField
    var hwcastEnabled = false

    @JvmField
    var hwcastAtEnd = false

    /**
     * Read once when the presenter is built; both the update helper and the message request send
     * this value.
     */
    val channel: String = ChannelManager.getChannel()

    /**
     * Built only on first access, so every later use shares this one instance with logging off,
     * the channel set and the listener attached.
     */
    val updateHelper: Update by lazy {
        val update = Update(activity, "YOUR_UPDATE_APP_KEY")
        update.showLog(false)
        update.setChannel(channel)
        update.setUpdateLisener(UpdateListener())
        update
    }

    fun getPublicDefaultList() {
        Logger.info(tag, "getPublicDefaultList: ")
        val item1 = AppListItem()
        item1.title = StringUtils.getString(2131886478)
        item1.packageName = "com.dalsaria.screencast.qa"
        item1.icon = ResourceUtils.getDrawable(2131231106)
        val item2 = AppListItem()
        item2.title = StringUtils.getString(2131886450)
        item2.packageName = "com.dalsaria.screencast.online"
        item2.icon = ResourceUtils.getDrawable(2131231104)
        val item3 = AppListItem()
        item3.title = StringUtils.getString(2131886132)
        item3.packageName = "com.dalsaria.screencast.android"
        item3.icon = ResourceUtils.getDrawable(2131231107)
        val item4 = AppListItem()
        item4.title = StringUtils.getString(2131886116)
        item4.packageName = "com.dalsaria.screencast.ios"
        item4.icon = ResourceUtils.getDrawable(2131231101)
        val list = mutableListOf(item1, item2, item3, item4)
        // Miracast is offered when its app is installed or its main activity resolves.
        var miracastAvailable = AppUtils.isAppInstalled("com.dalsaria.miracast")
        if (!miracastAvailable) {
            // Any exception while resolving is swallowed, and Miracast then counts as unavailable.
            try {
                val packageManager = Utils.getApp().packageManager
                val intent = Intent()
                intent.action = "com.dalsaria.miracast.main"
                if (intent.resolveActivity(packageManager) != null) {
                    miracastAvailable = true
                }
            } catch (e: Exception) {
            }
        }
        if (miracastAvailable) {
            val item5 = AppListItem()
            item5.title = StringUtils.getString(2131886344)
            item5.packageName = "com.dalsaria.miracast"
            item5.icon = ResourceUtils.getDrawable(2131231103)
            list.add(item5)
        }
        if (hwcastEnabled) {
            val item6 = AppListItem()
            item6.title = StringUtils.getString(2131886249)
            item6.packageName = "com.dalsaria.hwcast"
            item6.icon = ResourceUtils.getDrawable(2131231102)
            // Example: the entries so far are help, online, Android and iOS, plus Miracast if
            // found. Unless hwcastAtEnd is set, the Huawei entry goes in at index 2, right after
            // help and online, which pushes Android to index 3.
            if (hwcastAtEnd || list.size < 3) {
                list.add(item6)
            } else {
                list.add(2, item6)
            }
        }
        val item7 = AppListItem()
        item7.title = StringUtils.getString(R.string.applist_usb_cast)
        item7.packageName = "com.dalsaria.screencast.usb"
        item7.icon = ResourceUtils.getDrawable(R.drawable.selector_icon_usb)
        // The USB entry is appended last in every case, so it is always the final cell, the one
        // the adapter gives its right-key listener.
        list.add(item7)
        // With no view attached, the built list is discarded.
        view?.setAppListBean(list)
    }

    /** The message centre's list; [MessageListCallback] saves what comes back. */
    fun getMessageList() {
        // The request sends the channel, the version name, the version code as text and the device
        // model. Enqueue returns at once, and the callback handles the response later.
        ApiServiceHolder.service.getMessageList(channel, AppInfo.versionName, AppInfo.versionCode.toString(), Build.MODEL)
            .enqueue(MessageListCallback(this))
    }

    class UpdateListener : Update.UpdateCallback {
        val tag: String = UpdateListener::class.java.simpleName

        override fun onUpdateDialogDismiss() {
            Logger.info(tag, "onUpdateDialogDismiss: ")
        }

        override fun onUpdateDialogShow() {
            Logger.info(tag, "onUpdateDialogShow: ")
        }

        /**
         * Only a true result is written; false leaves any earlier has_new_version flag as it was.
         */
        override fun whetherUpdate(z: Boolean) {
            Logger.info(tag, "whetherUpdate: $z")
            if (z) {
                ScreencastPrefs.putScreencastBoolean("has_new_version", true)
            }
        }
    }
}
