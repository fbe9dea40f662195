package app.net

import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.GsonUtils
import com.dalsaria.screencast.castdiagnosis.common.AnalysisResult
import com.dalsaria.screencast.castdiagnosis.common.DeviceInfo
import com.dalsaria.screencast.castdiagnosis.common.FeedbackBean
import com.dalsaria.screencast.castdiagnosis.common.Msg
import com.dalsaria.screencast.castdiagnosis.common.mdns.MdnsScanner
import com.dalsaria.screencast.castdiagnosis.common.msg.ServiceInfo
import com.koushikdutta.async.AsyncNetworkSocket
import com.koushikdutta.async.AsyncServer
import com.koushikdutta.async.AsyncServerSocket
import com.koushikdutta.async.http.WebSocket
import com.koushikdutta.async.http.server.AsyncHttpServer
import com.koushikdutta.async.http.server.AsyncHttpServerRequest
import discovery.DiscoveryListener
import logging.Logger
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Runs the TV side of the cast diagnosis. start() opens a WebSocket server (AndroidAsync) on port
 * (0 picks a free port) and reports its URL through onServiceStart; the phone helper reaches it
 * from the QR code. A connected phone gets the TV's serviceInfo and the current result
 * (buildResult), then sends its own service info, its check results and other messages as Msg
 * JSON. Local checks (the server itself and mDNS discovery of the cast services) are reported as
 * local results.
 */
class DiagnosisManager(private val port: Int) {
    companion object {
        val TAG = DiagnosisManager::class.simpleName
        const val PATH = "/diagnosis"
        const val MSG_SERVICE_INFO = 1
        const val MSG_RESULT = 2
        const val MSG_PING = 3
        const val MSG_FEEDBACK = 4
        const val MSG_KEEPALIVE = 6
        val CHECKED_SERVICES = arrayOf(
            AnalysisResult.SERVICE_dbcast to "_db_cast_screen._tcp",
            AnalysisResult.SERVICE_airplay to "_airplay._tcp"
        )
    }

    interface DiagnosisCallback {
        fun onComplete()
        fun onProgress(progress: String?)
        fun onError(error: Throwable)
        fun onLocalResult(result: AnalysisResult)
        fun onLocalResultAdded(result: AnalysisResult)
        fun onRemoteResult(result: AnalysisResult)
        fun onDiscoveryIdle()
        fun onClientClosedNotice()
        fun onRemoteResultReceived(result: AnalysisResult)
        fun onRetry()
        fun onMessage(msg: Msg)
        fun onClientReady(session: ClientSession)
        fun onClientClosed(session: ClientSession?)
        fun onServiceStart(url: String?)
        fun onTypeChanged(type: String)
    }

    @Volatile
    var clientListener: DiagnosisCallback? = null

    /** Receives buildResult(); the connected phone's session while one is connected. */
    @Volatile
    var listener: DiagnosisListener? = null
    var serviceInfo: ServiceInfo? = null

    /** The contact/feedback URL sent to the phone in buildResult. */
    @Volatile
    var url: String? = null

    private val server = AsyncHttpServer()
    private var serverSocket: AsyncServerSocket? = null
    private val sessions = ArrayList<ClientSession>()
    private var addresses: List<String> = emptyList()
    private var page = 0

    @Volatile
    private var running = false

    fun start() {
        running = true
        server.websocket(PATH) { webSocket, request -> onConnected(webSocket, request) }
        serverSocket = try {
            server.listen(AsyncServer.getDefault(), port)
        } catch (e: Exception) {
            clientListener?.onError(e)
            null
        }
        addresses = localAddresses()
        val serviceInfo = serviceInfo
        if (serviceInfo?.ip != null && serviceInfo.ip in addresses) {
            page = addresses.indexOf(serviceInfo.ip)
        }
        val ok = serverSocket != null && addresses.isNotEmpty()
        clientListener?.onLocalResult(AnalysisResult(AnalysisResult.SERVICE_dbcast).also {
            it.type = "diagnosis"
            it.hasDbLocal = ok
            it.errorCode = if (ok) AnalysisResult.FINISH else AnalysisResult.ERROR
        })
        clientListener?.onServiceStart(serviceUrl())
        discover(0)
    }

    fun stop() {
        running = false
        listener = null
        synchronized(sessions) {
            // A closed session removes itself from the list, so the list is walked as a copy.
            sessions.toList().forEach { it.close() }
            sessions.clear()
        }
        server.stop()
        serverSocket?.stop()
        serverSocket = null
        clientListener?.onComplete()
    }

    fun buildResult(): Msg {
        return Msg(null, GsonUtils.toJson(FeedbackBean(url)), 0, MSG_FEEDBACK)
    }

