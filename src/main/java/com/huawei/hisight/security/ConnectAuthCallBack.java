package com.huawei.hisight.security;

import android.content.Context;

import com.huawei.hisight.log.HiSightUtils;
import com.huawei.hisight.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Private files of the sink (trusted device list and its IV), kept in the app's no-backup folder.
 */
public final class ConnectAuthCallBack {
    private static final String TAG = "ConnectAuthCallBack";

    private ConnectAuthCallBack() {
    }

    private static File secureFile(String name) {
        Context context = HiSightUtils.getContext();
        if (context == null) {
            return null;
        }
        return new File(context.getNoBackupFilesDir(), name);
    }

    /** The file's bytes, or null when it does not exist or cannot be read. */
    public static byte[] readSecureFile(String name) {
        File file = secureFile(name);
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            Logger.error(TAG, "readSecureFile failed: " + e.getMessage());
            return null;
        }
    }

    public static boolean writeSecureFile(String name, byte[] data) {
        File file = secureFile(name);
        if (file == null || data == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "writeSecureFile failed: " + e.getMessage());
            return false;
        }
    }

    public static boolean removeSecureFile(String name) {
        File file = secureFile(name);
        return file != null && (!file.exists() || file.delete());
    }
}
