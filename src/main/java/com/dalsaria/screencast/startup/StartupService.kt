/*
 * Runs as a long-lived foreground service that owns the cast receivers: two MirrorServer
 * instances, the manager held in airplayManager, the DLNA helper and a separately started type-6
 * cast service. startAll is the central path. It throttles, checks policy agreement and stops
 * everything, then asks AutoNameManager for a device name. When the name arrives, it starts each
 * server and DLNA on staggered delays. Registration callbacks update per-type state fields and fan
 * out to IServiceStateListener clients, while network changes flow through onConnected,
 * onDisconnected and updateMirrorDeviceInfo to IMirrorDeviceListener clients. Bound clients reach
 * the same operations through ServiceBinder, and intents carrying a "cmd" extra reach them through
 * onStartCommand. The three listener lists are shared across binder threads and are touched only
 * inside synchronized blocks on the list itself.
 */
package com.dalsaria.screencast.startup

import acceptance.AcceptDispatcher
import airplay.AirplayController
import airplay.AirplayManager
import airplay.AirplayPlayCallback
import android.app.Activity
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.os.Build
import android.os.DeadObjectException
import android.os.IBinder
import android.util.Log
import android.widget.Toast
import app.common.util.ChannelManager as ChannelConfig
import com.blankj.utilcode.util.NetworkUtils
import com.dalsaria.media.player.subtitle.MediaLog
import com.dalsaria.screencast.BaseApplication
import com.dalsaria.screencast.appbase.R
import com.dalsaria.screencast.common.base.BaseActivity
import com.dalsaria.screencast.common.config.CastConfig
import com.dalsaria.screencast.common.utils.DbNetworkBroadcastReceiver
import app.util.DeferredUiTask
import app.util.NetworkReceiverUnregisterTask
import com.dalsaria.screencast.dlna.dmr.JumpSupportList
import com.dalsaria.screencast.huaweicast.service.HuaweiCastService
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import com.dalsaria.screencast.mirror_common.player.PlayInfo
import com.dalsaria.screencast.mirror_common.server.RegistrationData
import com.dalsaria.screencast.mirror_common.server.ServiceRegistrar
import app.dlna.DlnaHelper
import dlna.DlnaManager
import dlna.DlnaPlayCallback
import api.EncryptedHeaderInterceptor as HeaderInterceptor
import http.HttpClientFactory
import device.DeviceIdUtil
import kotlinx.coroutines.b0_2
import logging.Logger as LogUtils
import mirror.AutoNameManager
import mirror.MirrorServer
import app.mirror.PlayerBinder as IPlayCallback
import app.mirror.MediaPlayerStateListener as IPlayController
import com.dalsaria.screencast.startup.PlaybackListenerDelegate as ControllerBinder
import com.dalsaria.screencast.startup.SafePlayerWrapper as RemoteCallbackAdapter
import remotelistener.IAcceptListener
import remotelistener.IMirrorDeviceListener
import remotelistener.IServiceStateListener
import remoteservice.IStartupService
import support.DeviceProfile
import support.NotificationHelper
import util.AppInfo
import util.BroadcastUtil
import util.MainHandler
import app.util.NetworkNameHelper as NetworkInfoUtil
import util.NetworkState
import util.SpUtil
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URI
import java.util.Locale

class StartupService : Service(), NetworkUtils.OnNetworkStatusChangedListener, AirplayPlayCallback, ServiceRegistrar.Callback, DlnaPlayCallback {

    // region 构造参数和属性
    val tag: String = "StartupService"
    /**
     * One shared AcceptListener instance is handed to both servers and to AcceptDispatcher in
     * startAll, so every accept event, whatever its source, funnels into the same fan-out to
     * acceptListeners.
     */
    val acceptListener: Lazy<AcceptListener> = lazy { AcceptListener(this) }
    /**
     * Both servers are built on first access, and that can be as late as onDestroy. Each is wired
     * the same way: it gets the shared accept listener, this service as its callback, and this
     * service as the registrar callback. That wiring is what makes onServiceRegistered and
     * onRegisterFailed fire here.
     */
    val servers: Lazy<List<MirrorServer>> = lazy {
        // The first server is built with constructor argument 1 and initType(0). The second uses 4
        // and initType(1). startFeature, stopFeature and restartBroadcast select a server by
        // comparing its type property with the requested number.
        val airplayServer = MirrorServer(this, 1)
        airplayServer.initType(0)
        airplayServer.acceptListener = acceptListener.value
        airplayServer.acceptor?.setOnAcceptListener(acceptListener.value)
        airplayServer.callback = this
        airplayServer.registrar?.setCallback(this)
        val mirrorServer = MirrorServer(this, 4)
        mirrorServer.initType(1)
        mirrorServer.acceptListener = acceptListener.value
        mirrorServer.acceptor?.setOnAcceptListener(acceptListener.value)
        mirrorServer.callback = this
        mirrorServer.registrar?.setCallback(this)
        arrayListOf(airplayServer, mirrorServer)
    }
    /**
     * Created lazily, with this service receiving both play callbacks and registrar callbacks.
     * ServiceBinder.setAirplayCallback reads the value only so that this block has run.
     */
    val airplayManager: Lazy<AirplayManager> = lazy {
        AirplayManager(this).apply {
            playCallback = this@StartupService
            registrarCallback = this@StartupService
        }
    }
    /** The DLNA renderer helper that [DlnaManager] starts and stops. */
    val dlnaController: Lazy<DlnaHelper> = lazy { DlnaManager.instance.getOrCreateHelper(this) }
    /**
     * Remote clients that want stopAccept notifications. They are added and removed through
     * ServiceBinder, and AcceptListener.stopAccept iterates over them.
     */
    val acceptListeners: MutableList<IAcceptListener> = ArrayList()
    /**
     * Receives (type, state) pairs from notifyServiceState. The types are 0, 1 and 2 for
     * registered services, 3 and 4 for the USB switch, 6 for the separately started cast service,
     * and -1 for an unknown registration type.
     */
    val stateListeners: MutableList<IServiceStateListener> = ArrayList()
    /**
     * Receives every MirrorDeviceInfo produced by updateMirrorDeviceInfo. A new entry first
     * receives the current value in registerMirrorDeviceListener.
     */
    val deviceListeners: MutableList<IMirrorDeviceListener> = ArrayList()

