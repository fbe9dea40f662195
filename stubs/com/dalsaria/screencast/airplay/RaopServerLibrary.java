/*
 * Stand-in for the native AirPlay receiver libraries raop_server and play-lib, the product's own
 * code, which is not in the tree and which no registry serves. It is a Robolectric shadow of
 * RaopAcceptServer's native methods, applied to every run by src/test/resources/robolectric.properties.
 * start opens a TCP socket on a free port that accepts senders (no RAOP, pairing or FairPlay);
 * getPort gives that port; removeDevice and removeAllDevice close the accepted connections, stop
 * closes them and the socket.
 */
package com.dalsaria.screencast.airplay;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RaopAcceptServer.class)
public class RaopServerLibrary {
    private static final AtomicLong handles = new AtomicLong();
    private final Map<Long, ServerSocket> servers = new ConcurrentHashMap<>();
    private final Map<Long, List<Socket>> devices = new ConcurrentHashMap<>();

    @Implementation
    protected long start() {
        try {
            ServerSocket server = new ServerSocket(0);
            long handle = handles.incrementAndGet();
            List<Socket> accepted = new CopyOnWriteArrayList<>();
            servers.put(handle, server);
            devices.put(handle, accepted);
            Thread acceptor = new Thread(() -> {
                try {
                    while (true) accepted.add(server.accept());
                } catch (IOException closed) {
                    // stop closed the socket
                }
            }, "raop_server");
            acceptor.setDaemon(true);
            acceptor.start();
            return handle;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected int getPort(long serverId) {
        ServerSocket server = servers.get(serverId);
        return server == null ? 0 : server.getLocalPort();
    }

    @Implementation
    protected void removeDevice(long serverId, int type) {
        closeDevices(serverId);
    }

    @Implementation
    protected void removeAllDevice(long serverId, String record) {
        closeDevices(serverId);
    }

    @Implementation
    protected void stop(long serverId) {
        closeDevices(serverId);
        devices.remove(serverId);
        ServerSocket server = servers.remove(serverId);
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private void closeDevices(long serverId) {
        List<Socket> accepted = devices.get(serverId);
        if (accepted == null) return;
        for (Socket socket : accepted) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
        accepted.clear();
    }
}
