package app.net

import com.blankj.utilcode.util.GsonUtils
import com.dalsaria.screencast.castdiagnosis.common.Msg
import com.dalsaria.screencast.castdiagnosis.common.msg.ServiceInfo
import com.koushikdutta.async.http.WebSocket

/**
 * One phone helper connected to the diagnosis server over a WebSocket. serviceInfo is null until
 * the phone has sent its own service info; remoteIp is the socket's peer address.
 */
class ClientSession(val socket: WebSocket, val remoteIp: String?) : DiagnosisListener {
    @Volatile
    var serviceInfo: ServiceInfo? = null

    fun send(msg: Msg) {
        if (socket.isOpen) socket.send(GsonUtils.toJson(msg))
    }

    fun close() {
        socket.close()
    }

    override fun onDiagnosisResult(result: Msg?) {
        if (result != null) send(result)
    }
}