    val binder: Lazy<ServiceBinder> = lazy {
        ServiceBinder(this)
    }
    /**
     * Set only when AutoNameManager delivers a name inside startAll. updateMirrorDeviceInfo copies
     * it into each MirrorDeviceInfo it builds.
     */
    var deviceName: String = ""
    /**
     * The last info sent to listeners. updateMirrorDeviceInfo compares against it to decide on a
     * network toast and treats null as the first call, which never shows a toast.
     */
    var mirrorDeviceInfo: MirrorDeviceInfo? = null
    var receiver: Receiver? = null
    /**
     * Updated at the end of every updateMirrorDeviceInfo call. The next call compares against it
     * to tell a disconnect or a change of network type from an unchanged network.
     */
    var lastNetworkType: NetworkUtils.NetworkType = NetworkUtils.NetworkType.NETWORK_NO

    // 网络恢复后延迟重新启动所有投屏服务
    val restartRunnable: Runnable = Runnable { startAll(true) }
    /**
     * Network recovery is debounced by this many milliseconds. Each onConnected cancels any
     * pending restartRunnable and reposts it, so three connects 1 s apart lead to a single
     * startAll(true) 5 s after the last one.
     */
    val restartDelay: Long = 5000L
    /**
     * Wall-clock time of the last startAll that got past both guards. A non-forced call within 500
     * ms of it is dropped.
     */
    var lastStartTime: Long = 0
    /**
     * True between a successful startHuaweiCastService and the next stopHuaweiCastService.
     * getServiceState reports it as the state of type 6.
     */
    var huaweiCastStarted: Boolean = false

    /**
     * The three fields below are 1 only after onServiceRegistered for the matching registration
     * type. Unregister or register failure sets them back to 0, and getServiceState returns them
     * for types 0, 1 and 2.
     */
    var airplayState: Int = 0
    var mirrorState: Int = 0
    var dlnaState: Int = 0

    // endregion

    companion object {
        /**
         * Sends command 5 to this service. On Android O and later the service must be started as a
         * foreground service, which is why onStartCommand calls startForeground again on every
         * start.
         */
        fun restartProcess(context: Context) {
            val intent = Intent(context, StartupService::class.java).putExtra("cmd", 5)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
        }

        fun setDeviceName(context: Context, name: String) {
            // Command 2 stores the name as a custom name and restarts every server through
            // startAll. It uses plain startService, so it relies on the app being allowed to start
            // services when it is called.
            val intent = Intent(context, StartupService::class.java).putExtra("cmd", 2).putExtra("device_name", name)
            context.startService(intent)
        }
    }

    override fun onDisconnected() {
        Log.e(tag, "onDisconnected: ")
        // Runs before stopAll, so listeners see the disconnected network type and the disconnect
        // toast can show while the servers are being torn down.
        updateMirrorDeviceInfo()
        stopAll()
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType) {
        Log.e(tag, "onConnected: ")
        // Refreshes the two upper-cased device identifiers each time the network returns. A null
        // identifier is stored as an empty value.
        val deviceId = DeviceIdUtil.getDeviceId(com.blankj.utilcode.util.Utils.getApp())
        DeviceProfile.primaryId = deviceId?.uppercase(Locale.getDefault()) ?: ""
        val secondaryId = b0_2.a.e()
        DeviceProfile.secondaryId = secondaryId?.uppercase(Locale.getDefault()) ?: ""
        // The remove-then-post pair is the debounce for restartRunnable described on restartDelay.
        MainHandler.handler.removeCallbacks(restartRunnable)
        MainHandler.postDelayed(restartRunnable, restartDelay)
    }

    /**
     * 服务绑定的回调。
     */
    override fun onBind(intent: Intent): IBinder? {
        // Every bind gets the same lazily created ServiceBinder.
        return this.binder.value
    }

