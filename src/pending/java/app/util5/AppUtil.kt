/*
 * Gathers unrelated static helpers with a few interface implementations. getOpenId binds to an
 * external service, waits a bounded time, then reads an ID. The coroutine helpers build scopes and
 * shared flows. A header parser runs parseHeaders, then parseElements, then repeated
 * parseNameValuePair calls, all advancing one shared ParserCursor over one CharArrayBuffer. Array
 * helpers grow arrays or copy collections into arrays. The interface overrides return fixed values
 * or fresh objects. The only mutable state is the volatile baseUrl.
 */
package app.util5

import adloader.AdLoader
import adslot.AdSlot
import adsource.AdSource
import adview.AdBaseView
import analytics.Analytics
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import androidx.lifecycle.AppLog
import com.dalsaria.screencast.mirror_common.player.H264Player
import com.google.gson.internal.ObjectConstructor
import components.ComponentFactory
import gif.ad.GifAdBinder
import gif.ad.GifImageAdConverter
import network.ConnectionResponse
import openid.OpenIdClient
import org.apache.http.HeaderElement
import org.apache.http.NameValuePair
import org.apache.http.message.BasicNameValuePair
import org.apache.http.util.CharArrayBuffer
import parser.BasicHeaderElement
import parser.ParserCursor
import app.common.util.PlayerFactory
import tokens.HttpTokens
import xml.ResultCollector
import java.io.IOException
import java.lang.reflect.Array as ReflectArray
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Arrays
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Job
import kotlinx.coroutines.JobImpl
import kotlinx.coroutines.b0_2
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.SharedFlowImpl
import kotlinx.coroutines.internal.ContextScope
import kotlinx.coroutines.internal.Symbol
import kotlinx.coroutines.internal.q_2

object AppUtil: ComponentFactory, ObjectConstructor<Any>, PlayerFactory, ResultCollector {

