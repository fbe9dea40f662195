/*
 * Shows the device-rename screen: preset names from a string array, listed under two header rows
 * titled for a custom name and for restoring the original name. onCreate starts and binds
 * StartupService; once connected, a device listener is registered whose callbacks store the latest
 * MirrorDeviceInfo in deviceInfo. A name confirmed through the dialog callback is saved with
 * StartupService.setDeviceName. onDestroy unregisters and unbinds, so the bind in onCreate and the
 * unbind there must stay paired.
 */
package com.dalsaria.screencast.settings

import app.adapter.StringItemAdapter
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Rect
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.r_2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.message.MessageClickListener
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import com.dalsaria.screencast.startup.StartupService
import logging.Logger
import remoteservice.IStartupService
import remotelistener.IMirrorDeviceListener
import remotelistener.IServiceStateListener
import app.util.DisplayUtils
import java.lang.ref.WeakReference

class RenameActivity : BaseAutoAdaptActivity(), CustomNameDialog.OnNameConfirmListener {

    override fun getWakeLockTag(): String {
        return "RenameActivity"
    }

    private var mirrorService: IStartupService? = null
    /**
     * Built on first use, normally in onServiceConnected; the stub holds this activity only
     * weakly.
     */
    private val mirrorListener: Lazy<MirrorDeviceListener> = lazy { MirrorDeviceListener(this) }
    /**
     * MirrorStatusFactory acts as the lazy initializer, so each activity gets its own listener
     * instance.
     */
    private val statusListener: Lazy<MirrorStatusListener> = lazy(MirrorStatusFactory)

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger.log(TAG, "onServiceConnected: ")
            // If asInterface throws, mirrorService keeps its previous value, and the safe call
            // below then skips registration.
            try {
                mirrorService = IStartupService.Stub.asInterface(service)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mirrorService?.registerMirrorDeviceListener(mirrorListener.value)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Logger.log(TAG, "onServiceDisconnected: ")
        }
    }
    /**
     * Latest info pushed by MirrorDeviceListener; null until the first callback arrives, and it
     * may be written from a binder thread.
     */
    var deviceInfo: MirrorDeviceInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rename)
        val startIntent = Intent(this, StartupService::class.java)
        // Starting before binding keeps the service running after this activity unbinds; the
        // BIND_AUTO_CREATE bind hands the binder to serviceConnection.
        startService(startIntent)
        bindService(startIntent, serviceConnection, BIND_AUTO_CREATE)

        val listView = findViewById<RecyclerView>(R.id.list_view)!!
        val adapter = StringItemAdapter()
        listView.adapter = adapter
        listView.layoutManager = LinearLayoutManager(this)
        val items = resources.getStringArray(R.array.device_name_list)
        // Each branch yields the array's items in order; an empty array gives an empty list.
        val adjective: List<String> = when (items.size){
            0 -> emptyList()
            1 -> listOf(items[0])
            else -> items.toList()
        }
        Logger.log(TAG, "onCreate: $adjective")
        adapter.setList(adjective);
        val header1 = View.inflate(this, R.layout.item_settings, null)
        val title1 = header1.findViewById<TextView>(R.id.title_view)!!
        title1.text = getText(R.string.custom_device_name)
        val header2 = View.inflate(this, R.layout.item_settings, null)
        val title2 = header2.findViewById<TextView>(R.id.title_view)!!
        title2.text = getText(R.string.restore_original_device_name)
        adapter.addHeaderView(header1)
        adapter.addHeaderView(header2)
        // Views inflated with a null parent may carry no layout params; the 20 dp top margin is
        // applied only when margin params are already present.
        header2.layoutParams?.let {
            if (it is ViewGroup.MarginLayoutParams) {
                it.topMargin = DisplayUtils.dpToPx(this, 20f)
                header2.layoutParams = it
            }
        }
        listView.addItemDecoration(TopSpacingDecoration())
        // Runs on the list's handler 300 ms after creation.
        listView.postDelayed(r_2(listView, 7), 300)
        header1.setOnClickListener(SettingsOptionClickListener(this, 1))
        header2.setOnClickListener(MessageClickListener(this, 2))
        adapter.setOnItemClickListener(RenameItemClickListener(adapter, this))
    }

    override fun onDestroy() {
        // Unregistering comes before unbinding, while the binder is still usable; if the service
        // never connected, mirrorService is null and both calls are skipped.
        mirrorService?.unregisterMirrorDeviceListener(mirrorListener.value)
        mirrorService?.unregisterServiceStateListener(statusListener.value)
        unbindService(serviceConnection)
        super.onDestroy()
    }

    /**
     * As the dialog's OnNameConfirmListener, this receives the entered name and saves it through
     * StartupService before showing the success message.
     */
    override fun onNameConfirmed(name: String) {
        StartupService.setDeviceName(this, name)
        val message = resources.getString(R.string.modify_success)
        showMessage(message)
    }

    /**
     * Nested rather than inner, and holding the activity weakly, so a stub still referenced
     * through the binder does not keep a destroyed activity reachable; updates after collection
     * are dropped.
     */
    class MirrorDeviceListener(activity: RenameActivity) : IMirrorDeviceListener.Stub() {

        private val activityRef = WeakReference<RenameActivity>(activity)

        override fun onDeviceInfoChanged(info: MirrorDeviceInfo?) {
            activityRef.get()?.deviceInfo = info
            Logger.log(TAG, "onMirrorDeviceInfoChanged:$info")
        }
    }

    class MirrorStatusListener : IServiceStateListener.Stub() {
        override fun onServiceStateChanged(type: Int, status: Int) {
            Logger.log(TAG, "onMirrorServiceStatusChanged: type=$type,status=$status")
        }
    }

    inner class TopSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // Every child view of the list, headers included, gets a 20 dp top offset, converted
            // to pixels on each call.
            outRect.top = DisplayUtils.dpToPx(this@RenameActivity, 20f)
        }
    }

    companion object {
        const val TAG = "RenameActivity"
    }
}
