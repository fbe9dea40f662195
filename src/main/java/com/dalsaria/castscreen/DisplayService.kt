/*
 * Android Service that owns a CastSession, registers itself as that session's Task and, when run,
 * posts false to the shared CastViewModel's enabledState. The stop path runs from onStartCommand
 * with the stop action to stopCasting, then stopForeground, then CastSession.stopRecord and then
 * execute. The view model comes from the process-wide CastViewModelStoreOwner store, not one owned
 * by the service. A receiver is registered in onCreate and removed in onDestroy to handle
 * configuration changes and USB accessory detach.
 */
package com.dalsaria.castscreen

import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.os.Binder
import android.os.IBinder
import android.view.Display
import android.view.WindowManager
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import floatwindow.FloatWindowManager
import app.unit.Lazy
import app.unit.createSynchronizedLazy
import logging.Logger as LOGS

class DisplayService : Service(), Task {

    private val notificationManager: Lazy<NotificationManager> = createSynchronizedLazy {
        @Suppress("DEPRECATION") getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /**
     * Built on the first value read. The shared owner's provider is created once with the
     * application's AndroidViewModelFactory and then reused, so every read resolves to the same
     * CastViewModel held in that store.
     */
    private val viewModelLazy: Lazy<CastViewModel> = createSynchronizedLazy {
        val storeOwner = CastViewModelStoreOwner.sharedInstance.value
        val application = application
        if (storeOwner.viewModelProvider == null) {
            storeOwner.viewModelProvider = ViewModelProvider(
                    storeOwner.viewModelStore,
                    ViewModelProvider.AndroidViewModelFactory.getInstance(application))
        }
        storeOwner.viewModelProvider!![CastViewModel::class.java]
    }

    fun getViewModelLazy() = viewModelLazy

    private var castSession: CastSession? = null

    private var usbAccessoryAttached: Boolean = false

    private val rotationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when {
                Intent.ACTION_CONFIGURATION_CHANGED == intent.action -> {
                    val currentFlags = DEFAULT_FLAGS
                    val wm: WindowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val display: Display = wm.defaultDisplay
                    val currentRotation = display.rotation
                    // Ensures a session exists after a configuration change.
                    getCastSession()
                }
                // Shows the cast-break toast only while usbAccessoryAttached is true and then
                // resets it, so repeated detach broadcasts toast at most once.
                UsbManager.ACTION_USB_ACCESSORY_DETACHED == intent.action -> if (usbAccessoryAttached) Toast.makeText(context, R.string.usb_cast_break, Toast.LENGTH_SHORT).show()
                        .also { usbAccessoryAttached = false }
            }
        }
    }
    

    override fun execute() {
        val liveData = viewModelLazy.value.enabledState
        // postValue can be called from any thread and delivers the value to observers on the main
        // thread.
        liveData.postValue(false)
    }

    fun getCastSession(): CastSession {
        // Created on the first call and wired to this service as its listener, so the session's
        // stopRecord calls back into execute.
        if (castSession == null) {
            castSession = CastSession(this)
            castSession!!.listener = this
        }
        return castSession!!
    }

    fun stopCasting() {
        // The screen-cast float window is only looked up here; nothing is done with it.
        FloatWindowManager.windows["ScreenCastFloat"]
        // true also removes the foreground notification before stopRecord triggers execute.
        stopForeground(true)
        getCastSession().stopRecord()
    }

    override fun onBind(intent: Intent?): IBinder {
        return ServiceBinder(this)
    }

    override fun onCreate() {
        super.onCreate()
        LOGS.i("DisplayService", "service create")
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED)
        intentFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED)
        // Must stay paired with unregisterReceiver in onDestroy; unregistering a receiver that was
        // never registered throws IllegalArgumentException.
        registerReceiver(rotationReceiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        LOGS.i("DisplayService", "service destroy")
        unregisterReceiver(rotationReceiver)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LOGS.i("DisplayService", "onStartCommand :${intent?.action}")
        // Only this exact action stops casting. Any other action, or the null intent of a sticky
        // restart, just returns START_STICKY.
        if (intent?.action == "com.dalsaria.screencast.action.STOP_CAST_OUT") {
            stopCasting()
        }
        return Service.START_STICKY
    }


    class ServiceBinder(service: DisplayService) : Binder()

    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
