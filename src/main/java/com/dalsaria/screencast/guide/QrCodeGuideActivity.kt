/*
 * Shows the QR-code casting guide. Step images have the network name and device name drawn into
 * them, next to a QR code. refreshQrCode reads the server info string from prefs and reuses
 * QrGuideController's shared cache when the string matches; otherwise it shows the progress bar
 * and enqueues a scanQrCast request. onQrCodeScanned encodes the returned URL off the main thread
 * and posts UiRunnable type 0 to display it. A ContentObserver on INFO_URI re-runs refreshQrCode
 * once a connected network is known, and onDestroy unregisters the observer and clears
 * presenter.view.
 */
package com.dalsaria.screencast.guide

import android.database.ContentObserver
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import api.ApiFactory
import app.common.util.ChannelManager
import app.helper.QrCodeEncoder
import app.helper.TextBitmapUtils
import logging.Logger
import android.text.TextDirectionHeuristics
import util.AppInfo
import app.util.ScreencastPrefs
import util.ThreadHelper
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.NetworkUtils
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import com.dalsaria.screencast.net.entity.ScanQrCastBean
import com.dalsaria.screencast.record_screen.RecordScreenContentProvider
import java.util.Locale
import kotlinx.coroutines.b0_2

class QrCodeGuideActivity : GuideBaseActivity(), ScanQrCastCallback {

    // Views
    lateinit var ivStepOne: ImageView
    lateinit var ivStepThree: ImageView
    lateinit var pbQr: ProgressBar
    lateinit var ivQr: ImageView

    /**
     * Last value from updateDeviceInfo. NetworkObserver reads it to decide whether to refresh.
     */
    var deviceInfo: MirrorDeviceInfo? = null

