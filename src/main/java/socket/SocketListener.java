package socket;

/**
 * Events of a login/unbind web socket. Every event has an empty default, so a listener overrides
 * only the ones it handles.
 */
public interface SocketListener {

    /** The transport to the server is up; listeners that name it onConnected() hear it there. */
    default void onServerConnected() {
        onConnected();
    }

    /** The transport to the server is up (onServerConnected under the other listeners' name). */
    default void onConnected() {
    }

    /**
     * The session closed; reason is the server/user text given for it. Listeners that name it
     * onConnected(String) hear it there.
     */
    default void onDisconnected(String reason) {
        onConnected(reason);
    }

    /** The session closed (onDisconnected under the other listeners' name). */
    default void onConnected(String reason) {
    }

    /** A text frame arrived. */
    default void onMessage(String text) {
    }

    /** Connecting or talking to the server failed. */
    default void onError(String message) {
    }
}
