/*
 * A single global on/off switch, false until something assigns it.
 */
package app.util;

public final class FeatureFlags {

    public static boolean enabled;
}
