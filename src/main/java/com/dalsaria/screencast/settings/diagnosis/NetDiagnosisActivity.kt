/*
 * Runs the TV-side network diagnosis for casting and shows its progress as four step rows (device,
 * connection, service, QR) next to a QR code that a phone scans to join. The activity binds
 * StartupService and registers a weakly held device listener. Each device-info update then stops
 * the old DiagnosisManager and starts a new one, with this activity as its callback. Local, remote
 * and cast-service results are kept in three lock-guarded lists and drawn on the UI thread.
 * finishDiagnosis then either keeps the QR up with a retry countdown, opens
 * DiagnosisResultActivity and closes, or shows an error hint. The QR image is built on a
 * background thread, and the contact QR is loaded through ContactUsQrLoader.
 */
package com.dalsaria.screencast.settings.diagnosis

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.view.View
import binding.DiagnosisBinding
import remoteservice.IStartupService
import app.common.util.ChannelManager
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.GsonUtils
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.castdiagnosis.common.AnalysisResult
import com.dalsaria.screencast.castdiagnosis.common.JumpBean
import com.dalsaria.screencast.castdiagnosis.common.Msg
import com.dalsaria.screencast.castdiagnosis.common.msg.ServiceInfo
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import com.dalsaria.screencast.net.entity.ContactUsQrBean
import com.dalsaria.screencast.settings.helper.ContactUsQrLoader
import com.dalsaria.screencast.settings.helper.HelpCenterView
import com.dalsaria.screencast.settings.helper.SimpleDialogListener
import com.dalsaria.screencast.startup.StartupService
import com.dalsaria.screencast.widget.HintDialog
import androidx.fragment.app.DialogFragment
import app.net.ClientSession
import app.net.DiagnosisManager
import java.lang.ref.WeakReference
import logging.Logger
import remotelistener.IMirrorDeviceListener
import util.AppInfo
import app.helper.QrCodeEncoder
import app.log.LogcatLogger
import app.util.AppConstants
import app.util.AppUtils
import app.util.BackgroundExecutor
import app.util.DisplayUtils

/**
 * Acts both as the DiagnosisManager callback, which receives results, client sessions and messages
 * from other threads, and as the HelpCenterView that the contact-QR loader reports to. UI work
 * from callbacks always goes through runOnUiThread.
 */
