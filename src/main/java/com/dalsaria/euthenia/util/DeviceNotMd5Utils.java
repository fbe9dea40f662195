/*
 * Builds device and app identifiers and a newline-separated key:value device report. setDeviceInfo
 * calls the id helpers and reads DalsariaAdManager's key and channel, DeviceIdentifiers,
 * HardwareInfo and Build fields. getAppId and getAppId2 both join a device id, the package name,
 * the manager key and a channel-dependent suffix; they differ only in whether getDeviceId or
 * getDeviceId2 supplies the device part. Most helpers catch their own failures and fall back to an
 * empty string or the MAC.
 */
package com.dalsaria.euthenia.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import app.util2.DeviceIdentifiers;

import sdk.ads.core.device.SystemInfoTask;
import sdk.ads.core.device.SystemInfoRunnable;
import sdk.ads.core.device.DeviceType2;
import sdk.ads.core.device.HardwareInfo;

public class DeviceNotMd5Utils {
    public static final String TAG = "DeviceNotMd5Utils";
    public static String setDeviceInfo(Context context) {
        try {
            // The thread is started and never joined, so the report below is built without waiting
            // for it; a failure to start it is ignored.
            new Thread(new SystemInfoRunnable(new SystemInfoTask(), HardwareInfo.InfoType.mem)).start();
        } catch (Exception err) {

        }

        StringBuilder sb = new StringBuilder();
        sb.append("deviceid:");
        sb.append(getDeviceId(context));

        sb.append("\ndeviceid2:");
        sb.append(getDeviceId2(context));

        sb.append("\nappid:");
        sb.append(getAppId(context));

        sb.append("\nappid2:");
        sb.append(getAppId2(context));


        sb.append("\nkey:");
        sb.append(DalsariaAdManager.getInstance().getKey());

        sb.append("\npackagename:");
        sb.append(context.getPackageName());

        sb.append("\nversion:");
        // The version field is the fixed number 70, not a value read from the package.
        sb.append(70);

        sb.append("\nchannel:");
        sb.append(DalsariaAdManager.getInstance().getChannel());

        String mac1 = DeviceIdentifiers.getMac(context);
        sb.append("\nmac:");
        sb.append(mac1);

        String imei = DeviceIdentifiers.getImei(context);
        sb.append("\nimei:");
        sb.append(imei);

        String android_id = getAndroidId(context);
        sb.append("\nandroidid:");
        sb.append(android_id);

        sb.append("\nroutermac:");
        sb.append(DeviceIdentifiers.getWifiBssid());

        sb.append("\ndeveicename:");
        String devicename = android.os.Build.MODEL;
        // A missing model falls back to empty text, so the line still reads deveicename: with
        // nothing after it.
        if (devicename == null || devicename.length() <= 0) {
            devicename = "";
        }
        sb.append(devicename);

        sb.append("\ndevice_cpu:");
        String cpu = HardwareInfo.readCpuModel();
        sb.append(cpu);

        sb.append("\ndevice_brand:");
        String brand = android.os.Build.BRAND;
        // The literal unknown, which Build uses when a value is unavailable, is reported as an
        // empty brand.
        if (brand.equals("unknown")) {
            brand = "";
        }
        sb.append(brand);

        sb.append("\ndevice_memory:");
        String devicemem = HardwareInfo.memInfo;
        sb.append(devicemem);

        sb.append("\ndevice_storage:");
        String storage = HardwareInfo.getTotalStorage(context);
        sb.append(storage);

        sb.append("\ndevice_type:");
        int devicetype = 0;
        try {
            DeviceType2.DeviceType type;
            // TV is checked before screen size. The mask 0xf keeps the screen-size bits, and 3 or
            // more means large or xlarge, so xlarge (4) gives TABLET while normal (2) gives PHONE.
            // Any throwable yields the UNKNOWN code.
            if (DeviceType2.isTv(context)) {
                type = DeviceType2.DeviceType.TV;
            } else if ((context.getResources().getConfiguration().screenLayout & 0xf) >= 3) {
                // 屏幕尺寸为 large 及以上时视为平板
                type = DeviceType2.DeviceType.TABLET;
            } else {
                type = DeviceType2.DeviceType.PHONE;
            }
            devicetype = type.getCode();
        } catch (Throwable th) {
            th.toString();
            devicetype = DeviceType2.DeviceType.UNKNOWN.getCode();
        }
        sb.append(devicetype);
        return sb.toString();
    }

