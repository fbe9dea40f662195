/*
 * Keeps process-wide playback state in two static holders, built with FALSE and with null; enabled
 * and value name the same two objects.
 */
package app.state;

import kotlinx.coroutines.flow.z1_2;

public final class PlaybackState {

    public static final PlaybackState INSTANCE = new PlaybackState();

    public static final String TAG = PlaybackState.class.getSimpleName();

    public static final z1_2 enabledFlow = new z1_2(Boolean.FALSE);

    public static final z1_2 valueFlow = new z1_2(null);

    public static final z1_2 enabled = PlaybackState.enabledFlow;

    public static final z1_2 value = PlaybackState.valueFlow;

    public static boolean isEnabled() {
		// Unboxing throws if j yields null or anything but a Boolean.
		return (Boolean) enabledFlow.j();
    }
}
