/*
 * Notified after a MirrorPlayerView receives a surface and reaches its ready state.
 */
package app.discovery;

public interface OnPreparedListener {
    void onPrepared(MirrorPlayerView mirrorPlayerView);
}
