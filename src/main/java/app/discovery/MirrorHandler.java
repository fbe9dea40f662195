/*
 * Runs the controller's queued mirror work on the controller's handler thread, keyed by message
 * code: 1 starts the accept server, 2 stops it, 3 starts broadcasting, and 4 clears the
 * broadcast-starting flag and acts on a broadcaster. It reads and writes the controller's shared
 * fields (acceptStarted, port, broadcastStarting, lastBroadcastTime). These fields act as guards,
 * so a repeated start message does nothing until the matching stop message has run.
 */
package app.discovery;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import logging.Logger;

import com.dalsaria.screencast.mirror_common.server.AirPlayServer;
import com.dalsaria.screencast.mirror_common.server.BaseServer;
import com.dalsaria.screencast.mirror_common.server.RegistrationData;

public final class MirrorHandler extends Handler {
    public final MirrorController controller;

    public MirrorHandler(MirrorController mirrorController, Looper looper) {
        super(looper);
        this.controller = mirrorController;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1: {
                Logger.log("c", "startAcceptServer: ");
                // acceptStarted makes a repeated message 1 a no-op until message 2 clears it.
                if (this.controller.acceptStarted) {
                    Logger.log("c", "startAcceptServer: " + this.controller.acceptStarted);
                } else {
                    BaseServer server = this.controller.server;
                    if (server != null) {
                        // The port returned by startServer is the one message 3 advertises; with
                        // no server the previous port is kept, but the flag is still set.
                        this.controller.port = server.startServer();
                    }
                    Logger.log("c", "startAcceptServer: mPort :" + this.controller.port);
                    this.controller.acceptStarted = true;
                }
                return;
            }
            // Message 2 clears the flag before stopping so a later message 1 can restart. It stops
            // the server it carries, else the controller's.
            case 2: {
                Logger.log("c", "stopAcceptServer: ");
                this.controller.acceptStarted = false;
                BaseServer server = message.obj != null ? (BaseServer) message.obj : this.controller.server;
                if (server != null) {
                    server.stopServer();
                }
                return;
            }
            case 3: {
                // The time is stamped even when nothing gets started, so scheduleBroadcast's 2000
                // ms spacing counts every handled message 3.
                this.controller.lastBroadcastTime = System.currentTimeMillis();
                Logger.log("c", "startBroadcast:type :" + this.controller.broadcastType + ", port:" + this.controller.port
                        + ",broadcastIsStarting:" + this.controller.broadcastStarting);
                if (!this.controller.broadcastStarting) {
                    int port = this.controller.port;
                    // When a started server has given a port, the broadcaster's getStatus is
                    // called with it and broadcastStarting blocks further starts. With a port of 0
                    // or less, the registration listener is told at once of a registration with
                    // port 0 for the type's service: type 1 maps to the cast-screen service and
                    // type 0 to AirPlay.
                    if (port > 0) {
                        this.controller.broadcastStarting = true;
                        this.controller.broadcaster.getStatus(port);
                    } else {
                        AirPlayServer.RegistrationListener listener = this.controller.registrationListener;
                        if (listener != null) {
                            int type = this.controller.broadcastType;
                            String serviceType;
                            if (type == 1) {
                                serviceType = "_db_cast_screen._tcp";
                            } else if (type == 0) {
                                serviceType = "_airplay._tcp";
                            } else {
                                // Any other type gives no service type, so the listener is not
                                // called.
                                serviceType = null;
                            }
                            if (serviceType != null) {
                                listener.onRegistered(new RegistrationData(null, serviceType, 0));
                            }
                        }
                    }
                }
                return;
            }
            // Message 4 clears broadcastStarting so message 3 can start a broadcast again. It
            // stops the broadcaster it carries, else the controller's.
            case 4: {
                Logger.log("c", "stopBroadcastInternal: ");
                this.controller.broadcastStarting = false;
                AirPlayServer broadcaster = message.obj != null ? (AirPlayServer) message.obj : this.controller.broadcaster;
                if (broadcaster != null) {
                    broadcaster.start();
                }
                return;
            }
            default:
        }
    }

}
