package utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.login.AuthManager;
import app.login.AuthService;
import kotlinx.coroutines.b0_2;

/**
 * Small helpers used under this name: number comparison, reading a text file, lists from
 * arguments, the device's SoC model, and the sign-in client.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** The sign-in client that UserManager logs in through. */
    public static final AuthService authClient = new AuthManager();

    public static int compare(int a, int b) {
        return Integer.compare(a, b);
    }

    public static int compare(long a, long b) {
        return Long.compare(a, b);
    }

    /** The file's text (UTF-8), or null when it is not a readable file. */
    public static String readFile(File file) throws IOException {
        if (file == null || !file.isFile() || !file.canRead()) {
            return null;
        }
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** A fixed-size list of the elements. */
    @SafeVarargs
    public static <T> List<T> asList(T... elements) {
        return Arrays.asList(elements);
    }

    /** A new modifiable list holding the elements. */
    @SafeVarargs
    public static <T> List<T> asMutableList(T... elements) {
        return new ArrayList<>(Arrays.asList(elements));
    }

    /** The SoC model the system reports (ro.soc.model, as Build.SOC_MODEL), or "". */
    public static String getSocModel() {
        return b0_2.g("ro.soc.model", "");
    }
}