    /**
     * 该方法在系统执行第一次创建服务时回调，主要是完成一些初始化工作，该方法调用优先于所有onStart方法之前。
     * 所以在启动服务完成一些初始化的工作，配置参数，获得前台资源等等，可以放到该方法。
     */
    override fun onCreate() {
        super.onCreate()
        LogUtils.log(tag, "onCreate: ")
        LogUtils.log(tag, "showNotification: ")
        try {
            // The notification id is a fixed constant. A failure to enter the foreground is only
            // printed, and startup continues.
            startForeground(-2147480648, NotificationHelper.buildNotification(this@StartupService, R.mipmap.icon_cast_logo_round))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // Not forced, so the 500 ms throttle and the policy-agreement check in startAll apply even
        // on first creation.
        startAll(false)
        val networkReceiver = DbNetworkBroadcastReceiver.getInstance()
        // The shared network receiver is registered on the UI thread through DeferredUiTask, and
        // onDestroy unregisters it through NetworkReceiverUnregisterTask.
        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(DeferredUiTask(networkReceiver, this, 0))
        //注册广播
        receiver = Receiver()
        val filter = IntentFilter().apply {
            addAction("com.dalsaria.action.RAOP_ERROR")
            addAction("com.dalsaria.launcher.log.switch")
            addAction("android.net.wifi.WIFI_AP_STATE_CHANGED")
        }
        // Receiver is an inner class, so its broadcasts act on this service instance. onDestroy
        // unregisters it only if it was created here.
        registerReceiver(receiver, filter)

        b0_2.j().e(this)
        // The broadcaster receives the current MirrorDeviceInfo as soon as it is added. The first
        // network snapshot can therefore be computed here if startAll has not produced one yet.
        registerMirrorDeviceListener(DeviceInfoBroadcaster())

        // 上报设备信息，拉取机型配置
        try {
            // The device-config request below is assembled from the channel, app version, a ROM
            // model string prefixed with "DBOS_", the ROM version property (defaulting to "0") and
            // a MAC value. Any failure during that assembly is printed and does not stop onCreate.
            val channel = ChannelConfig.instance.getChannel()
            val model = com.blankj.utilcode.util.DeviceUtils.getModel()
            val romModel = "DBOS_" + model.uppercase(Locale.ROOT)
            val mac = b0_2.h()
            val romVerCode = b0_2.g("ro.product.rom.romvercode", "0")
            val client = HttpClientFactory.create(arrayListOf(HeaderInterceptor()))
            androidx.appcompat.widget.CommonUtils.tracker().g()
            var url: okhttp3.s_2? = null
            var baseUrl: okhttp3.s_2? = null
            // If the base URL fails to parse, baseUrl stays null and no request is sent. The same
            // holds for url below.
            try {
                val builder = okhttp3.s_2.a_2()
                builder.c(null, "http://api.screencast.example/v1/core/screenModelConfig")
                baseUrl = builder.b()
            } catch (e: IllegalArgumentException) {
            }
            if (baseUrl != null) {
                val builder = baseUrl.j()
                builder.a("channel", channel)
                builder.a("vname", AppInfo.versionName)
                builder.a("vcode", AppInfo.versionCode.toString())
                builder.a("rommodel", romModel)
                builder.a("romvercode", romVerCode)
                builder.a("mac", mac)
                url = builder.b()
            }
            if (url != null) {
                val requestBuilder = okhttp3.y_2.a_2()
                requestBuilder.f(url)
                // The request runs asynchronously, with StartupConfigCallback handling the
                // response.
                okhttp3.x.e(client, requestBuilder.a(), false).b(StartupConfigCallback(this))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Tasks queued in PendingTasks run only after the servers, receivers and listeners above
        // are in place.
        PendingTasks.pendingTasks.forEach { it.run() }
    }

    /**
     *  当要操作的服务被重复启动时回调。
     *  在该方法可以做一些逻辑处理。比如确认操作并执行操作，或者执行一些回调处理、查询网络状态再回调等等。
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtils.log(tag, "onStartCommand: ")
        LogUtils.log(tag, "showNotification: ")
        try {
            // Repeated for every start command because a start through startForegroundService
            // needs a matching startForeground call. A missing or unknown "cmd" falls to -1, which
            // only does this step.
            startForeground(-2147480648, NotificationHelper.buildNotification(this@StartupService, R.mipmap.icon_cast_logo_round))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        when (intent?.getIntExtra("cmd", -1) ?: -1) {
            1 -> {
                // Command 1 clears the custom-name flag and marks the manager for renaming. The
                // name will then come from AutoNameManager's rename path inside startAll.
                val manager = AutoNameManager.instance.value
                SpUtil.putBoolean("screencast", "auto_name_custom_name_enable", false)
                manager.needRename = true
                startAll(false)
            }
            2 -> {
                val name = intent?.getStringExtra("device_name")
                // Command 2 without a device_name extra changes nothing and does not restart the
                // servers.
                if (name != null) {
                    val manager = AutoNameManager.instance.value
                    SpUtil.putBoolean("screencast", "auto_name_custom_name_enable", true)
                    SpUtil.putString("auto_name_custom_name", name)
                    manager.needRename = true
                    startAll(false)
                }
            }
            3 -> {
                stopAll()
            }
            5 -> {
                Log.e(tag, "restartProcess: ")
                b0_2.j().a(this, true)
            }
            6 -> {
                Log.e(tag, "restartProcessNotStartUi: ")
                b0_2.j().a(this, false)
            }
            7 -> {
                // Command 7 needs both extras. A missing type or missing flag ignores the command,
                // and the flag's default of true is never used because its presence is checked
                // first.
                if (intent != null && intent.hasExtra("startOrStopServiceType") && intent.hasExtra("startOrStopService")) {
                    val index = intent.getIntExtra("startOrStopServiceType", -1)
                    if (intent.getBooleanExtra("startOrStopService", true)) {
                        startFeature(index)
                    } else {
                        stopFeature(index)
                    }
                }
            }
        }
        // The return value comes from the base Service, so the restart policy after the process is
        // killed is whatever the base class returns.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 当服务被销毁时回调。
     * 通常在这里清理一些任务，防止内存泄漏。
     */
    override fun onDestroy() {
        LogUtils.log(tag, "onDestroy: ")
        // Servers and managers are stopped and then detached from this service, so no callback or
        // accept listener points at a destroyed service afterwards.
        this.airplayManager.value.stop()
        servers.value.forEach {
            it.run {
                this.stop()
                // Message 2 is what stopFeature and stopAll send after stop(). Message 1 is sent
                // before start() in startFeature.
                this.handler.sendEmptyMessage(2)
                this.acceptListener = null
                this.acceptor?.setOnAcceptListener(null)
                this.callback = null
                this.registrar?.setCallback(null)
            }
        }

        // Clearing the DLNA callback mirrors the assignment made in startAll.
        DlnaManager.instance.callback = null
        val networkReceiver = DbNetworkBroadcastReceiver.getInstance()
        com.blankj.utilcode.util.ThreadUtils.runOnUiThread(NetworkReceiverUnregisterTask(networkReceiver, this))
        receiver?.let {
            unregisterReceiver(it)
        }
        super.onDestroy()
    }

    /**
     * 即执行在onBind方法返回的Binder对象的unbindService操作之后回调。
     */
    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }

    /**
     * 即执行在onUnBind回调之后，且接下来需要执行bindService操作时回调。
     */
    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
    }

    /**
     * Types 3 and 4 share one persisted USB switch, so enabling either one reports both as
     * running. Type 6 goes to its own service. Any other type starts every server whose type
     * matches, and a type matching no server does nothing and notifies nobody.
     */
    fun startFeature(type: Int) {
        when (type) {
            3, 4 -> {
                SpUtil.putBoolean("screencast", "usb_cast_switch", true)
                notifyServiceState(3, 1)
                notifyServiceState(4, 1)
            }
            6 -> {
                startHuaweiCastService()
            }
            else -> {
                val iterator = servers.value.iterator()
                while (iterator.hasNext()) {
                    val listen = iterator.next()
                    if (listen.type == type) {
                        listen.handler.sendEmptyMessage(1)
                        listen.start(0L)
                    }
                }
            }
        }
    }

    fun startHuaweiCastService() {
        // Both checks must pass before anything is started. When either fails, huaweiCastStarted
        // stays unchanged and no state is broadcast.
        if (!isHuaweiCastSupported()) {
            LogUtils.log(tag, "startHuaweiCastService: hw cast no support")
            return
        }
        if (!CastConfig.isHuaweiCastEnabled()) {
            LogUtils.log(tag, "startHuaweiCastService: hw cast disable")
            return
        }
        huaweiCastStarted = true
        LogUtils.log(tag, "startHuaweiCastService: hw cast enable")
        val intent = Intent(this, HuaweiCastService::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The stop path sends its command through the same start call, with a "CMD" extra of
            // 2.
            startForegroundService(intent)
        } else {
            startService(intent)
        }
        notifyServiceState(
            6,
            1
        )
    }

    /**
     * Mirrors startFeature. Disabling 3 or 4 turns off the shared switch and reports both types as
     * stopped, and type 6 delegates to stopHuaweiCastService.
     */
    fun stopFeature(type: Int) {
        when (type) {
            3, 4 -> {
                SpUtil.putBoolean("screencast", "usb_cast_switch", false)
                notifyServiceState(
                    3,
                    0
                )
                notifyServiceState(
                    4,
                    0
                )
            }
            6 -> {
                stopHuaweiCastService()
            }
            else -> {
                val iterator = servers.value.iterator()
                while (iterator.hasNext()) {
                    val listen = iterator.next()
                    if (listen.type == type) {
                        listen.stop()
                        listen.handler.sendEmptyMessage(2)
                    }
                }
            }
        }
    }

    /**
     * Stopping is skipped when the feature is not supported or was never started here. In either
     * case no state change is broadcast.
     */
    private fun stopHuaweiCastService() {
        if (!isHuaweiCastSupported()) {
            LogUtils.log(tag, "stopHuaweiCastService: hw cast disable")
            return
        }
        if (huaweiCastStarted) {
            huaweiCastStarted = false
            LogUtils.log(tag, "stopHuaweiCastService: hw cast stop")
            val intent = Intent(
                this,
                HuaweiCastService::class.java
            )
            intent.putExtra("CMD", 2)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent)
            } else {
                startService(intent)
            }
            notifyServiceState(
                6,
                0
            )
        } else {
            LogUtils.log(tag, "stopHuaweiCastService: hw cast not start")
        }
    }

    /**
     * Stops both servers and the manager held in airplayManager. The DLNA side is left running,
     * and the type-6 service is not stopped here.
     */
    fun stopAll() {
        servers.value.forEach {
            it.stop()
            it.handler.sendEmptyMessage(2)
        }
        this.airplayManager.value.stop()
    }

    /**
     * Gating depends on a flag file named HwCastEnable in the app's files directory, the stored
     * result of loading a native library, and the channel. The file's integer content acts as a
     * per-version kill switch, and the library load is attempted at most once per version code.
     */
    fun isHuaweiCastSupported(): Boolean {
        val channel = ChannelConfig.instance.getChannel()
        val sdkInt = Build.VERSION.SDK_INT
        val filesDir = com.blankj.utilcode.util.Utils.getApp().filesDir
        var content: String? = ""
        val file: File? = com.blankj.utilcode.util.FileUtils.getFileByPath((filesDir?.absolutePath ?: "") + "/HwCastEnable")
        // 开关文件是否存在（Android 10 起也尝试按 Uri 打开）
        val exists: Boolean = if (file == null) {
            false
        } else if (file.exists()) {
            true
        } else {
            val absolutePath = file.absolutePath
            val pathFile = com.blankj.utilcode.util.FileUtils.getFileByPath(absolutePath)
            if (pathFile == null) {
                false
            } else if (pathFile.exists()) {
                true
            } else if (sdkInt < 29) {
                false
            } else {
                try {
                    val descriptor: AssetFileDescriptor? = com.blankj.utilcode.util.Utils.getApp().contentResolver
                        .openAssetFileDescriptor(Uri.parse(absolutePath), "r")
                    if (descriptor == null) {
                        false
                    } else {
                        try {
                            descriptor.close()
                        } catch (e: IOException) {
                        }
                        true
                    }
                } catch (e: FileNotFoundException) {
                    false
                }
            }
        }
        var bytes: ByteArray? = null
        if (exists) {
            try {
                // Reads the whole file into memory in 512 KiB chunks. A read error leaves bytes
                // null, so content becomes null and the switch value becomes 0.
                val input: InputStream = BufferedInputStream(FileInputStream(file!!), 524288)
                var output: ByteArrayOutputStream? = null
                try {
                    output = ByteArrayOutputStream()
                    val buffer = ByteArray(524288)
                    while (true) {
                        val read = input.read(buffer, 0, 524288)
                        if (read == -1) {
                            break
                        }
                        output.write(buffer, 0, read)
                    }
                    bytes = output.toByteArray()
                } catch (e: IOException) {
                    e.printStackTrace()
                } finally {
                    try {
                        input.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    try {
                        output?.close()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }
        if (bytes == null) {
            content = null
        } else if (com.blankj.utilcode.util.StringUtils.isSpace(null)) {
            content = String(bytes)
        } else {
            try {
                content = java.lang.String(bytes, null as String?).toString()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }
        }
        // Missing, empty or non-numeric content all yield 0, which does not match a real version
        // code, so the library check below still runs.
        val hwCastEnable = if (!content.isNullOrEmpty()) {
            try {
                content.toInt()
            } catch (e: Exception) {
                0
            }
        } else {
            0
        }
        MediaLog.log("hwCastEnable: ", hwCastEnable, "CastUtils")
        // 文件内容等于当前版本号时关闭华为投屏
        if (hwCastEnable != AppInfo.versionCode) {
            val loadedVersion = com.blankj.utilcode.util.q_2.a("screencast").a.getInt("hw_cast_load_so_version", 0)
            val versionCode = AppInfo.versionCode
            // 正数表示该版本加载成功，负数表示该版本加载失败
            val loaded: Boolean = if (loadedVersion > 0 && versionCode == loadedVersion) {
                LogUtils.log(tag, "loadHwSoResult:success from sp")
                true
            } else if (loadedVersion < 0 && versionCode == Math.abs(loadedVersion)) {
                LogUtils.log(tag, "loadHwSoResult:error from sp")
                false
            } else {
                try {
                    System.loadLibrary("ConnectAuthNative")
                    SpUtil.putInt(versionCode, "screencast", "hw_cast_load_so_version")
                    LogUtils.log(tag, "loadHwSoResult:success from load")
                    true
                } catch (e: Throwable) {
                    LogUtils.log(tag, "loadHwSoResult:error from load")
                    SpUtil.putInt(-versionCode, "screencast", "hw_cast_load_so_version")
                    false
                }
            }
            // Even when the library loads, the one channel string compared here always gets false.
            if (loaded && "sony" != channel) {
                return true
            }
        }
        return false
    }

    fun startAll(force: Boolean) {
        // A forced call, such as one from the network debounce or a hotspot change, bypasses the
        // 500 ms throttle. Any call still has to pass the agreement check below.
        if (System.currentTimeMillis() - lastStartTime < 500L && !force) {
            Log.e(tag, "startAll too short")
            return
        }
        if (!ChannelConfig.instance.isAgreementSkipped()) {
            // The agreement flag is read from preferences once and cached in
            // CommonUtils.hasAgreed. Later calls use the cached value until something else resets
            // it.
            if (androidx.appcompat.widget.CommonUtils.hasAgreed == null) {
                androidx.appcompat.widget.CommonUtils.hasAgreed = SpUtil.getBoolean("has_agreed", false)
            }
            if (androidx.appcompat.widget.CommonUtils.hasAgreed != true) {
                Log.e(tag, "startAll:agreePolicy false ")
                return
            }
        }
        LogUtils.log(tag, "startAll: ")
        lastStartTime = System.currentTimeMillis()
        // Servers are stopped before renaming, so they restart with the new name instead of
        // keeping the old one.
        stopAll()
        // Runs when AutoNameManager reports a name. It stores the name, then schedules every
        // server and finally DLNA on the main handler, 500 ms apart, after stop() has already run
        // synchronously above.
        val completed: (name: String) -> Unit = { name ->
            deviceName = name
            LogUtils.log(tag, "autoName:$name ")
            var delay = 1000L
            servers.value.forEach { server ->
                server.name = name
                // The registrar gets the same name, so the advertised name matches server.name.
                server.registrar?.name = name
                LogUtils.log(tag, "startAll: type :${server.type},delay:${delay}")
                // With two servers, the first starts at 1000 ms and the second at 1500 ms. The
                // delay then reaches 2000 ms, which is when DlnaManager.start runs.
                MainHandler.postDelayed(Runnable { server.start(0L) }, delay)
                delay += 500L
            }
            val dlnaManager = DlnaManager.instance
            dlnaManager.callback = this@StartupService
            LogUtils.log(tag, "startAll: type :dlna,delay:${delay}")
            MainHandler.postDelayed(Runnable { DlnaManager.instance.start(this@StartupService, name) }, delay)
            updateMirrorDeviceInfo()
        }
        val manager = AutoNameManager.instance.value
        manager.onNameReady = AutoNameCallback(completed)
        LogUtils.log(manager.tag, "start:$manager needRename: ${manager.needRename}")
        val customNameEnabled = SpUtil.getBoolean("auto_name_custom_name_enable", false)
        // Renaming through the manager's handler happens only when a rename is pending and no
        // custom name is enabled. A timeout message is queued after timeoutMillis, and the
        // removeMessages call first clears any timeout left from an earlier startAll. In every
        // other case the custom or existing name path is used.
        if (manager.needRename && !customNameEnabled) {
            manager.handler.removeMessages(manager.msgTimeout)
            manager.handler.sendEmptyMessage(manager.msgRename)
            manager.handler.sendEmptyMessageDelayed(manager.msgTimeout, manager.timeoutMillis)
        } else {
            manager.handler.sendEmptyMessage(manager.msgUseCustom)
        }
        // Runs right away so listeners see the current network before the name callback arrives.
        // The callback calls it again with the final name.
        updateMirrorDeviceInfo()
        // The type-6 service is started on every startAll, independent of the name callback. Its
        // own checks decide whether it actually starts.
        startHuaweiCastService()
        AcceptDispatcher.Holder.INSTANCE.setOnAcceptListener(acceptListener.value)
    }

    fun updateMirrorDeviceInfo(): MirrorDeviceInfo {
        // The network type is read from the system only while the shared cache is null. After
        // that, the cached value is used until other code changes it.
        if (NetworkState.networkType == null) {
            NetworkState.networkType = NetworkUtils.getNetworkType()
        }

        val networkType = NetworkState.networkType!!
        val ssid = if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            NetworkInfoUtil.getNetworkName(
                networkType,
                this
            )
        } else {
            ""
        }
        // The network name is filled in for every type, but the ssid only for Wi-Fi. Comparing
        // ssids therefore detects a switch between Wi-Fi networks only.
        val info = MirrorDeviceInfo(deviceName, networkType, NetworkInfoUtil.getNetworkName(networkType, this), ssid)

        //检测网络
        mirrorDeviceInfo?.let { old ->
            when {
                // Toast rules: losing the network sets state 1 with the disconnect text. A
                // different non-empty type, or a new ssid on Wi-Fi, sets state 2 with the change
                // text. An unchanged non-Wi-Fi type gives no toast.
                info.networkType == NetworkUtils.NetworkType.NETWORK_NO && lastNetworkType != info.networkType -> {
                    info.state = 1
                    getString(R.string.network_disconnect_tips)
                }
                lastNetworkType == info.networkType -> {
                    if (info.networkType != NetworkUtils.NetworkType.NETWORK_WIFI) {
                        null
                    } else {
                        if (info.ssid != old.ssid) {
                            info.state = 2
                            getString(R.string.network_changed_tips)
                        } else {
                            null
                        }
                    }
                }
                else -> {
                    info.state = 2
                    getString(R.string.network_changed_tips)
                }
            }?.let {
                showToast(it)
            }
        }

        mirrorDeviceInfo = info
        lastNetworkType = info.networkType
        LogUtils.log(tag, "updateMirrorDeviceInfo: $mirrorDeviceInfo")
        synchronized(deviceListeners) {
            var invalidListener: IMirrorDeviceListener? = null
            for (listener in deviceListeners) {
                try {
                    listener.onDeviceInfoChanged(info)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (e is DeadObjectException) {
                        invalidListener = listener
                    }
                }
            }
            // The stored info is the same object that was just sent, so its state is cleared only
            // after the loop. Listeners that register later therefore always see state 0.
            mirrorDeviceInfo?.state = 0
            // Only the last listener that threw DeadObjectException during this pass is removed.
            // Other exceptions are printed, and the listener is kept.
            removeInvalidListener(deviceListeners, invalidListener)
        }
        return info
    }

    override fun playVideo(url: String) {
        b0_2.j().b(this@StartupService, "airplay_video", null, url, null)
    }

    override fun onServiceUnregistered(data: RegistrationData?) {
        val type: Int
        // Registration types map to broadcast numbers: the _airplay._tcp type maps to 0,
        // _db_cast_screen._tcp to 1 and dlna to 2. An unknown or null registration is still
        // broadcast, with type -1.
        if ("_airplay._tcp" == data?.type) {
            airplayState = 0
            type = 0
        } else if ("_db_cast_screen._tcp" == data?.type) {
            mirrorState = 0
            type = 1
        } else if ("dlna" == data?.type) {
            dlnaState = 0
            type = 2
        } else {
            type = -1
        }
        notifyServiceState(type, 0)
    }

    override fun goToImage(uri: URI) {
        LogUtils.log(tag, "goToImage: ")
        b0_2.j().b(this@StartupService, "image", null, uri.toString(), null)
    }

    override fun onRegisterFailed(data: RegistrationData) {
        val type: Int
        if ("_airplay._tcp" == data.type) {
            airplayState = 0
            type = 0
        } else if ("_db_cast_screen._tcp" == data.type) {
            mirrorState = 0
            type = 1
        } else if ("dlna" == data.type) {
            dlnaState = 0
            type = 2
        } else {
            type = -1
        }
        notifyServiceState(type, 0)
    }

    override fun onStop() {
    }

    override fun onServiceRegistered(obj: RegistrationData) {
        // A registration without a type is ignored completely: no state field changes and no
        // broadcast is sent.
        if (obj.type == null) return
        LogUtils.log(tag, "onServiceRegistered: obj:$obj")
        LogUtils.log(tag, "onServiceRegistered: type:${obj.type}")
        val type: Int
        if ("_airplay._tcp" == obj.type) {
            airplayState = 1
            type = 0
        } else if ("_db_cast_screen._tcp" == obj.type) {
            mirrorState = 1
            type = 1
        } else if ("dlna" == obj.type) {
            dlnaState = 1
            type = 2
        } else {
            type = -1
        }
        notifyServiceState(type, 1)
    }

    override fun goToApp(name: String, uri: URI, config: JumpSupportList.JumpConfig?) {
        b0_2.j().d(this@StartupService, "app", uri.toString(), name, config)
    }

    override fun goToAudio(name: String, uri: URI) {
        LogUtils.log(tag, "goToAudio: ")
        b0_2.j().b(this@StartupService, "audio", null, uri.toString(), name)
    }

    override fun goToVideo(name: String, uri: URI, config: JumpSupportList.JumpConfig?) {
        LogUtils.log(tag, "goToVideo: ")
        b0_2.j().d(this@StartupService, "video", uri.toString(), name, config)
    }

    /**
     * Broadcasts to every registered state listener under the list lock. Dead-binder cleanup
     * follows the same rule as in updateMirrorDeviceInfo.
     */
    fun notifyServiceState(type: Int, state: Int) {
        synchronized(stateListeners) {
            var invalidListener: IServiceStateListener? = null
            for (listener in stateListeners) {
                try {
                    listener.onServiceStateChanged(type, state)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (e is DeadObjectException) {
                        invalidListener = listener
                    }
                }
            }
            removeInvalidListener(stateListeners, invalidListener)
        }
    }

    /**
     * 移除已失效的监听
     */
    fun <Item> removeInvalidListener(l: MutableList<Item>?, invalidListener: Item?) {
        // A null list or a null listener does nothing. Any exception from the removal is
        // swallowed, so a failed cleanup never breaks the caller's notification loop.
        if (invalidListener == null || l == null) return
        try {
            LogUtils.log(tag, "removeInvalidListener: $invalidListener")
            l.remove(invalidListener)
        } catch (e: Exception) {
        }
    }

    fun registerMirrorDeviceListener(listen: IMirrorDeviceListener?) {
        LogUtils.log(tag, "registerMirrorDeviceListener: $mirrorDeviceInfo")
        listen?.let {
            synchronized(deviceListeners) {
                // The new listener receives the current info before it is added. If that call
                // throws, the exception leaves this method and the listener is not added.
                it.onDeviceInfoChanged(mirrorDeviceInfo ?: updateMirrorDeviceInfo())
                deviceListeners.add(it)
            }
        }
    }

    fun showToast(msg: String) {
        LogUtils.log(tag, "showToast: ")
        // Messages are dropped while the app is in the background. In the foreground, an activity
        // that extends BaseActivity shows them itself, and a plain toast is the fallback.
        if (AppInfo.appState.isBackground) {
            Log.e(tag, "showToast: app is background")
            return
        }
        val topActivity: Activity? = com.blankj.utilcode.util.ActivityUtils.getTopActivity()
        if (topActivity is BaseActivity) {
            topActivity.showMessage(msg)
        } else {
            Toast.makeText(this@StartupService, msg, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 接收 RAOP 异常、日志开关和热点状态变化广播.
     */
    inner class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val action = intent?.action
            when {
                "com.dalsaria.action.RAOP_ERROR" == action -> {
                    // An RAOP error broadcast leads to the same call as command 6 in
                    // onStartCommand.
                    b0_2.j().a(this@StartupService, false)
                }
                "com.dalsaria.launcher.log.switch" == action -> {
                    if (intent!!.hasExtra("isPrint")) {
                        // Logging turns on only for the exact string "1". Any other value, or a
                        // null extra, turns it off.
                        LogUtils.IS_LOG_SWITCH = intent.getStringExtra("isPrint") == "1"
                        LogUtils.log(tag, "LogUtils.IS_LOG_SWITCH:${LogUtils.IS_LOG_SWITCH}")
                    }
                }
                "android.net.wifi.WIFI_AP_STATE_CHANGED" == action -> {

                    val wifistate: Int = intent!!.getIntExtra("wifi_state", -1)
                    // A restart is forced only when the hotspot reaches the disabled (11) or
                    // enabled (13) state. Transitional or failed states are only logged.
                    if (wifistate == 11 || wifistate == 13) {
                        startAll(true)
                    }
                    MediaLog.log("onReceive: android.net.wifi.WIFI_AP_STATE_CHANGED ,state=", wifistate, tag)
                }
            }
        }
    }

    /**
     * Exposes the service to bound clients. Every method delegates to the service or to the DLNA
     * and controller singletons, and list changes take the same lock that the broadcast loops use.
     */
    class ServiceBinder(val service: StartupService) : IStartupService.Stub() {

        override fun restartAllService() {
            LogUtils.log(service.tag, "restartAllService: ")
            service.startAll(false)
        }

        override fun registerMirrorDeviceListener(listener: IMirrorDeviceListener?) {
            service.registerMirrorDeviceListener(listener)
        }

        override fun unregisterServiceStateListener(listener: IServiceStateListener?) {
            listener?.let {
                synchronized(service.stateListeners) {
                    service.stateListeners.remove(it)
                }
            }
        }

        override fun registerServiceStateListener(listener: IServiceStateListener?) {
            listener?.let {
                synchronized(service.stateListeners) {
                    service.stateListeners.add(it)
                }
            }
        }

        override fun updateMirrorDeviceInfo() {
            service.updateMirrorDeviceInfo()
        }

        override fun unregisterMirrorDeviceListener(listen: IMirrorDeviceListener?) {
            listen?.let {
                synchronized(service.deviceListeners) {
                    service.deviceListeners.remove(it)
                }
            }
        }

        override fun restartBroadcast(i: Int) {
            // Stops and restarts only the servers whose type equals the argument, passing 2000 to
            // start(). A type with no matching server does nothing.
            service.servers.value.forEach {
                if (it.type == i) {
                    Log.e("c", "restartBroadcast: ")
                    it.stop()
                    it.start(2000L)
                }
            }
        }

        override fun getServiceState(i: Int): Int {
            // Types 0 to 2 report the registration state fields, types 3 and 4 report the
            // persisted USB switch, and type 6 reports whether this service started that feature.
            // Every other number reports 0.
            return when (i) {
                0 -> service.airplayState
                1 -> service.mirrorState
                2 -> service.dlnaState
                3, 4 -> {
                    if (CastConfig.isUsbCastEnabled()) 1 else 0
                }
                6 -> {
                    if (service.huaweiCastStarted) 1 else 0
                }
                else -> 0
            }
        }

        override fun setDlnaCallback(callback: IPlayCallback?) {
            // Wrapping a null callback is left to RemoteCallbackAdapter, and a new wrapper
            // replaces the previous one.
            DlnaManager.instance.remoteCallback = RemoteCallbackAdapter(callback)
        }

        override fun getDlnaController(): IPlayController {
            return ControllerBinder(DlnaManager.instance.controller)
        }

        override fun getAirplayController(): IPlayController {
            return ControllerBinder(AirplayController.instance.value.controller)
        }

        override fun stopFeature(i: Int) {
            service.stopFeature(i)
        }

        override fun setAirplayCallback(callback: IPlayCallback?) {
            // 确保 AirPlay 管理器已创建
            service.airplayManager.value
            AirplayController.instance.value.callback = RemoteCallbackAdapter(callback)
        }

        override fun isHuaweiCastSupported(): Boolean {
            return service.isHuaweiCastSupported()
        }

        override fun registerAcceptListener(listener: IAcceptListener?) {
            listener?.let {
                synchronized(service.acceptListeners) {
                    service.acceptListeners.add(it)
                }
            }
        }

        override fun unregisterAcceptListener(listener: IAcceptListener?) {
            listener?.let {
                synchronized(service.acceptListeners) {
                    service.acceptListeners.remove(it)
                }
            }
        }

        override fun startFeature(i: Int) {
            service.startFeature(i)
        }
    }

    /**
     * Receives accept events from the servers and AcceptDispatcher. stopAccept is forwarded to
     * remote clients, while onAccept is handled locally.
     */
    class AcceptListener(val service: StartupService) : IAcceptListener.Stub() {
        override fun stopAccept(info: PlayInfo?) {
            LogUtils.log(service.tag, "stopAccept:$info ")
            synchronized(service.acceptListeners) {
                var invalidListener: IAcceptListener? = null
                // The pass holds the acceptListeners lock while calling each client, so register
                // and unregister calls from other binder threads wait until it finishes.
                for (listener in service.acceptListeners) {
                    try {
                        listener.stopAccept(info)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (e is DeadObjectException) {
                            invalidListener = listener
                        }
                    }
                }
                service.removeInvalidListener(service.acceptListeners, invalidListener)
            }
        }

        override fun onAccept(type: Int, info: PlayInfo?) {
            // Type 1 is routed as "record", and types 0, 3 and 5 as "airplay". Any other type, or
            // a null info, is ignored.
            when (type) {
                1 -> {
                    if (info != null) {
                        LogUtils.log(service.tag, "goToMirror: ")
                        b0_2.j().b(service, "record", info, null, null)
                    }
                }
                0, 3, 5 -> {
                    if (info != null) {
                        b0_2.j().b(service, "airplay", info, null, null)
                    }
                }
            }
        }
    }

    /**
     * Registered in onCreate, so every device-info change is cached on the application instance
     * and then announced with a broadcast that carries this app's package name.
     */
    class DeviceInfoBroadcaster : IMirrorDeviceListener.Stub() {
        override fun onDeviceInfoChanged(info: MirrorDeviceInfo?) {
            // If the application instance is null, the cache is skipped, but the broadcast is
            // still sent.
            BaseApplication.instance?.deviceInfo = info
            val intent = Intent()
            intent.action = "com.dalsaria.parts.data.change.action"
            intent.putExtra(
                "from",
                com.blankj.utilcode.util.Utils.getApp().packageName
            )
            BroadcastUtil.send(intent)
        }
    }
}
