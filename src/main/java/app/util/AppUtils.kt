/*
 * Gathers unrelated helpers in one class. An AppUtils object serves as a factory and executor:
 * each factory call returns a fresh audio config, pipeline or sorted set, and execute runs work on
 * the calling thread. The companion holds the static helpers: ad-URL macro filling, native-library
 * extraction and loading, channel construction, view outline clipping, charset-name normalisation,
 * hex conversion, and coroutine exception routing. State is shared through
 * OutlineProviderCache.providers, which is created lazily, the ScreenScaler singleton and the
 * companion's constant fields. normalizeCharsetName depends on the two skip-spaces comparators
 * defined just above it, so a change to their matching rules changes which names it recognises.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util

import com.dd.plist.PropertyListParser
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.media.AudioFormat
import android.os.Bundle
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.math.MathUtils
import app.ads.AdBinder
import c7.AltStrategy
import c7.DefaultStrategy
import c7.ElevationHost
import c7.SwipeEvent
import com.blankj.utilcode.util.Utils
import com.dalsaria.palaemon.leanback.OutlineProviderCache
import com.dalsaria.screencast.auth.user.SessionState
import com.dalsaria.screencast.settings.MoreSettingsUsbVipBlockedResolution
import com.dalsaria.screencast.applist.UsbVipBlockedResolution
import com.google.android.material.behavior.SwipeDismissBehavior
import de.DefaultHandler
import de.ProcessStage
import ea.RunnableThread
import id.Handler
import ja.RunApi
import app.util2.DeviceIdentifiers
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.b0_2
import kotlinx.coroutines.channels.AbstractChannel
import kotlinx.coroutines.channels.ArrayChannel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ConflatedChannel
import kotlinx.coroutines.channels.LinkedListChannel
import kotlinx.coroutines.channels.RendezvousChannel
import kotlinx.coroutines.handleCoroutineExceptionImpl
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.sync.Mutex
import scaling.ScreenScaler
import audio2.AudioConfig
import sdk.ads.core.ad.fetch.exception.FakeResponseException
import ud.Pipeline
import analytics.Analytics
import vd.InputStage
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.security.MessageDigest
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.LinkedHashSet
import java.util.Locale
import java.util.TreeSet
import java.util.zip.ZipFile

/**
 * createStrategy declares AppUtils as its return type, so AltStrategy and DefaultStrategy are
 * subclasses of this open class and inherit every factory and executor method below.
 */
