/*
 * Writes one debug line with the HTTP method, the raw URI and the channel context for a request,
 * and leaves the response untouched.
 */
package app.airplay.handler;

import logging.Logger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpMethod;

import rtsp.server.DeviceManager;

/**
 * Logs each request it receives.
 */
public final class LoggingRequestHandler implements AirplayRequestHandler {

    @Override
    public void handle(ChannelHandlerContext context, FullHttpRequest fullHttpRequest, DefaultFullHttpResponse response) {
        String mSessionId = fullHttpRequest.headers().get("X-Apple-Session-ID");
        HttpMethod method = fullHttpRequest.method();
        // The looked-up record is discarded; nothing here reads or changes it.
        DeviceManager.INSTANCE.sessionFor(mSessionId);
        final String uri = fullHttpRequest.uri();
        Logger.d("c", "execute: " + method + " " + uri + ",ctx:" + context);
    }

    /**
     * Nothing is done after a request.
     */
    @Override
    public void onComplete(FullHttpRequest fullHttpRequest) {
    }
}
