/*
 * Gathers device storage and CPU facts. getTotalStorage first records per-volume sizes in
 * gigabytes, taking the paths from StorageManager's getVolumePaths through reflection. It then
 * computes the returned figure separately from the data partition plus mounted external storage,
 * formatted with a B, KB or MB suffix. readCpuModel takes the value after the first colon of the
 * first /proc/cpuinfo line. The static memInfo string and the InfoType and Callback types are
 * shared with SystemInfoRunnable.
 */
package sdk.ads.core.device;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class HardwareInfo {
    /**
     * Empty until a SystemInfoRunnable run with a non-null callback finishes; after that it holds
     * the MemTotal value followed by "MB".
     */
    public static String memInfo = "";

    public static String getTotalStorage(Context context){
        long total = 0;
        HashMap<String, String> volumes = new HashMap<String, String>();
        float RAM = 0;

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        String[] volumePath;
        try {
            // Looked up by reflection. A failure at any point jumps to the outer catch, so the
            // volumes map keeps only the entries added before the failure.
            Method getVolumePaths = StorageManager.class.getMethod("getVolumePaths");
            getVolumePaths.setAccessible(true);
            Object invoke = getVolumePaths.invoke(storageManager);
            volumePath = (String[]) invoke;

            for (int i = 0; i < volumePath.length; i++) {
                String path = volumePath[i];
                RAM = 0;
                StatFs stat = null;
                try {
                    stat = new StatFs(path);
                } catch (Throwable t) {
                    stat = null;
                }
                if (stat != null) {
                    // Block count times the block size expressed in gigabytes. For example,
                    // 1,000,000 blocks of 4096 bytes gives about 3.81. A volume whose StatFs fails
                    // is stored as "0.00".
                    RAM = stat.getBlockCount() * (stat.getBlockSize() / (1024.f * 1024.f * 1024.f));
                }
                volumes.put(path, String.format(Locale.ENGLISH, "%.2f", RAM));
            }
            RAM = 0;
            String dataPath = Environment.getDataDirectory().getAbsolutePath();
            StatFs dataStat = null;
            try {
                dataStat = new StatFs(dataPath);
            } catch (Throwable t) {
                dataStat = null;
            }

            if (dataStat != null) {
                RAM = dataStat.getBlockCount() * (dataStat.getBlockSize() / (1024.f * 1024.f * 1024.f));
            }
            volumes.put(dataPath, String.format(Locale.ENGLISH, "%.2f", RAM));

        } catch (Throwable e) {
        }
        Set<Map.Entry<String, String>> entries = volumes.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            try {
                String key = entry.getKey().toLowerCase(Locale.ENGLISH);
                String value = entry.getValue();
                float ramSize = 0;
                if(!TextUtils.isEmpty(value)){
                    if(value.contains(",")){
                        value = value.replace(",",".");
                    }
                    if (key.indexOf("sdcard") >= 0 || key.indexOf("data") >= 0)
                        ramSize = Float.parseFloat(value);
                }
            } catch (Throwable e) {
                // continue
            }
        }

        // Total size of the data partition plus external storage, if mounted
        File path = Environment.getDataDirectory();
        // Unlike the earlier reads, this StatFs is outside any try, so an exception here reaches
        // the caller.
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long blockCount = stat.getBlockCount();
        // getBlockSize's int result is widened to long before the multiplication, so partitions
        // above 2 GB do not overflow.
        long dataSize = blockCount * blockSize;

        // Stays -1 when external storage is not mounted or cannot be read, which makes total equal
        // to dataSize minus one byte.
        long sdCardSize = -1;
        try{
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                long sdBlockCount = sf.getBlockCount();
                long sdBlockSize = sf.getBlockSize();
                sdCardSize = sdBlockCount * sdBlockSize;
            }
        }catch (Throwable e){
            //ignore.
        }
        total = dataSize + sdCardSize;
        String result = "0";

        NumberFormat format = new DecimalFormat("#0.00");
        // Units stop at MB, so large totals stay in megabytes. For example, 3221225472 bytes
        // divided by 1048576 gives "3072.00MB".
        if (total < 1024) {
            result = format.format((double) total) + "B";
        } else if (total < 1048576) {
            result = format.format((double) total / 1024) + "KB";
        } else {
            result = format.format((double) total / 1048576) + "MB";
        }
        return result;
    }

    /**
     * Reads only the first line and splits it at the first colon followed by at least one
     * whitespace character. For example, "processor\t: 0" yields "0". It returns null when the
     * file cannot be opened, when the file is empty, or when the line has no such separator,
     * because each of those throws inside the try.
     */
    public static String readCpuModel() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File("/proc/cpuinfo")), "utf-8"));
            return reader.readLine().split(":\\s+", 2)[1];
        } catch (Throwable e) {
            // ignore
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e){
                    //ignore.
                }
            }
        }
        return null;
    }


    /**
     * Selects which lines SystemInfoRunnable parses from its command output.
     */
    public enum InfoType{
        cpu,
        mem,
        macs
    }

    /**
     * Marker interface with no methods. SystemInfoRunnable only checks its instance for null, and
     * SystemInfoTask implements it.
     */
    public interface Callback {
    }

}
