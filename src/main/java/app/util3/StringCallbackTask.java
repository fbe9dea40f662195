/*
 * Runnable that passes a stored error message to a SocketListener's onError and does nothing if
 * the listener is null. WebSocketLoginCallback posts it with a delay.
 */
package app.util3;

import socket.SocketListener;

public final class StringCallbackTask implements Runnable {
    public final SocketListener callback;
    public final String message;

    public StringCallbackTask(SocketListener socketListener, int code, String str) {
        this.callback = socketListener;
        this.message = str;
    }

    @Override
    public final void run() {
        SocketListener socketListener = this.callback;
        String str = this.message;
        if (socketListener != null) {
            socketListener.onError(str);
        }
    }
}
