/*
 * Acknowledges AirPlay setProperty requests by matching exact URI strings, query included. For
 * each matched property except isInterestedInDateRange, a request with a binary plist Content-Type
 * gets an errorCode 0 plist in reply, while other content types get an empty body. Request bodies
 * are never read, and the session lookup result is not used.
 */
package app.airplay.handler;

import logging.Logger;
import com.dd.plist.BinaryPropertyListWriter;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSObject;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.HttpHeaders;

import rtsp.server.DeviceManager;

public final class PropertyRequestHandler implements AirplayRequestHandler {

    @Override
    public final void handle(ChannelHandlerContext context, FullHttpRequest fullHttpRequest, DefaultFullHttpResponse response) {
        HttpHeaders headers = fullHttpRequest.headers();
        String contentType;
        String mSessionId = headers.get("X-Apple-Session-ID");
        DeviceManager deviceManager = DeviceManager.INSTANCE;
        // The returned record is discarded.
        deviceManager.sessionFor(mSessionId);
        String uri = fullHttpRequest.uri();
        Logger.d("e", "PutHandler: header:" + headers.toString());
        // Matching is exact on path plus query, so "/setProperty?forwardEndTime&x=1" falls to
        // default and gets an empty response.
        switch (uri) {
            case "/setProperty?actionAtItemEnd":
                Logger.d("e", "actionAtItemEnd: ");
                contentType = fullHttpRequest.headers().get("Content-Type");
                if ("application/x-apple-binary-plist".equals(contentType)) {
                    // The header is set before serialization, so if writing fails it remains while
                    // the body stays empty.
                    response.headers().set("Content-Type", "application/x-apple-binary-plist");
                    try {
                        NSDictionary dict = new NSDictionary();
                        // Builds {errorCode: 0} and serializes it to binary plist form with the
                        // dd-plist writer.
                        dict.put("errorCode", NSObject.fromJavaObject(Integer.valueOf(0)));
                        byte[] bytes = BinaryPropertyListWriter.writeToArray(dict);
                        response.content().writeBytes(bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "/setProperty?forwardEndTime":
                Logger.d("e", "forwardEndTime: ");
                contentType = fullHttpRequest.headers().get("Content-Type");
                if ("application/x-apple-binary-plist".equals(contentType)) {
                    // The reply is an XML plist labelled text/x-apple-plist+xml, even though the
                    // request body was a binary plist.
                    response.headers().set("Content-Type", "text/x-apple-plist+xml");
                    String bodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                            "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
                            "<plist version=\"1.0\">\n" +
                            "<dict>\n" +
                            "<key>errorCode</key>\n" +
                            "<integer>0</integer>\n" +
                            "</dict>\n" +
                            "</plist>";
                    response.content().writeBytes(bodyXml.getBytes());
                }
                break;
            case "/setProperty?reverseEndTime":
                Logger.d("e", "reverseEndTime: ");
                contentType = fullHttpRequest.headers().get("Content-Type");
                if ("application/x-apple-binary-plist".equals(contentType)) {
                    // Same XML errorCode 0 reply as forwardEndTime.
                    response.headers().set("Content-Type", "text/x-apple-plist+xml");
                    String bodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                            "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
                            "<plist version=\"1.0\">\n" +
                            "<dict>\n" +
                            "<key>errorCode</key>\n" +
                            "<integer>0</integer>\n" +
                            "</dict>\n" +
                            "</plist>";
                    response.content().writeBytes(bodyXml.getBytes());
                }
                break;
            case "/setProperty?isInterestedInDateRange":
                Logger.d("e", "isInterestedInDateRange: ");
                // Only logged; no header or body is set.
                break;
            case "/setProperty?selectedMediaArray":
                Logger.d("e", "selectedMediaArray: ");
                contentType = fullHttpRequest.headers().get("Content-Type");
                if ("application/x-apple-binary-plist".equals(contentType)) {
                    // The Content-Type is set to the binary plist type, while the bytes written
                    // below are the XML text.
                    response.headers().set("Content-Type", "application/x-apple-binary-plist");
                    String bodyXml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                            "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n" +
                            "<plist version=\"1.0\">\n" +
                            "<dict>\n" +
                            "\t<key>errorCode</key>\n" +
                            "\t<integer>0</integer>\n" +
                            "</dict>\n" +
                            "</plist>";
                    response.content().writeBytes(bodyXml.getBytes());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Nothing is done after a request.
     */
    @Override
    public void onComplete(FullHttpRequest fullHttpRequest) {
    }
}
