/*
 * Collects unrelated helpers behind one class: it starts the jump service for navigation and
 * playback, turns a GIF frame's buffer into a byte resource, builds a component registry and
 * supplies empty deques. The companion object holds the rest: logging that is either gated by the
 * shared debugEnabled flag or tagged with the caller's stack frame, property-list format detection
 * and parsing, VIP purchase and payment UI-state mapping, saturating counters, a fixed-layout
 * header reader, and Wi-Fi and storage queries. parsePropertyList first calls detectPlistFormat,
 * which resets the stream to its mark, so the chosen branch reads the data from the start.
 * addSaturated relies on saturatedAdd for overflow handling.
 */
package app.util4

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.StatFs
import android.util.Log
import androidx.appcompat.widget.CommonUtils
import androidx.lifecycle.z_2
import bytes.ByteBufferUtil
import com.dalsaria.euthenia.manager.DalsariaAdManager
import com.dalsaria.screencast.applist.UsbVipBlockedResolution
import com.dalsaria.screencast.auth.user.SessionState
import com.dalsaria.screencast.dlna.dmr.JumpSupportList
import com.dalsaria.screencast.mirror_common.player.PlayInfo
import com.dalsaria.screencast.startup.JumpService
import com.dalsaria.screencast.vip.VipPurchaseBackAction
import com.dalsaria.screencast.vip.VipPurchaseBackDecision
import com.dalsaria.screencast.vip.VipPurchaseLoginStatus
import com.dalsaria.screencast.vip.VipPurchasePageStatus
import com.dalsaria.screencast.vip.VipPurchasePaymentState
import com.dalsaria.screencast.vip.VipPurchasePaymentStatus
import com.dalsaria.screencast.vip.VipPurchasePaymentUiState
import com.dalsaria.screencast.vip.VipPurchaseUiState
import com.dalsaria.screencast.vip.VipPurchaseVipStatus
import com.dalsaria.screencast.vip.models.VipGoodsPageData
import com.dalsaria.screencast.vip.models.VipPurchaseReturnPolicy
import com.dd.plist.PropertyListFormatException
import com.google.gson.internal.ObjectConstructor
import dlna.DlnaCallback
import download.XmlDownloader
import engine.Resource
import factory.RegistryFactory
import gif.GifDrawable
import jump.JumpNavigator
import kotlinx.coroutines.o1_2
import load.Options
import app.mirror.server.ReceiveHeader
import plist.BinaryPropertyList
import plist.PlistObject
import plist.TextPropertyList
import plist.XmlPropertyListParser
import registry.ComponentRegistry
import resource.BytesResource
import transcode.ResourceTranscoder
import ad.video.SplashVideoAd
import ad.video.VideoAdConverter
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.text.ParseException
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicLong
import javax.xml.parsers.ParserConfigurationException
import org.apache.http.ProtocolVersion
import org.apache.http.util.CharArrayBuffer
import org.w3c.dom.Node
import org.xml.sax.SAXException

class Logger : RegistryFactory, JumpNavigator, ObjectConstructor<Any>, ResourceTranscoder {

    /**
     * Asks the jump service to stop the current process; the service reads both extras, and
     * isRestartHome decides whether it should also start home.
     */
    override fun setPlaying(context: Context, isRestartHome: Boolean) {
        val intent = Intent(context, JumpService::class.java)
            .putExtra("stop_current_process_now", true)
            .putExtra("kill_and_start_home", isRestartHome)
        context.startService(intent)
    }

