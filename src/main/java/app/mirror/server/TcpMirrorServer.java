/*
 * Accepts TCP connections for mirroring sessions, checks each connection's 17-byte header, and
 * either registers it as a session or sends a bye message and closes it. startServer binds an
 * ephemeral port and starts a background thread running run(), which keeps accepting until running
 * is cleared or accept fails. Sessions live in a concurrent map keyed by id that each
 * FrameReceiver also receives; once it holds maxDevices entries, the lowest id is released and
 * removed, or the newcomer is refused. Accept notifications are posted to the main looper.
 * stopServer releases every session's source and closes the server socket, which makes a blocked
 * accept throw and ends the loop.
 */
package app.mirror.server;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import app.util.IoUtils;
import logging.Logger;

import com.dalsaria.screencast.mirror_common.player.PlayInfo;
import com.dalsaria.screencast.mirror_common.player.PlayerSourceHost;
import com.dalsaria.screencast.mirror_common.server.BaseServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TcpMirrorServer extends BaseServer implements Runnable {
    public static final String TAG = TcpMirrorServer.class.getSimpleName();
    public ServerSocket serverSocket;
    public volatile boolean running = true;
    public int maxDevices = 1;
    public boolean evictOldest = false;
    public final Map<Integer, PlayInfo> sessions = new ConcurrentHashMap<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TcpMirrorServer() { this(1, false); }

    public TcpMirrorServer(int maxDevices, boolean evictOldest) {
        this.maxDevices = maxDevices;
        this.evictOldest = evictOldest;
    }

    @Override public final int startServer() {
        try {
            serverSocket = new ServerSocket();
            serverSocket.setReuseAddress(true);
            // Integer division, so a 65536-byte buffer logs as "64k".
            Logger.debug(TAG, "getReceiveBufferSize: " + serverSocket.getReceiveBufferSize() / (1024) + "k");
            // A null address with port 0 binds all local interfaces on a free port the system
            // picks; that port is what startServer returns.
            serverSocket.bind(new InetSocketAddress((InetAddress) null, 0));
            running = true;
            new Thread(this, "TcpServer-name").start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Gives 0 only when the ServerSocket constructor itself threw; callers use the result as
        // the port clients connect to.
        return serverSocket != null ? serverSocket.getLocalPort() : 0;
    }

    @Override public final void run() {
        while (running && serverSocket != null) {
            Socket socket = null;
            try {
                Logger.debug(TAG, "start accept: " + serverSocket.getInetAddress());
                socket = serverSocket.accept();
                // Reads on this socket throw after blocking 15 seconds, so a client that stalls
                // before completing its header cannot hold the accept loop forever.
                socket.setSoTimeout(15000);
                // Disables Nagle's algorithm so small writes such as the bye message go out
                // without delay.
                socket.setTcpNoDelay(true);
                Logger.debug(TAG, "receiveBufferSize : " + socket.getReceiveBufferSize() / 1024 + "K");

                InputStream inputStream = socket.getInputStream();
                try {
                    // read the 17-byte connection header
                    byte[] header = IoUtils.readFully(inputStream, 17);
                    final ReceiveHeader info = ReceiveHeader.parseHeader(header);
                    Logger.debug(TAG, "run: " + info);
                    // Only main command 1 opens a session; any other header closes the socket
                    // without a bye, and continue returns to accept.
                    if (info.mainCmd != 1) {
                        Logger.debug(TAG, "receiveHeader error: ");
                        IoUtils.closeSocket(socket);
                        continue;
                    }
                    // Without an accept listener no session can be announced, so the connection is
                    // refused.
                    boolean canUse = mOnAcceptListener != null;
                    // With maxDevices 1 and one live session, evictOldest true drops that session
                    // to make room, while false refuses the newcomer.
                    if (canUse && sessions.size() >= maxDevices) {
                        if (evictOldest) {
                            removeOldestDevice();
                        } else {
                            canUse = false;
                        }
                    }
                    if (canUse) {
                        registerConnection(socket);
                    } else {
                        Logger.debug(TAG, "run: more than " + maxDevices + " devices ");
                        try {
                            // The bye is sent before closing so the peer can tell a refusal from a
                            // dropped connection; write failures are ignored because the socket is
                            // closed next anyway.
                            socket.getOutputStream().write(FrameReceiver.byeMessage);
                        } catch (Exception ignored) {
                        }
                        IoUtils.closeSocket(socket);
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "mServerSocket.accept error: ");
                    e.printStackTrace();
                    IoUtils.closeSocket(socket);
                }
            } catch (Exception e) {
                running = false;
                e.printStackTrace();
                IoUtils.closeSocket(socket);
                Logger.debug(TAG, "run: error" + e.toString());
            }
        }
        Logger.debug(TAG, "run: stop");
        if (serverSocket != null) {
            IoUtils.closeQuietly(serverSocket);
        }
    }

    /**
     * 找到 key 最小的 PlayInfo，释放其 source 并从 Map 移除。
     */
    public final void removeOldestDevice() {
        // With an empty map oldestId stays Integer.MAX_VALUE, get returns null and remove does
        // nothing.
        int oldestId = Integer.MAX_VALUE;
        for (int id : sessions.keySet()) {
            if (oldestId > id) {
                oldestId = id;
            }
        }
        PlayInfo old = sessions.get(oldestId);
        if (old != null) {
            PlayerSourceHost oldSource = old.getSource();
            if (oldSource != null) {
                try {
                    oldSource.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        sessions.remove(oldestId);
    }

    /**
     * 注册新连接：创建 PlayInfo，注入 PlayerSourceHost，并通知上层。
     */
    public final void registerConnection(Socket socket) {
        int id = createId();
        final PlayInfo info = PlayInfo.create(id, 1);
        // The session is in the map before the FrameReceiver is built, since the receiver is
        // handed the same map.
        sessions.put(id, info);
        FrameReceiver receiver = new FrameReceiver(socket, info, sessions);
        info.setSource(receiver.sessionCallback);
        Logger.debug(TAG, "run: " + info);
        // The listener is called on the main thread; info is captured as final for the posted
        // runnable.
        mainHandler.post(new Runnable() {
            @Override public void run() {
                try {
                    mOnAcceptListener.onAccept(1, info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Releases the source of every session in the map regardless of extSessionId, leaving the
     * entries in place.
     */
    @Override public final void disConnectDevice(int extSessionId) {
        for (int id : sessions.keySet()) {
            PlayInfo old = sessions.get(id);
            // ConcurrentHashMap iteration is weakly consistent, so an entry can be removed between
            // reading its key and calling get.
            if (old == null) continue;
            PlayerSourceHost oldSource = old.getSource();
            if (oldSource != null) {
                try {
                    oldSource.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sources are released first, then closing the socket makes the accept loop exit; map entries
     * are not removed here.
     */
    @Override public final void stopServer() {
        for (Map.Entry<Integer, PlayInfo> entry : sessions.entrySet()) {
            PlayerSourceHost source = entry.getValue().getSource();
            if (source != null) {
                try {
                    source.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (serverSocket != null) {
            IoUtils.closeQuietly(serverSocket);
        }
    }
}
