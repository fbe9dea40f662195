/*
 * Converts between a 0..1 volume fraction and the integer index of stream 3, through a static
 * AudioManager and range bounds that callers must assign first. Both methods catch and print
 * exceptions rather than throw.
 */
package app.util;

import android.media.AudioManager;

import logging.Logger;

public final class AirplayVolumeUtils {

    public static int minVolume;
    public static AudioManager audioManager;
    public static int maxVolume;

    public static double getVolume() {
        try {
            // A null manager or a maxVolume of zero returns 0.0, as does any exception.
            if (!(audioManager == null || maxVolume == 0)) {
                // Example: maxVolume 15, minVolume 0 and index 6 give 6 / 15 = 0.4; the clamps
                // keep the result in 0..1.
                double volume = ((double) audioManager.getStreamVolume(3)) / ((double) (maxVolume - minVolume));
                if (volume < 0.0d) {
                    volume = 0.0d;
                }
                if (volume > 1.0d) {
                    volume = 1.0d;
                }
                Logger.debug("AudioUtils", "getVolume: volume:" + volume);
                return volume;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0.0d;
    }

    public static void setVolume(double currentVolume) {
        try {
            if (audioManager == null) {
                return;
            }
            Logger.debug("AudioUtils", "setVolume: volume:" + currentVolume);
            if (currentVolume < 0.0d) {
                currentVolume = 0.0d;
            }
            if (currentVolume > 1.0d) {
                currentVolume = 1.0d;
            }
            // The cast truncates toward zero: a range of 15 at 0.5 gives 7.5, which becomes index
            // 7.
            int curVolume = (int) (((double) (maxVolume - minVolume)) * currentVolume);
            audioManager.setStreamVolume(3, curVolume, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
