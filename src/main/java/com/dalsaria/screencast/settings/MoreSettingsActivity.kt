/*
 * Shows a settings screen whose rows each display a value read from AppConfig and, when clicked,
 * open a picker dialog that writes the choice back to AppConfig and refreshes that row's text.
 * Pickers are shown under the fragment tag "SettingDialog", and dismissSettingDialog looks up that
 * tag, so most click handlers close an open picker before showing a new one. Turning USB casting
 * on goes through handleUsbVipGate, which may run the change, open the purchase screen, or ask for
 * login and then re-check. onCreate binds StartupService and onDestroy unbinds it; when the
 * connection arrives, one service state is read and passed to a weakly held listener that reveals
 * and fills the startup row. The resolution row is read through getResolutionSetting, which stores
 * 720P in place of 1080P when 1080P is not allowed.
 */
package com.dalsaria.screencast.settings

import com.dalsaria.screencast.message.MessageClickListener
import util.ViewUtils
import logging.Logger
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.util.AppUtils
import com.dalsaria.screencast.R
import com.dalsaria.screencast.auth.restriction.Quality
import com.dalsaria.screencast.auth.restriction.RestrictionScene
import com.dalsaria.screencast.auth.user.UserManager
import com.dalsaria.screencast.base.BaseAutoAdaptActivity
import com.dalsaria.screencast.common.config.AppConfig2 as AppConfig
import com.dalsaria.screencast.net.entity.Optional
import com.dalsaria.screencast.startup.StartupService
import com.dalsaria.screencast.vip.VipPurchaseActivity
import com.dalsaria.screencast.vip.models.VipPurchaseArgs
import com.dalsaria.screencast.widget.HintFullScreenDialog
import com.dalsaria.screencast.widget.MoreSettingsItemView
import binding.SettingsBinding
import java.lang.ref.WeakReference
import app.state.PlaybackState
import app.vip.restriction.RestrictionResult
import app.vip.restriction.VipRestrictionManager
import remotelistener.IServiceStateListener
import remoteservice.IStartupService
import app.common.util.ChannelManager

/**
 * Settings screen; the binding and the row views in it exist only after onCreate has run, so the
 * click handlers and MirrorStatusListener use it only after that point.
 */
class MoreSettingsActivity : BaseAutoAdaptActivity() {
    lateinit var binding: SettingsBinding

    /**
     * Option lists handed to the pickers; each click handler resets their optSelected flags from
     * the current config before it shows them.
     */
    val airplayOfflineOpts = ArrayList<AirplayOfflineOpt>()
    val decodeTypeOpts = ArrayList<DecodeTypeOpt>()
    val raopResolutionOpts = ArrayList<RaopResolutionOpt>()
    val usbCastSwitchOpts = ArrayList<UsbCastSwitchOpt>()
    val usbCastSwitchOpts2 = ArrayList<UsbCastSwitchOpt>()
    /**
     * Filled on the first latency click and reused on later clicks.
     */
    private val usbCastSwitchOpts3 = ArrayList<UsbCastSwitchOpt>()

    /**
     * Null until onServiceConnected sets it, and set back to null by onServiceDisconnected.
     */
    var mirrorService: IStartupService? = null

    /**
     * Built on first use, in onServiceConnected, and kept for the life of the activity.
     */
    private val statusListener: MirrorStatusListener by lazy { MirrorStatusListener(this) }

    /**
     * On/off choice for the AirPlay offline picker; value is what gets stored, and the id is what
     * the picker hands back.
     */
    class AirplayOfflineOpt(
        private var optName: String,
        private var optId: String?,
        val value: Boolean = false,
        var dataReportValue: String? = null
    ) : Optional {
        @JvmField
        var optSelected: Boolean = false

        fun setOptSelected(selected: Boolean) {
            optSelected = selected
        }

        override fun getName(): String {
            return optName
        }

        override fun getId(): String? {
            return optId
        }

        override fun isSelected(): Boolean {
            return optSelected
        }
    }