    /**
     * Moves to the next local address (when the TV has several) and announces the server there,
     * so the QR code shown next points at it.
     */
    fun moveToNextPage() {
        if (!running) return
        addresses = localAddresses()
        if (addresses.isNotEmpty()) page = (page + 1) % addresses.size
        clientListener?.onServiceStart(serviceUrl())
    }

    private fun serviceUrl(): String? {
        val socket = serverSocket ?: return null
        val ip = addresses.getOrNull(page) ?: return null
        return "ws://$ip:${socket.localPort}$PATH"
    }

    private fun localAddresses(): List<String> {
        val list = ArrayList<String>()
        try {
            for (nif in NetworkInterface.getNetworkInterfaces() ?: return list) {
                if (!nif.isUp || nif.isLoopback) continue
                for (address in nif.inetAddresses) {
                    if (address is Inet4Address) list.add(address.hostAddress ?: continue)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (list.isEmpty()) {
            val ip = NetworkUtils.getIPAddress(true)
            if (!ip.isNullOrEmpty()) list.add(ip)
        }
        return list
    }

    /**
     * Browses the cast service types one after the other and reports, per type, whether this TV
     * answers among the instances found.
     */
    private fun discover(index: Int) {
        if (!running) return
        if (index >= CHECKED_SERVICES.size) {
            clientListener?.onDiscoveryIdle()
            return
        }
        val (serviceType, dnsType) = CHECKED_SERVICES[index]
        val found = ArrayList<DeviceInfo>()
        val scanner = MdnsScanner()
        scanner.listener = object : DiscoveryListener {
            override fun onDiscoveryStarted(type: String) {
                clientListener?.onTypeChanged(type)
            }

            override fun onServiceFound(deviceInfo: DeviceInfo) {
                found.add(deviceInfo)
            }

            override fun onDiscoveryError(e: Exception) {
                clientListener?.onError(e)
            }

            override fun onDiscoveryFinished(type: String) {
                if (!running) return
                val own = found.any { it.ip != null && it.ip in addresses }
                clientListener?.onLocalResult(AnalysisResult(serviceType).also {
                    it.type = "mdns"
                    it.hasDbLocal = own
                    it.hasOther = found.any { d -> d.ip != null && d.ip !in addresses }
                    it.errorCode = if (own) AnalysisResult.FINISH else AnalysisResult.ERROR
                })
                discover(index + 1)
            }
        }
        clientListener?.onProgress(dnsType)
        scanner.startDiscovery(dnsType)
    }

    private fun onConnected(webSocket: WebSocket, request: AsyncHttpServerRequest) {
        if (!running) {
            webSocket.close()
            return
        }
        val session = ClientSession(webSocket, (request.socket as? AsyncNetworkSocket)?.remoteAddress?.address?.hostAddress)
        synchronized(sessions) { sessions.add(session) }
        listener = session
        Logger.log(TAG, "client connected: ${session.remoteIp}")
        webSocket.setStringCallback { text -> onText(session, text) }
        webSocket.setClosedCallback { e ->
            e?.printStackTrace()
            synchronized(sessions) { sessions.remove(session) }
            if (listener === session) listener = null
            if (running) clientListener?.onClientClosed(session)
        }
        session.send(Msg(null, GsonUtils.toJson(serviceInfo), 0, MSG_SERVICE_INFO))
        session.onDiagnosisResult(buildResult())
    }

    private fun onText(session: ClientSession, text: String) {
        val msg: Msg = try {
            GsonUtils.fromJson(text, Msg::class.java)
        } catch (e: Exception) {
            session.socket.send(Msg.buildErrorJson(0))
            return
        } ?: return
        when (msg.msgType) {
            MSG_SERVICE_INFO -> {
                val info = try {
                    GsonUtils.fromJson(msg.data, ServiceInfo::class.java)
                } catch (e: Exception) {
                    null
                }
                if (info == null) {
                    session.socket.send(Msg.buildErrorJson(MSG_SERVICE_INFO))
                    return
                }
                if (info.ip.isNullOrEmpty()) info.ip = session.remoteIp
                session.serviceInfo = info
                clientListener?.onClientReady(session)
            }

            MSG_RESULT -> {
                val result = try {
                    GsonUtils.fromJson(msg.data, AnalysisResult::class.java)
                } catch (e: Exception) {
                    null
                }
                if (result == null) {
                    session.socket.send(Msg.buildErrorJson(MSG_RESULT))
                    return
                }
                clientListener?.onRemoteResult(result)
            }

            MSG_PING, MSG_KEEPALIVE -> {
                session.send(Msg(null, msg.data, 0, msg.msgType))
                clientListener?.onLocalResultAdded(AnalysisResult(null).also {
                    it.type = if (msg.msgType == MSG_PING) "ping" else "keepalive"
                    it.errorCode = AnalysisResult.FINISH
                })
            }

            else -> clientListener?.onMessage(msg)
        }
    }
}
