package storage;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The saved-users store: a String-to-String map (keyed by user id) serialized into one file in the
 * app's private files directory.
 */
public final class FileStore {

    private static final String TAG = "FileStore";
    private static final String FILE_NAME = "user_info.dat";

    private FileStore() {
    }

    /** The store file; it need not exist yet. */
    public static File getFile(Context context) {
        return new File(context.getApplicationContext().getFilesDir(), FILE_NAME);
    }

    public static File getUserFile(Context context) {
        return getFile(context);
    }

    public static File storeOf(Context context) {
        return getFile(context);
    }

    public static File getStorePath(Context context) {
        return getFile(context);
    }

    public static File read(Context context) {
        return getFile(context);
    }

    public static HashMap<String, String> toMap(File file) {
        return readMap(file);
    }

    /**
     * The map stored in {@code file}; an empty map when the file is missing or cannot be read.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, String> readMap(File file) {
        HashMap<String, String> map = new HashMap<>();
        if (file == null || !file.isFile()) {
            return map;
        }
        synchronized (FileStore.class) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                Object stored = in.readObject();
                if (stored instanceof Map) {
                    map.putAll((Map<String, String>) stored);
                }
            } catch (Exception e) {
                Log.e(TAG, "readMap: " + file, e);
            }
        }
        return map;
    }

    /** Replaces the content of {@code file} with {@code map}. */
    public static void writeMap(File file, Map<String, String> map) {
        if (file == null) {
            return;
        }
        synchronized (FileStore.class) {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
                out.writeObject(map == null ? new HashMap<String, String>() : new HashMap<>(map));
            } catch (Exception e) {
                Log.e(TAG, "writeMap: " + file, e);
            }
        }
    }
}
