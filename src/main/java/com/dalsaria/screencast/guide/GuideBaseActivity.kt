/*
 * Gives the guide screens a shared base. It inflates the subclass layout, looks up the common
 * title, subtitle and QR views, and starts and binds StartupService. Once connected, it registers
 * one MirrorListener with the service, which forwards device-info changes to the UI thread. On
 * destroy it unregisters that same listener and unbinds. Subclasses provide the layout and may
 * override updateDeviceInfo.
 */
package com.dalsaria.screencast.guide

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.widget.ImageView
import android.widget.TextView
import com.dalsaria.screencast.applist.AppListDeferredRunnable
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import com.dalsaria.screencast.startup.StartupService
import logging.Logger
import remotelistener.IMirrorDeviceListener
import remoteservice.IStartupService
import java.lang.ref.WeakReference

abstract class GuideBaseActivity : BaseAutoAdaptActivity() {
    var tvTitle: TextView? = null
    var tvSubtitle: TextView? = null
    var ivQrCode: ImageView? = null
    private var mirrorService: IStartupService? = null
    /**
     * Lazily created so the register and unregister calls pass the same listener instance.
     */
    private val listenerLazy = lazy { MirrorListener(this) }

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mIntent = Intent(this, StartupService::class.java)
        // The content view must be set before the findViewById calls below, or they find nothing.
        setContentView(getLayoutId())
        tvTitle = findViewById(R.id.tvTitle)
        tvSubtitle = findViewById(R.id.tvSubtitle)
        ivQrCode = findViewById(R.id.ivQrCode)
        // The service is started and also bound, so it runs apart from this binding as well as
        // while bound.
        startService(mIntent);
        bindService(mIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    override fun onDestroy() {
        // Unregistering only happens while a connection exists; after a disconnect mirrorService
        // is null and this step is skipped.
        if (mirrorService != null) {
            mirrorService?.unregisterMirrorDeviceListener(listenerLazy.value)
        }
        unbindService(serviceConnection)
        super.onDestroy()
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger.info("GuideBaseActivity", "onServiceConnected: ")
            // If the conversion throws, mirrorService keeps its previous value and registration
            // below is skipped while that value is null.
            try {
                mirrorService = IStartupService.Stub.asInterface(service)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mirrorService?.registerMirrorDeviceListener(listenerLazy.value)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Logger.info("GuideBaseActivity", "onServiceDisconnected: ")
            // Clearing the reference keeps onDestroy from calling a service that has gone away.
            mirrorService = null
        }
    }

    // Holds the activity weakly so the service callback does not keep it alive
    class MirrorListener(activity: GuideBaseActivity) : IMirrorDeviceListener.Stub() {
        private val activityRef: WeakReference<GuideBaseActivity> = WeakReference(activity)
        override fun onDeviceInfoChanged(info: MirrorDeviceInfo?) {
            // Binder callbacks can arrive off the main thread, so the work is posted to the UI
            // thread. Nothing is posted once the activity has been collected, but the change is
            // still logged.
            activityRef.get()?.let { activity ->
                activity.runOnUiThread(AppListDeferredRunnable(activity, info, 2))
            }
            Logger.info("GuideBaseActivity", "onMirrorDeviceInfoChanged:$info")
        }
    }


    /**
     * Does nothing by default; subclasses override it to redraw their step images.
     */
    open fun updateDeviceInfo(deviceInfo: MirrorDeviceInfo?) {}

    companion object {}
}
