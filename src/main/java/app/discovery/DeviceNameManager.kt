/*
 * Picks a network name for this device that does not match the names of other devices found
 * nearby. A reset message on the main-thread handler clears the found list, starts a background
 * discovery task and, DELAY_RENAME ms later, a discover message runs another task and queues the
 * rename. Found devices come in through onDeviceFound and are posted to the handler, so the list
 * only changes on the main thread and only while acceptingDevices is true. The rename prefers a
 * custom name from preferences, else keeps the saved name unless it is empty or clashes, else
 * draws a fresh one from a shared pool and saves it; nameCallback hears every outcome.
 */
package app.discovery

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.room.p_2
import logging.Logger
import app.runtime.tasks.DeviceDiscoveryTask
import app.util.BackgroundExecutor
import app.util.ScreencastPrefs
import com.blankj.utilcode.util.NetworkUtils
import com.dalsaria.screencast.mirror.discover.DeviceDiscoverer
import com.dalsaria.screencast.mirror.model.DeviceInfo
import kotlin.random.Random

class DeviceNameManager : DeviceDiscoverer.DiscoverCallback,
    NetworkUtils.OnNetworkStatusChangedListener {
    /**
     * Message codes for the handler below; handleMessage compares msg.what against them, so each
     * must stay distinct.
     */
    private val msgReset = 1
    private val msgDiscover = 2
    private val msgAddDevice = 3
    private val msgRename = 4
    /**
     * Bound to the main looper, so all four steps and every change to devices run on the main
     * thread, one after another.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Reset empties the seen-device list before starting a new discovery pass, so names
            // from an earlier pass cannot cause a clash; the pass ends DELAY_RENAME ms later.
            if (msg.what == msgReset) {
                devices.clear()
                BackgroundExecutor.execute(DeviceDiscoveryTask(this@DeviceNameManager, 2));
                sendEmptyMessageDelayed(msgDiscover, DELAY_RENAME)
            } else if (msg.what == msgDiscover) {
                // Stops discovery and queues the rename, which sees the devices added to the list
                // by then.
                BackgroundExecutor.execute(p_2(this@DeviceNameManager, 4));
                // Sent without delay, so the rename is queued behind any add-device messages
                // already waiting and counts those devices.
                sendEmptyMessage(msgRename);
            } else if (msg.what == msgAddDevice) {
                if (acceptingDevices) {
                    devices.add(msg.obj as DeviceInfo)
                }
            } else if (msg.what == msgRename) {
                // Assigned inside the lock but delivered after it, so onNameChanged runs without
                // holding this manager's monitor.
                var name: String? = null
                synchronized(this@DeviceNameManager) {
                    //开启了自定义设为投屏名，则不进行重命名
                    val isCustomNameEnable =
                        ScreencastPrefs.getBoolean("auto_name_custom_name_enable", false)
                    // Read only when the flag is on; a null or empty stored value falls through to
                    // the clash check below, and a usable custom name is used without comparing it
                    // to found devices.
                    val mCustomScreencastName = if (isCustomNameEnable) ScreencastPrefs.getString(
                        "screencast",
                        "auto_name_custom_name",
                        null
                    ) else null
                    if (isCustomNameEnable && !TextUtils.isEmpty(mCustomScreencastName)) {
                        name = mCustomScreencastName!!
                    } else {
                        // Built only for the log line; found names "K3" and "M7" give "K3,M7,".
                        var displayNames = ""
                        for (target in devices) {
                            displayNames += target.name + ","
                        }
                        var clash = false
                        val currentName = deviceName
                        //判断当前的设备名称是否冲突或者为空
                        if (!TextUtils.isEmpty(currentName)) {
                            if (currentName != null) {
                                for (target in devices) {
                                    if (target.name == currentName) {
                                        clash = true
                                        break
                                    }
                                }
                            }
                        } else {
                            clash = true
                        }
                        needsRename = clash
                        if (!needsRename) {
                            name = deviceName ?: namePrefix
                        } else {
                            //检查重命名设备名称是否与存量设备冲突，重新生成，否则一直生成事别名字
                            Logger.log(tag, "rename: $displayNames")
                            // Example: prefix "Cast-" and found names "Cast-K3" and "Cast-M7"; a
                            // draw of "K3" clashes, so "K3" leaves the pool (260 to 259) and
                            // another is drawn; a draw of "Q1" matches nothing and the loop ends
                            // with "Cast-Q1".
                            var poolSize = deviceNamePool!!.size
                            var tryName: String? = null
                            while (clash && poolSize > 0) {
                                val rand = Random.nextInt(poolSize)
                                val picked = deviceNamePool!![rand]
                                tryName = namePrefix + picked
                                clash = false
                                for (target in devices) {
                                    if (target.name == tryName) {
                                        clash = true
                                        // The entry is removed from the companion's shared pool,
                                        // so it stays out for every later rename as well.
                                        deviceNamePool!!.removeAt(rand)
                                        poolSize = deviceNamePool!!.size
                                        break
                                    }
                                    Logger.log(tag, "rename:continueRun$tryName")
                                }
                            }
                            deviceName = tryName
                            needsRename = false
                            Logger.log(tag, "rename: $tryName")
                            // tryName is null only when the pool was already empty before the
                            // loop, and then the bare prefix is saved.
                            val savedName = tryName ?: namePrefix
                            ScreencastPrefs.putScreencastString("device_name", savedName)
                            name = savedName
                        }
                    }
                }
                if (nameCallback != null) {
                    nameCallback!!.onNameChanged(name)
                }
            }
        }
    }

    val tag = DeviceNameManager::class.java.simpleName
    val listeners = ArrayList<DeviceDiscoverer>()
    /**
     * Devices seen in the current pass; cleared on each reset and only read or changed on the main
     * thread.
     */
    private val devices = ArrayList<DeviceInfo>()
    /**
     * Must be assigned before a rename that generates a name, or reading it throws.
     */
    lateinit var namePrefix: String

    @Volatile
    private var needsRename = true

    /**
     * Copy of the saved "device_name" preference, loaded in init and replaced whenever a generated
     * name is saved.
     */
    private var deviceName: String? = null

    /**
     * Gate for add-device messages: a found device is dropped unless this is true when its message
     * is handled.
     */
    var acceptingDevices: Boolean = false
    var nameCallback: NameCallback? = null

    override fun onDisconnected() {
        Logger.log(tag, "onDisconnected: ")
        // Only marks the name for renaming; no discovery pass is started from here.
        needsRename = true
    }

    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        Logger.log(tag, "onConnected: ")
        needsRename = true
    }

    override fun onStart() {
        Logger.log(tag, "onDiscoveryStarted: ")
    }

    override fun onDeviceFound(device: DeviceInfo) {
        Logger.log(tag, "onServiceFound: $device")
        // Posted rather than added directly, so devices changes only on the main thread, whatever
        // thread the discoverer calls from.
        val deviceAddedMsg = handler.obtainMessage(msgAddDevice)
        deviceAddedMsg.obj = device
        deviceAddedMsg.sendToTarget()
    }

    override fun onStop() {
        Logger.log(tag, "onDiscoveryStopped: ")
    }

    override fun onError(msg: String?) {

    }

    interface NameCallback {
        fun onNameChanged(name: String?)
    }

    companion object {
        /**
         * One instance per process, created on first access under a lock.
         */
        val instance: DeviceNameManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DeviceNameManager()
        }

        private const val DELAY_RENAME = 5000L
        /**
         * Shared by all instances; removed entries are never put back, because fillNamePool runs
         * only when the pool is first created.
         */
        private var deviceNamePool: ArrayList<String>? = null
        private fun fillNamePool() {
            deviceNamePool?.clear()
            // Pairs each char code from 65 to 90 with each digit 0 to 9, giving 26 × 10 = 260
            // entries.
            for (c in 65..90) {
                for (i in 0..9) {
                    deviceNamePool?.add(c.toChar().toString() + "" + i)
                }
            }
        }
    }

    init {
        deviceName = ScreencastPrefs.getString("screencast", "device_name", null)
        if (deviceNamePool == null) {
            // The second null check inside the lock stops two threads from both building the pool.
            synchronized(DeviceNameManager::class.java) {
                if (deviceNamePool == null) {
                    deviceNamePool = ArrayList()
                    fillNamePool()
                }
            }
        }
        Logger.log(tag, ": namePool?.size: " + deviceNamePool?.size)
    }

}
