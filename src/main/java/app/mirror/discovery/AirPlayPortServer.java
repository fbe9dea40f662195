/*
 * Picks a free TCP port by binding a ServerSocket to port 0, releases that socket, and starts an
 * RtspServerThread on the port. If the first start fails, port stays 0, which the broadcasters
 * check as failure.
 */
package app.mirror.discovery;

import android.util.Log;

import app.util.IoUtils;
import logging.Logger;

import rtsp.server.RtspServerThread;

import java.io.IOException;
import java.net.ServerSocket;

public final class AirPlayPortServer {

    public ServerSocket serverSocket;
    public RtspServerThread listenerThread;
    public int port;

    public AirPlayPortServer() {
        this.serverSocket = null;
        this.listenerThread = null;
        this.port = 0;
    }

    public final void startServer() {
        try {
            // Port 0 asks the system for any free port.
            this.serverSocket = new ServerSocket(0);
        } catch (IOException e) {
            e.printStackTrace();
            Logger.debug("a", "startServer: " + e.toString());
            // Returning here skips starting the listener thread, and port keeps its previous
            // value.
            return;
        }

        this.port = this.serverSocket.getLocalPort();
        Log.e("a", "airplay startServer: " + this.port);
        // The socket is only used to pick a free port.
        if (this.serverSocket != null) {
            IoUtils.closeQuietly(this.serverSocket);
        }

        this.listenerThread = new RtspServerThread(this.port);
        this.listenerThread.start();
    }
}