    /**
     * Decode type choice; value uses the same numbers that onCreate maps to labels (2 hardware, 3
     * software, 4 system, anything else auto).
     */
    class DecodeTypeOpt(
        private var optName: String,
        private var optId: String?,
        val value: Int = 0,
        var dataReportValue: String? = null
    ) : Optional {
        @JvmField
        var optSelected: Boolean = false

        fun setOptSelected(selected: Boolean) {
            optSelected = selected
        }

        override fun getName(): String {
            return optName
        }

        override fun getId(): String? {
            return optId
        }

        override fun isSelected(): Boolean {
            return optSelected
        }
    }


    /**
     * Resolution choice; value is a label such as "1080P" or "720P", and showVipBadge is reported
     * through VipBadgeProvider.
     */
    class RaopResolutionOpt(
        private var optName: String,
        private var optId: String?,
        val value: String = "1080P",
        var dataReportValue: String? = null,
        private val showVipBadge: Boolean = false
    ) : Optional, VipBadgeProvider {
        @JvmField
        var optSelected: Boolean = false

        fun setOptSelected(selected: Boolean) {
            optSelected = selected
        }

        override fun getName(): String {
            return optName
        }

        override fun getId(): String? {
            return optId
        }

        override fun isSelected(): Boolean {
            return optSelected
        }

        override fun shouldShowVipBadge(): Boolean {
            return showVipBadge
        }
    }

    /**
     * On/off choice reused by the USB cast, startup and latency pickers; the latency list gives it
     * the ids "true" and "false".
     */
    class UsbCastSwitchOpt(
        private var optName: String,
        private var optId: String?,
        val value: Boolean = false,
        var dataReportValue: String? = null
    ) : Optional {
        @JvmField
        var optSelected: Boolean = false

        fun setOptSelected(selected: Boolean) {
            optSelected = selected
        }

        override fun getName(): String {
            return optName
        }

        override fun getId(): String? {
            return optId
        }

        override fun isSelected(): Boolean {
            return optSelected
        }
    }

