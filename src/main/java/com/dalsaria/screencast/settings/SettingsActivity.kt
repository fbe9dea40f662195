/*
 * Builds the settings screen. It wires each SettingsItemView row to its click listener, shows the
 * current version and a new-version marker from preferences, and displays device info passed in
 * the launch intent. It starts and binds StartupService and, once connected, registers a
 * SettingsDeviceListener built with this activity as its SettingsDeviceCallback; onDestroy
 * unregisters it and unbinds. The update checker is built lazily the first time updateManager is
 * read, and UpdateCallbackImpl reports its results back to this activity.
 */
package com.dalsaria.screencast.settings

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import app.settings.bridge.SettingsDeviceCallback
import app.settings.bridge.SettingsDeviceListener
import app.common.util.ChannelManager
import com.dalsaria.screencast.applist.ActionClickListener
import com.dalsaria.screencast.applist.ActivityClickListener
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import com.dalsaria.screencast.startup.StartupService
import com.dalsaria.screencast.widget.SettingsItemView
import com.dalsaria.update.Update
import listener.RenameClickListener
import logging.Logger
import remoteservice.IStartupService
import util.AppInfo
import app.util.DeferredUiTask
import app.util.ScreencastPrefs

class SettingsActivity : BaseAutoAdaptActivity(), SettingsDeviceCallback {

    private var mirrorService: IStartupService? = null
    /**
     * Created on first access, normally in onServiceConnected.
     */
    private val updateDialog: Lazy<SettingsDeviceListener> = lazy { SettingsDeviceListener(this) }
    private lateinit var sivUpdateCheck: SettingsItemView
    lateinit var sivRenameDevice: SettingsItemView
    /**
     * Nothing is constructed until updateManager.value is read; the instance then has logging off,
     * the app's channel, and UpdateCallbackImpl as its listener.
     */
    val updateManager: Lazy<Update> = lazy {
        Update(this, "YOUR_UPDATE_APP_KEY")
            .apply {
                showLog(false)
                setChannel(ChannelManager.getChannel())
                setUpdateLisener(UpdateCallbackImpl(this@SettingsActivity))
            }
    }
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger.log(logTag, "onServiceConnected: ")
            try {
                mirrorService = IStartupService.Stub.asInterface(service)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mirrorService?.registerMirrorDeviceListener(updateDialog.value)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Clearing the reference makes onDestroy skip unregistering on a binder that is gone.
            mirrorService = null
            Logger.log(logTag, "onServiceDisconnected: ")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        sivUpdateCheck = findViewById(R.id.siv_update_check)!!
        val versionName = AppInfo.versionName
        // When the version name is empty, the subtitle keeps its layout default.
        if (versionName.isNotEmpty()) {
            sivUpdateCheck.apply {
                setItemSubTitle(getString(R.string.current_version, versionName))
            }
        }
        // Reads the persisted flag, which defaults to false; the new-version text and indicator
        // appear only when it is true.
        if (ScreencastPrefs.getBoolean("has_new_version", false)) {
            sivUpdateCheck.apply {
                setItemInfo(getString(R.string.found_new_version))
                indicatorView.visibility = View.VISIBLE
            }
        }
        sivUpdateCheck.setOnClickListener(ActionClickListener(this, 3))
        sivRenameDevice = findViewById<SettingsItemView>(R.id.siv_rename_device)!!.apply {
            setOnClickListener(RenameClickListener(this@SettingsActivity, 1))
        }
        findViewById<SettingsItemView>(R.id.siv_more_settings)!!.apply {
            setOnClickListener(ActivityClickListener(this@SettingsActivity, 3))
        }
        findViewById<SettingsItemView>(R.id.siv_about)!!.apply {
            setOnClickListener(SettingsActionClickListener(this@SettingsActivity, 1))
        }
        findViewById<SettingsItemView>(R.id.siv_help_center)!!.apply {
            setOnClickListener(SettingsClickListener(this@SettingsActivity, 0))
        }
        // Device info from the launching intent is shown at once, before the service connects; a
        // missing extra passes null.
        updateDeviceInfo(intent?.getParcelableExtra("device_info"))
        val startIntent = Intent(this, StartupService::class.java)
        startService(startIntent)
        // As in RenameActivity, the started service outlives this binding; the connection arrives
        // later through serviceConnection.
        bindService(startIntent, serviceConnection, BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        mirrorService?.unregisterMirrorDeviceListener(updateDialog.value)
        unbindService(serviceConnection)
        super.onDestroy()
    }

    override fun getWakeLockTag(): String {
        return "SettingsActivity"
    }

    override fun updateDeviceInfo(info: MirrorDeviceInfo?) {
        // runOnUiThread runs the task at once when already on the main thread and otherwise posts
        // it there, so this may be called from any thread.
        runOnUiThread(DeferredUiTask(this, info, 1))
    }

    companion object {
        private const val logTag = "SettingsActivity"
    }
}
