/*
 * Netty inbound handler that answers RTSP requests. It routes each full HTTP request by method
 * name to a PUT, POST or GET handler, or else to a logging handler, and that handler fills an OK
 * response. The response then gets its CSeq echoed, a content length and a Server header, and is
 * flushed. After that, the handler's onComplete runs and the request is released. Messages that
 * aren't requests are passed down the pipeline. handlerRemoved tears down playback and unregisters
 * the device through DeviceManager and MirrorManager.
 */
package rtsp.server;

import android.text.TextUtils;

import app.airplay.handler.AirplayRequestHandler;
import app.airplay.handler.ControlRequestHandler;
import app.airplay.handler.InfoRequestHandler;
import app.airplay.handler.LoggingRequestHandler;
import app.airplay.handler.PropertyRequestHandler;
import app.playback.PlaybackControl;
import app.runtime.tasks.MirrorManager;
import logging.Logger;

import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.rtsp.RtspHeaderNames;
import io.netty.handler.codec.rtsp.RtspHeaderValues;
import io.netty.handler.codec.rtsp.RtspResponseStatuses;
import io.netty.handler.codec.rtsp.RtspVersions;

import java.util.HashMap;
import java.util.Map;

public final class RtspRequestHandler extends ChannelInboundHandlerAdapter {

    /**
     * Keyed by request method name. The lookup is exact and case-sensitive.
     */
    public final Map<String, AirplayRequestHandler> handlers = new HashMap<>();
    public final LoggingRequestHandler fallbackHandler = new LoggingRequestHandler();

    public RtspRequestHandler() {
        handlers.put("PUT", new PropertyRequestHandler());
        handlers.put("POST", new ControlRequestHandler());
        handlers.put("GET", new InfoRequestHandler());
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        Logger.error("a", "channelRead:ChannelHandlerContext:" + ctx);
        if (msg instanceof FullHttpRequest) {
            FullHttpRequest req = (FullHttpRequest) msg;
            String type = req.method().name();
            HttpVersion httpVersion = req.protocolVersion();
            if (null == httpVersion) {
                // RTSP/1.0 is used when the request carries no version, so the response always has
                // one.
                httpVersion = RtspVersions.RTSP_1_0;
            }
            // The status starts as OK, and the chosen handler may change it or add content before
            // the response is written.
            DefaultFullHttpResponse response = new DefaultFullHttpResponse(httpVersion, RtspResponseStatuses.OK);
            // An empty method name gets the bare OK response without any handler running.
            if (TextUtils.isEmpty(type)) {
                finishResponse(ctx, req, response);
                req.release();
                return;
            }
            AirplayRequestHandler handler = handlers.get(type);
            if (null == handler) {
                handler = fallbackHandler;
            }
            if (null != handler) {
                try {
                    handler.handle(ctx, req, response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Logger.error("a", "channelRead0: not handler method:" + type);
            }
            // onComplete runs only after the response has been handed to the channel.
            finishResponse(ctx, req, response);
            if (null != handler) {
                try {
                    handler.onComplete(req);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The request is released after both the handler and onComplete, so neither may keep
            // it for later use.
            req.release();

        } else {
            Logger.error("a", "channelRead: msg:" + msg.getClass().getSimpleName());
            // Passing other messages on leaves their handling and release to later handlers in the
            // pipeline.
            super.channelRead(ctx, msg);
        }
    }

    public static void finishResponse(ChannelHandlerContext ctx, FullHttpRequest req, DefaultFullHttpResponse response) {
        // The CSeq is echoed so the client can match this response to its request. A request
        // without a CSeq gets a response without one.
        String cseq = req.headers().get("CSeq");
        if (cseq != null) {
            response.headers().add("CSeq", cseq);
        }
        // The length comes from the bytes the handler wrote, for example 0 for an empty body.
        HttpUtil.setContentLength(response, response.content().readableBytes());
        response.headers().add("Server", "AirTunes/220.68");
        if (!HttpUtil.isKeepAlive(req)) {
            // Without keep-alive, the channel closes once the write completes.
            ctx.writeAndFlush(response).addListener(ChannelFutureListener.CLOSE);
        } else {
            // A kept-alive request gets an explicit keep-alive Connection header.
            response.headers().set(RtspHeaderNames.CONNECTION, RtspHeaderValues.KEEP_ALIVE);
            ctx.writeAndFlush(response);
        }
    }

    /**
     * Playback is torn down, and the device's channels closed, only when the removed context is
     * the device's last tracked one.
     */
    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        Logger.error("a", "handlerRemoved: " + ctx);

        //设备和session管理
        DeviceManager deviceManager = DeviceManager.INSTANCE;
        DeviceRecord currentDevice = deviceManager.getCurrent();
        if (currentDevice != null) {

            // Removing an older context only continues on to the superclass.
            if (ctx == currentDevice.lastContext) {
                Logger.error("a", "handlerRemoved: airplay exit");
                // A non-null sessionInfo leads to stopping the player that MirrorManager holds and
                // clearing it before sessionInfo is reset.
                if (currentDevice.sessionInfo != null) {
                    // 通过MirrorManager退出
                    MirrorManager mirrorManager = MirrorManager.InstanceHolder.getInstance();
                    Logger.error("f", "stop: ");
                    PlaybackControl player = mirrorManager.getPlayer();
                    if (player != null) {
                        player.stop();
                    }
                    mirrorManager.setPlayer(null);
                    currentDevice.sessionInfo = null;
                }

                //反注册当前设备
                synchronized (deviceManager) {
                    deviceManager.current = null;
                }

                // The channels are closed after unregistering, so a later sessionFor builds a
                // fresh record instead of closing this one again.
                currentDevice.closeChannels();
            }
        }
        super.handlerRemoved(ctx);
    }
}