    /**
     * Reads the OpenID from the bound identify service; blocks up to 3 seconds while binding.
     */
    @JvmStatic
    fun getOpenId(context: Context): String? {
        // Nothing else in the method runs until b0_2.e is true; otherwise it throws before any
        // binding or locking.
        if (!b0_2.e) {
            throw RuntimeException("SDK Need Init First!")
        }
        val client = OpenIdClient.Holder.INSTANCE
        val applicationContext = context.applicationContext
        // Holding client's monitor means only one caller at a time can bind, wait and read. The
        // main-thread check inside keeps the up-to-3-second wait off the UI thread.
        synchronized(client) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw IllegalStateException("Cannot run on MainThread")
            }
            // A service already held by client is reused, so binding and waiting happen only while
            // it is null.
            if (client.service == null) {
                val intent = Intent()
                intent.component = ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService")
                intent.action = "action.com.heytap.openid.OPEN_ID_SERVICE"
                // Flag 1 is Context.BIND_AUTO_CREATE. If bindService returns false, there is no
                // wait, and the null check below returns "".
                if (applicationContext.bindService(intent, client.serviceConnection, 1)) {
                    // The wait ends after 3000 ms, on interruption, or when another thread calls
                    // notify on client.lock.
                    synchronized(client.lock) {
                        try {
                            (client.lock as java.lang.Object).wait(3000L)
                        } catch (e: InterruptedException) {
                            // An interruption is only printed, and execution falls through to the
                            // service check below.
                            e.printStackTrace()
                        }
                    }
                }
                // If the service is still unset after the bind attempt, the result is an empty
                // string, not null.
                if (client.service == null) {
                    return ""
                }
            }
            try {
                // A RemoteException from readId also ends in "". Callers therefore see "" for
                // every failure except the two checks that throw.
                return client.readId(applicationContext)
            } catch (e: RemoteException) {
                e.printStackTrace()
            }
            return ""
        }
    }

    // Runs the block in a child scope of the caller's continuation
    @JvmStatic
    suspend fun startCoroutineUninterceptedOrReturn(block: suspend (Any?) -> Any?): Any? =
            suspendCoroutineUninterceptedOrReturn { uCont ->
                val coroutine = q_2<Any?>(uCont, uCont.context)
                // The block's value is returned straight from the intrinsic, so the caller
                // receives either a result or the suspension marker that makes it suspend.
                AppLog.A(coroutine, coroutine, block)
            }

    // Adds a new Job to the context when it has none
    @JvmStatic
    fun createScope(context: CoroutineContext): ContextScope {
        // A context that already carries a Job is used unchanged, so the scope is cancelled
        // together with that Job.
        return ContextScope(if (context[Job] == null) context + JobImpl(null) else context)
    }

    /**
     * Replay is fixed at 0, so extraBufferCapacity is the whole buffer. For example, (4,
     * DROP_OLDEST) builds SharedFlowImpl(0, 4, DROP_OLDEST), while (0, DROP_OLDEST) fails the
     * second require.
     */
    @JvmStatic
    fun <T> createSharedFlow(extraBufferCapacity: Int = 0, onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND): SharedFlowImpl<T> {

        require(extraBufferCapacity >= 0) {
            "extraBufferCapacity cannot be negative, but was $extraBufferCapacity"
        }
        require(extraBufferCapacity > 0 || onBufferOverflow == BufferOverflow.SUSPEND) {
            "replay or extraBufferCapacity must be positive with non-default onBufferOverflow strategy $onBufferOverflow"
        }
        val bufferCapacity0 = 0 + extraBufferCapacity // capacity with replay
        val bufferCapacity = if (bufferCapacity0 < 0) Int.MAX_VALUE else bufferCapacity0 // coerce to MAX_VALUE on overflow

        return SharedFlowImpl(0, bufferCapacity, onBufferOverflow)
    }

    /**
     * Copies the string into a buffer and parses all of it. For example, "a=1; b=\"x,y\", c"
     * yields element a, with value "1" and parameter b="x,y", and element c, with a null value and
     * null parameters.
     */
    @JvmStatic
    fun parseHeaders(result: String?): Array<HeaderElement> {
        if (result == null) {
            throw IllegalArgumentException("Value to parse may not be null")
        }
        return parseElements(CharArrayBuffer(result.length).apply { append(result) }, ParserCursor(result.length))
    }

    /**
     * Both scanning loops in parseNameValuePair test only indices 0 and 1, so this array needs at
     * least two chars, and any further chars are ignored.
     */
    @JvmField
    val PARAM_SEPARATORS = charArrayOf(';', ',')

    /**
     * Parses one name=value pair starting at the cursor; the value may be quoted
     * and ends at an unquoted ';' or ','.
     */
    @JvmStatic
    fun parseNameValuePair(buffer: CharArrayBuffer?, cursor: ParserCursor): BasicNameValuePair {

        val codeArr = PARAM_SEPARATORS
        if (buffer == null) {
            throw IllegalArgumentException("Char array buffer may not be null")
        }
        var terminated = false

        val indexFrom: Int = cursor.pos
        var i = indexFrom
        val indexTo: Int = cursor.upperBound

        // The name ends at '=' or at a separator. A separator means the pair has no value.
        while (i < indexTo) {
            val ch: Char = buffer.charAt(i)
            if (ch == '=') {
                break
            }
            var valuec = false
            for (i2 in 0..1) {
                if (ch == codeArr[i2]) {
                    valuec = true
                    break
                }
            }
            if (valuec) {
                terminated = true
                break
            }
            i++
        }

        val name: String
        // If the scan reaches the bound, the rest of the buffer, trimmed, is the name. For
        // example, " c" gives the name "c" with a null value.
        if (i == indexTo) {
            name = buffer.substringTrimmed(indexFrom, indexTo)
            terminated = true
        } else {
            name = buffer.substringTrimmed(indexFrom, i)
            // In both the '=' and the separator case this steps past the delimiter. So "a;" leaves
            // the cursor just after ';'.
            i++
        }

        if (terminated) {
            cursor.updatePos(i)
            return BasicNameValuePair(name, null)
        }

        val valParamArr = PARAM_SEPARATORS
        var end = i
        var qouted = false
        var escaped = false
        var foundEnd = false
        // A '"' toggles the quoted state, so ';' or ',' inside quotes does not end the value.
        while (end < indexTo) {
            val ch = buffer.charAt(end)
            if (ch == '"' && !escaped) {
                qouted = !qouted
            }
            if (!qouted && !escaped) {
                var code = false
                for (i2 in 0..1) {
                    if (ch == valParamArr[i2]) {
                        code = true
                        break
                    }
                }
                if (code) {
                    foundEnd = true
                    break
                }
            }
            // escaped is true only for the one char after a backslash inside quotes. So in "x\"y"
            // the escaped quote does not close the string.
            escaped = qouted && !escaped && ch == '\\'
            end++
        }

        // Trim leading white spaces
        var pos = i
        while (pos < end && HttpTokens.isWhitespace(buffer.charAt(pos))) {
            pos++
        }

        // Trim trailing white spaces
        var i1 = end
        while (i1 > pos && HttpTokens.isWhitespace(buffer.charAt(i1 - 1))) {
            i1--
        }

        // Strip away quotes if necessary
        if (i1 - pos >= 2 && buffer.charAt(pos) == '"' && buffer.charAt(i1 - 1) == '"') {
            // Only one outer pair of quotes is removed, and only when both ends are quotes.
            // Backslashes inside stay in the value as written.
            pos++
            i1--
        }
        val value: String = buffer.substring(pos, i1)
        // The cursor skips a found separator, so the caller can read that separator at pos - 1 and
        // the next call starts after it.
        cursor.updatePos(if (foundEnd) end + 1 else end)
        return BasicNameValuePair(name, value)
    }

    /**
     * Each call to parseNameValuePair advances the cursor by at least one char when pos is below
     * the bound. This ends the loop and keeps pos - 1 valid below.
     */
    fun parseElements(buffer: CharArrayBuffer?, cursor: ParserCursor): Array<HeaderElement> {
        if (buffer == null) {
            throw IllegalArgumentException("Char array buffer may not be null")
        }
        val headers = mutableListOf<HeaderElement>()


        while (cursor.pos < cursor.upperBound) {
            val nvp = parseNameValuePair(buffer, cursor)

            var params: Array<NameValuePair>? = null
            // The char just consumed decides what follows: ';' starts this element's parameters,
            // and ',' or the end of input starts the next element.
            if (cursor.pos < cursor.upperBound && buffer.charAt(cursor.pos - 1) != ',') {

                val pos = cursor.upperBound
                var i = cursor.pos

                while (i < pos) {
                    val ch = buffer.charAt(i)
                    if (!HttpTokens.isWhitespace(ch)) {
                        break
                    }
                    i++
                }
                cursor.updatePos(i)

                // Parameters are an empty array when only whitespace follows the ';'. They stay
                // null when the element ended with ',' or at the end of input.
                if (cursor.pos >= cursor.upperBound) {
                    params = arrayOf()
                } else {
                    val paramList = mutableListOf<NameValuePair>()
                    while (cursor.pos < cursor.upperBound) {
                        val param = parseNameValuePair(buffer, cursor)
                        paramList.add(param)
                        // A ',' closes the parameter list, and the outer loop reads the next
                        // element from there.
                        val ch = buffer.charAt(cursor.pos - 1)
                        if (ch == ',') {
                            break
                        }
                    }
                    params = paramList.toTypedArray()

                }
            }
            val header = BasicHeaderElement(nvp.name, nvp.getValue(), params)

            // Elements without name and value are skipped
            if (!(nvp.name.isEmpty() && nvp.value == null)) {
                // For example, input ", ,a" adds only element a, because the two empty pieces have
                // an empty name and a null value.
                headers += header
            }

        }
        return headers.toTypedArray()
    }


    @JvmField
    val NO_VALUE_MARKER = Symbol("NO_VALUE")

    @JvmField
    val NO_DECISION_MARKER = Symbol("NO_DECISION")

    /**
     * toObjectArray returns this single instance for every empty input.
     */
    @JvmField
    val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

    /**
     * Returns a new array len slots longer, with the old values first and zeros after them. For
     * example, size 3 with len 2 gives size 5. A null arr gives len zeros.
     */
    @JvmStatic
    fun expandIntArray(len: Int, arr: IntArray?): IntArray {
        if (arr == null) {
            return IntArray(len)
        } else {
            val length = arr.size
            val result = IntArray(length + len)
            System.arraycopy(arr, 0, result, 0, length)
            return result
        }
    }

    /**
     * Same growth as expandIntArray, but the array argument comes first.
     */
    @JvmStatic
    fun expandCharArray(arr: CharArray?, len: Int): CharArray {
        if (arr == null) {
            return CharArray(len)
        } else {
            val length = arr.size
            val result = CharArray(length + len)
            System.arraycopy(arr, 0, result, 0, length)
            return result
        }
    }

    /**
     * Uses reflection so the copy keeps the component type: a String[] stays a String[] and
     * primitive arrays work. A non-array argument makes Array.getLength throw
     * IllegalArgumentException.
     */
    @JvmStatic
    fun expandArray(len: Int, os: Any?): Any {
        if (os == null) {
            throw IllegalArgumentException("Null array")
        } else {
            val length = ReflectArray.getLength(os)
            val result = ReflectArray.newInstance(os.javaClass.componentType, length + len)
            System.arraycopy(os, 0, result, 0, length)
            return result
        }
    }

    /**
     * The collection's size is only a starting length. The array grows if iteration yields more
     * elements and is trimmed if it yields fewer.
     */
    @JvmStatic
    fun toObjectArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        if (size != 0) {
            val iterator = collection.iterator()
            if (iterator.hasNext()) {
                var result: Array<Any?> = arrayOfNulls<Any?>(size)
                var i = 0
                while (true) {
                    result[i++] = iterator.next()
                    if (i >= result.size) {
                        if (!iterator.hasNext()) {
                            return result
                        }
                        // Infix ushr binds looser than arithmetic, so this is (i*3+1) ushr 1,
                        // about 1.5 times i. For example, i=10 gives 15. It is <= i only when
                        // i*3+1 wraps past 32 bits.
                        var newSize = i * 3 + 1 ushr 1
                        if (newSize <= i) {
                            if (i >= 2147483645) {
                                throw OutOfMemoryError() // overflow
                            }
                            newSize = 2147483645 // cap growth near the maximum array size
                        }
                        result = Arrays.copyOf(result, newSize)
                    } else if (!iterator.hasNext()) {
                        // Fewer elements arrived than size predicted, so the array is cut to the
                        // count actually written.
                        return Arrays.copyOf(result, i)
                    }
                }
            }
        }
        // Reached for an empty collection or an iterator that is empty at once.
        return EMPTY_ARRAY
    }

    /**
     * Fills os when it is large enough and otherwise allocates an array of os's component type.
     * For example, [a,b] into a 4-slot os gives [a,b,null,old4th].
     */
    @JvmStatic
    fun toTypedArray(collection: Collection<*>, os: Array<Any?>): Array<Any?> {
        val size = collection.size
        if (size == 0) {
            if (os.size > 0) {
                os[0] = null
            }
        } else {
            val iterator = collection.iterator()
            if (iterator.hasNext()) {
                var result: Array<Any?>
                var i = 0
                if (size <= os.size) {
                    result = os
                } else {
                    result = ReflectArray
                            .newInstance(os.javaClass.componentType, size) as Array<Any?>
                }
                while (true) {
                    result[i++] = iterator.next()
                    if (i >= result.size) {
                        if (!iterator.hasNext()) {
                            return result
                        }
                        var newSize = i * 3 + 1 ushr 1
                        if (newSize <= i) {
                            if (i >= 2147483645) {
                                throw OutOfMemoryError() // overflow
                            }
                            newSize = 2147483645 // cap growth near the maximum array size
                        }
                        result = Arrays.copyOf(result, newSize)
                    } else if (!iterator.hasNext()) {
                        // The null after the last element is written only into the caller's array.
                        // A newly allocated array is trimmed instead. os[i] is in range because i
                        // is below result.size here.
                        if (result === os) {
                            os[i] = null // null-terminate
                            return os
                        } else {
                            return Arrays.copyOf(result, i)
                        }
                    }
                }
            } else if (os.size > 0) {
                // The collection reported a nonzero size but yielded nothing, so it is marked
                // empty the same way as size 0.
                os[0] = null
            }
        }
        return os
    }

    @JvmField
    val ANIMATION_TYPES = arrayOf("standard", "accelerate", "decelerate", "linear")

    /**
     * Throws with no message for negative values only; zero passes.
     */
    @JvmStatic
    fun checkNonNegative(i: Int) {
        if (i < 0) {
            throw IllegalArgumentException()
        }
    }

    /**
     * These locator methods report fixed values, because no position is tracked.
     */
    override fun getColumnNumber(): Int {
        return -1
    }

    override fun getLineNumber(): Int {
        return -1
    }

    override fun getPublicId(): String? {
        return null
    }

    override fun getSystemId(): String? {
        return null
    }

    override fun getCharacterOffset(): Int {
        return -1
    }

    /**
     * Each call creates a new player.
     */
    override fun createPlayer(): Any {
        return H264Player()
    }

    /**
     * Each call returns a new empty set that keeps insertion order.
     */
    override fun construct(): Any {
        return LinkedHashSet<Any?>()
    }

    /**
     * The binder gets its own fresh AdSlot before it is passed to AdLoader, and every call builds
     * all-new objects.
     */
    override fun createAdLoader(): Any {
        val zadBinder: AdBaseView = GifAdBinder()
        zadBinder.adSlot = AdSlot<Any?>()
        return AdLoader(AdSource<Any?>(), GifImageAdConverter(Analytics.DEFAULT), zadBinder)
    }

    /**
     * The message shows a half-open range. For example, (5, 5) gives "Random range is empty: [5,
     * 5)."
     */
    @JvmStatic
    fun formatRandomRangeError(from: Any, until: Any): String {
        return "Random range is empty: [" + from + ", " + until + ")."
    }

    /**
     * Volatile, so a write from one thread is seen by later reads on other threads.
     * openGetConnection does not read it.
     */
    @Volatile
    @JvmField
    var baseUrl = "http://api.example/"

    @JvmStatic
    @Throws(IOException::class)
    fun openGetConnection(api: String): ConnectionResponse {
        // connect() sends the request before this returns, and an IOException propagates. A
        // non-HTTP URL fails the cast with ClassCastException.
        return ConnectionResponse((URL(api).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connect()
        })
    }

    @JvmStatic
    fun md5(string: String): String? {
        var md5: String? = null
        try {
            val digest = MessageDigest.getInstance("MD5")
            digest.update(string.toByteArray())
            val messageDigest = digest.digest()
            val hexString = StringBuilder()
            for (b in messageDigest) {
                // Kotlin bytes are signed, so adding 256 maps them to 0..255. Padding keeps two
                // hex digits per byte: -1 becomes "ff" and 10 becomes "0a".
                var i = b.toInt()

                if (i < 0)
                    i += 256
                if (i < 16) hexString.append('0')
                hexString.append(Integer.toHexString(i))
            }
            // Input bytes use Kotlin's default UTF-8. The result is null only if the MD5 algorithm
            // is unavailable.
            md5 = hexString.toString()
        } catch (e: NoSuchAlgorithmException) {
            Log.e("e", "MD5加密失败, ", e)
        }
        return md5
    }

    @JvmStatic
    fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        // A null name returns false without a lookup. Any exception from getPackageInfo, including
        // a missing package, also returns false.
        return if (packageName == null) false else try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (ex: Exception) {
            false
        }

    }
}
