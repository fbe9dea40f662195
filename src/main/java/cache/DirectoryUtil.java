package cache;

import java.io.File;

/**
 * Directory helpers for caches.
 */
public final class DirectoryUtil {

    private DirectoryUtil() {
    }

    /**
     * Creates the directory and its parents when missing; a plain file in its place is deleted
     * first. Returns whether the directory exists afterwards.
     */
    public static boolean ensureDirectory(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        if (dir.isDirectory()) {
            return true;
        }
        if (dir.exists()) {
            dir.delete();
        }
        return dir.mkdirs() || dir.isDirectory();
    }
}
