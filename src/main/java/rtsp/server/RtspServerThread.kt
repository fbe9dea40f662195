/*
 * Runs a Netty RTSP server on its own thread. run() binds the port, blocks until the server
 * channel closes, then always calls stopServer() from its finally block. stopServer() shuts down
 * both event loop groups and clears the bootstrap.
 */
package rtsp.server

import android.text.TextUtils
import com.blankj.utilcode.util.NetworkUtils
import io.netty.bootstrap.ServerBootstrap
import io.netty.channel.Channel
import io.netty.channel.ChannelInitializer
import io.netty.channel.nio.NioEventLoopGroup
import io.netty.channel.socket.SocketChannel
import io.netty.channel.socket.nio.NioServerSocketChannel
import io.netty.handler.codec.http.HttpObjectAggregator
import io.netty.handler.codec.http.HttpResponseDecoder
import io.netty.handler.codec.http.HttpResponseEncoder
import io.netty.handler.codec.rtsp.RtspDecoder
import io.netty.handler.codec.rtsp.RtspEncoder
import logging.Logger

/**
 * The port defaults to 0, which lets the OS pick a free port at bind time.
 */
class RtspServerThread @JvmOverloads constructor(private val port: Int = 0) : Thread() {
    private val tag = RtspServerThread::class.java.simpleName
    private var bootstrap: ServerBootstrap? = null

    /**
     * 停止服务
     */
    fun stopServer() {
        Logger.n(tag, "stopServer: ")

        try {
            // The worker group shuts down before the boss group, and errors are only printed. The
            // bootstrap is cleared either way, so repeated calls do nothing.
            bootstrap?.childGroup()?.shutdown()
            bootstrap?.group()?.shutdown()
        } catch (e: Throwable) {
            e.printStackTrace()
        } finally {
            bootstrap = null
        }
    }

    override fun run() {
        Logger.n(tag, "ServerThread: port:$port")
        try {
            val bossGroup = NioEventLoopGroup(10)
            val workerGroup = NioEventLoopGroup(10)
            if (bootstrap == null) {
                bootstrap = ServerBootstrap()
            }
            bootstrap?.run {
                this.group(bossGroup, workerGroup)
                    .channel(NioServerSocketChannel::class.java)
                    .childHandler(PipelineInitializer())
                // An empty IPv4 address leads to binding the port on all interfaces instead.
                // closeFuture().sync() keeps run() blocked while the server is up.
                val host = NetworkUtils.getIPAddress(true)
                (if (TextUtils.isEmpty(host)) bind(port)
                    .sync().channel() else bind(host, port).sync().channel()).closeFuture()
                    .sync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.n(tag, "run: $e")
        } finally {
            stopServer()
        }
        Logger.n(tag, "run: end")
    }

    /**
     * 处理请求 自定义解析器 Pipeline
     * rtsp服务用http
     */
    internal class PipelineInitializer : ChannelInitializer<Channel>() {
        /**
         * Each accepted connection gets RTSP and HTTP response codecs, then an aggregator capping
         * content at 65536 bytes, with RtspRequestHandler last.
         */
        override fun initChannel(channel: Channel) {
            (channel as SocketChannel).pipeline().addLast(RtspDecoder()).addLast(RtspEncoder())
                .addLast(HttpResponseDecoder()).addLast(HttpResponseEncoder())
                .addLast(HttpObjectAggregator(64 * 1024))
                .addLast(RtspRequestHandler())
        }
    }
}
