/*
 * Record for one client of the server. It holds the client id, a list of the Netty channel
 * contexts seen for it, a MediaInfo2, the last context and a session-info slot. trackContext
 * appends a context and also remembers it as the last one, and closeChannels closes every tracked
 * channel and empties the list. The fields are typed Object and are cast according to the
 * constructor that built the record. Both of the record's own methods are synchronized on the
 * record.
 */
package rtsp.server;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import android.widget.Button;
import com.google.android.material.imageview.ShapeableImageView;

import io.netty.channel.ChannelHandlerContext;

import java.util.ArrayList;
import java.util.List;

public final class DeviceRecord {

    public final Object clientId;
    public final Object mediaInfo;
    public final Object mediaList;
    public Object deviceName;
    public Object deviceIcon;
    public Object lastContext;
    public Object sessionInfo;

    // The same fields also hold the views of the device card layout.
    public DeviceRecord(ConstraintLayout constraintLayout, ShapeableImageView shapeableImageView,
                        ImageView imageView, LinearLayout linearLayout, Button roundedButton,
                        TextView textView, TextView textView2) {
        this.clientId = constraintLayout;
        this.deviceName = shapeableImageView;
        this.deviceIcon = imageView;
        this.lastContext = linearLayout;
        this.mediaList = roundedButton;
        this.mediaInfo = textView;
        this.sessionInfo = textView2;
    }

    /**
     * Only this constructor creates the context list and the MediaInfo2 that trackContext and
     * closeChannels rely on.
     */
    public DeviceRecord(String clientId) {
        this.clientId = clientId;
        mediaList = new ArrayList<>();
        mediaInfo = new MediaInfo2();
    }

    public synchronized void closeChannels() {
        // A failure while closing one channel is printed and the loop goes on, so the remaining
        // channels are still closed.
        for (ChannelHandlerContext channelHandlerContext : (List<ChannelHandlerContext>) mediaList) {
            try {
                channelHandlerContext.channel().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ((List<?>) mediaList).clear();
    }

    public synchronized void trackContext(ChannelHandlerContext ctx) {
        // lastContext lets handlerRemoved tell whether a removed context is the most recent one
        // for this device.
        lastContext = ctx;
        ((List<ChannelHandlerContext>) mediaList).add(ctx);
    }

}
