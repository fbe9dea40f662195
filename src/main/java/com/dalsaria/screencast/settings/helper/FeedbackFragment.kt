/*
 * Fills a diagnostic feedback screen with the app version, network, device, system, IP and screen
 * details, and shows a QR code. The QR comes either from a locally stored app config through Glide
 * or, on channels where ChannelManager says to use the contact QR, from a ContactUsQrLoader that
 * has this fragment as its callback. onCreate registers for network changes and reads the config
 * before onViewCreated uses it, and onDestroy clears the loader callback and unregisters. Network
 * changes rewrite only the network name line, which reads the type cached in NetworkState.
 */
package com.dalsaria.screencast.settings.helper

import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.media.MediaCodecList
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.z_2
import app.common.util.ChannelManager
import app.util.BackgroundExecutor
import app.util.NetworkNameHelper
import app.util.NetworkState
import app.util.ScreencastPrefs
import binding.FeedbackBinding
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.dalsaria.screencast.net.entity.AppConfig
import com.dalsaria.screencast.net.entity.ContactUsQrBean
import com.dalsaria.screencast.settings.ActionRunnable
import com.dalsaria.screencast.settings.R
import kotlinx.coroutines.b0_2
import logging.Logger
import util.AppInfo

class FeedbackFragment : Fragment(),
    NetworkUtils.OnNetworkStatusChangedListener, HelpCenterView {
    /**
     * Set in onCreateView and also read by QrImageLoadListener; being lateinit, any read before
     * the view is inflated throws.
     */
    lateinit var binding: FeedbackBinding

    private val logTag: String = FeedbackFragment::class.java.simpleName
    private val appVersionName by lazy { AppInfo.versionName }
    private val appVersionCode by lazy { AppInfo.versionCode.toString() }

    private val deviceHelper by lazy { ContactUsQrLoader() }
    /**
     * Read once in onCreate; it is null when nothing is stored or parsing fails, and then
     * onViewCreated shows the default QR texts.
     */
    private var appConfig: AppConfig? = null
    /**
     * Last URL passed to showContactQr; it lives on the fragment rather than the view, so a
     * recreated view can reuse it without asking the loader again.
     */
    private var qrUrl: String? = null

    companion object {

        /**
         * Shown as the core count when availableProcessors throws.
         */
        const val DEFAULT_FLAG = 0

        // 遍历所有编解码器，返回第一个支持H264的非谷歌软件解码器名称
        fun getAvcDecoderName(): String? {
            // Starts empty, so no match or a failed codec query yields an empty string rather than
            // null; a match is appended to the empty string, leaving just the codec name.
            var decoderName: String? = ""
            try {
                val mediaCodecListCount = MediaCodecList(
                    MediaCodecList.ALL_CODECS
                ).codecInfos
                for (codecInfo in mediaCodecListCount) {
                    val codecName = codecInfo.name
                    // For example, OMX.google.h264.decoder is passed over even though it lists
                    // video/avc.
                    if (!codecInfo.isEncoder && !codecName.startsWith("OMX.google.")) {
                        val types = codecInfo.supportedTypes
                        for (type in types) {
                            if (type == "video/avc") {
                                decoderName += codecName
                                return decoderName
                            }
                        }
                    }
                }
            } catch (e: Exception) {
            }
            return decoderName
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 注册网络状态监听
        // Registration here is paired with the unregistration in onDestroy, so the fragment stays
        // a listener for its whole lifetime, not just while its view exists.
        NetworkUtils.registerNetworkStatusChangedListener(this)
        // Loaded here so the config is ready before onViewCreated chooses which QR texts to show.
        this.appConfig = getAppConfigFromLocal()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return FeedbackBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the fragment reference that onViewCreated gave the loader.
        deviceHelper.callback = null
        // 注销网络状态监听
        NetworkUtils.unregisterNetworkStatusChangedListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All view setup shares one try, so an exception at any step is printed and skips the rest
        // of it, but the contact QR block after it still runs.
        try {
            binding.tvAppVersion.text = String.format(
                getString(R.string.feedback_version_string),
                appVersionName,
                appVersionCode,
                "cb9b9eb"
            )
            // Makes sure NetworkState holds a type before the non-null read on the next line.
            refreshNetworkInfo()
            val networkType = NetworkState.networkType!!
            context?.let {
                binding.tvNetworkName.text = String.format(
                    getString(R.string.feedback_common_one),
                    NetworkNameHelper.getNetworkDescription(
                        networkType, it
                    )
                )
            }
            // The extra info line is formatted with an empty argument.
            binding.tvExtraInfo.text = String.format(
                getString(R.string.feedback_common_one), ""
            )

            val mac = androidx.appcompat.widget.CommonUtils.macAddress()
            val maxFrameRate: String?
            maxFrameRate = getAvcDecoderName()
            val cores: Int
            cores = try {
                Runtime.getRuntime().availableProcessors()
            } catch (e: Exception) {
                DEFAULT_FLAG
            }
            binding.tvDeviceInfo.text = String.format(
                getString(R.string.feedback_device_info_string),
                Build.HARDWARE,
                maxFrameRate,
                cores,
                mac
            )
            val cpu = DeviceUtils.getModel()
            binding.tvManufacturer.text = String.format(
                getString(R.string.feedback_common_two),
                Build.MANUFACTURER, cpu
            )


            binding.tvSystemVersion.text = String.format(
                getString(R.string.feedback_common_two),
                Build.VERSION.RELEASE, Build.VERSION.SDK_INT.toString()
            )

            if (context != null) {
                // When this first lookup gives null or empty, the value from the second source is
                // used instead.
                var ip = b0_2.h()
                if (TextUtils.isEmpty(ip)) {
                    val broadcastIp = b0_2.a.a()
                    ip = broadcastIp
                }
                var ssid = ""
                // The SSID is queried only when some network exists; otherwise the line shows the
                // IP with an empty SSID.
                if (networkType != NetworkUtils.NetworkType.NETWORK_NO) {
                    ssid = NetworkUtils.getSSID()
                }
                binding.tvIpInfo.text = String.format(
                    getString(R.string.feedback_common_two), ip, ssid
                )
            }

            // Width comes from ScreenUtils, height from the default display and density from
            // system resources, e.g. 1920, 1080 and 320 filling the three slots.
            binding.tvResolution.text = String.format(
                getString(R.string.feedback_resolution_three),
                ScreenUtils.getScreenWidth(),
                getScreenHeight(),
                getScreenDpi()
            )

            // The config's QR is used only when all three fields are non-empty; if any one is
            // missing, the bundled texts and loading icon are shown instead.
            if (appConfig?.screenEnvCheckQrcodeText?.isNotEmpty() == true &&
                appConfig?.screenEnvCheckQrcode?.isNotEmpty() == true &&
                appConfig?.screenEnvCheckText?.isNotEmpty() == true
            ) {
                binding.tvQrTip.text = appConfig?.screenEnvCheckText
                binding.tvQrTitle.text = appConfig?.screenEnvCheckQrcodeText
                // On contact-QR channels the texts still come from the config, but the image is
                // left to the loader path below.
                if (!ChannelManager.instance.useContactQr()) {
                    Glide.with(this)
                        .load(appConfig?.screenEnvCheckQrcode)
                        .placeholder(R.drawable.icon_qr_loading)
                        .listener(QrImageLoadListener(this))
                        .into(binding.ivQrCode)
                }
            } else {
                binding.tvQrTitle.setText(R.string.qr_order_preweb)
                binding.tvQrTip.setText(R.string.feedback_code_tip)
                binding.ivQrCode.setImageResource(R.drawable.icon_qr_loading)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Sits outside the try, so it still runs if the view setup failed part way.
        if (ChannelManager.instance.useContactQr()) {
            deviceHelper.apply {
                callback = this@FeedbackFragment
                // A URL saved from an earlier showContactQr is handed straight to ActionRunnable;
                // otherwise the loader is asked, using the version code and name.
                if (!qrUrl.isNullOrEmpty()) {
                    BackgroundExecutor.execute(
                        ActionRunnable(
                            qrUrl!!, this@FeedbackFragment
                        )
                    )
                } else {
                    loadContactUsQr(appVersionCode, appVersionName)
                }
            }
        }
    }

    /**
     * 二维码地址为空时显示默认图片，否则交给 [ActionRunnable] 在后台执行
     */
    override fun showContactQr(bean: ContactUsQrBean?) {
        // Stored even when null, so an empty reply clears an earlier URL, and the next view will
        // ask the loader again.
        this.qrUrl = bean?.url
        Logger.log(logTag, "showQrInfo: ${qrUrl}")
        if (qrUrl.isNullOrEmpty()) {
            binding.ivQrCode.setImageResource(R.drawable.qr_order_preweb)
        } else {
            this.qrUrl?.apply {
                BackgroundExecutor.execute(ActionRunnable(this, this@FeedbackFragment))
            }
        }
    }

    /**
     * 隐藏加载进度
     */
    override fun onClose() {
        binding.pbQrLoading.visibility = View.GONE
    }

    /**
     * 显示加载进度
     */
    override fun onRetry() {
        binding.pbQrLoading.visibility = View.VISIBLE
    }

    /**
     * 网络状态改变
     */
    override fun onDisconnected() {
        // Ignores the event details; the displayed name always comes from NetworkState.
        updateNetworkInfo()
    }

    /**
     * 网络状态改变
     */
    override fun onConnected(networkType: NetworkUtils.NetworkType?) {
        // The passed networkType is not used; the text is rebuilt from the cached type.
        updateNetworkInfo()
    }

    private fun updateNetworkInfo() {
        // Returns without doing anything when detached, since getString and the description both
        // need a context.
        val context = context ?: return
        refreshNetworkInfo()
        // The text follows NetworkState.networkType, so it shows a different network only if that
        // cached value has changed.
        binding.tvNetworkName.text = String.format(
            getString(R.string.feedback_common_one),
            NetworkNameHelper.getNetworkDescription(
                NetworkState.networkType!!, context
            )
        )
    }

    private fun refreshNetworkInfo() {
        // The network type is cached in NetworkState and fetched only when missing; a cached
        // value is never refreshed here, even when the network changes.
        var networkInfo = NetworkState.networkType
        if (networkInfo == null) {
            networkInfo = NetworkUtils.getNetworkType()
            NetworkState.networkType = networkInfo
        }
    }

    private fun getAppConfigFromLocal(): AppConfig? {
        var bean: AppConfig? = null
        // Stored JSON under the app_config key; a parse failure is printed and logged, and the
        // method returns null.
        val appCShareJson = ScreencastPrefs.getScreencastString("app_config")
        try {
            bean = com.blankj.utilcode.util.GsonUtils.fromJson(appCShareJson, AppConfig::class.java) as AppConfig?
        } catch (e: Exception) {
            e.printStackTrace()
            z_2.d("getAppConfigFromLocal:app config from local error ", e, logTag)
        }
        Logger.log(logTag, "getAppConfigFromLocal:appConfig: $bean")
        return bean
    }

    private fun getScreenHeight(): Int {
        val wm = Utils.getApp().getSystemService(Context.WINDOW_SERVICE)
            ?: return ViewGroup.LayoutParams.MATCH_PARENT
        val point = Point()
        (wm as WindowManager).defaultDisplay.getSize(point)
        return point.y
    }

    private fun getScreenDpi(): Int {
        // Reads system resources, so it reports the device density whatever this app's own
        // configuration is.
        return Resources.getSystem().displayMetrics.densityDpi
    }
}
