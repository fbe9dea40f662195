/*
 * Serves AirPlay control and pairing endpoints and chooses its behavior by URI path. Each request
 * finds its DeviceRecord through DeviceManager using the X-Apple-Session-ID header. /play fills
 * that record's MediaInfo2 and attaches a new PlaybackController, and /scrub and /rate act only
 * once that controller exists. /rate drives the shared player from MirrorManager, while /play
 * hands the media URL to MirrorManager's listener. /pair-setup creates a PairingHandler and stores
 * it on the record, and /pair-verify reuses it, so setup must come first on the same session.
 */
package app.airplay.handler;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.widget.CommonUtils;

import app.airplay.model.PlayInfoHelper;
import airplay.AirplayPlayCallback;
import app.runtime.tasks.MirrorManager;
import app.runtime.tasks.PlaybackController;
import logging.Logger;
import app.playback.PlaybackControl;
import app.util.BroadcastHelper;
import app.util.AppUtils;

import com.dalsaria.screencast.airplay.RaopAcceptServer;
import com.dalsaria.screencast.airplay.server.pair.AirplayPairingImpl;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpResponseStatus;

import java.util.List;
import java.util.Map;

import pairing.PairingHandler;

import rtsp.server.DeviceManager;
import rtsp.server.DeviceRecord;
import rtsp.server.MediaInfo2;

public final class ControlRequestHandler implements AirplayRequestHandler {