class NetDiagnosisActivity : BaseAutoAdaptActivity(), DiagnosisManager.DiagnosisCallback,
    HelpCenterView {
    companion object {
        val TAG = NetDiagnosisActivity::class.simpleName

        /** Service types of the phone's checks of this TV, as DiagnosisStepRunnable names them. */
        private val CAST_SERVICE_TYPES = arrayOf("_airplay._tcp.local.", "_db_cast_screen._tcp.local.", "dlna")

        /**
         * Drops every entry whose serviceType equals type, holding the list's own monitor. Callers
         * add the new result right after this, so each list keeps at most one result per service
         * type and the latest one wins.
         */
        private fun removeByServiceType(
            type: String?, reports: MutableList<AnalysisResult>
        ) {
            synchronized(reports) {
                val iterator = reports.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().serviceType == type) {
                        iterator.remove()
                    }
                }
            }
        }
    }

    /**
     * Created on first use and then reused, so the unregister and register calls in startDiagnosis
     * pass the same binder object the service already knows.
     */
    private val weakListener = lazy { WeakActivityListener(this) }
    /**
     * HelperFactory is the lazy initializer, so the loader is only built when onCreate first reads
     * it.
     */
    private val qrLoader = lazy(HelperFactory)

    /**
     * Binder callback that holds the activity only through a WeakReference. Once the activity has
     * been collected, updates are just logged.
     */
    class WeakActivityListener(activity: NetDiagnosisActivity) :
        IMirrorDeviceListener.Stub() {
        private val activityRef: WeakReference<NetDiagnosisActivity> = WeakReference(activity)

        // Each device-info update restarts the whole diagnosis from scratch. With no network it
        // shows a hint dialog. With a network but an empty device name it shows the service error
        // dialog. Otherwise it resets all state and starts a new DiagnosisManager.
        override fun onDeviceInfoChanged(info: MirrorDeviceInfo?) {
            val activity = activityRef.get()
            if (activity != null) {
                // The old manager's listener is detached before it is stopped, so nothing it
                // reports from now on reaches this activity.
                activity.diagnosisManager?.run {
                    clientListener = null
                    stop()
                }
                // NETWORK_NO: the dialog is shown under the tag "HintDialog", which dismissDialog
                // looks up, and NetDiagnosisFinishHandler is attached as its dismiss listener.
                if (info?.networkType == NetworkUtils.NetworkType.NETWORK_NO) {
                    val context = activity
                    val dialog = HintDialog.HintDialogFactory.create(
                        title = context.resources.getString(R.string.no_network_err),
                        okTitle = context.resources.getString(R.string.back)
                    )
                    dialog.dismissListener = NetDiagnosisFinishHandler(context)
                    dialog.show(context.supportFragmentManager, "HintDialog")
                } else {
                    // Read fresh on every update, because localIp gates the QR row in setupQr and
                    // the retry and close paths in finishDiagnosis.
                    activity.localIp = NetworkUtils.getIPAddress(true)
                    activity.binding.tvLocalIp.text = activity.resources.getString(
                        R.string.local_ip_y, activity.localIp
                    )
                    // The name is checked for emptiness first, so the !! on the next line cannot
                    // fail for a null name.
                    if (!TextUtils.isEmpty(info?.name)) {
                        val mirrorName = info?.name!!
                        activity.binding.pbQrLoading.visibility = View.VISIBLE
                        // Both countdowns are reset. The suggestions button stays visible but
                        // cannot be focused or clicked until a new SuggestionCountdownTimer has
                        // run for suggestionDelay (60000 ms).
                        activity.retryTimer?.cancel()
                        activity.suggestionTimer?.cancel()
                        activity.binding.btSuggestions.run {
                            isFocusable = false
                            isClickable = false
                            visibility = View.VISIBLE
                            activity.suggestionTimer = SuggestionCountdownTimer(
                                activity, activity.suggestionDelay
                            )
                            activity.suggestionTimer?.start()
                        }
                        // Results and the session from the previous run are dropped before the new
                        // manager starts, so finishDiagnosis never mixes two runs.
                        activity.clientSession = null
                        synchronized(activity.localResults) {
                            activity.localResults.clear()
                        }
                        synchronized(activity.remoteResults) {
                            activity.remoteResults.clear()
                        }
                        // Created with clientListener already set to the activity, before start(),
                        // so no early callback is missed.
                        activity.diagnosisManager =
                            DiagnosisManager(0).also { manager -> manager.clientListener = activity }
                        // Cleared only after the reset, so callbacks that arrive earlier for a
                        // stopped run are still ignored.
                        activity.stopped = false

                        // Describes this device to the diagnosis service: app version code and
                        // name, channel, device model, network type name, the mirror name and the
                        // local IP just read.
                        val serviceInfo = ServiceInfo(
                            AppInfo.versionCode,
                            AppInfo.versionName,
                            ChannelManager.currentChannel(),
                            com.blankj.utilcode.util.DeviceUtils.getModel(),
                            1,
                            NetworkUtils.getNetworkType().name,
                            mirrorName, activity.localIp
                        )
                        activity.diagnosisManager?.run {
                            this.serviceInfo = serviceInfo
                            start()
                        }

                        // State 2 with the "running" texts marks the connection, service and QR
                        // rows as in progress. The device row is left to onRetry and
                        // showContactQr.
                        activity.binding.stepConnect.setState(2)
                        activity.binding.stepConnect.setStepDesc(activity.resources.getString(R.string.connect_running))
                        activity.binding.stepService.setState(2)
                        activity.binding.stepService.setStepDesc(activity.resources.getString(R.string.service_running))
                        activity.binding.stepQr.setState(2)
                        activity.binding.stepQr.setStepDesc(activity.resources.getString(R.string.qr_running))
                    } else {
                        activity.showServiceErrorDialog()
                    }
                }
            }
            // Logged whether or not the activity is still alive.
            Logger.log(TAG, "onMirrorDeviceInfoChanged:$info")
        }

    }

    override fun getWakeLockTag(): String =
        "DiagnosisActivity"

    lateinit var binding: DiagnosisBinding
    /**
     * Replaced on every device-info update; null before the first one.
     */
    private var diagnosisManager: DiagnosisManager? = null
    /**
     * Set when StartupService connects and cleared when it disconnects; every use goes through ?.,
     * so calls made while it is null are skipped.
     */
    private var castController: IStartupService? = null
    private var localIp: String? = null
    /**
     * URL taken from the contact-QR result. Non-null is required before finishDiagnosis starts a
     * retry countdown, and a non-empty value is sent as "has_network" to the result screen.
     */
    private var remoteUrl: String? = null
    /**
     * The phone currently connected to the diagnosis service; set in onClientReady and cleared on
     * close or restart.
     */
    private var clientSession: ClientSession? = null
    @Volatile
    private var stopped = false
    /**
     * All local results in arrival order, guarded by its own monitor. finishDiagnosis takes this
     * lock before the remoteResults lock.
     */
    val localResults = ArrayList<AnalysisResult>()
    /**
     * Remote results, kept at one per serviceType through removeByServiceType.
     */
    private val remoteResults = ArrayList<AnalysisResult>()
    /**
     * The phone's checks of this TV's cast services (AirPlay, the cast protocol, DLNA), at most
     * one per service type; read on the UI thread by DiagnosisFinishRunnable.
     */
    val castServiceResults = ArrayList<AnalysisResult>()
    /**
     * Reset to false in onClientReady. finishDiagnosis(true) only queues DiagnosisFinishRunnable
     * while it is false.
     */
    var isDiagnosisFinished = false
    /**
     * Put in front of the URI-encoded service URL to form the QR content in onServiceStart.
     */
    private val resultPrefix = "dbh://common/tp/dx?u="
    /**
     * Both delays are in milliseconds: 60000 ms is one minute.
     */
    private val suggestionDelay: Long = 60000
    val retryDelay: Long = 60000
    /**
     * A message with msgType 5 whose router equals this value opens the result screen.
     */
    private val viewResultRouter = "casttp://diagnosis/view_result"

    var suggestionTimer: SuggestionCountdownTimer? = null
    var retryTimer: RetryCountdownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DiagnosisBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.pbQrLoading.visibility = View.VISIBLE
        binding.tvHint.text = resources.getString(R.string.all_done_tip)
        binding.btSuggestions.setOnClickListener { startResultActivity() }
        // State 1 with the "checking" texts is the starting look of all four rows.
        binding.stepDevice.setState(1)
        binding.stepDevice.setStepDesc(resources.getString(R.string.local_info_checking))
        binding.stepConnect.setState(1)
        binding.stepConnect.setStepDesc(resources.getString(R.string.diagnosis_checking))
        binding.stepService.setState(1)
        binding.stepService.setStepDesc(resources.getString(R.string.service_checking))
        binding.stepQr.setState(1)
        binding.stepQr.setStepDesc(resources.getString(R.string.qr_checking))

        // The connection callback registers the device listener, and that registration starts the
        // first diagnosis.
        bindService(Intent(this, StartupService::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE)
        if (Logger.enabled) DisplayUtils.notifier = LogcatLogger()
        // The loader reports back through showContactQr, which sets remoteUrl.
        qrLoader.value.callback = this
        qrLoader.value.loadContactUsQr("${AppInfo.versionCode}", AppInfo.versionName)
    }

    override fun onDestroy() {
        // The listener is detached before stop() so this activity is not called back during or
        // after teardown.
        diagnosisManager?.clientListener = null
        // Each step has its own try, so a failure in stop() or unbindService (which throws if the
        // service is not bound) still lets super.onDestroy run.
        try {
            diagnosisManager?.run { stop() }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            unbindService(serviceConnection)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    override fun onComplete() {
    }

    override fun onProgress(progress: String?) {

    }

    override fun onError(error: Throwable) {
    }

    /**
     * The result is stored even when it is ignored for display, so the result screen still
     * receives it.
     */
    override fun onLocalResult(result: AnalysisResult) {
        synchronized(localResults) {
            localResults.add(result)
        }
        // && binds tighter than ||, so this skips drawing when stopped, or when a ping or
        // keepalive result has errorCode OTHERS. Types are compared with slashes removed, so
        // "/ping" matches "ping".
        runOnUiThread(Runnable {
            if (stopped || result.errorCode == AnalysisResult.OTHERS
                && (result.type.replace("/", "") == "ping"
                        || result.type.replace("/", "") == "keepalive")) return@Runnable
            // "diagnosis" results drive the device row. Every other type drives the connection
            // row, where WAIT shows the timeout text.
            if (result.type.replace("/", "") == "diagnosis") {
                binding.stepDevice.setState(result.errorCode)
                binding.stepDevice.setStepDesc(
                    resources.getString(
                        if (result.errorCode == AnalysisResult.FINISH) R.string.local_ok else R.string.local_failed
                    )
                )
            } else {
                binding.stepConnect.setState(result.errorCode)
                binding.stepConnect.setStepDesc(
                    resources.getString(when (result.errorCode) {
                        AnalysisResult.FINISH -> R.string.diagnosis_ok
                        AnalysisResult.ERROR -> R.string.diagnosis_failed
                        AnalysisResult.WAIT -> R.string.timeout_fixby
                        else -> R.string.diagnosis_checking
                    })
                )
            }
        })
        // Redraws every row from the stored lists and decides whether the run is over.
        finishDiagnosis(false)
    }

    /**
     * Only stores the result and updates the connection row's state; the row text and the
     * end-of-run decision are left to later calls.
     */
    override fun onLocalResultAdded(result: AnalysisResult) {
        synchronized(localResults) {
            localResults.add(result)
        }
        runOnUiThread(Runnable {
            if (stopped) return@Runnable
            binding.stepConnect.setState(result.errorCode)
        })
    }

    /**
     * Remote results from the diagnosis service. Cast-service checks go to their own list; others
     * replace the earlier result of the same serviceType.
     */
    override fun onRemoteResult(result: AnalysisResult) {
        if (stopped) return
        // Cast-service results never enter remoteResults, so they don't affect the QR and service
        // rows, the result screen's "remote_result" or the size check in onClientClosed.
        if (result.serviceType in CAST_SERVICE_TYPES) {
            onCastServiceResult(result)
            return
        }
        removeByServiceType(result.serviceType, remoteResults)
        synchronized(remoteResults) {
            remoteResults.add(result)
        }
        runOnUiThread(Runnable {
            // Only SERVICE_moviesaver (QR row) and SERVICE_dbcast (service row) are shown; results
            // of any other service type are only stored.
            when (result.serviceType) {
                AnalysisResult.SERVICE_moviesaver -> {
                    binding.stepQr.setState(result.errorCode)
                    binding.stepQr.setStepDesc(
                        resources.getString(
                            when (result.errorCode) {
                                AnalysisResult.FINISH -> R.string.qr_ok
                                AnalysisResult.ERROR -> R.string.qr_failed
                                AnalysisResult.WAIT -> R.string.timeout_retry
                                else -> R.string.qr_checking
                            }
                        )
                    )
                }

                AnalysisResult.SERVICE_dbcast -> {
                    binding.stepService.setState(result.errorCode)
                    binding.stepService.setStepDesc(
                        resources.getString(
                            if (result.errorCode == AnalysisResult.FINISH) R.string.service_ok else R.string.service_failed
                        )
                    )
                }
            }
        })
        // Re-evaluates the whole run with parallel = false, so the error-hint branch is not taken
        // here.
        finishDiagnosis(false)
    }

    override fun onDiscoveryIdle() {
    }

    override fun onClientClosedNotice() {
    }

    /**
     * Same handling as onRemoteResult.
     */
    override fun onRemoteResultReceived(result: AnalysisResult) {
        if (stopped) return
        if (result.serviceType in CAST_SERVICE_TYPES) {
            onCastServiceResult(result)
            return
        }
        removeByServiceType(result.serviceType, remoteResults)
        synchronized(remoteResults) {
            remoteResults.add(result)
        }
        runOnUiThread(Runnable {
            when (result.serviceType) {
                AnalysisResult.SERVICE_moviesaver -> {
                    binding.stepQr.setState(result.errorCode)
                    binding.stepQr.setStepDesc(
                        resources.getString(
                            when (result.errorCode) {
                                AnalysisResult.FINISH -> R.string.qr_ok
                                AnalysisResult.ERROR -> R.string.qr_failed
                                AnalysisResult.WAIT -> R.string.timeout_retry
                                else -> R.string.qr_checking
                            }
                        )
                    )
                }

                AnalysisResult.SERVICE_dbcast -> {
                    binding.stepService.setState(result.errorCode)
                    binding.stepService.setStepDesc(
                        resources.getString(
                            if (result.errorCode == AnalysisResult.FINISH) R.string.service_ok else R.string.service_failed
                        )
                    )
                }
            }
        })
        finishDiagnosis(false)
    }

    /**
     * A phone check of one of this TV's cast services: its row is updated, and the diagnosis
     * finishes once every service and local check has a result.
     */
    private fun onCastServiceResult(result: AnalysisResult) {
        // Same replace-by-type rule as the remote list, so each cast service keeps only its latest
        // check.
        removeByServiceType(result.serviceType, castServiceResults)
        synchronized(castServiceResults) {
            castServiceResults.add(result)
        }
        // Queued before the finish check, so the row is drawn before DiagnosisFinishRunnable
        // checks for completion.
        runOnUiThread(DiagnosisStepRunnable(0, this, result))
        runOnUiThread(DiagnosisFinishRunnable(this, false))
    }

    /**
     * Redraws all rows from the stored results and picks the next step. parallel = true marks a
     * timeout; only then can a failed local check show the QR error hint.
     */
    fun finishDiagnosis(parallel: Boolean) {
        // A timeout while a phone is connected ends its service checks; missing ones count as failed.
        if (parallel && clientSession != null && !isDiagnosisFinished) {
            runOnUiThread(DiagnosisFinishRunnable(this, true))
        }
        // Runs on the UI thread because it touches views and ends the activity.
        runOnUiThread(Runnable {
            synchronized(localResults) {
                // Before any local result exists there is nothing to judge, so the rows keep their
                // current look.
                if (localResults.isEmpty()) return@Runnable
                synchronized(remoteResults) {
                    var localOk = true
                    var i = 0
                    // When several results share a row, the last one in the list sets what the row
                    // shows.
                    while (i < localResults.size) {
                        val result = localResults[i]
                        when (result.type.replace("/", "")) {
                            "diagnosis" -> {
                                binding.stepDevice.setState(result.errorCode)
                                binding.stepDevice.setStepDesc(
                                    resources.getString(
                                        if (result.errorCode == AnalysisResult.FINISH) R.string.local_ok else R.string.local_failed
                                    )
                                )
                            }

                            "keepalive", "ping" -> {
                            }

                            else -> {
                                // localOk stays true when no connection-type result exists. For
                                // example, [diagnosis FINISH, ping OTHERS] leaves it true, while
                                // adding an ERROR result of another type makes it false.
                                localOk = localOk and (result.errorCode == AnalysisResult.FINISH)
                                binding.stepConnect.setState(result.errorCode)
                                binding.stepConnect.setStepDesc(
                                    resources.getString(when (result.errorCode) {
                                        AnalysisResult.FINISH -> R.string.diagnosis_ok
                                        AnalysisResult.ERROR -> R.string.diagnosis_failed
                                        AnalysisResult.WAIT -> R.string.timeout_fixby
                                        else -> R.string.diagnosis_checking
                                    })
                                )
                            }
                        }
                        i++
                    }
                    // With one result per serviceType, qr and service reflect the single latest
                    // moviesaver and dbcast results; a missing result counts as false.
                    var qr = false
                    var service = false
                    // Can leave midway if the run is stopped while the rows are drawn.
                    for (result in remoteResults) {
                        if (stopped) return@Runnable
                        when (result.serviceType) {
                            AnalysisResult.SERVICE_moviesaver -> {
                                qr = result.errorCode == AnalysisResult.FINISH
                                binding.stepQr.setState(result.errorCode)
                                binding.stepQr.setStepDesc(
                                    resources.getString(
                                        when (result.errorCode) {
                                            AnalysisResult.FINISH -> R.string.qr_ok
                                            AnalysisResult.ERROR -> R.string.qr_failed
                                            AnalysisResult.WAIT -> R.string.timeout_retry
                                            else -> R.string.qr_checking
                                        }
                                    )
                                )
                            }

                            AnalysisResult.SERVICE_dbcast -> {
                                service = result.errorCode == AnalysisResult.FINISH
                                binding.stepService.setState(result.errorCode)
                                binding.stepService.setStepDesc(
                                    resources.getString(
                                        if (result.errorCode == AnalysisResult.FINISH) R.string.service_ok else R.string.service_failed
                                    )
                                )
                            }
                        }
                    }
                    // Local checks all passed. Remote checks ok with a known local IP and URL:
                    // keep the QR and restart the retry countdown. Otherwise, with a connected
                    // phone, show the results and close; without one, wait on the QR again.
                    if (localOk) {
                        if (qr && service && localIp != null) {
                            remoteUrl?.run {
                                binding.pbQrLoading.visibility = View.VISIBLE
                                binding.tvHint.text = resources.getString(R.string.all_done)
                                retryTimer?.cancel()
                                retryTimer = RetryCountdownTimer(
                                    this@NetDiagnosisActivity,
                                    retryDelay
                                ).also { it.start() }
                                return@Runnable
                            }
                        }
                        // A connected phone means the run has produced what it can. stopped is set
                        // so later callbacks are dropped before the manager is stopped.
                        if (clientSession != null) {
                            // startResultActivity also queues its own finish 500 ms later. The
                            // finish() call below closes the screen at once.
                            startResultActivity()
                            stopped = true
                            try {
                                diagnosisManager?.stop()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            binding.pbQrLoading.visibility = View.GONE
                            binding.tvHint.text = resources.getString(R.string.all_done)
                            retryTimer?.cancel()
                            retryTimer = null
                            finish()
                        } else if (localIp != null) {
                            remoteUrl?.run {
                                binding.pbQrLoading.visibility = View.VISIBLE
                                binding.tvHint.text = resources.getString(R.string.all_done)
                                retryTimer?.cancel()
                                retryTimer = RetryCountdownTimer(
                                    this@NetDiagnosisActivity,
                                    retryDelay
                                ).also { it.start() }
                            }
                        }
                    } else if (parallel) {
                        // Timed out with failed local checks: the URL is cleared here and in the
                        // manager, the manager's listener gets the rebuilt result, and the hint
                        // adds the QR error text for the current channel.
                        remoteUrl = null
                        diagnosisManager?.url = null
                        val listener = diagnosisManager?.listener
                        listener?.onDiagnosisResult(diagnosisManager?.buildResult())
                        binding.pbQrLoading.visibility = View.VISIBLE
                        val message =
                            resources.getString(if (ChannelManager.useContactQr()) R.string.get_qr_err else R.string.get_qr_err_fr)
                        binding.tvHint.text =
                            """${resources.getString(R.string.all_done)} $message"""
                    }
                }
            }
        })
    }

    override fun onClose() {
    }

    /**
     * Starts a new diagnosis: the device listener is registered again, and the service answers a
     * registration with the current device info, which runs the diagnosis.
     */
    fun startDiagnosis() {
        castController?.unregisterMirrorDeviceListener(weakListener.value)
        castController?.registerMirrorDeviceListener(weakListener.value)
    }

    /** While not diagnosing, results that still arrive are ignored. */
    fun setDiagnosing(diagnosing: Boolean) {
        stopped = !diagnosing
    }

    /** Messages to the phone connected to the diagnosis service; null while none is connected. */
    val jniBridge: ClientBridge?
        get() = clientSession?.let { ClientBridge(it) }

    /**
     * Wraps the session so callers can send a Msg to the connected phone. jniBridge builds a new
     * wrapper on each read.
     */
    class ClientBridge(private val session: ClientSession) {
        fun visitEvent(msg: Msg) {
            session.send(msg)
        }
    }

    /** Closes the hint dialog of this screen if it is showing. */
    fun dismissDialog() {
        val dialog = supportFragmentManager.findFragmentByTag("HintDialog")
        if (dialog is DialogFragment && dialog.isVisible) {
            dialog.dismiss()
        }
    }

    /**
     * The device row goes back to state 2 with the "checking" text while the manager retries.
     */
    override fun onRetry() {
        binding.stepDevice.setState(2)
        binding.stepDevice.setStepDesc(resources.getString(R.string.local_info_checking))
    }

    /**
     * Only msgType 5 is handled. Data that does not parse as a JumpBean gives null and is ignored.
     */
    override fun onMessage(msg: Msg) {
        if (msg.msgType == 5) {
            val bean: JumpBean? = try {
                GsonUtils.fromJson(msg.data, JumpBean::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (viewResultRouter == bean?.router) {
                runOnUiThread(Runnable { startResultActivity() })
            }
        }
    }

    /**
     * Sends the stored results to DiagnosisResultActivity and closes this screen afterwards.
     */
    private fun startResultActivity() {
        val loc = localResults
        val rem = remoteResults
        // Stands for network availability: true when a contact-QR URL was received.
        val isWifi = !TextUtils.isEmpty(remoteUrl)
        val lip = localIp
        val rip = clientSession?.serviceInfo?.ip
        val intent = Intent(this@NetDiagnosisActivity, DiagnosisResultActivity::class.java)
        intent.putParcelableArrayListExtra("local_result", loc)
        intent.putExtra("has_network", isWifi)
        // The two IP extras are set only when non-empty. "remote_ip" is the connected phone's IP
        // from its service info.
        if (rem != null) {
            intent.putParcelableArrayListExtra("remote_result", rem)
        }
        if (!TextUtils.isEmpty(lip)) {
            intent.putExtra("local_ip", lip)
        }
        if (!TextUtils.isEmpty(rip)) {
            intent.putExtra("remote_ip", rip)
        }
        startActivity(intent)
        // Closes this screen 500 ms after the launch, through the background executor.
        BackgroundExecutor.postDelayed(
            { finish() }, 500L
        )
    }

    /**
     * A phone has connected: results from a previous phone's cast-service checks are cleared and
     * the finished flag is reset for this phone.
     */
    override fun onClientReady(session: ClientSession) {
        clientSession = session
        synchronized(castServiceResults) {
            castServiceResults.clear()
        }
        isDiagnosisFinished = false
        // Given the session and the phone's cast name.
        runOnUiThread(DiagnosisResetRunnable(this, session, session.serviceInfo?.castName))
        // This local shadows the field: it is the phone's IP from the session, not this device's.
        val localIp = session.serviceInfo?.ip
        runOnUiThread(Runnable {
            binding.stepConnect.setState(AnalysisResult.FINISH)
            binding.stepConnect.setStepDesc(resources.getString(R.string.diagnosis_ok))
            binding.stepService.setState(AnalysisResult.FINISH)
            binding.stepService.setStepDesc(resources.getString(R.string.service_ok))
            // The QR row is marked done only when the phone reported an IP.
            if (!TextUtils.isEmpty(localIp)) {
                binding.stepQr.setState(AnalysisResult.FINISH)
            }
        })
    }

    /**
     * Handles a closing session only when it is the current one, fewer than three remote results
     * exist and the run is not stopped; for example, with three remote results it is ignored.
     */
    override fun onClientClosed(session: ClientSession?) {
        Logger.log(TAG, "onClientClosed: ")
        if (!(clientSession != session || remoteResults.size >= 3 || stopped)) {
            clientSession = null
            runOnUiThread(Runnable {
                binding.stepConnect.setState(AnalysisResult.START)
                binding.stepConnect.setStepDesc(resources.getString(R.string.diagnosis_checking))
                // The connection row returns to START and the manager moves to its next page,
                // leaving the QR up for another phone.
                diagnosisManager?.moveToNextPage()
            })
        }
    }

    /**
     * An empty or null URL means the service did not start, which shows the error dialog that
     * closes this screen.
     */
    override fun onServiceStart(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            // The QR bitmap is built off the UI thread; setupQr posts the result back.
            AppUtils.startNamedThread(null, {
                // The URL is URI-encoded before it is appended to the prefix.
                val content = resultPrefix + Uri.encode(url)
                Logger.log(TAG, "onServiceStart: $content")
                setupQr(content)
            }, 31)
        } else {
            showServiceErrorDialog()
        }
    }

    override fun onTypeChanged(type: String) {

    }

    override fun shouldShowHelpTips(): Boolean {
        return false
    }

    /**
     * A non-null bean marks the device row ok (state 3); null sets state 4 and leaves the text as
     * it was.
     */
    override fun showContactQr(bean: ContactUsQrBean?) {
        Logger.log(TAG, "showQrInfo: $bean")
        if (bean != null) {
            binding.stepDevice.setState(3)
            binding.stepDevice.setStepDesc(resources.getString(R.string.local_ok))
        } else {
            binding.stepDevice.setState(4)
        }
        // The manager gets the URL first and reports its rebuilt result to its listener. remoteUrl
        // is then set for finishDiagnosis and the result screen.
        diagnosisManager?.run {
            url = bean?.url
            listener?.onDiagnosisResult(buildResult())
        }
        remoteUrl = bean?.url
    }

    /**
     * Called on a background thread: draws the app icon centred in the QR, then shows the QR on
     * the UI thread.
     */
    private fun setupQr(content: String) {
        var icon: Bitmap? = BitmapFactory.decodeResource(resources, R.mipmap.ic_app)
        val color: Int = resources.getColor(R.color.white2)
        // If the icon cannot be decoded, icon stays null and is passed to the encoder that way.
        if (icon != null) {
            // Icon is drawn on a rounded background with this padding on each side
            val m = 28
            val iw: Int = icon.width
            val ih: Int = icon.height
            // Padding m on every side. A 96×96 icon gives a 152×152 bitmap with a white2 rounded
            // rectangle (corner radius 50) behind the icon, which is drawn at offset (28, 28).
            val b = Bitmap.createBitmap(
                iw + m * 2,
                ih + m * 2,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(b)
            val paint = Paint()
            paint.color = color
            canvas.drawRoundRect(
                RectF(
                    0f,
                    0f,
                    (iw + m * 2).toFloat(),
                    (ih + m * 2).toFloat()
                ), 50f, 50f, paint
            )
            canvas.drawBitmap(icon, m.toFloat(), m.toFloat(), null)
            icon = b
        }
        // Encodes content into a 300-pixel QR with the framed icon.
        val qr = QrCodeEncoder.createQrCode(content, 300, icon)
        runOnUiThread(Runnable {
            binding.pbQrLoading.visibility = View.GONE
            binding.qrCode.setImageBitmap(qr)
            // The QR row is set to START only when this device's IP is known.
            if (!TextUtils.isEmpty(localIp)) {
                binding.stepQr.setState(AnalysisResult.START)
                val message = resources.getString(R.string.qr_checking)
                binding.stepQr.setStepDesc(message)
            }
        })
    }

    /**
     * Closing this dialog, in any way, closes the screen.
     */
    private fun showServiceErrorDialog() {
        val dialog = HintDialog.HintDialogFactory.create(
            title = resources.getString(R.string.service_err),
            okTitle = resources.getString(R.string.back)
        )
        dialog.dismissListener = object : SimpleDialogListener() {
            override fun onDismiss() {
                finish()
            }
        }
        dialog.show(supportFragmentManager, "HintDialog")
    }

    /**
     * Function object used as the lazy initializer for qrLoader; each invoke builds a new
     * ContactUsQrLoader.
     */
    private object HelperFactory : (() -> ContactUsQrLoader) {
        override fun invoke(): ContactUsQrLoader {
            return ContactUsQrLoader()
        }
    }

    /**
     * Holds the binding made in onCreate and released in onDestroy.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger.log(TAG, "onServiceConnected: ")
            try {
                // If the conversion throws, castController keeps its earlier value and
                // registration goes through ?. with whatever that is.
                castController = IStartupService.Stub.asInterface(service)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Registration makes the service send the current device info, which starts the
            // diagnosis.
            castController?.registerMirrorDeviceListener(weakListener.value)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // Until the service reconnects, startDiagnosis does nothing.
            castController = null
            Logger.log(TAG, "onServiceDisconnected: ")
        }

    }
}