    /**
     * Expects the resource to hold a GifDrawable, so any other content fails with a
     * ClassCastException, and returns the frame's bytes from index 0 up to the buffer's limit.
     */
    override fun convertBuffer(input: Resource, decodeOptions: Options): Resource {
        val frame = input.get()
        val byteBuffer = (frame as GifDrawable).frame.byteBuffer.buffer.data.asReadOnlyBuffer()

        // Use the backing array directly when it covers the whole buffer.
        var byteArray: ByteArray?
        val buffer: ByteBufferUtil.ArrayBufferInput? = if (!byteBuffer.isReadOnly && byteBuffer.hasArray()) {
            ByteBufferUtil.ArrayBufferInput(byteBuffer.array(), byteBuffer.arrayOffset(), byteBuffer.limit())
        } else {
            null
        }
        // The backing array is reused only when it starts at offset 0 and its size equals the
        // limit, so the resource then shares memory with the frame data; in every other case the
        // bytes are copied.
        if (buffer != null && buffer.offset == 0 && buffer.byteArray.size == buffer.length) {
            byteArray = byteBuffer.array()
        } else {
            // Fallback to copying bytes from ByteBuffer.
            val roByteBuffer = byteBuffer.asReadOnlyBuffer()
            byteArray = ByteArray(roByteBuffer.limit())
            // The position is set to 0 so that the bulk get copies from the start of the buffer,
            // whatever position the frame data was left at.
            roByteBuffer.position(0)
            roByteBuffer[byteArray]
        }
        return BytesResource(byteArray)
    }

    /**
     * The downloader is attached to the ad plugin before the plugin is handed to the registry,
     * together with a new callback and a converter built with the default analytics.
     */
    override fun createRegistry(): Any {
        val adParserPlugin = SplashVideoAd()
        adParserPlugin.xmlDownloader = XmlDownloader()

        return ComponentRegistry(
            DlnaCallback(),
            VideoAdConverter(Analytics.DEFAULT),
            adParserPlugin
        )
    }

    /**
     * Passes playInfo through and no jump config, while startJump passes a jump config and no
     * playInfo; both go through the same service entry point.
     */
    override fun startPlayback(context: Context, url: String?,
        playInfo: PlayInfo?, sourceName: String?,
        activityReferer: String?) {
        JumpService.start(context, url, playInfo, sourceName, activityReferer, null)
    }

    /**
     * Each call returns a new empty deque, so callers never share one instance.
     */
    override fun construct(): Any {
        return ArrayDeque<Any>()
    }

    override fun startJump(context: Context, url: String?, refferer: String?, activityReferer: String?,
        jumpConfig: JumpSupportList.JumpConfig?) {
        JumpService.start(context, url, null, refferer, activityReferer, jumpConfig)
    }

    override fun exitPlayback(context: Context) {
        // Nothing to do here.
    }

