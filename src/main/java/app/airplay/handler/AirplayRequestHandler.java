/*
 * Contract for an AirPlay HTTP endpoint group: handle writes status, headers and body into the
 * supplied response, and onComplete is a separate hook that gets only the request.
 */
package app.airplay.handler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;

public interface AirplayRequestHandler {

    void handle(ChannelHandlerContext context, FullHttpRequest fullHttpRequest, DefaultFullHttpResponse response);

    void onComplete(FullHttpRequest fullHttpRequest);
}
