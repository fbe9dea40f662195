package app.common.util;

/**
 * Creates a new player part (for mirroring: an audio renderer) on each call.
 */
public interface PlayerFactory<T> {
    T create();
}
