/*
 * Builds the mirror accept server and its discovery broadcaster, then drives both through messages
 * to a MirrorHandler on its own background thread. startMirror picks a TCP mirror server or the
 * shared RAOP server by broadcast type, and an Nsd or Dnssd broadcaster by device model.
 * scheduleBroadcast queues a broadcast start and stopBroadcast queues a broadcast stop. The
 * controller's public fields are the state the handler reads and writes while running those
 * messages, such as the port and the started flags.
 */
package app.discovery;

import android.content.Context;
import android.os.HandlerThread;
import android.util.Log;

import remotelistener.IAcceptListener;

import app.mirror.discovery.DnssdAirPlayBroadcaster;
import app.mirror.discovery.NsdAirPlayBroadcaster;

import app.mirror.server.TcpMirrorServer;
import app.mirror.server.DnssdRegistrationServer;
import app.mirror.server.NsdRegistrationServer;

import com.blankj.utilcode.util.DeviceUtils;
import com.dalsaria.screencast.airplay.RaopAcceptServer;
import com.dalsaria.screencast.mirror_common.server.AirPlayServer;
import com.dalsaria.screencast.mirror_common.server.BaseServer;
import com.dalsaria.screencast.startup.StartupService;

public final class MirrorController {
    public final Context context;

    public final MirrorHandler handler;

    public BaseServer server;

    public boolean acceptStarted = false;

    public boolean broadcastStarting = false;

    public AirPlayServer broadcaster;

    public int broadcastType = 1;

    public int port;

    public AirPlayServer.RegistrationListener registrationListener;

    public int mirrorMode = 4;

    public IAcceptListener acceptListener;

    public boolean mirrorFlag = false;

    public String deviceName;

    public long lastBroadcastTime = 0;


    public MirrorController(StartupService startupService, int mirrorMode) {
        this.context = startupService;
        this.mirrorMode = mirrorMode;
        this.mirrorFlag = false;

        // Every message is handled one at a time on this single looper, so start and stop messages
        // run in the order they were sent.
        HandlerThread handlerThread = new HandlerThread("MirrorHelper");
        handlerThread.start();
        this.handler = new MirrorHandler(this, handlerThread.getLooper());
    }

    /**
     * Stops any running broadcast and accept server before replacing them; both stop messages run
     * before any later start message, and carry the objects they stop.
     */
    public final void startMirror(int broadcastType) {
        this.broadcastType = broadcastType;
        stopBroadcast();
        this.handler.obtainMessage(2, this.server).sendToTarget();

        String device = DeviceUtils.getModel().toUpperCase();
        // Type 1 uses the TCP mirror server; any other value uses the shared RAOP accept server
        // and an AirPlay broadcaster.
        if (this.broadcastType == 1) {
            this.server = new TcpMirrorServer(this.mirrorMode, this.mirrorFlag);
            // These two model names, compared after upper-casing, get the Dnssd-based broadcaster;
            // every other model gets the Nsd one.
            if ("DBD3X".equals(device) || "DBF3AIR".equals(device)) {
                this.broadcaster = new DnssdRegistrationServer(context);
            } else {
                this.broadcaster = new NsdRegistrationServer(context);
            }
        } else {
            this.server = RaopAcceptServer.getInstance();
            if ("DBD3X".equals(device) || "DBF3AIR".equals(device)) {
                Log.e("raop", "*********************AirplayBroadcastServerLow");
                this.broadcaster = new DnssdAirPlayBroadcaster();
            } else {
                Log.e("raop", "*********************AirplayBroadcastServer+++++++++");
                this.broadcaster = new NsdAirPlayBroadcaster(context);
            }
        }
        if (this.acceptListener != null) {
            this.server.setOnAcceptListener(this.acceptListener);
        }
        // Name and listener are copied onto the new broadcaster on each call, so later changes to
        // deviceName or registrationListener only take effect at the next startMirror.
        this.broadcaster.serviceName = this.deviceName;
        this.broadcaster.setListener(this.registrationListener);
    }

    /**
     * Removing pending message 3 first keeps at most one broadcast start queued. A zero delay
     * within BACK2CALL ms of the last broadcast is raised to the full 2000 ms, not to the
     * remainder: a call 500 ms after a broadcast still waits 2000 ms.
     */
    public final void scheduleBroadcast(long delay) {
        handler.removeMessages(3);
        if (delay == 0 && System.currentTimeMillis() - lastBroadcastTime < BACK2CALL) {
            delay = BACK2CALL;
        }
        this.handler.sendEmptyMessageDelayed(3, delay);
    }

    public static final int BACK2CALL = 2000;


    public final void stopBroadcast() {
        Log.e("c", "stopBroadcast: ");
        // Removing message 3 after queueing the stop drops any broadcast start that is still
        // waiting.
        this.handler.obtainMessage(4, this.broadcaster).sendToTarget();
        this.handler.removeMessages(3);
    }
}
