/*
 * Collects device, app and user identifiers once per process and packages queued report events
 * into an upload bean. The static initializer reads channel, IDs, package and version data, build
 * properties and MAC addresses into static fields. Each constructor call then DES-encrypts every
 * field through DesEncryptor's shared instance into its own message bean. buildReport attaches
 * events to that bean as a URL-encoded JSON list and returns the enclosing total bean, so callers
 * construct a builder and then call buildReport.
 */
package app.report;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.StringUtils;
import com.dalsaria.screencast.auth.user.UserManager;
import com.dalsaria.screencast.auth.user.UserProfile;
import com.dalsaria.screencast.statistics.DBDataReportMessageBean;
import com.dalsaria.screencast.statistics.DBDataReportTotalBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlinx.coroutines.b0_2;

import stats.ReportEvent;
import app.common.util.ChannelManager;
import app.util3.DeviceIdentifier;
import device.DeviceIdUtil;
import util.AppInfo;

public final class ReportBuilder {
    public static String sdcardWritable;
    public final DBDataReportTotalBean totalBean = new DBDataReportTotalBean();
    public final DBDataReportMessageBean messageBean = new DBDataReportMessageBean();
    public static String model;
    public static String osVersion;
    public static String osCode;
    public static String devUuid;
    public static String packageName;
    public static String versionName;
    public static String versionCode;
    public static String brand;
    public static String manufacturer;
    public static String cpuSerial;
    public static String channel;
    /**
     * These three, like sdcardWritable set at the top of the static block, start empty so they
     * stay empty rather than null if the initializer throws before assigning them.
     */
    public static String serialNumber = "";
    public static String mac = "";
    public static String wifiMac = "";
    public static String uuid;
    public static String deviceId;
    public static String sdkId = "";
    public static String romVersionCode;
    public static String bluetoothMac;
    public static String romVersionName;
    public static String appName;

