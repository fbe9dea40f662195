/*
 * Callback interface for a socket operation: one start notice, plus a success or error signal that
 * carries a message.
 */
package app.callback2;

public interface SocketListener {
    void onStart();

    void onSuccess(String msg);

    void onError(String msg);
}