    /**
     * 依次取 IMEI、ANDROID_ID、MAC 中第一个非空的值
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        try {
            String devideid = DeviceIdentifiers.getImei(context);
            if (!TextUtils.isEmpty(devideid)) {
                return DeviceIdentifiers.getImei(context);
            }
            // Reached only when IMEI is null or empty; any throwable in this chain makes the
            // method return an empty string.
            devideid = Settings.Secure.getString(context.getContentResolver(), "android_id");
            if (!TextUtils.isEmpty(devideid)) {
                return Settings.Secure.getString(context.getContentResolver(), "android_id");
            }
            return DeviceIdentifiers.getMac(context);
        } catch (Throwable ex) {

        }
        return "";
    }

    public static String getAppId2(Context context) {
        String appid2 = "";
        // A null channel makes this switch throw NullPointerException, which nothing here catches.
        // For channel alidb the suffix is yunos, so id X, package p and key k give Xpkyunos.
        switch (DalsariaAdManager.getInstance().getChannel()) {
            case "aligamedb":
                appid2 = getDeviceId2(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey() +
                        "aligamedb";
                break;
            case "alidb":
                appid2 = getDeviceId2(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey() + "yunos";
                break;
            default:
                appid2 = getDeviceId2(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey();
                break;
        }
        return appid2;
    }

    @SuppressLint({"NewApi", "HardwareIds"})
    public static String getAndroidId(Context context) {
        String android_id = "";

        try {
            // Settings.Secure.getString can return null when the value is absent; only an
            // exception makes the result an empty string.
            android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.toString();
        }
        return android_id;
    }

    public static String getAppId(Context context) {
        String appid = "";

        try {
            // Same shape as getAppId2, but built on getDeviceId. The aligamedb branch returns at
            // once while the others reach the shared return, with the same effect. Any exception,
            // including a null channel, leaves appid empty.
            if (DalsariaAdManager.getInstance().getChannel().equals("alidb")) {
                appid = getDeviceId(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey() + "yunos";
            } else if (DalsariaAdManager.getInstance().getChannel().equals("aligamedb")) {
                return getDeviceId(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey() +
                        "aligamedb";
            } else {
                appid = getDeviceId(context) + context.getPackageName() + DalsariaAdManager.getInstance().getKey();
            }
        } catch (Exception e) {
            e.toString();
        }
        return appid;
    }

    /**
     * 有 IMEI 时取 IMEI+MAC+ANDROID_ID，否则取 MAC+ANDROID_ID，再否则取 ANDROID_ID，最后退回 MAC
     */
    @SuppressLint("HardwareIds")
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static String getDeviceId2(Context context) {

        try {
            String devideid2 = DeviceIdentifiers.getImei(context);
            if (!TextUtils.isEmpty(devideid2)) {
                // A null ANDROID_ID is appended as the text null, since string concatenation
                // converts null that way.
                devideid2 = DeviceIdentifiers.getImei(context) + DeviceIdentifiers.getMac(context) + getAndroidId(context);
                return devideid2;
            } else {
                devideid2 = DeviceIdentifiers.getMac(context);
                if (!TextUtils.isEmpty(devideid2)) {
                    return DeviceIdentifiers.getMac(context) + getAndroidId(context);
                }
                devideid2 = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (!TextUtils.isEmpty(devideid2)) {
                    return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            }
        } catch (Throwable th) {

        }
        // Reached when all three values are empty or something above threw; this call sits outside
        // the try, so an exception from it reaches the caller.
        return DeviceIdentifiers.getMac(context);
    }
}
