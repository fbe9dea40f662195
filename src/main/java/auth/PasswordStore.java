package auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether Huawei Cast+ asks a phone for a password, and the password, kept in the "castplus"
 * preferences the cast service uses.
 */
public final class PasswordStore {

    private static final String PREFS = "castplus";
    private static final String KEY_NEED_PASSWORD = "need_password";
    private static final String KEY_PASSWORD = "password";

    private PasswordStore() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isPasswordEnabled(Context context) {
        return prefs(context).getBoolean(KEY_NEED_PASSWORD, false);
    }

    public static void setPasswordEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean(KEY_NEED_PASSWORD, enabled).apply();
    }

    public static void setPassword(Context context, String password) {
        prefs(context).edit().putString(KEY_PASSWORD, password).apply();
    }

    /** The stored password, or null when none was set. */
    public static String getPassword(Context context) {
        return prefs(context).getString(KEY_PASSWORD, null);
    }
}