open class AppUtils : factory.Creator, com.bumptech.glide.manager.g_2,
    com.google.gson.internal.l<Any>, app.task.TaskExecutor {

    /**
     * The no-argument form performs no setup; the shared companion instance is built with it.
     */
    constructor()

    /**
     * Tunes the given behaviour: the dragged view starts fading at 10% of the swipe distance and
     * is fully transparent at 60%. Dismissal is allowed only in the start-to-end direction. Both
     * constants already lie in 0..1, so clamp returns them unchanged and only guards edits to the
     * numbers.
     */
    constructor(swipeDismissBehavior: SwipeDismissBehavior<*>) {
        swipeDismissBehavior.setStartAlphaSwipeDistance(MathUtils.clamp(
            0.1f, 0.0f, 1.0f))
        swipeDismissBehavior.setEndAlphaSwipeDistance(MathUtils.clamp(0.6f,
            0.0f,
            1.0f))
        swipeDismissBehavior.setSwipeDirection(
            SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END)
    }

    /**
     * Every call builds a new AudioConfig for 44.1 kHz stereo 16-bit PCM. One second of this audio
     * is 44100 samples × 2 channels × 2 bytes = 176400 bytes.
     */
    override fun createAudioConfig(): Any {
        return AudioConfig().apply {
            sampleRateInHz = 44100
            channelConfig = AudioFormat.CHANNEL_OUT_STEREO
            audioEncoding = AudioFormat.ENCODING_PCM_16BIT
        }
    }

    /**
     * The binder is attached to the handler before the handler goes to Pipeline, so the pipeline
     * never holds a handler that has no binder. Each call builds a new, independent chain of
     * stages.
     */
    override fun create(): Any {
        val dh: Handler = DefaultHandler()
        dh.binder = AdBinder()
        return Pipeline(InputStage(), ProcessStage(Analytics.DEFAULT), dh)
    }

    /**
     * The base class always throws NullPointerException here. It can only be used for swipe
     * dispatch through a subclass that overrides it.
     */
    open fun dispatchSwipe(swipeThreshold: Float, velocityThreshold: Float, stateListener: SwipeEvent) {
        throw NullPointerException()
    }

    /**
     * Has an empty body, so calling it on this class has no effect.
     */
    override fun c() {

    }

    /**
     * Runs the task synchronously on the caller's thread with no queueing. Any exception from the
     * runnable reaches the caller directly.
     */
    override fun execute(runnable: Runnable) {
        runnable.run()
    }

    /**
     * Returns a new empty TreeSet on every call. Elements added later must be mutually comparable,
     * or the TreeSet throws ClassCastException.
     */
    override fun q(): Any {
        return TreeSet<Any>()
    }

    companion object {

        /**
         * No arguments give a read-only empty set and one argument gives a read-only singleton,
         * which may hold null. Two or more give a mutable LinkedHashSet that keeps first-seen
         * order and drops repeats, so toSet(a, b, a) yields {a, b}.
         */
        fun toSet(vararg elements: Any?): Set<Any?> {
            return when (elements.size) {
                0 -> emptySet()
                1 -> java.util.Collections.singleton(elements[0])
                else -> LinkedHashSet<Any?>(androidx.appcompat.widget.CommonUtils.capacityFor(elements.size)).also {
                    for (element in elements) {
                        it.add(element)
                    }
                }
            }
        }

        /**
         * Sums the elevations of every View ancestor; the view's own elevation is not included.
         * For example, parents at 2f and 4f give 6f. If the overlay is missing or disabled, the
         * method returns early and the stored elevation keeps its old value.
         */
        fun updateElevation(view: View, host: ElevationHost) {
            val bgConfig = host.config.overlay ?: return
            if (!bgConfig.enabled) return
            var elevation = 0f
            var parent = view.parent
            while (parent is View) {
                elevation += (parent as View).elevation
                parent = (parent as View).parent
            }
            // Invalidates only when the sum changes, so repeated calls with an unchanged hierarchy
            // trigger no redraw.
            if (host.config.elevation != elevation) {
                host.config.elevation = elevation
                host.invalidate()
            }
        }

        /**
         * A null context is ignored. The explicit package limits the intent to this app's own
         * service. Every Throwable from startService, such as a background-start refusal, is
         * printed and swallowed, so callers never see a failure.
         */
        @JvmStatic
        fun startMainService(ctx: Context?) {
            ctx ?: return
            try {
                val intent = Intent()
                intent.setAction("com.dalsaria.screencast.STARTUP")
                intent.setPackage(ctx.packageName)
                ctx.startService(intent)
                Log.e("ServiceUtils", "start main service")
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }

        /**
         * Fills tracking macros in a click URL. Slot types 0 and 1 put a lowercase MD5 hex of the
         * MAC address into every MAC macro. Any other slot type leaves the hash null, so the URL
         * must then contain no MAC macro. A null infoClick throws at the first contains check.
         */
        @JvmStatic
        fun resolveAdUrl(adFullSlotEntityBody_SlotType: Int, infoClick: String?, requestId: String): String {
            val context: Context = Utils.getApp()
            var macAddress2x: String? = ""
            if (adFullSlotEntityBody_SlotType == 0 || adFullSlotEntityBody_SlotType == 1) {
                // Type 0 hashes the MAC exactly as returned; type 1 uppercases it and strips
                // colons first. A null MAC throws at this !! for type 1, outside the try. For type
                // 0 it throws inside the try, so the hash becomes an empty string instead.
                val macAddress = if (adFullSlotEntityBody_SlotType == 0) {
                    DeviceIdentifiers.macAddress(context)
                } else {
                    DeviceIdentifiers.macAddress(context)!!.uppercase().replace(":", "")
                }
                macAddress2x = try {
                    val digest: MessageDigest = MessageDigest.getInstance("MD5")
                    digest.update(macAddress!!.toByteArray(charset("UTF-8")))
                    val md5Bytes: ByteArray = digest.digest()
                    var v: Int
                    val md5Buf = StringBuilder("")
                    // Each byte becomes two lowercase hex digits. A byte of -1 is shifted to 255
                    // and gives "ff", and 10 gets a leading zero to give "0a", so the result is
                    // always 32 characters.
                    for (offset in md5Bytes.indices) {
                        v = md5Bytes[offset].toInt()
                        if (v < 0) {
                            v += 256
                        }
                        if (v < 16) {
                            md5Buf.append("0")
                        }
                        md5Buf.append(Integer.toHexString(v))
                    }
                    // Any hashing failure yields an empty string, so MAC macros are then replaced
                    // with nothing rather than left in place.
                    md5Buf.toString()
                } catch (e: Throwable) {
                    ""
                }
            } else {
                // With a null hash, any MAC macro in the URL makes the !! below throw
                // NullPointerException.
                macAddress2x = null
            }
            val android = b0_2.u(DeviceIdentifiers.androidId(context))
            var infoClick = infoClick
            // The double-underscore form is replaced before the single-underscore form because
            // "__mac__" contains "_mac_". In the other order, "__mac__" would turn into
            // "_<hash>_". The same ordering holds for __ANDROID__ and _ANDROID_.
            if (infoClick!!.contains("__mac__")) {
                infoClick = infoClick.replace("__mac__", macAddress2x!!)
            }
            if (infoClick.contains("__MAC__")) {
                infoClick = infoClick.replace("__MAC__", macAddress2x!!)
            }
            if (infoClick.contains("_mac_")) {
                infoClick = infoClick.replace("_mac_", macAddress2x!!)
            }
            if (infoClick.contains("_MAC_")) {
                infoClick = infoClick.replace("_MAC_", macAddress2x!!)
            }
            if (infoClick.contains("%MAC%")) {
                infoClick = infoClick.replace("%MAC%", macAddress2x!!)
            }
            if (infoClick.contains("%mac%")) {
                infoClick = infoClick.replace("%mac%", macAddress2x!!)
            }
            // %dm% becomes the app's package name, which does not depend on the slot type.
            if (infoClick.contains("%dm%")) {
                infoClick = infoClick.replace("%dm%", context.packageName)
            }
            if (infoClick.contains("__ANDROID__")) {
                infoClick = infoClick.replace("__ANDROID__", android)
            }
            if (infoClick.contains("__ANDROIDID__")) {
                infoClick = infoClick.replace("__ANDROIDID__", android)
            }
            if (infoClick.contains("__android__")) {
                infoClick = infoClick.replace("__android__", android)
            }
            if (infoClick.contains("_ANDROID_")) {
                infoClick = infoClick.replace("_ANDROID_", android)
            }
            // The identifier is read only when the macro is present, so URLs without __IMEI__
            // never query it.
            if (infoClick.contains("__IMEI__")) {
                infoClick = infoClick.replace("__IMEI__", b0_2.u(DeviceIdentifiers.imei(context)))
            }
            // The request id is inserted verbatim without URL encoding. Each replace covers every
            // occurrence of its macro.
            if (infoClick.contains("__REQUESTID__")) {
                infoClick = infoClick.replace("__REQUESTID__", requestId)
            }
            return infoClick
        }

        /**
         * Acts only when the app is an updated system app; otherwise nothing is extracted or
         * loaded. Each library missing from the private "jniLibs" directory is copied out of the
         * installed APK, and then every listed library is loaded from that directory.
         */
        @JvmStatic
        fun loadNativeLibs(context: Context, nativeLibs: Array<String>) {
            val context_getApplicationInfo_flags: Int =
                context.getApplicationInfo().flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP
            if (context_getApplicationInfo_flags != 0) {
                val jniFilesDir: File = context.getDir("jniLibs", Context.MODE_PRIVATE)
                for (library in nativeLibs) {
                    if (!File(jniFilesDir.absolutePath + File.separator + library).exists()) {
                        var sourceDir: String? = ""
                        // If the APK path cannot be read, sourceDir stays empty. Opening the zip
                        // then fails for every ABI, which ends in the "no available so files"
                        // exception.
                        sourceDir = try {
                            context.getPackageManager()
                                .getApplicationInfo(context.getPackageName(), 0).sourceDir
                        } catch (e: Throwable) {
                            ""
                        }
                        val libPath = jniFilesDir.absolutePath + File.separator + library
                        val abis =
                            arrayOf<String>("armeabi", "armeabi-v7a", "arm64-v8a", "x86", "mips")
                        var `is`: InputStream? = null
                        var bos: BufferedOutputStream? = null
                        var bis: BufferedInputStream? = null
                        // Tries the five ABI folders in the fixed array order and takes the first
                        // that holds the library, whatever the device's own ABI. A missing entry
                        // either throws or yields null, and both cases move the search to the next
                        // ABI.
                        for (index in 0..4) {
                            try {
                                val abi: String = abis.get(index)
                                val libraryPath =
                                    "lib" + File.separator.toString() + abi + File.separator.toString() + library
                                val zipFile: ZipFile = ZipFile(sourceDir)
                                `is` = zipFile.getInputStream(zipFile.getEntry(libraryPath))
                                if (`is` == null) {
                                    continue
                                }
                            } catch (ignore: Exception) {
                                continue
                            }
                            // The loop ends only after a stream was obtained; all other paths
                            // continue.
                            break
                        }
                        // Reached when no ABI folder in the APK contains this library name.
                        if (`is` == null) {
                            throw FakeResponseException("no available so files")
                        }
                        val soFile: File = File(libPath)
                        // Copies in 1 KB chunks. A 2500-byte library takes three reads: 1024, 1024
                        // and 452 bytes.
                        try {
                            bos = BufferedOutputStream(FileOutputStream(soFile), 1024)
                            val buffer: ByteArray = ByteArray(1024)
                            bis = BufferedInputStream(`is`, 1024)
                            var count: Int
                            while (bis.read(buffer).also { count = it } != -1) {
                                bos.write(buffer, 0, count)
                            }
                            bos.flush()
                        } catch (ignore: Throwable) {
                            // A failed copy deletes the partial file, so the existence check above
                            // fails next time and the extraction is retried instead of a truncated
                            // library being loaded.
                            soFile.delete()
                        }
                        // Closes the zip entry stream and both buffered wrappers whether the copy
                        // succeeded or not.
                        androidx.lifecycle.AppLog.closeQuietly(`is`, bis, bos)
                    }
                }
                val libPathname = jniFilesDir.absolutePath + File.separator
                // Loading stops at the first library that fails, and the error is swallowed.
                // Libraries later in the array are then silently left unloaded.
                try {
                    for (library in nativeLibs) {
                        System.load(libPathname + library)
                    }
                } catch (ignore: Throwable) {
                }
            }
        }

        /**
         * Chooses a channel implementation from capacity and overflow policy. BUFFERED or
         * RENDEZVOUS with a policy other than SUSPEND becomes a one-slot array channel. UNLIMITED
         * ignores the policy. CONFLATED accepts only SUSPEND. Capacity 1 with DROP_OLDEST behaves
         * like conflation and gets a ConflatedChannel; for example, Channel(5, DROP_LATEST) gives
         * ArrayChannel(5).
         */
        fun <E> Channel(
            capacity: Int = Channel.RENDEZVOUS,
            onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
        ): Channel<E> =
            when (capacity) {
                Channel.BUFFERED -> if (onBufferOverflow == BufferOverflow.SUSPEND) ArrayChannel(
                    Channel.CHANNEL_DEFAULT_CAPACITY, onBufferOverflow, null
                ) else ArrayChannel(1, onBufferOverflow, null)
                Channel.RENDEZVOUS -> {
                    if (onBufferOverflow == BufferOverflow.SUSPEND) RendezvousChannel(null) else ArrayChannel(
                        1,
                        onBufferOverflow,
                        null
                    )
                }
                Channel.UNLIMITED -> LinkedListChannel(null)
                Channel.CONFLATED -> {
                    if (onBufferOverflow != BufferOverflow.SUSPEND) throw IllegalArgumentException(
                        "CONFLATED capacity cannot be used with non-default onBufferOverflow"
                    )
                    ConflatedChannel(null)
                }
                else -> {
                    if (!(capacity == 1 && onBufferOverflow == BufferOverflow.DROP_OLDEST)) ArrayChannel(
                        capacity,
                        onBufferOverflow,
                        null
                    ) else ConflatedChannel(null)
                }
            }

        /**
         * The last value of 2..36 is 36, so the requirement holds on every call and the message is
         * never built.
         */
        fun checkRadix() {
            require(10 <= (2..36).last) {
                "radix 10 was not in valid range ${2..36}"
            }
        }

        //应用于裁剪图像的边框
        @JvmStatic
        fun applyClipOutline(target: View, borderRadius: Int) {
            // The shared cache is created on first use and keyed by radius, so views with equal
            // radii share one provider instance.
            if (OutlineProviderCache.providers == null) {
                OutlineProviderCache.providers = SparseArray<ViewOutlineProvider>()
            }
            var provider: ViewOutlineProvider? = OutlineProviderCache.providers.get(borderRadius)
            if (provider == null) {
                provider = OutlineProviderCache.RadiusOutlineProvider(borderRadius)
                // Caching stops at 32 distinct radii. Beyond that, each call for an uncached
                // radius builds a fresh provider that is used but not stored.
                if (OutlineProviderCache.providers.size() < 32) {
                    OutlineProviderCache.providers.put(borderRadius, provider)
                }
            }
            // Setting clipToOutline makes the view's content, not just its shadow, follow the
            // rounded outline.
            target.outlineProvider = provider
            target.clipToOutline = true
        }

        /**
         * Feature 1 yields AltStrategy; 0 and every other value fall back to DefaultStrategy. Each
         * call returns a new instance.
         */
        fun createStrategy(feature: Int): AppUtils {
            return when (feature) {
                1 -> AltStrategy()
                0 -> DefaultStrategy()
                else -> {
                    DefaultStrategy()
                }
            }
        }

        /**
         * Builds fixed US-English patterns rather than locale-dependent ones. For example, MEDIUM
         * date with SHORT time gives the pattern "MMM d, yyyy h:mm a". FULL and LONG time styles
         * share one pattern, and an unknown style throws. A new formatter is returned per call.
         */
        fun getDateTimeFormat(dateStyle: Int, timeStyle: Int): DateFormat {
            val pattern = when (dateStyle) {
                DateFormat.FULL -> "EEEE, MMMM d, yyyy"
                DateFormat.LONG -> "MMMM d, yyyy"
                DateFormat.MEDIUM -> "MMM d, yyyy"
                DateFormat.SHORT -> "M/d/yy"
                else -> throw IllegalArgumentException("Unknown DateFormat style: $dateStyle")
            }
            val timePattern = when (timeStyle) {
                DateFormat.FULL,
                DateFormat.LONG -> "h:mm:ss a z"
                DateFormat.MEDIUM -> "h:mm:ss a"
                DateFormat.SHORT -> "h:mm a"
                else -> throw IllegalArgumentException("Unknown DateFormat style: $timeStyle")
            }
            @Suppress("SpellCheckingInspection")
            return SimpleDateFormat("$pattern $timePattern", Locale.US)
        }

        /**
         * Uses the context's own handler when one exists; the return inside let leaves the whole
         * function. If that handler throws, its exception goes to the global handler wrapped with
         * the original added as suppressed. When the handler rethrew the very same exception, the
         * original is passed on unwrapped. Without a handler, the exception goes straight to the
         * global path.
         */
        fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
            try {
                context[CoroutineExceptionHandler]?.let {
                    return it.handleException(context, exception)
                }
            } catch (t: Throwable) {
                //处理器自身抛出异常时，包装后连同原异常一起交给全局处理
                val handlerException = if (exception !== t) {
                    RuntimeException("Exception while trying to handle coroutine exception", t)
                        .apply { addSuppressed(exception) }
                } else {
                    exception
                }
                handleCoroutineExceptionImpl(context, handlerException)
                return
            }
            handleCoroutineExceptionImpl(context, exception)
        }

        /**
         * Scales by the ratio of the shorter screen side to the shorter design side. A 1920×1080
         * screen with a 1280×720 design maps 30 to 1080 × 30 / 720 = 45. Multiplying before
         * dividing keeps integer truncation to a single final step.
         */
        @JvmStatic
        fun scaleByDisplay(size: Int): Int {
            val scaler = ScreenScaler.Holder.INSTANCE
            return Math.min(scaler.screenWidth, scaler.screenHeight) * size /
                    Math.min(scaler.designWidth, scaler.designHeight)
        }

        /**
         * Delegates to the scaler's height-based scaling, unlike scaleByDisplay, which uses the
         * shorter side.
         */
        @JvmStatic
        fun getDisplayScale(size: Int): Int {
            return ScreenScaler.Holder.INSTANCE.scaleHeight(size)
        }

        //开个线程 name 线程名，task 在线程中执行，flag 决定是否启动、是否设置线程名
        fun startNamedThread(name: String?, task: RunApi, flag: Int) {

            // Bit 0x1 starts the thread and bit 0x8 leaves it with the default name. A flag of 9
            // therefore starts an unnamed thread. A flag of 0 builds a thread that is never
            // started, so the task never runs.
            var realname = name
            var start = false
            if (flag and 1 != 0) {
                start = true
            }
            if (flag and 8 != 0) {
                realname = null
            }
            var priority = 0
            if (flag and 16 != 0) {
                priority = -1
            }
            val t = RunnableThread(task)
            if (priority > 0) {
                t.setPriority(priority)
            }
            if (realname != null) {
                t.setName(realname)
            }
            if (start) {
                t.start()
            }
        }

        /**
         * Follows the cause chain to its deepest element. An A caused by B caused by C returns C,
         * and a throwable with no cause returns itself.
         */
        fun unwrapThrowable(throwable: Throwable?): Throwable {
            if (throwable == null) {
                throw IllegalArgumentException("Cannot unwrap null throwable")
            }
            var result: Throwable = throwable
            var current: Throwable? = throwable
            while (current != null) {
                result = current
                current = current.cause
            }
            return result
        }

        /**
         * Compares only the page number and page size extras, reading a missing key as -1.
         * {PAGE=2} therefore equals {PAGE=2, PAGE_SIZE=-1}, and all other extras are ignored. A
         * null bundle counts as equal to one that has neither key.
         */
        fun isPageBundleEqual(origin: Bundle?, originOld: Bundle?): Boolean {
            if (origin === originOld) {
                return true
            }
            if (origin == null) {
                // The identity check above already handled two nulls, so originOld cannot be null
                // here.
                return originOld!!.getInt("android.media.browse.extra.PAGE", -1) == -1 &&
                        originOld.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1
            }
            if (originOld == null) {
                return origin.getInt("android.media.browse.extra.PAGE", -1) == -1 &&
                        origin.getInt("android.media.browse.extra.PAGE_SIZE", -1) == -1
            }
            return (origin.getInt("android.media.browse.extra.PAGE", -1) ==
                    originOld.getInt("android.media.browse.extra.PAGE", -1)
                    && origin.getInt("android.media.browse.extra.PAGE_SIZE", -1) ==
                    originOld.getInt("android.media.browse.extra.PAGE_SIZE", -1))
        }


        /**
         * Shifts a 16-byte block left by one bit across byte boundaries. If the block's top bit
         * was set, 0x87 is then XORed into the last byte. A block of 0x80 followed by fifteen zero
         * bytes becomes fifteen zeros and a final 0x87; any other size throws.
         */
        fun generateSubkey(key: ByteArray): ByteArray {
            if (key.size != 16) {
                throw IllegalArgumentException("value must be a block.")
            }
            val buf = ByteArray(16)
            var i = 0
            while (i < 16) {
                // The 0xFE mask drops sign-extension bits of negative bytes. The OR then brings in
                // the top bit of the next byte, so key[0]=0x81 with key[1]=0x80 gives buf[0]=0x03.
                buf[i] = (key[i].toInt() shl 1 and 0xFE).toByte()
                if (i < 15) {
                    buf[i] =
                        (buf[i].toInt() or (key[i + 1].toInt() shr 7 and 0x01)).toByte()
                }
                i++
            }
            // The extracted top bit is 0 or 1, so the multiplication gives either 0 or 0x87
            // without a branch.
            buf[15] = (buf[15].toInt() xor ((key[0].toInt() shr 7 and 0x1) * 0x87)).toByte()
            return buf
        }


        /**
         * Accepts upper- and lowercase digits, so "0aFF" decodes to the bytes 0x0A and 0xFF (-1 as
         * a signed byte). An empty string gives an empty array, and odd length or a non-hex
         * character throws.
         */
        fun fromHex(value: String): ByteArray {
            require(value.length % 2 == 0) { "Expected a string of even length" }
            val result = ByteArray(value.length / 2)
            for (index in 0 until value.length / 2) {
                val c0 = Character.digit(value[index * 2], 16)
                val c1 = Character.digit(value[index * 2 + 1], 16)
                require(c0 != -1 && c1 != -1) { "input is not hexadecimal" }
                result[index] = (c0 shl 4 or c1).toByte()
            }
            return result
        }

        /**
         * Masking with 0xff maps a byte of -1 to 255, which prints as "ff". The output is always
         * lowercase, two characters per byte.
         */
        fun toHex(value: ByteArray): String {
            val result = StringBuilder(2 * value.size)
            for (b in value) {
                val bi = b.toInt() and 0xff
                result.append("0123456789abcdef"[bi / 16])
                result.append("0123456789abcdef"[bi % 16])
            }
            return result.toString()
        }

        //忽略大小写及空白、'_'、'-'，判断当前字符串是否以 s2 开头
        fun String.equalsIgnoreCaseSkipSpaces(s2: String): Boolean {
            val self = this
            val s1Len = self.length
            val s2Len = s2.length
            var s1Idx = 0
            var s2Idx = 0
            while (s1Idx < s1Len || s2Idx < s2Len) {
                var c1: Int
                var c2: Int
                if (s1Idx >= s1Len) {
                    c1 = 0x10000
                    s1Idx++
                } else {
                    c1 = self[s1Idx++].code
                }
                if (s2Idx >= s2Len) {
                    c2 = 0x10000
                    s2Idx++
                } else {
                    c2 = s2[s2Idx++].code
                }
                if (c1 != c2) {
                    // skip space and symbol "_" and symbol "-".
                    while (c1 <= 32 || c1 == 95 || c1 == 45) {
                        if (s1Idx < s1Len) {
                            c1 = self[s1Idx++].code
                        } else {
                            c1 = 0x10000
                        }
                    }
                    while (c2 <= 32 || c2 == 95 || c2 == 45) {
                        if (s2Idx < s2Len) {
                            c2 = s2[s2Idx++].code
                        } else {
                            c2 = 0x10000
                        }
                    }
                    if (c1 == c2) {
                        continue
                    } else if (c2 == 0x10000) {
                        return true
                    } else if (c1 == 0x10000) {
                        return false
                    }
                    c1 = Character.toLowerCase(c1.toChar()).code
                    c2 = Character.toLowerCase(c2.toChar()).code
                    if (c1 != c2) {
                        return false
                    }
                }
            }
            return true
        }

        //忽略大小写及空白、'_'、'-'，判断当前字符串与 s2 是否相同
        fun String.matchesIgnoreCaseSkipSpaces(s2: String): Boolean {
            val self = this

            val s1Len = self.length
            val s2Len = s2.length
            var s1Idx = 0
            var s2Idx = 0
            while (s1Idx < s1Len || s2Idx < s2Len) {
                var c1: Int
                var c2: Int
                // Get c1, and advance the index.
                if (s1Idx >= s1Len) {
                    c1 = 0x10000;// No char had been assigned 0x10000 before, so use it as this tag
                    s1Idx++
                } else {
                    c1 = self[s1Idx++].code
                }
                if (s2Idx >= s2Len) {
                    c2 = 0x10000
                    s2Idx++
                } else {
                    c2 = s2[s2Idx++].code
                }
                if (c1 != c2) {
                    // scan and skip any special characters
                    // in c1, to update c1 and s1Idx,
                    // and determine the next index of self
                    while (c1 <= 32 || c1 == 95 || c1 == 45) {
                        if (s1Idx < s1Len) {
                            c1 = self[s1Idx++].code
                        } else {
                            c1 = 0x10000
                        }
                    }
                    // scan and skip any special characters
                    // in c2, to update c2 and s2Idx,
                    // and determine the next index of s2
                    while (c2 <= 32 || c2 == 95 || c2 == 45) {
                        if (s2Idx < s2Len) {
                            c2 = s2[s2Idx++].code
                        } else {
                            c2 = 0x10000
                        }
                    }
                    if (c1 == c2) {
                        // Char matched, and index advance are done by previous step
                        continue
                    }

                    if (c2 == 0x10000) {
                        // Index of s2 reach its end
                        return false
                    } else if (c1 == 0x10000) {
                        // Index of self reach its end
                        return false
                    }
                    // The end marker never reaches these lowercase conversions, because both end
                    // cases have already returned.
                    c1 = Character.toLowerCase(c1.toChar()).code
                    c2 = Character.toLowerCase(c2.toChar()).code
                    if (c1 != c2) {
                        return false
                    }
                }
            }
            return true
        }

        /**
         * If uppercase forms differ, lowercase forms are also compared, which covers characters
         * whose case mappings are not symmetric.
         */
        fun Char.charsEqual(other: Char, ignoreCase: Boolean): Boolean {
            if (this == other) return true
            if (!ignoreCase) return false

            val thisUpper = this.uppercaseChar()
            val otherUpper = other.uppercaseChar()
            return thisUpper == otherUpper || thisUpper.lowercaseChar() == otherUpper.lowercaseChar()
        }

        fun Any?.equalsNullable(other: Any?): Boolean =
            if (this == null) other == null else this == other

        /**
         * 获取所请求的String属性的值。
         *
         * @param key 属性名
         * @return 要返回的String值；映射为null、不包含该属性或其值不是String时为null。
         */
        fun Map<*, *>?.getStringValue(key: String?): String? {
            if (this == null) return null

            val value = get(key)
            return if (value is String) value else null
        }

        /**
         * A null other adds 0, since Kotlin's nullable hashCode returns 0 for null. With hash 1
         * and "a" (97) the result is 37 + 97 = 134; overflow wraps silently.
         */
        fun combineHash(hash: Int, other: Any?): Int {
            return hash * 37 + other.hashCode()
        }

        fun Char.isWhitespaceChar(): Boolean {
            return Character.isWhitespace(this) || Character.isSpaceChar(this)
        }

        /**
         * Maps aliases to canonical charset names, handling a null or very short input by
         * returning it unchanged. A leading "cs" in either case is stripped first. Unrecognised
         * names come back without that prefix, not as the original. "csUTF8" becomes "UTF8" and
         * then matches "UTF-8" because the '-' is skipped.
         */
        fun normalizeCharsetName(charset: String?): String? {
            var c: Char
            var charsetLowCase = charset
            if (charsetLowCase == null || charsetLowCase.length < 3) {
                return charsetLowCase
            }
            var isCs = false

            if ((charsetLowCase[0] == 'c' || charsetLowCase[0] == 'C')
                && (charsetLowCase[1] == 's' || charsetLowCase[1] == 'S')
            ) {
                isCs = true
                // Set charsetLowCase to the content after "cs",
                // and use charsetLowCase[0] to check this content.
                charsetLowCase = charsetLowCase!!.substring(2)
            }
            c = charsetLowCase!![0]

            when (c) {
                'u', 'U' -> {
                    if (charsetLowCase.length < 2) {
                        return charsetLowCase
                    }
                    when (charsetLowCase[1]) {
                        't', 'T' -> {
                            if (charsetLowCase == "UTF-8" ||
                                charsetLowCase.matchesIgnoreCaseSkipSpaces("UTF-8")
                            ) {
                                return "UTF-8"
                            }
                            if (charsetLowCase.matchesIgnoreCaseSkipSpaces("UTF-16BE")) {
                                return "UTF-16BE"
                            }
                            if (charsetLowCase.matchesIgnoreCaseSkipSpaces("UTF-16LE")) {
                                return "UTF-16LE"
                            }
                            if (charsetLowCase.matchesIgnoreCaseSkipSpaces("UTF-16")) {
                                return "UTF-16"
                            }
                            if (charsetLowCase.matchesIgnoreCaseSkipSpaces("UTF-32BE")) {
                                return "UTF-32BE"
                            }
                            if (charsetLowCase.matchesIgnoreCaseSkipSpaces("UTF-32LE")) {
                                return "UTF-32LE"
                            }
                            if (charsetLowCase.matchesIgnoreCaseSkipSpaces("UTF-32")) {
                                return "UTF-32"
                            }
                            if (charsetLowCase.matchesIgnoreCaseSkipSpaces("UTF")) {
                                return "UTF-16"
                            }
                        }
                        'n', 'N' -> if (isCs) {
                            if (charsetLowCase.matchesIgnoreCaseSkipSpaces("Unicode")) {
                                return "UTF-16"
                            }
                            if (charsetLowCase.matchesIgnoreCaseSkipSpaces("UnicodeAscii")) {
                                return "ISO-8859-1"
                            }
                            if (charsetLowCase.matchesIgnoreCaseSkipSpaces("UnicodeAscii")) {
                                return "US-ASCII"
                            }
                        }
                        'c', 'C' -> {
                            if (charsetLowCase.matchesIgnoreCaseSkipSpaces("UCS-2")) {
                                return "UTF-16"
                            }
                            if (charsetLowCase.matchesIgnoreCaseSkipSpaces("UCS-4")) {
                                return "UTF-32"
                            }
                        }
                        's', 'S' -> if (charsetLowCase.matchesIgnoreCaseSkipSpaces("US-ASCII")) {
                            return "US-ASCII"
                        }
                    }
                }
                'i', 'I' -> {
                    if (charsetLowCase == "ISO-8859-1" || charsetLowCase.matchesIgnoreCaseSkipSpaces("ISO-8859-1")
                        || charsetLowCase.matchesIgnoreCaseSkipSpaces("ISO-Latin1")
                    ) {
                        return "ISO-8859-1"
                    }
                    // The prefix test accepts any suffix after "ISO-10646". The suffix is then
                    // matched alone: "ISO-10646-UCS-2" leaves "-UCS-2", which matches "UCS-2" once
                    // the leading '-' is skipped, so the result is "UTF-16".
                    if (charsetLowCase.equalsIgnoreCaseSkipSpaces("ISO-10646")) {
                        // Get the string after "ISO-10646".
                        val key = charsetLowCase.substring(charsetLowCase.indexOf("10646") + 5)
                        if (key.matchesIgnoreCaseSkipSpaces("UCS-Basic")) {
                            return "US-ASCII"
                        }
                        if (key.matchesIgnoreCaseSkipSpaces("Unicode-Latin1")) {
                            return "ISO-8859-1"
                        }
                        if (key.matchesIgnoreCaseSkipSpaces("UCS-2")) {
                            return "UTF-16"
                        }
                        if (key.matchesIgnoreCaseSkipSpaces("UCS-4")) {
                            return "UTF-32"
                        }
                        if (key.matchesIgnoreCaseSkipSpaces("UTF-1")) {
                            return "US-ASCII"
                        }
                        if (key.matchesIgnoreCaseSkipSpaces("J-1")) {
                            return "US-ASCII"
                        }
                        if (key.matchesIgnoreCaseSkipSpaces("US-ASCII")) {
                            return "US-ASCII"
                        }
                    }
                }
                's', 'S' -> if (charsetLowCase.matchesIgnoreCaseSkipSpaces("Shift_JIS")) {
                    return "Shift_JIS"
                }
                'e', 'E' -> if (charsetLowCase.startsWith("EBCDIC") || charsetLowCase.startsWith("ebcdic")) {
                    return "EBCDIC"
                }
                'a', 'A' -> if (charsetLowCase == "ASCII" || charsetLowCase.matchesIgnoreCaseSkipSpaces("ASCII")) {
                    return "US-ASCII"
                }
                'j', 'J' -> if (charsetLowCase.matchesIgnoreCaseSkipSpaces("JIS_Encoding")) {
                    return "Shift_JIS"
                }
                'c', 'C' -> if (charsetLowCase?.equalsIgnoreCaseSkipSpaces("cs") == true) {
                    return charsetLowCase
                }
                else -> return charsetLowCase
            }
            return charsetLowCase
        }

        /**
         * Parses property-list data into plain Java objects. A root that is not a map, or any
         * parse failure, gives a new empty mutable HashMap, so callers never receive null.
         * Failures are only printed.
         */
        fun deserializeMap(data: ByteArray): Map<*, *> {
            return try {
                val value = PropertyListParser.parse(data).toJavaObject()
                value as? Map<*, *> ?: hashMapOf<Any, Any>()
            } catch (ex: Exception) {
                ex.printStackTrace()
                hashMapOf<Any, Any>()
            }
        }

        /**
         * Login is checked before VIP status, so a logged-out user is sent to login whatever the
         * VIP flag says. A missing VIP record counts as non-VIP.
         */
        fun resolveUsbResolution(sessionState: SessionState): MoreSettingsUsbVipBlockedResolution {
            return when {
                !sessionState.loggedIn -> MoreSettingsUsbVipBlockedResolution.RequireLogin
                sessionState.vip?.isVip == true -> MoreSettingsUsbVipBlockedResolution.ContinueUsbFlow
                else -> MoreSettingsUsbVipBlockedResolution.ShowToastAndPurchase
            }
        }

        /**
         * Uses the same decision order as resolveUsbResolution but returns the other result type,
         * so a change to the rules must be made in both places.
         */
        fun resolveUsbVipBlockedResolution(sessionState: SessionState): UsbVipBlockedResolution {
            return when {
                !sessionState.loggedIn -> UsbVipBlockedResolution.RequireLogin
                sessionState.vip?.isVip == true -> UsbVipBlockedResolution.ContinueUsbFlow
                else -> UsbVipBlockedResolution.ShowToastAndPurchase
            }
        }

        fun logInfo(tag: String?, msg: String?) {
            logging.Logger.info(tag, msg)
        }

        @JvmField
        val keyValueNames = arrayOf("key", "value")

        /**
         * Each Symbol is a distinct marker object, compared by reference rather than by name.
         */
        @JvmField
        internal val resumeToken = Symbol("RESUME_TOKEN")
        @JvmField
        internal val unlockFail = Symbol("UNLOCK_FAIL")
        @JvmField
        internal val locked = Symbol("LOCKED")
        @JvmField
        internal val unlocked = Symbol("UNLOCKED")
        /**
         * One shared mutex starts locked, so a lock call on it suspends until something unlocks
         * it. The other starts unlocked.
         */
        @JvmField
        val lockedMutex = Mutex(true)
        @JvmField
        val unlockedMutex = Mutex(false)
        /**
         * A single shared base-class instance. Its dispatchSwipe always throws, so it suits only
         * the factory and executor methods.
         */
        @JvmField
        val instance = AppUtils()
    }
}