    /**
     * Main-looper handler given to NetworkObserver, so onChange runs on the UI thread, where
     * refreshQrCode touches views.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val networkObserver = NetworkObserver()
    private val presenter by lazy { QrGuideController() }

    /**
     * Null info still draws the ethernet label into step one, because null is not WiFi. It skips
     * step three, since there is no name, and sets the QR placeholder.
     */
    override fun updateDeviceInfo(info: MirrorDeviceInfo?) {
        this.deviceInfo = info

        // WiFi 下显示网络名称，否则显示有线网络文案
        val networkName = if (info?.networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            info?.networkName
        } else {
            resources.getString(R.string.ethernet)
        }

        val color = resources.getColor(R.color.gray_5)

        val name = info?.name
        // 第一步图片：绘制网络名称
        if (!networkName.isNullOrEmpty()) {
            val drawTextBitmap = TextBitmapUtils.drawTextBitmap(
                this,
                networkName,
                color,
                TextUtils.TruncateAt.MIDDLE,
                R.drawable.icon_guide_border_single,
                81,
                169
            )
            ivStepOne.setImageBitmap(drawTextBitmap)
        }

        // 第三步图片：绘制投屏设备名称
        if (!name.isNullOrEmpty()) {
            val text = "是否投屏至「$name」"
            val color2 = Color.parseColor("#4E5263")
            val align = Layout.Alignment.ALIGN_CENTER
            val truncateAt = TextUtils.TruncateAt.END
            val innerLetterSpacing = TextBitmapUtils.DEFAULT_FLAGS

            // Decoded as mutable because a Canvas can only draw into a mutable bitmap; an
            // immutable one would make the Canvas constructor throw.
            val options = BitmapFactory.Options().apply { inMutable = true }
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_guide_border_checkbox, options)
            if (!TextUtils.isEmpty(text)) {
                val canvas = Canvas(bitmap)
                val paint = TextPaint().apply {
                    isAntiAlias = true
                    this.color = color2
                    textSize = 12f
                }

                // The text wraps at 178 px, with at most two lines and an end ellipsis.
                val lineWidth = 178
                val line: StaticLayout = if (truncateAt != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        StaticLayout.Builder.obtain(text, 0, text.length, paint, lineWidth)
                            .setAlignment(align)
                            .setMaxLines(2)
                            .setEllipsize(truncateAt)
                            .build()
                    } else {
                        try {
                            // API 23 以下通过反射调用隐藏的构造方法以限制最大行数
                            val clazz = StaticLayout::class.java
                            val textDirectionHeuristicClass = Class.forName("android.text.TextDirectionHeuristic")
                            val constructor = clazz.getConstructor(
                                CharSequence::class.java,
                                Integer.TYPE,
                                Integer.TYPE,
                                TextPaint::class.java,
                                Integer.TYPE,
                                Layout.Alignment::class.java,
                                textDirectionHeuristicClass,
                                java.lang.Float.TYPE,
                                java.lang.Float.TYPE,
                                java.lang.Boolean.TYPE,
                                TextUtils.TruncateAt::class.java,
                                Integer.TYPE,
                                Integer.TYPE
                            )
                            constructor.isAccessible = true
                            // Arguments: first-strong LTR direction, spacing multiplier 1 and
                            // extra 0, no padding, end ellipsis at 178 px, and at most 2 lines.
                            constructor.newInstance(
                                text, 0, text.length, paint, lineWidth, align, TextDirectionHeuristics.FIRSTSTRONG_LTR, 1, 0, false, truncateAt, lineWidth, 2
                            ) as StaticLayout
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // This fallback keeps the ellipsis width but has no two-line cap.
                            StaticLayout(text, 0, text.length, paint, lineWidth, align, 1.0f, 0.0f, false, truncateAt as TextUtils.TruncateAt?, lineWidth)
                        }
                    }
                } else {
                    StaticLayout(text, paint, lineWidth, align, 1.0f, 0.0f, false)
                }

                val height = line.height
                Logger.debugLog("c", "addMultilineTextToImage: height:$height")

                // Centers the text in a 40 px band that starts at y 292, with its left edge at x
                // 136. A 16 px single line gives my = 12 and draws at y 304; a 34 px two-line
                // block gives my = 3 and y 295. Integer division drops half pixels.
                val my = (40 - height) / 2
                canvas.save()
                canvas.translate(136f, (my + 292).toFloat())
                line.draw(canvas)
                canvas.restore()
            }
            ivStepThree.setImageBitmap(bitmap)
        }

        // 未联网时展示默认占位图
        if (info == null || info.networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            ivQr.setImageResource(R.drawable.icon_qrcode)
        }
    }

    fun refreshQrCode() {
        val info = ScreencastPrefs.getString("screencast", "record_screen_server_info", "")

        // An empty or missing value shows the placeholder and sends no request.
        if (TextUtils.isEmpty(info)) {
            ivQr.setImageResource(R.drawable.icon_qrcode)
            return
        }

        val ctrl = presenter
        val qrInfo = info!!

        // 服务信息与缓存一致时直接复用上次的结果
        if (qrInfo == QrGuideController.cachedInfo?.info) {
            ctrl.view?.onQrCodeScanned(QrGuideController.cachedInfo?.data)
            ctrl.view?.onScanStart()
            return
        }

        // On a miss, the progress bar takes the QR image's place before the request is sent.
        ctrl.view?.onScanStop()

        val valueFromNetDialog = AppInfo.versionName
        val startedCount = AppInfo.versionCode.toString()
        val channelCode = ChannelManager.getChannel()

        val model = DeviceUtils.getModel()

        // Locale.ROOT keeps the uppercasing independent of the device locale; a model "x1" becomes
        // "DBOS_X1".
        val deviceType = "DBOS_" + model.uppercase(Locale.ROOT)

        val localMac = b0_2.h()

        val serverApiService = ApiFactory.service
        val call = serverApiService.scanQrCast(
            channelCode,
            valueFromNetDialog,
            startedCount,
            deviceType,
            localMac,
            qrInfo
        )

        // Asynchronous; ScanQrCastCallback2 is built with the controller and the exact info string
        // this request used.
        call.enqueue(ScanQrCastCallback2(ctrl, qrInfo))
    }

    override fun onQrCodeScanned(bean: ScanQrCastBean?) {
        val url = bean?.url
        Logger.debugLog("QrCodeGuideActivity", "showQrcode: $url")

        // TextUtils.isEmpty also covers null, so a null bean or URL shows the placeholder and
        // url!! below cannot fail.
        if (TextUtils.isEmpty(url)) {
            ivQr.setImageResource(R.drawable.icon_qrcode)
            return
        }

        // 在后台线程生成二维码，完成后切回主线程显示
        val runnable = {
            val bitmap = QrCodeEncoder.createQrCode(url!!, 300, null)
            runOnUiThread(UiRunnable(bitmap, this@QrCodeGuideActivity, url, 0))
        }
        // The QR is 300 px. runOnUiThread is needed because ivQr is a view, and UiRunnable type 0
        // falls back to the placeholder if the bitmap is null.
        ThreadHelper.runInBackground(null, runnable, 31)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Views are bound before presenter.view is set and refreshQrCode runs, because the
        // cache-hit path calls back into them synchronously.
        ivStepOne = findViewById(R.id.qr_step_one_iv)!!
        ivStepThree = findViewById(R.id.qr_step_three_iv)!!
        pbQr = findViewById(R.id.pb_qr_loading)!!
        ivQr = findViewById(R.id.iv_qr)!!

        presenter.view = this

        // notifyForDescendants is true, so changes to URIs under INFO_URI also trigger onChange.
        contentResolver.registerContentObserver(RecordScreenContentProvider.INFO_URI, true, networkObserver)

        refreshQrCode()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The try block keeps a failed unregister from stopping onDestroy before presenter.view is
        // cleared.
        try {
            contentResolver.unregisterContentObserver(networkObserver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        presenter.view = null
    }

    /**
     * onScanStart shows the QR image and hides the progress bar; onScanStop does the reverse.
     */
    override fun onScanStart() {
        pbQr.visibility = View.GONE
        ivQr.visibility = View.VISIBLE
    }

    override fun onScanStop() {
        pbQr.visibility = View.VISIBLE
        ivQr.visibility = View.GONE
    }

    override fun getWakeLockTag() = "QrCodeGuideActivity"

    override fun getLayoutId() = R.layout.activity_guide_qrcode

    internal inner class NetworkObserver : ContentObserver(mainHandler) {
        // 录屏服务信息变化且已联网时刷新二维码
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            Logger.debugLog("QrCodeGuideActivity", "onChange: $selfChange")

            val info = deviceInfo
            // deviceInfo is still null before the first updateDeviceInfo call, and that also skips
            // the refresh.
            if (info != null && info.networkType != NetworkUtils.NetworkType.NETWORK_NO) {
                refreshQrCode()
            }
        }
    }
}
