/*
 * Answers AirPlay information requests by exact URI. /info is treated as an error and announced by
 * a broadcast intent, /server-info returns a fixed XML plist that describes the receiver, and
 * /playback-info reports the session's current MediaInfo2 as an XML plist. The session is looked
 * up for every request, but only /playback-info reads it.
 */
package app.airplay.handler;

import android.content.Intent;
import android.util.Log;

import app.util.BroadcastHelper;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;

import kotlinx.coroutines.b0_2;

import rtsp.server.DeviceManager;
import rtsp.server.DeviceRecord;
import rtsp.server.MediaInfo2;

public final class InfoRequestHandler implements AirplayRequestHandler {


    @Override
    public final void handle(ChannelHandlerContext context, FullHttpRequest fullHttpRequest, DefaultFullHttpResponse response) {
        String mSessionId = fullHttpRequest.headers().get("X-Apple-Session-ID");
        DeviceRecord connect = DeviceManager.INSTANCE.sessionFor(mSessionId);
        // The switch compares the full URI, query included, so any extra query text falls through
        // to default with an empty response.
        switch (fullHttpRequest.uri()) {
            case "/info":
                // The response body stays empty; the failure is only logged and broadcast as a
                // RAOP_ERROR intent.
                Log.e("raop", "ERROR_URL_INFO************");
                BroadcastHelper.send(new Intent("com.dalsaria.action.RAOP_ERROR"));
                break;
            case "/server-info":
                ByteBuf byteBuf1 = response.content();
                // The returned value fills both the deviceid and the macAddress entries below.
                String deviceMac = b0_2.a.g();
                // All other entries are fixed constants. getBytes uses the platform default
                // charset, which is UTF-8 on Android.
                byteBuf1.writeBytes(
                        ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                                "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
                                "<plist version=\"1.0\">\n" +
                                "<dict>\n" +
                                "<key>deviceid</key>\n" +
                                "<string>" + deviceMac + "</string>\n" +
                                "<key>macAddress</key>\n" +
                                "<string>" + deviceMac + "</string>\n" +
                                "<key>features</key>\n" +
                                "<integer>10879</integer>\n" +
                                "<key>model</key>\n" +
                                "<string>AppleTV3,1</string>\n" +
                                "<key>protovers</key>\n" +
                                "<string>1.0</string>\n" +
                                "<key>srcvers</key>\n" +
                                "<string>200.54</string>\n" +
                                "<key>osBuildVersion</key>\n" +
                                "<string>11D258</string>\n" +
                                "<key>vv</key>\n" +
                                "<integer>2</integer>\n" +
                                "</dict>\n" +
                                "</plist>")
                                .getBytes()
                );
                break;
            case "/playback-info":
                // Nothing is written when the session is unknown, so the body stays empty.
                if (connect != null) {
                    MediaInfo2 mediaInfo = (MediaInfo2) connect.mediaInfo;
                    long duration = 0;
                    long position = 0;
                    double rate = 0;
                    String uuid = "";
                    // Without media info the plist reports zero duration, position and rate and an
                    // empty uuid.
                    if (mediaInfo != null) {
                        duration = mediaInfo.duration;
                        position = mediaInfo.position;
                        // Negative rates are clamped, so -1.0 is reported as 0.0.
                        rate = Math.max(mediaInfo.rate, 0.0);
                        // A null uuid here is later written as the text "null".
                        uuid = mediaInfo.uuid;
                    }
                    // Duration and position are longs, so they print without a fraction, e.g. 95
                    // gives <real>95</real>. The loaded range reports the current position as its
                    // length, the seekable range spans the whole duration, and the buffer flags
                    // and stallCount are fixed.
                    String body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                            "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
                            "<plist version=\"1.0\">\n" +
                            "<dict>\n" +
                            " <key>duration</key>\n" +
                            " <real>" + duration + "</real>\n" +
                            " <key>loadedTimeRanges</key>\n" +
                            " <array>\n" +
                            "  <dict>\n" +
                            "   <key>duration</key>\n" +
                            "   <real>" + position + "</real>\n" +
                            "   <key>start</key>\n" +
                            "   <real>0.0</real>\n" +
                            "  </dict>\n" +
                            " </array>\n" +
                            " <key>playbackBufferEmpty</key>\n" +
                            " <true/>\n" +
                            " <key>playbackBufferFull</key>\n" +
                            " <false/>\n" +
                            " <key>playbackLikelyToKeepUp</key>\n" +
                            " <true/>\n" +
                            " <key>position</key>\n" +
                            " <real>" + position + "</real>\n" +
                            " <key>rate</key>\n" +
                            " <real>" + rate + "</real>\n" +
                            " <key>readyToPlay</key>\n" +
                            " <true/>\n" +
                            " <key>seekableTimeRanges</key>\n" +
                            " <array>\n" +
                            "  <dict>\n" +
                            "   <key>duration</key>\n" +
                            "   <real>" + duration + "</real>\n" +
                            "   <key>start</key>\n" +
                            "   <real>0.0</real>\n" +
                            "  </dict>\n" +
                            " </array>\n" +
                            " <key>stallCount</key>\n" +
                            " <integer>0</integer>\n" +
                            " <key>uuid</key>\n" +
                            " <string>" + uuid + "</string>\n" +
                            "</dict>\n" +
                            "</plist>";
                    ByteBuf byteBuf = response.content();
                    byteBuf.writeBytes(body.getBytes());
                }
                break;
            default:
                break;
        }
    }

    /**
     * No follow-up work is done for these requests.
     */
    @Override
    public void onComplete(FullHttpRequest fullHttpRequest) {
    }
}
