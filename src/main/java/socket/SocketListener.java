package socket;

/**
 * Events of a login/unbind web socket. Every event has an empty default, so a listener overrides
 * only the ones it handles.
 */
public interface SocketListener {

    /** The transport to the server is up. */
    default void onServerConnected() {
    }

    /** The session is connected. */
    default void onConnected() {
    }

    /** The session is connected; text is the server's connect payload. */
    default void onConnected(String text) {
    }

    /** The session closed; reason is the server/user text given for it. */
    default void onDisconnected(String reason) {
    }

    /** A text frame arrived. */
    default void onMessage(String text) {
    }

    /** Connecting or talking to the server failed. */
    default void onError(String message) {
    }
}
