/*
 * Describes one recommended app as the ad data supplies it: names and texts, download links and
 * two mirrors, checksum, version name and code, size, distribution fields, a router target and an
 * icon. Every field is public and most also have a plain getter or setter, so values can be read
 * or written either way. The object is Serializable, but the icon bitmap is transient, so a
 * serialized copy comes back without it while iconUrl survives. Identity rests on the package name
 * alone, which the recommendation view relies on when it removes an installed app from its list.
 */
package app.recommend.ui;

import android.graphics.Bitmap;

import java.io.Serializable;

import app.router.RouterInfo;

public class AppEntity implements Serializable {


    public String title;
    public String apkPath;
    public String md5;
    public String version;
    public String category;
    /**
     * Transient because Bitmap does not implement Serializable; after deserialization this is null
     * and getIcon returns null.
     */
    public transient Bitmap icon;
    public String downloadId;
    public String iconUrl;
    public String label;
    public String downloadUrl;
    public String description;
    public String packageName;
    public String appName;
    public String sourceUrl;
    /**
     * Holds a RouterInfo, not a progress value; getRouterUrl returns this same field.
     */
    public RouterInfo downloadState;
    /** Second and third download mirrors. */
    public String url2;
    public String url3;
    /** Size of the package as the ad server states it. */
    public String appLength;
    public String vcode;
    public String appDistribute;
    public String distributeId;
    public String appChannel;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getDescription() {
        return description;
    }

    public RouterInfo getDownloadState() {
        return downloadState;
    }

    public String getLabel() {
        return label;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setApkPath(String apkPath) {
        this.apkPath = apkPath;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDownloadState(RouterInfo downloadState) {
        this.downloadState = downloadState;
    }

    /** The app's version code as text, as the ad data gives it. */
    public String getVersionCode() {
        return vcode;
    }

    /** The app's version name, the same as {@link #getVersion()}. */
    public String getVersionName() {
        return version;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * Two entities are equal when their package names match, whatever the other fields hold, so
     * List.remove with an entity drops the first entry carrying that package. The argument is cast
     * to AppEntity and this packageName is dereferenced, so both must hold for a result.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            return packageName.equals(((AppEntity) obj).getPackageName());
        }
    }

    public String getCategory() {
        return category;
    }

    /** Where a click on this app leads; the router target the ad data carries for it. */
    public RouterInfo getRouterUrl() {
        return downloadState;
    }

    /**
     * Same effect as setIcon; both write the transient icon field.
     */
    public void setIconBitmap(Bitmap icon) {
        this.icon = icon;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public void setUrl3(String url3) {
        this.url3 = url3;
    }

    public void setAppLength(String appLength) {
        this.appLength = appLength;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }

    public void setAppDistribute(String appDistribute) {
        this.appDistribute = appDistribute;
    }

    public void setDistributeId(String distributeId) {
        this.distributeId = distributeId;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }
}