    static {
        sdcardWritable = "";
        // Any failure leaves the remaining device fields unset instead of failing class loading.
        try {
            channel = ChannelManager.INSTANCE.getChannel();
            // A separate catch means a failure reading android_id leaves deviceId null but lets
            // the rest of the collection continue.
            try {
                Context context = Utils.getApp();
                deviceId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            } catch (Exception e) {
            }
            devUuid = DeviceIdUtil.getUuid(Utils.getApp());
            uuid = DeviceIdUtil.getUuid(Utils.getApp());
            packageName = Utils.getApp().getPackageName();
            String currentPackage = Utils.getApp().getPackageName();
            String label;
            // The label falls back to empty when the package name is blank, no package info is
            // returned, or the package is not found.
            if (!StringUtils.isSpace(currentPackage)) {
                try {
                    PackageManager packageManager = Utils.getApp().getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(currentPackage, 0);
                    if (packageInfo != null) {
                        label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                    } else {
                        label = "";
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    label = "";
                }
            } else {
                label = "";
            }
            appName = label;
            versionName = AppInfo.getVersionName();
            versionCode = String.valueOf(AppInfo.getVersionCode());
            brand = Build.BRAND;
            manufacturer = Build.MANUFACTURER;
            model = Build.MODEL;
            // cpuSerial has its own catch like deviceId, so it may stay null without stopping
            // later fields.
            try {
                cpuSerial = DeviceIdUtil.getCpuSerial();
            } catch (Exception e) {
            }
            // The Bluetooth MAC is not collected; it is sent as an empty value.
            bluetoothMac = "";
            String serial;
            // Only the os channel reads the serial and ROM fields through b0_2.g with an empty
            // default; other channels send an empty serial and use the SDK level and release
            // string for ROM code and name, e.g. SDK 30 gives romVersionCode 30.
            if ("os".equals(channel)) {
                serial = b0_2.g("ro.serialno", "");
            } else {
                serial = "";
            }
            serialNumber = serial;

            String romCode;
            if ("os".equals(channel)) {
                romCode = b0_2.g("ro.product.rom.romvercode", "");
            } else {
                romCode = String.valueOf(Build.VERSION.SDK_INT);
            }

            romVersionCode = romCode;
            romVersionName = "os".equals(channel) ? b0_2.g("ro.product.rom.romvername", "") : Build.VERSION.RELEASE;
            osVersion = Build.VERSION.RELEASE;
            osCode = String.valueOf(Build.VERSION.SDK_INT);

            // Only the exact mounted state gives 1; read-only or absent storage gives 0.
            if ("mounted".equals(Environment.getExternalStorageState())) {
                sdcardWritable = "1";
            } else {
                sdcardWritable = "0";
            }
            String deviceMac = b0_2.h();
            // An empty or all-zero address from b0_2.h is replaced by b0_2.a.a; a null result
            // after that becomes an empty string, and any other is upper-cased, e.g. ab:cd becomes
            // AB:CD.
            if (TextUtils.isEmpty(deviceMac) || "00:00:00:00:00:00".equals(deviceMac)) {
                deviceMac = b0_2.a.a();
            }
            String empty = "";
            mac = deviceMac == null ? empty : deviceMac.toUpperCase();
            String wlanMac = b0_2.a.e();
            wifiMac = wlanMac != null ? wlanMac.toUpperCase() : empty;
            sdkId = DeviceIdentifier.getDeviceId(Utils.getApp());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Encrypts each static field into this builder's message bean; encrypt maps a null field to
     * empty input, so unset fields still get a value. An exception stops filling the remaining
     * fields but still leaves a builder that buildReport can use. The IP and package list are sent
     * as encrypted empty text.
     */
    public ReportBuilder() {
        try {
            this.messageBean.setMac(DesEncryptor.getInstance().encrypt(mac));
            this.messageBean.setWifimac(DesEncryptor.getInstance().encrypt(wifiMac));
            this.messageBean.setIp(DesEncryptor.getInstance().encrypt(""));
            this.messageBean.setChannel(DesEncryptor.getInstance().encrypt(channel));
            this.messageBean.setDeviceid(DesEncryptor.getInstance().encrypt(deviceId));
            this.messageBean.setDev_uuid(DesEncryptor.getInstance().encrypt(devUuid));
            this.messageBean.setUuid(DesEncryptor.getInstance().encrypt(uuid));
            this.messageBean.setPackagename(DesEncryptor.getInstance().encrypt(packageName));
            this.messageBean.setVcode(DesEncryptor.getInstance().encrypt(versionCode));
            this.messageBean.setVname(DesEncryptor.getInstance().encrypt(versionName));
            this.messageBean.setBrand(DesEncryptor.getInstance().encrypt(brand));
            this.messageBean.setRommodel(DesEncryptor.getInstance().encrypt(model));
            this.messageBean.setCpuserial(DesEncryptor.getInstance().encrypt(cpuSerial));
            this.messageBean.setPackagelist(DesEncryptor.getInstance().encrypt(""));
            this.messageBean.setBluetoothmac(DesEncryptor.getInstance().encrypt(bluetoothMac));
            this.messageBean.setRomvercode(DesEncryptor.getInstance().encrypt(romVersionCode));
            this.messageBean.setRomvername(DesEncryptor.getInstance().encrypt(romVersionName));
            this.messageBean.setSn(DesEncryptor.getInstance().encrypt(serialNumber));
            this.messageBean.setBoxfactory(DesEncryptor.getInstance().encrypt(manufacturer));
            this.messageBean.setAppname(DesEncryptor.getInstance().encrypt(appName));
            this.messageBean.setOsversion(DesEncryptor.getInstance().encrypt(osVersion));
            this.messageBean.setOscode(DesEncryptor.getInstance().encrypt(osCode));
            this.messageBean.setIs_write(DesEncryptor.getInstance().encrypt(sdcardWritable));
            this.messageBean.setSdk_id(DesEncryptor.getInstance().encrypt(sdkId));
            DesEncryptor encryptor = DesEncryptor.getInstance();
            UserProfile profile = UserManager.INSTANCE.getState().getProfile();
            // userId is null when the user state has no profile, which encrypt treats as empty.
            String userId = profile != null ? profile.getId() : null;
            this.messageBean.setUserid(encryptor.encrypt(userId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each non-null event becomes a map of its content, the current time in milliseconds as
     * InsertTime, and its action; null events are skipped and a null list gives an empty one.
     */
    public final DBDataReportTotalBean buildReport(List<ReportEvent> list) {
        ArrayList arrayList = new ArrayList();
        if (list != null) {
            for (ReportEvent reportEvent : list) {
                if (reportEvent != null) {
                    HashMap hashMap = new HashMap();
                    String content = reportEvent.content;
                    try {
                        // Content is URL-encoded here, again inside the event JSON, and again
                        // inside the list JSON; a space in content becomes +, then %2B, then
                        // %252B.
                        content = URLEncoder.encode(content, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        // UTF-8 is a charset every Java platform must support, so this branch is
                        // not expected to run.
                        throw new IllegalArgumentException("Unsupported Encoding Exception", e);
                    }
                    hashMap.put("content", content);
                    hashMap.put("InsertTime", String.valueOf(System.currentTimeMillis()));
                    hashMap.put("action", reportEvent.action);
                    String json = GsonUtils.toJson(hashMap);
                    String encodedJson;
                    try {
                        encodedJson = URLEncoder.encode(json, "UTF-8");
                    } catch (UnsupportedEncodingException e2) {
                        throw new IllegalArgumentException("Unsupported Encoding Exception", e2);
                    }
                    arrayList.add(encodedJson);
                }
            }
        }
        // A null or empty event list serializes to [] and is stored as %5B%5D.
        String listJson = GsonUtils.toJson(arrayList);
        try {
            listJson = URLEncoder.encode(listJson, "UTF-8");
        } catch (UnsupportedEncodingException e3) {
            throw new IllegalArgumentException("Unsupported Encoding Exception", e3);
        }
        // The same bean instances are reused, so a second call on this builder replaces the list
        // and returns the same object.
        this.messageBean.setList(listJson);
        this.totalBean.setMessage(this.messageBean);
        return this.totalBean;
    }
}
