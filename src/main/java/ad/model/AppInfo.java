/*
 * Describes one app as a serializable bean: package names, display name, keys, version data,
 * checksum, open and close dates, size, status, type, timeout, timestamps and install state.
 * Primitive fields default to zero, so zero also stands for unset. The timeout is stored in
 * seconds but read only in milliseconds through getTimeoutMillis. The static keys at the end cover
 * just six of the fields.
 */
package ad.model;

import java.io.Serializable;

public class AppInfo implements Serializable {

   public String apId;
    /**
     * appPackage and packageName are set and read independently; nothing here keeps the two equal.
     */
    public String appPackage; // 包名
    public String packageName; // 包名
    public String appName; // 应用名称
    public String appKey;
    public String pushApp;
    public String appVersion; // 版本号
    public String appMd5;
    /**
     * Dates are kept as the strings given, with no parsing or format check here.
     */
    public String openDate;
    public String closeDate;
    public int appSize;
    public int appStatus;
    public int appType;
    /**
     * Written through setTimeoutSeconds; there is no getter for the seconds value.
     */
    public int timeoutSeconds;
    public long updateTime;
    public long installTime;
    public int installState;
    public int versionCode;

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppMd5() {
        return appMd5;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getOpenDate() {
        return openDate;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public String getAppName() {
        return appName;
    }

    public String getPushApp() {
        return pushApp;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setApId(String apId) {
        this.apId = apId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setAppSize(int appSize) {
        this.appSize = appSize;
    }

    public void setTimeoutSeconds(int timeoutSeconds) {
        this.timeoutSeconds = timeoutSeconds;
    }

    public void setInstallState(int installState) {
        this.installState = installState;
    }

    public void setAppMd5(String appMd5) {
        this.appMd5 = appMd5;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setPushApp(String pushApp) {
        this.pushApp = pushApp;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setOpenDate(String openDate) {
        this.openDate = openDate;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public int getAppType() {
        return appType;
    }

    public String getApId() {
        return apId;
    }

    public long getInstallTime() {
        return installTime;
    }

    public int getAppSize() {
        return appSize;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * Multiplies in int arithmetic: 30 seconds gives 30000, while values above 2147483 seconds
     * overflow int and wrap.
     */
    public int getTimeoutMillis() {
        return timeoutSeconds * 1000;
    }

    public int getInstallState() {
        return installState;
    }

    /**
     * Keys for openDate, closeDate, appPackage, pushApp, apId and appMd5 only; the other fields
     * have no key here.
     */
    public static final String OPEN_DATE = "opendate";
    public static final String CLOSE_DATE = "closedate";
    public static final String APP_PACKAGE = "app_package";
    public static final String PUSH_APP = "push_app";
    public static final String APID = "apid";
    public static final String APP_MD5 = "app_md5";
}