    override fun getWakeLockTag(): String {
        return "MoreSettingsActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated by hand and every row is looked up with findView, which throws
        // when a view is missing, so a layout without any of these ids fails here rather than
        // later.
        val v = layoutInflater.inflate(R.layout.layout_setting_item, null, false)
        val msivAirplayOffline = findView<MoreSettingsItemView>(v, R.id.msiv_airplay_offline)
        val msivResolution = findView<MoreSettingsItemView>(v, R.id.msiv_resolution)
        val msivDecodeType = findView<MoreSettingsItemView>(v, R.id.msiv_decode_type)
        val msivHwcastStartup = findView<MoreSettingsItemView>(v, R.id.msiv_hwcast_startup)
        val msivSmoothMode = findView<MoreSettingsItemView>(v, R.id.msiv_smooth_mode)
        val msivLatency = findView<MoreSettingsItemView>(v, R.id.msiv_latency)
        val msivHostInfo = findView<MoreSettingsItemView>(v, R.id.msiv_host_info)
        val msivUsbCast = findView<MoreSettingsItemView>(v, R.id.msiv_usb_cast)
        // The result is dropped, but the lookup still throws if tv_offline_trans_info is absent
        // from the layout.
        findView<TextView>(v, R.id.tv_offline_trans_info)
        binding = SettingsBinding(
            v as ConstraintLayout,
            msivAirplayOffline,
            msivResolution,
            msivDecodeType,
            msivHwcastStartup,
            msivSmoothMode,
            msivLatency,
            msivHostInfo,
            msivUsbCast
        )
        setContentView(v)

        // Gives the first row the initial focus.
        binding.msivAirplayOffline.requestFocus()

        val offlineMirrorModeValue = if (AppConfig.isSmoothMode()) {
            getString(R.string.settings_on)
        } else {
            getString(R.string.settings_off)
        }
        binding.msivSmoothMode.setItemInfo(offlineMirrorModeValue)

        val raopResolutionValue = if (AppConfig.isAirplayOffline()) {
            getString(R.string.settings_on)
        } else {
            getString(R.string.settings_off)
        }
        binding.msivAirplayOffline.setItemInfo(raopResolutionValue)

        // Maps the stored decode type number to its label; for example 3 shows the software label,
        // while 0, 1 or any unlisted number shows auto.
        val airplayDecodeType = when (AppConfig.getDecodeType()) {
            2 -> R.string.settings_decode_type_hardware
            3 -> R.string.settings_decode_type_software
            4 -> R.string.settings_decode_type_system
            else -> R.string.settings_decode_type_auto
        }

        binding.msivDecodeType.setItemInfo(getString(airplayDecodeType))

        // Reading through getResolutionSetting may also store 720P when a stored 1080P is not
        // allowed.
        binding.msivResolution.setItemInfo(getResolutionSetting())
        val usbCastValue = if (AppConfig.isUsbCast()) {
            getString(R.string.settings_on)
        } else {
            getString(R.string.settings_off)
        }
        binding.msivUsbCast.setItemInfo(usbCastValue)
        // A null ChannelManager instance is treated the same as a non-OS channel and gets the
        // second subtitle.
        val channelHintText = if (ChannelManager.getInstance()?.isOsChannel() == true) {
            getString(R.string.usb_cast_switch_subtitle_1)
        } else {
            getString(R.string.usb_cast_switch_subtitle_2)
        }
        binding.msivUsbCast.setItemSubTitle(channelHintText)
        // USB casting stays hidden whatever these checks return
        PlaybackState.isEnabled()
        binding.msivUsbCast.visibility = View.GONE

        binding.msivAirplayOffline.setOnClickListener {
            dismissSettingDialog()
            // Marks as selected the option whose value equals the stored flag; for example, when
            // offline mode is on, only the option with value true is selected.
            airplayOfflineOpts.forEach { opt ->
                opt.optSelected = AppConfig.isAirplayOffline() == opt.value
            }
            showOtionPickerDialog(
                getString(R.string.app_name),
                null,
                null,
                airplayOfflineOpts
            ) { index, _ ->
                val enabled = airplayOfflineOpts[index].value
                // The picker reports the index into airplayOfflineOpts, so the value comes from
                // the same list the dialog showed.
                AppConfig.setAirplayOffline(enabled)
                binding.msivAirplayOffline.setItemInfo(
                    getString(if (enabled) R.string.settings_on else R.string.settings_off))
            }
        }

        // The decode type and resolution pickers build their option lists when opened.
        binding.msivDecodeType.setOnClickListener(SettingsOptionClickListener(this, 0))

        binding.msivResolution.setOnClickListener(MessageClickListener(this, 1))

        binding.msivUsbCast.setOnClickListener {
            dismissSettingDialog()
            // Marks as selected the option that matches the stored USB cast flag before the picker
            // is built.
            usbCastSwitchOpts.forEach { opt ->
                opt.optSelected = AppConfig.isUsbCast() == opt.value
            }
            showOtionPickerDialog(
                getString(R.string.app_name),
                getString(R.string.item_offline_tips_usb_promote),
                null,
                usbCastSwitchOpts
            ) { _, optId ->
                val isOn = optId == "true"
                // Switching off is written at once; only switching on has to pass the VIP gate,
                // and it is written only if the gate calls back.
                if (!isOn) {
                    AppConfig.setUsbCast(false)
                    updateUsbCastInfo(false)
                    return@showOtionPickerDialog
                }
                // When the gate opens the purchase screen, or login fails, the flag stays off and
                // the row text does not change.
                handleUsbVipGate(
                    getString(R.string.app_name),
                    getString(R.string.item_offline_tips_usb_promote)
                ) {
                    AppConfig.setUsbCast(true)
                    updateUsbCastInfo(true)
                }
            }
        }

        binding.msivHostInfo.setOnClickListener {
            val host = "未连接"
            val url = "未连接"
            // Only the device model comes from the system; the other two format arguments are the
            // constant strings above.
            val model = Build.MODEL
            prompt(
                getString(R.string.host_info_prompt),
                getString(R.string.host_ip_information, host, url, model)
            )
        }

        binding.msivSmoothMode.setOnClickListener {
            val onName = getString(R.string.settings_on)
            val offName = getString(R.string.settings_off)

            // title1 is the "off" name, so index 0 means off and index 1 means on; the handler
            // compares names, not indexes.
            showSingerSelectedDialog(
                title = getString(R.string.app_name),
                curSelectedOptName = if (AppConfig.isSmoothMode()) onName else offName,
                title1 = offName,
                title1Tips = getString(R.string.item_offline_mirror_mode_smooth_desc_1),
                title2 = onName,
                title2Tips = getString(R.string.item_offline_mirror_mode_smooth_desc_2),
            ) { _, sourceName ->
                if (sourceName == offName) {
                    // The row text changes only when setSmoothMode returns true; otherwise the old
                    // label stays.
                    if (AppConfig.setSmoothMode(false)) {
                        binding.msivSmoothMode.setItemInfo(offName)
                    }
                } else if (sourceName == onName) {
                    if (AppConfig.setSmoothMode(true)) {
                        binding.msivSmoothMode.setItemInfo(onName)
                    }
                }
            }
        }

        binding.msivHwcastStartup.setOnClickListener {
            dismissSettingDialog()
            // Unlike the other pickers, this handler leaves the optSelected flags of
            // usbCastSwitchOpts2 as they are before showing them.
            showOtionPickerDialog(
                getString(R.string.app_name),
                null,
                null,
                usbCastSwitchOpts2
            ) { index, _ ->
                val enabled = usbCastSwitchOpts2[index].value
                AppConfig.setHwcastStartup(enabled)
                binding.msivHwcastStartup.setItemInfo(
                    getString(if (enabled) R.string.settings_on else R.string.settings_off))
            }
        }

        binding.msivLatency.setOnClickListener {
            dismissSettingDialog()
            // The isEmpty check keeps repeated clicks from adding the two options again.
            if (usbCastSwitchOpts3.isEmpty()) {
                usbCastSwitchOpts3.add(UsbCastSwitchOpt(getString(R.string.settings_on), "true", true))
                usbCastSwitchOpts3.add(UsbCastSwitchOpt(getString(R.string.settings_off), "false", false))
            }
            // Selection follows isLowLatencyEnabled, while a pick is written with
            // setLatencyEnabled.
            usbCastSwitchOpts3.forEach { opt ->
                opt.optSelected = AppConfig.isLowLatencyEnabled() == opt.value
            }
            showOtionPickerDialog(
                getString(R.string.app_name),
                getString(R.string.item_latency_desc),
                null,
                usbCastSwitchOpts3
            ) { index, _ ->
                val enabled = usbCastSwitchOpts3[index].value
                AppConfig.setLatencyEnabled(enabled)
                binding.msivLatency.setItemInfo(
                    getString(if (enabled) R.string.settings_on else R.string.settings_off))
            }
        }

        // BIND_AUTO_CREATE starts StartupService if it is not running; the binding lasts until
        // onDestroy unbinds serviceConnection.
        bindService(
            Intent(this, StartupService::class.java),
            serviceConnection,
            Context.BIND_AUTO_CREATE
        )
    }

