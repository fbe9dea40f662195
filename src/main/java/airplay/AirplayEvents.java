/*
 * Sends AirPlay event messages to a peer as HTTP POST requests to /event over a Netty channel.
 * sendLoadingVideo builds a property-list body that reports a video in the loading state and hands
 * it to sendEvent. sendEvent adds the plist content type and the session id header, writes the
 * body, sets Content-Length and flushes the request. sendEvent is synchronized on the class, so
 * events from several threads are built and written one at a time.
 */
package airplay;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpRequest;
import io.netty.handler.codec.http.HttpMethod;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;

import logging.Logger;

import java.util.HashMap;
import java.util.Map;

public final class AirplayEvents {
    public static final int defaultValue = 0;

    /**
     * Does nothing when the context is null, and a null body gives a request with Content-Length
     * 0. Any exception while building or writing is printed and not rethrown, so callers get no
     * failure signal.
     */
    public static synchronized void sendEvent(ChannelHandlerContext channelHandlerContext, String str, byte[] bArr) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("Content-Type", "text/x-apple-plist+xml");
        hashMap.put("X-Apple-Session-ID", str);
        if (channelHandlerContext != null) {
            try {
                DefaultFullHttpRequest defaultFullHttpRequest = new DefaultFullHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.POST, "/event");
                for (Map.Entry<String, Object> stringObjectEntry : hashMap.entrySet()) {
                    (defaultFullHttpRequest.headers()).add(stringObjectEntry.getKey(), stringObjectEntry.getValue());
                }
                if (bArr != null) {
                    defaultFullHttpRequest.content().writeBytes(bArr);
                }
                // Content-Length is read from the buffer after the body is written, so it always
                // matches the bytes that are sent.
                HttpUtil.setContentLength(defaultFullHttpRequest, (long) defaultFullHttpRequest.content().readableBytes());
                channelHandlerContext.writeAndFlush(defaultFullHttpRequest);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void sendLoadingVideo(ChannelHandlerContext channelHandlerContext, String str, String str2) {
        Logger.log("a", "loadingVideo: ");
        // The uuid is inserted into the XML as given. sessionID is fixed at 2 and state is always
        // loading. getBytes() encodes with the platform default charset.
        sendEvent(channelHandlerContext, str, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" + "<plist version=\"1.0\">\n" + "<dict>\n" + " <key>category</key>\n" + " <string>video</string>\n" + " <key>params</key>\n" + " <dict>\n" + "  <key>uuid</key>\n" + "  <string>" + str2 + "</string>\n" + " </dict>\n" + " <key>sessionID</key>\n" + " <integer>2</integer>\n" + " <key>state</key>\n" + " <string>loading</string>\n" + "</dict>\n" + "</plist>").getBytes());
    }
}