    companion object {
        /**
         * Read by debugLog and infoLog only; the tagged log helpers write whatever this flag is
         * set to.
         */
        @JvmField
        var debugEnabled: Boolean = false

        @JvmField
        val NONE = 0

        // Result codes of detectPlistFormat.
        private const val PROPERTY_LIST_FORMAT_XML = 0
        private const val PROPERTY_LIST_FORMAT_BINARY = 1
        private const val PROPERTY_LIST_FORMAT_ASCII = 2
        /**
         * UNSUPPORTED makes parsePropertyList return null, while UNKNOWN falls into its exception
         * branch.
         */
        private const val PROPERTY_LIST_FORMAT_UNSUPPORTED = 10
        private const val PROPERTY_LIST_FORMAT_UNKNOWN = 11

        @JvmStatic
        fun appendProtocolVersion(buffer: CharArrayBuffer, version: ProtocolVersion?) {
            if (version == null) {
                throw IllegalArgumentException("Protocol version may not be null")
            }

            buffer.ensureCapacity(version.protocol.length + 4)
            buffer.append(version.protocol)
            buffer.append('/')
            buffer.append(version.major.toString(10))
            buffer.append('.')
            buffer.append(version.minor.toString(10))
        }

        @JvmStatic
        fun buildPurchaseState(
            sessionState: SessionState,
            cachedGoods: VipGoodsPageData?,
            pageStatus: VipPurchasePageStatus,
        ): VipPurchaseUiState {
            val isLoggedIn = sessionState.isLoggedIn
            val vipInfo = sessionState.vipInfo

            val vipStatus = when {
                !isLoggedIn -> VipPurchaseVipStatus.UNKNOWN
                vipInfo?.isVip == true -> VipPurchaseVipStatus.VIP
                vipInfo?.isVip == false -> VipPurchaseVipStatus.NOT_VIP
                else -> VipPurchaseVipStatus.UNKNOWN
            }

            val goods = if (pageStatus == VipPurchasePageStatus.CONTENT) {
                cachedGoods
            } else {
                null
            }

            val profile = sessionState.userProfile
            return VipPurchaseUiState(
                loginStatus = if (isLoggedIn) VipPurchaseLoginStatus.LOGGED_IN else VipPurchaseLoginStatus.GUEST,
                vipStatus = vipStatus,
                showLoginButton = !isLoggedIn,
                showVipCard = vipStatus != VipPurchaseVipStatus.VIP,
                showRefreshIcon = isLoggedIn,
                pageStatus = pageStatus,
                userName = profile?.nickname,
                userAvatarUrl = profile?.avatarUrl,
                vipExpireAt = vipInfo?.expireAt,
                vipStatusText = vipInfo?.status,
                pageId = goods?.id,
                pageTitle = goods?.title,
                pageDesc = goods?.desc,
                pageBgUrl = goods?.bg,
                goods = goods?.items.orEmpty(),
                actions = goods?.btns.orEmpty(),
            )
        }

        @JvmStatic
        fun debugLog(tag: String, msg: String) {
            if (debugEnabled) {
                Log.d(tag, msg)
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun detectPlistFormat(`is`: InputStream, offset: Int): Int {
            // Anything starting with '<' is treated as XML.
            var possibleFormat: Int = PROPERTY_LIST_FORMAT_XML
            val maxRead = offset + 1024
            if (`is`.markSupported()) {
                `is`.mark(maxRead)
            }
            `is`.skip(offset.toLong())

            var charsRead = offset
            var maybeBOMBytesFound = false
            while (++charsRead <= maxRead) {
                val i = `is`.read()

                // charsRead starts at offset, so the byte-order mark EF BB BF is only recognised
                // as the first three bytes when offset is 0, and each byte counts only if the one
                // before it matched.
                if (charsRead <= 3 && (charsRead == 1 && i == 0xEF || maybeBOMBytesFound && (charsRead == 2 && i == 0xBB || charsRead == 3 && i == 0xBF))) {
                    maybeBOMBytesFound = true
                } else {
                    maybeBOMBytesFound = false
                }

                // Form feed (12) counts as whitespace here, together with space, tab, CR and LF.
                if (i != -1 && (i == ' '.code || i == '\t'.code || i == '\r'.code || i == '\n'.code || i == 12 || maybeBOMBytesFound)) {
                    continue
                }
                if (i == -1) {
                    return PROPERTY_LIST_FORMAT_UNSUPPORTED
                }
                val headerBuf = ByteArray(8)
                headerBuf[0] = i.toByte()
                val headerBufRead = `is`.read(headerBuf, 1, 7)
                // Trimming drops every character at or below a space, so a header made only of
                // control bytes becomes empty and is reported as UNSUPPORTED.
                val headerString = String(headerBuf, 0, headerBufRead).trim { it <= ' ' }
                if (headerString.length == 0) {
                    possibleFormat = PROPERTY_LIST_FORMAT_UNSUPPORTED
                } else if (headerString.startsWith("bplist")) {
                    possibleFormat = PROPERTY_LIST_FORMAT_BINARY
                } else if (headerString.startsWith("(") || headerString.startsWith("{") || headerString.startsWith("/")) {
                    // Can be an ASCII Plist directly.
                    possibleFormat = PROPERTY_LIST_FORMAT_ASCII
                } else if (!headerString.startsWith("<")) {
                    possibleFormat = PROPERTY_LIST_FORMAT_UNKNOWN
                }
                // Resetting returns the stream to the mark set before the offset was skipped, so
                // the caller reads the data from its start.
                if (`is`.markSupported()) {
                    `is`.reset()
                }
                return possibleFormat
            }
            // When all 1024 bytes are blank, the stream is reset and the scan restarts with the
            // offset advanced by 1024, through recursion.
            `is`.reset()
            return detectPlistFormat(`is`, maxRead)
        }

        @JvmStatic
        fun callerTag(): String {
            val stack = Thread.currentThread().stackTrace
            val e = stack[5]
            val className = e.className.substring(e.className.lastIndexOf(".") + 1)
            val methodName = e.methodName
            val lineNumber = e.lineNumber
            val builder = StringBuilder()
            val name = builder.append("ZXingLite").append("|").append(String.format("%s.%s(L:%d)", className, methodName, lineNumber)).toString()
            return name
        }

        @JvmStatic
        fun infoLog(tag: String, msg: String) {
            if (debugEnabled) {
                Log.i(tag, msg)
            }
        }

        @JvmStatic
        @Throws(PropertyListFormatException::class, IOException::class, ParseException::class, ParserConfigurationException::class, SAXException::class)
        fun parsePropertyList(bytes: ByteArray): PlistObject? {
            var inStream: InputStream = ByteArrayInputStream(bytes)
            if (!inStream.markSupported()) {
                inStream = BufferedInputStream(inStream)
            }
            val format = detectPlistFormat(inStream, 0)
            when (format) {
                PROPERTY_LIST_FORMAT_BINARY -> {
                    // The whole stream is read into memory in 2048-byte chunks, because the
                    // trailer sits at the end of the data.
                    val bos = ByteArrayOutputStream()
                    val buf = ByteArray(2048)
                    var bytesRead: Int
                    do {
                        bytesRead = inStream.read(buf, 0, buf.size)
                        if (bytesRead == -1) {
                            break
                        } else {
                            bos.write(buf, 0, bytesRead)
                        }
                    } while (true)

                    val plistBytes = bos.toByteArray()
                    val bPlist = BinaryPropertyList()
                    bPlist.bytes = plistBytes
                    // The first eight bytes, such as "bplist00", carry the version as two ASCII
                    // digits; subtracting 48 turns '0' into 0, so "bplist10" gives major version 1
                    // and is rejected.
                    val magic = String(BinaryPropertyList.copyOfRange(0, 8, plistBytes))
                    if (!magic.startsWith("bplist")) {
                        throw IllegalArgumentException("The given data is no binary property list. Wrong magic bytes: " + magic)
                    }
                    bPlist.majorVersion = magic[6].code - 48
                    bPlist.minorVersion = magic[7].code - 48
                    if (bPlist.majorVersion > 0) {
                        throw PropertyListFormatException(z_2.a(StringBuilder("Unsupported binary property list format: v")
                            .append(bPlist.majorVersion).append("."), bPlist.minorVersion, ". Version 1.0 and later are not yet supported."))
                    }
                    val data = bPlist.bytes
                    // 40 bytes is the 8-byte header plus the 32-byte trailer, the smallest size
                    // that can hold both.
                    if (data.size < 40) {
                        throw PropertyListFormatException("The binary property list does not contain a complete object offset table.")
                    }
                    // The last 32 bytes hold the trailer with the table sizes and offsets.
                    val trailer = BinaryPropertyList.copyOfRange(data.size - 32, data.size, data)
                    val offsetSize = BinaryPropertyList.parseUnsignedInt(6, 7, trailer).toInt()
                    bPlist.objectRefSize = BinaryPropertyList.parseUnsignedInt(7, 8, trailer).toInt()
                    val numObjects = BinaryPropertyList.parseUnsignedInt(8, 16, trailer).toInt()
                    val topObject = BinaryPropertyList.parseUnsignedInt(16, 24, trailer).toInt()
                    val offsetTableOffset = BinaryPropertyList.parseUnsignedInt(24, 32, trailer).toInt()
                    // Checks that the table fits in the data; for example 3 objects with 2-byte
                    // offsets at position 100 need (3+1)*2+100 = 108 bytes or more.
                    if ((numObjects + 1) * offsetSize + offsetTableOffset > bPlist.bytes.size || topObject >= bPlist.bytes.size - 32) {
                        throw PropertyListFormatException("The binary property list contains a corrupted object offset table.")
                    }
                    bPlist.offsetTable = IntArray(numObjects)
                    for (i in 0 until numObjects) {
                        // Entry i occupies offsetSize bytes beginning at offsetTableOffset +
                        // i*offsetSize.
                        bPlist.offsetTable[i] = BinaryPropertyList.parseUnsignedInt(
                            i * offsetSize + offsetTableOffset,
                            (i + 1) * offsetSize + offsetTableOffset,
                            bPlist.bytes
                        ).toInt()
                    }
                    return bPlist.parseObject(topObject)
                }
                PROPERTY_LIST_FORMAT_XML -> {
                    // The parser's own DTD resolver is installed before parsing, so the plist
                    // DOCTYPE is resolved through it.
                    val builder = XmlPropertyListParser.documentBuilderFactory.newDocumentBuilder()
                    builder.setEntityResolver(XmlPropertyListParser.PlistDtdResolver())
                    val document = builder.parse(inStream)
                    val doctype = document.doctype
                    // Without a DOCTYPE the root element must be named plist; with one, the
                    // DOCTYPE name must be plist and the root may have any name.
                    if (doctype == null) {
                        if (document.documentElement.nodeName != "plist") {
                            throw UnsupportedOperationException("The given XML document is not a property list.")
                        }
                    } else if (doctype.name != "plist") {
                        throw UnsupportedOperationException("The given XML document is not a property list.")
                    }
                    val isPlistRoot = document.documentElement.nodeName == "plist"
                    var rootNode: Node = document.documentElement
                    // A plist wrapper must contain exactly one element child, which becomes the
                    // value to parse; any other root is parsed directly.
                    if (isPlistRoot) {
                        val children = XmlPropertyListParser.filterElementNodes(rootNode.childNodes) as ArrayList<Node>
                        if (children.isEmpty()) {
                            throw PropertyListFormatException("The given XML property list has no root element!")
                        }
                        if (children.size != 1) {
                            throw PropertyListFormatException("The given XML property list has more than one root element!")
                        }
                        rootNode = children[0]
                    }
                    return XmlPropertyListParser.parseObject(rootNode)
                }
                PROPERTY_LIST_FORMAT_ASCII -> {
                    val bos = ByteArrayOutputStream()
                    val buf = ByteArray(2048)
                    var bytesRead: Int
                    while (true) {
                        bytesRead = inStream.read(buf, 0, buf.size)
                        if (bytesRead == -1) {
                            break
                        } else {
                            bos.write(buf, 0, bytesRead)
                        }
                    }
                    val plistBytes = bos.toByteArray()
                    try {
                        // The encoding comes from the leading bytes: FE FF gives UTF-16; FF FE
                        // gives UTF-16 unless bytes 2 and 3 are zero, which gives UTF-32; EF BB
                        // BF, or 3 bytes or fewer, gives UTF-8; 00 00 FE FF with more than 4 bytes
                        // gives UTF-32; anything else gives UTF-8.
                        if (plistBytes.size > 2 && plistBytes[0] == 0xFE.toByte() && plistBytes[1] == 0xFF.toByte()) {
                            return TextPropertyList.parse("UTF-16", plistBytes)
                        } else if (plistBytes.size > 2 && plistBytes[0] == 0xFF.toByte() && plistBytes[1] == 0xFE.toByte()) {
                            if (plistBytes.size <= 4 || plistBytes[2].toInt() != 0 || plistBytes[3].toInt() != 0) {
                                return TextPropertyList.parse("UTF-16", plistBytes)
                            }
                            return TextPropertyList.parse("UTF-32", plistBytes)
                        }
                        // Default: UTF-8
                        else if (plistBytes.size <= 3 ||
                                plistBytes[0] == 0xEF.toByte() && plistBytes[1] == 0xBB.toByte() && plistBytes[2] == 0xBF.toByte()
                        ) {
                            return TextPropertyList.parse("UTF-8", plistBytes)
                        } else if (plistBytes.size <= 4 || plistBytes[0].toInt() != 0 || plistBytes[1].toInt() != 0 ||
                                plistBytes[2] != 0xFE.toByte() || plistBytes[3] != 0xFF.toByte()
                        ) {
                            return TextPropertyList.parse("UTF-8", plistBytes)
                        } else {
                            return TextPropertyList.parse("UTF-32", plistBytes)
                        }
                    } catch (e: UnsupportedEncodingException) {
                        // The checked encoding exception is rethrown as an unchecked one that
                        // keeps its message.
                        throw RuntimeException("Unsupported property list encoding: " + e.message)
                    }
                }
                PROPERTY_LIST_FORMAT_UNSUPPORTED -> return null
                else -> throw PropertyListFormatException("The given data is not a property list of a supported format.")
            }
        }


        @JvmStatic
        fun getWifiBssid(): String {
            var str = ""

            try {
                val appContext = DalsariaAdManager.getInstance().applicationContext
                val wifi = appContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                if (wifi != null) {
                    val scanResults = wifi.scanResults
                    val wifiInfo = wifi.connectionInfo
                    if (scanResults != null && wifiInfo != null) {
                        for (i in scanResults.indices) {
                            val scanResult = scanResults[i]
                            if (wifiInfo.bssid.equals(scanResult.BSSID)) {
                                return scanResult.BSSID
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
            }
            return str
        }

        @JvmStatic
        fun createScope(): o1_2 {
            return o1_2(null)
        }

        @JvmStatic
        fun debugTagged(tag: String?) {
            Log.d(callerTag(), tag.toString())
        }

        @JvmStatic
        fun addSaturated(counter: AtomicLong, amount: Long) {
            while (true) {
                val current = counter.get()
                if (current == Long.MAX_VALUE) {
                    return
                }
                val next = saturatedAdd(current, amount)
                if (counter.compareAndSet(current, next)) {
                    return
                }
            }
        }

        @JvmStatic
        fun saturatedAdd(a: Long, b: Long): Long {
            val result = a + b
            if (result < 0) {
                return Long.MAX_VALUE
            }
            return result
        }

        @JvmStatic
        fun parseHeader(data: ByteArray): ReceiveHeader {
            if (data.isEmpty() || data.size < 17) {
                return ReceiveHeader()
            }

            val startCode = CommonUtils.readInt(1, data)
            val main = CommonUtils.readInt(5, data)
            val otherParams = ByteArray(4)
            System.arraycopy(data, 9, otherParams, 0, 4)
            val buffSize = CommonUtils.readInt(13, data)

            return ReceiveHeader(startCode, main, data[0], otherParams, buffSize)
        }

        @JvmStatic
        fun isEmptyCollection(value: Collection<*>?): Boolean {
            return value == null || value.isEmpty()
        }

        @JvmStatic
        fun infoTagged(tag: String?) {
            Log.i(callerTag(), tag.toString())
        }

        @JvmStatic
        fun buildPaymentState(
            sessionState: SessionState,
            paymentState: VipPurchasePaymentState,
        ): VipPurchasePaymentUiState {
            return if (sessionState.isLoggedIn) {
                VipPurchasePaymentUiState(
                    status = paymentState.status,
                    qrContent = paymentState.qrContent,
                )
            } else {
                VipPurchasePaymentUiState(
                    status = VipPurchasePaymentStatus.LOGIN_REQUIRED,
                    qrContent = null,
                )
            }
        }

        @JvmStatic
        fun warnTagged(tag: String?) {
            Log.w(callerTag(), tag.toString())
        }

        @JvmStatic
        fun getAvailableStorage(filePath: String): Long {
            var availableSize: Long = 0
            try {
                val file = File(filePath)
                val statFs = StatFs(file.path)
                val blockSize = statFs.blockSize.toLong()
                statFs.blockCount
                availableSize = blockSize * statFs.availableBlocks
            } catch (e: Exception) {
            }

            return availableSize
        }

        @JvmStatic
        fun resolveUsbVipBlock(sessionState: SessionState): UsbVipBlockedResolution {
            return when {
                !sessionState.isLoggedIn -> UsbVipBlockedResolution.RequireLogin
                sessionState.vipInfo?.isVip != true -> {
                    UsbVipBlockedResolution.ShowToastAndPurchase
                }
                else -> UsbVipBlockedResolution.ContinueUsbFlow
            }
        }

        @JvmStatic
        fun buildReturnAction(
            action: VipPurchaseReturnPolicy?,
            lastBackMs: Long,
        ): VipPurchaseBackDecision {
            return when (action) {
                VipPurchaseReturnPolicy.EXIT_HOST -> VipPurchaseBackDecision(
                    action = VipPurchaseBackAction.EXIT_HOST,
                    lastBackMs = lastBackMs,
                )
                else -> VipPurchaseBackDecision(
                    action = VipPurchaseBackAction.DISMISS_PURCHASE,
                    lastBackMs = lastBackMs,
                )
            }
        }
    }
}