    @Override
    public final void handle(ChannelHandlerContext context, FullHttpRequest fullHttpRequest, DefaultFullHttpResponse response) {
        String mSessionId = fullHttpRequest.headers().get("X-Apple-Session-ID");
        Logger.d("d", "execute: " + mSessionId);
        // The path is taken without its query string, so "/scrub?position=3" still matches
        // "/scrub"; /scrub and /rate read their query parameters from this same Uri.
        Uri uri = Uri.parse(fullHttpRequest.uri());
        String path = uri.getPath();
        // With no path the method returns before touching the response, so it goes out unchanged.
        if (path == null) {
            return;
        }
        DeviceManager deviceManager = DeviceManager.INSTANCE;
        // The record may be null for an unknown or absent session id; each branch that uses it
        // checks for null first.
        DeviceRecord connect = deviceManager.sessionFor(mSessionId);
        // Stays null unless a pairing branch reads an application/octet-stream body.
        byte[] body = null;
        switch (path) {
            // The upgrade status and headers are set even when no record was found; only storing
            // the context depends on the record.
            case "/reverse":
                Logger.d("d", "reverse: remote port:" + CommonUtils.remotePort(context));
                if (connect != null) {
                    // The record's monitor guards lastContext and mediaList, so other code that
                    // locks the same record sees both updated together.
                    synchronized (connect) {
                        connect.lastContext = context;
                        ((List) connect.mediaList).add(context);
                    }
                }
                response.setStatus(HttpResponseStatus.SWITCHING_PROTOCOLS);
                response.headers().add("Upgrade", "PTTH/1.0");
                response.headers().add("Connection", "Upgrade");
                break;
            case "/play":
                Logger.d("d", "play: remote port:" + CommonUtils.remotePort(context));
                String contentType = fullHttpRequest.headers().get("Content-Type");
                // Only binary plist bodies are parsed; any other type is logged and the response
                // is left unchanged.
                if ("application/x-apple-binary-plist".equals(contentType)) {
                    byte[] bytes = BroadcastHelper.readBody(fullHttpRequest);
                    PlayInfoHelper airplayPlayInfoHelper = new PlayInfoHelper(bytes);
                    Logger.d("d", "play:airplayPlayInfoHelper: " + airplayPlayInfoHelper);
                    if (connect != null) {
                        MediaInfo2 mediaInfo2 = (MediaInfo2) connect.mediaInfo;
                        Map info = (Map) airplayPlayInfoHelper.info;
                        String contentLocation;
                        if (!TextUtils.isEmpty(AppUtils.Companion.getStringValue(info, "Content-Location"))) {
                            //视频地址
                            contentLocation = AppUtils.Companion.getStringValue(info, "Content-Location");
                        } else {
                            contentLocation = "http://" + AppUtils.Companion.getStringValue(info, "host") + AppUtils.Companion.getStringValue(info, "path");
                        }
                        mediaInfo2.contentLocation = contentLocation;
                        mediaInfo2.uuid = AppUtils.Companion.getStringValue(info, "uuid");
                        // The start position counts only when the value is a Double; otherwise it
                        // stays 0. The cast to long truncates, so 12.9 seconds becomes 12.
                        double startPosition = 0;
                        if (info != null) {
                            Object o = info.get("Start-Position-Seconds");
                            if (o instanceof Double) {
                                startPosition = (Double) o;
                            }
                        }
                        mediaInfo2.position = (long) startPosition;
                        connect.deviceName = AppUtils.Companion.getStringValue(info, "SenderMACAddress");
                        // Each /play replaces any earlier controller stored in the record's
                        // sessionInfo.
                        PlaybackController controller = new PlaybackController((String) connect.clientId, connect);
                        connect.sessionInfo = controller;
                        DeviceRecord record = controller.getSession();
                        // Seek-on-start and the listener call happen only when the controller
                        // reports a session record; a pending delayed mirror message is removed
                        // before playback starts.
                        if (record != null) {
                            controller.setSeekOnStart(true);
                            MediaInfo2 current = (MediaInfo2) record.mediaInfo;
                            MirrorManager mirrorManager = MirrorManager.InstanceHolder.getInstance();
                            Logger.d("f", "setMediaInfo: " + current);
                            RaopAcceptServer.getInstance().removeDelayMirrorMsg();
                            AirplayPlayCallback listener = mirrorManager.getListener();
                            if (listener != null) {
                                // The listener gets the content location stored in the
                                // controller's record, or null when that record has no media info.
                                listener.playVideo(current != null ? current.contentLocation : null);
                            }
                        }
                    }
                } else {
                    Log.e("d", "Unsupported contentType");
                }
                break;
            case "/stop":
                Logger.d("d", "stop:");
                String header1 = fullHttpRequest.headers().get("Content-Type");
                // The stop body is only parsed and logged; no playback state changes here, and
                // parse errors are printed and swallowed.
                if ("application/x-apple-binary-plist".equals(header1)) {
                    byte[] bytes = BroadcastHelper.readBody(fullHttpRequest);
                    try {
                        NSObject root = PropertyListParser.parse(bytes);
                        Logger.d("b", "plistToObj: xml:" + root.toXMLPropertyList());
                        Logger.d("b", "plistToObj: obj: " + root.toJavaObject());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "/scrub":
                // The position defaults to 0 when the parameter is missing or not a number;
                // "?position=42.7" gives 42 after the cast to long.
                double position = 0;
                String position1 = uri.getQueryParameter("position");
                Logger.d("d", "scrub: position:" + position1);
                if (position1 != null) {
                    try {
                        position = Double.parseDouble(position1);
                    } catch (NumberFormatException ignored) {
                    }
                }
                DeviceRecord deviceRecord = deviceManager.sessionFor(fullHttpRequest.headers().get("X-Apple-Session-ID"));
                if (deviceRecord != null) {
                    MediaInfo2 mediaInfo2 = (MediaInfo2) deviceRecord.mediaInfo;
                    // The seek is applied only when the uuid in the body matches the one /play
                    // stored; a mismatch, or no stored uuid, leaves the position unchanged.
                    Map data = AppUtils.Companion.deserializeMap(BroadcastHelper.readBody(fullHttpRequest));
                    String uuid = AppUtils.Companion.getStringValue(data, "uuid");
                    if (mediaInfo2.uuid != null && mediaInfo2.uuid.equals(uuid)) {
                        mediaInfo2.position = (long) position;
                        // The controller check gates the call, but seek itself is invoked
                        // statically on PlaybackController.
                        if ((PlaybackController) deviceRecord.sessionInfo != null) {
                            PlaybackController.seek((long) position);
                        }
                    }
                }
                break;
            case "/action":
                Logger.d("d", "action:");
                break;
            case "/rate":
                String value = uri.getQueryParameter("value");
                Logger.d("d", "rate: value:" + value);
                HttpHeaders headers = fullHttpRequest.headers();
                // A missing or unparsable value leaves the rate at 0, which takes the pause
                // branch.
                double rate = 0;
                if (value != null) {
                    try {
                        rate = Double.parseDouble(value);
                    } catch (NumberFormatException ignore) {
                    }
                }
                final DeviceRecord deviceRecord1 = deviceManager.sessionFor(headers.get("X-Apple-Session-ID"));
                // Sessions without a controller from /play ignore rate changes.
                PlaybackController playbackController = deviceRecord1 != null ? (PlaybackController) deviceRecord1.sessionInfo : null;
                if (playbackController != null) {
                    // A rate of 0 pauses the shared player; any other rate is passed to play as
                    // text, e.g. "?value=1.000000" becomes play("1.0").
                    if (rate == 0) {
                        MirrorManager mirrorManager = MirrorManager.InstanceHolder.getInstance();
                        Logger.d("f", "pause: ");
                        PlaybackControl player = mirrorManager.getPlayer();
                        if (player != null) {
                            player.pause();
                        }
                        break;
                    } else {
                        MirrorManager mirrorManager = MirrorManager.InstanceHolder.getInstance();
                        Logger.d("f", "setRate:" + rate);
                        PlaybackControl player = mirrorManager.getPlayer();
                        if (player != null) {
                            player.play(String.valueOf(rate));
                        }
                        break;
                    }
                }
                break;
            case "/pair-setup":
                String contentType1 = fullHttpRequest.headers().get("Content-Type");
                Logger.d("d", "handlerPost: /pair-setup remote port" + CommonUtils.remotePort(context) + " contentType:" + contentType1);
                // Only an octet-stream body is read; such a body shorter than 4 bytes ends the
                // branch with the response untouched. With any other type the body stays null and
                // is handed to pairSetup as null.
                if ("application/octet-stream".equals(contentType1)) {
                    body = BroadcastHelper.readBody(fullHttpRequest);
                    Logger.d("d", "handlerPost: /pair-setup  body length:" + body.length);
                    if (body.length < 4) {
                        break;
                    }
                }
                if (connect == null) {
                    break;
                }
                // The handler is created on first setup and kept in the record's deviceIcon field,
                // so a later /pair-verify on the same session reuses this instance.
                PairingHandler pairingHandler = (PairingHandler) connect.deviceIcon;
                if (pairingHandler == null) {
                    pairingHandler = new AirplayPairingImpl();
                    connect.deviceIcon = pairingHandler;
                }
                connect.trackContext(context);
                byte[] resp = pairingHandler.pairSetup(body);
                response.headers().add("Content-Type", "application/octet-stream");
                // The bytes returned by pairSetup are written as is, so it must not return null.
                response.content().writeBytes(resp);
                break;
            case "/pair-verify":
                // Without a record the method returns before any header or body is written.
                if (connect == null) {
                    Logger.d("d", "pairVerify: connect null");
                    return;
                }
                Logger.d("d", "pairVerify:remote port:" + CommonUtils.remotePort(context));
                contentType = fullHttpRequest.headers().get("Content-Type");
                if ("application/octet-stream".equals(contentType)) {
                    body = BroadcastHelper.readBody(fullHttpRequest);
                    if (body.length < 4) {
                        break;
                    }
                }
                PairingHandler verifyHandler = (PairingHandler) connect.deviceIcon;
                // Verification runs only with a handler from an earlier /pair-setup and an
                // octet-stream body; otherwise only the Content-Type header is set and the body
                // stays empty. An empty result also leaves the body empty.
                if (verifyHandler != null && body != null) {
                    byte[] bytes = verifyHandler.pairVerify(body);
                    if (bytes.length > 0) {
                        response.content().writeBytes(bytes);
                    }
                }
                response.headers().add("Content-Type", "application/octet-stream");
                break;
            default:
                break;
        }
    }


    @Override
    public final void onComplete(FullHttpRequest fullHttpRequest) {
        String path = fullHttpRequest.uri();
        Logger.d("d", "complete: " + path);
    }

}