    /**
     * Finds a required child view by id and throws a NullPointerException naming the resource when
     * the view is absent.
     */
    private fun <T : View> findView(root: View, id: Int): T {
        return ViewUtils.findChildViewById<T>(root, id)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(root.resources.getResourceName(id))
            )
    }

    private fun showRaopPicker() {
        dismissSettingDialog()
        val current = getResolutionSetting()
        raopResolutionOpts.forEach { opt ->
            opt.optSelected = current == opt.value
        }
        showOtionPickerDialog(
            getString(R.string.app_name),
            getString(R.string.item_offline_raop_resolution_desc),
            null,
            raopResolutionOpts
        ) { index, _ ->
            val resolution = raopResolutionOpts[index].value
            if (resolution == "1080P" &&
                VipRestrictionManager.evaluate(
                    RestrictionScene.QUALITY_SELECT,
                    Quality.P1080
                ) != RestrictionResult.Allowed
            ) {
                return@showOtionPickerDialog
            }
            AppConfig.setResolution(resolution)
            binding.msivResolution.setItemInfo(resolution)
        }
    }

    /**
     * Sets the USB cast row text to the on or off label.
     */
    fun updateUsbCastInfo(enabled: Boolean) {
        val info = getString(if (enabled) R.string.settings_on else R.string.settings_off)
        binding.msivUsbCast.setItemInfo(info)
    }

    override fun onDestroy() {
        super.onDestroy()
        // unbindService throws IllegalArgumentException for a connection that is not bound; any
        // throwable is swallowed so destruction goes on.
        try {
            unbindService(this.serviceConnection)
        } catch (e: Throwable) {
        }
    }

    /**
     * Shows the VIP-only message, then opens VipPurchaseActivity with args built by
     * loginContinuation from the title and message.
     */
    fun showVipPurchase(t: String, msg: String) {
        showMessage(getString(R.string.usb_vip_only_toast))
        startActivity(
            Intent(
                this,
                VipPurchaseActivity::class.java
            ).putExtra(
                "vip_purchase_args",
                VipPurchaseArgs.loginContinuation(t, msg)
            )
        )
    }

    /**
     * Runs continueFlow only when the USB resolution for the current user state is
     * ContinueUsbFlow; the other outcomes open the purchase screen or start login.
     */
    fun handleUsbVipGate(
        title: String,
        message: String,
        continueFlow: () -> Unit
    ) {
        when (AppUtils.resolveUsbResolution(UserManager.getState())) {
            MoreSettingsUsbVipBlockedResolution.ContinueUsbFlow -> {
                continueFlow.invoke()
            }
            MoreSettingsUsbVipBlockedResolution.ShowToastAndPurchase -> {
                showVipPurchase(title, message)
            }
            MoreSettingsUsbVipBlockedResolution.RequireLogin -> {
                //调登录页面
                UserManager.login { isLogin ->
                    if (isLogin) {
                        // After a successful login the whole gate runs again on the UI thread with
                        // the new user state, so a user still without VIP reaches the purchase
                        // branch, not continueFlow directly.
                        runOnUiThread(Runnable { handleUsbVipGate(title, message, continueFlow) })
                    } else {
                        runOnUiThread(Runnable { showMessage(getString(R.string.vip_usb_cast_not_login)) })
                    }
                }
            }
        }
    }

    /**
     * Binder stub that holds the activity through a WeakReference, so the listener does not keep a
     * finished activity reachable; calls after the activity is collected return early.
     */
    class MirrorStatusListener(activity: MoreSettingsActivity) :
        IServiceStateListener.Stub() {
        val activityRef: WeakReference<MoreSettingsActivity> = WeakReference(activity)

        override fun onServiceStateChanged(type: Int, status: Int) {
            Logger.info("MoreSettingsActivity", "onMirrorServiceStatusChanged: type=$type,status=$status")
            val act = this.activityRef.get() ?: return
            // Any state change makes the startup row visible, even one whose type is not 6.
            act.binding.msivHwcastStartup.visibility = View.VISIBLE
            if (type == 6) {
                // Only status 1 counts as on; 0, which safeGetServiceState returns on failure, or
                // any other status shows off.
                act.binding.msivHwcastStartup.setItemInfo(if (status == 1) {
                    act.getString(R.string.settings_on)
                } else {
                    act.getString(R.string.settings_off)
                })
            }
        }
    }

    /**
     * Returns 0 both when no service is bound and when the remote call throws.
     */
    private fun safeGetServiceState(type: Int): Int {
        try {
            return mirrorService?.getServiceState(type) ?: 0
        } catch (e: Throwable) {
        }
        return 0
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            this@MoreSettingsActivity.mirrorService = null
            Logger.info("MoreSettingsActivity", "onServiceDisconnected: ")
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            Logger.info("MoreSettingsActivity", "onServiceConnected: ")
            try {
                // If asInterface throws, mirrorService keeps its old value, which is null before
                // the first connection, and the check below is then skipped.
                mirrorService = IStartupService.Stub.asInterface(service)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The state is read and passed to the listener by hand here because the shown code
            // never registers statusListener with the service.
            if (mirrorService?.isHuaweiCastSupported() == true) {
                val status = safeGetServiceState(6)
                statusListener.onServiceStateChanged(6, status)
            }
        }
    }

    /**
     * Wrapper that lets code outside this class show a message through showMessage.
     */
    fun showToast(message: String) {
        showMessage(message)
    }

    /**
     * Wrapper around dismissSettingDialog for code outside this class.
     */
    fun resetDialogState() {
        dismissSettingDialog()
    }

    /**
     * Shows [options] in an OptionPickerDialog under the tag "SettingDialog". [description], when
     * given, is shown under the title; [suffix] replaces the default current-selection suffix.
     * [onPicked] gets the index of the picked option in [options] and its id.
     */
    private fun <T : Optional> showOtionPickerDialog(
        title: String,
        description: String?,
        suffix: String?,
        options: ArrayList<T>,
        onPicked: (index: Int, optId: String?) -> Unit
    ) {
        // A description is joined to the title with a newline, for example "App" and "Pick one"
        // become "App\nPick one"; an empty description leaves the title alone.
        val dialog = OptionPickerDialog.newInstance(
            if (description.isNullOrEmpty()) title else title + "\n" + description,
            options
        ) { opt: T ->
            onPicked(options.indexOf(opt), opt.getId())
        }
        if (suffix != null) {
            // If the dialog has no arguments bundle, the suffix is dropped without notice.
            dialog.arguments?.putString("extra_suffix", suffix)
        }
        // This tag is the one dismissSettingDialog looks up.
        dialog.show(supportFragmentManager, "SettingDialog")
    }

    /**
     * A two-choice picker: [title1] and [title2] with their tips under the names; the one named
     * [curSelectedOptName] starts selected. [onPicked] gets the index (0 or 1) and the name.
     */
    private fun showSingerSelectedDialog(
        title: String,
        curSelectedOptName: String,
        title1: String,
        title1Tips: String,
        title2: String,
        title2Tips: String,
        onPicked: (index: Int, sourceName: String) -> Unit
    ) {
        dismissSettingDialog()
        // Each option's selected flag is fixed when it is built by comparing its name with
        // curSelectedOptName; when neither name matches, no option starts selected.
        val options = arrayListOf(
            ChoiceOpt(title1, title1Tips, title1 == curSelectedOptName),
            ChoiceOpt(title2, title2Tips, title2 == curSelectedOptName)
        )
        OptionPickerDialog.newInstance(title, options) { opt: ChoiceOpt ->
            onPicked(options.indexOf(opt), opt.optName)
        }.show(supportFragmentManager, "SettingDialog")
    }

    /** One choice of showSingerSelectedDialog; the tips are shown after the name. */
    class ChoiceOpt(val optName: String, private val tips: String, private val selected: Boolean) : Optional {
        override fun getId(): String? = null

        /**
         * Name and tips are joined by two spaces; for example "On" with tips "Faster" shows "On
         * Faster".
         */
        override fun getName(): String = if (tips.isEmpty()) optName else "$optName  $tips"

        override fun isSelected(): Boolean = selected
    }

    /** Shows [content] under [title] in a full-screen hint with a single confirm button. */
    private fun prompt(title: String, content: String) {
        // With an empty cancelTitle only the confirm button is labelled; the Parameter travels to
        // the dialog as a Serializable under the "parameter" key.
        val parameter = HintFullScreenDialog.Parameter()
        parameter.title = title
        parameter.content = content
        parameter.okTitle = getString(R.string.confirm)
        parameter.cancelTitle = ""
        val bundle = Bundle()
        bundle.putSerializable("parameter", parameter)
        val dialog = HintFullScreenDialog()
        dialog.arguments = bundle
        // This tag differs from "SettingDialog", so dismissSettingDialog leaves this dialog open.
        dialog.show(supportFragmentManager, "HintFullScreenDialog")
    }

    fun dismissSettingDialog() {
        // Dismisses only a visible OptionPickerDialog under the shared tag; a hidden one, or
        // another fragment type under that tag, is left alone.
        supportFragmentManager.findFragmentByTag("SettingDialog")?.let { rs ->
            if (rs.isVisible && rs is OptionPickerDialog<*>) {
                rs.dismiss()
            }
        }
    }

    companion object {
        /**
         * Returns the stored resolution, falling back to 720P when 1080P is not
         * allowed for the current user and storing the fallback.
         */
        @JvmStatic
        fun getResolutionSetting(): String {
            val stored: String = AppConfig.resolution()
            var resolution = stored
            // Only a stored "1080P" is checked; any other stored value, such as "720P", is
            // returned unchanged.
            if (stored == "1080P") {
                val quality = Quality.P1080
                val result = VipRestrictionManager.evaluate(
                    RestrictionScene.QUALITY_SELECT,
                    quality
                )
                // Example: stored "1080P" with a result other than Allowed gives "720P".
                if (result != RestrictionResult.Allowed) {
                    resolution = "720P"
                }
            }
            // Writing the fallback back means later reads of the raw config also see 720P, and
            // AppConfig is written only when the value has changed.
            if (resolution != stored) {
                AppConfig.setResolution(resolution)
            }
            return resolution
        }
    }
}
