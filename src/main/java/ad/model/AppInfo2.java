package ad.model;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import java.io.Serializable;

/**
 * App icon details plus the package name the ad is requested from.
 */
public class AppInfo2 implements Serializable {
	public static final String APP_ICON_URL = "app_icon_url";
	public static final String APP_ICON_MD5 = "app_icon_md5";
	public static final String APP_ICON = "app_icon";
	public static final String FROM_PACKAGE_NAME = "from_package_name";

	/**
	 * Read from the DalsariaAdManager singleton at construction, so that instance must be
	 * obtainable whenever this class is created. Java deserialization restores the stored value
	 * instead of rerunning this initializer.
	 */
	public String fromPackageName = DalsariaAdManager.getInstance().getPackageName();
	public String appIconUrl;
	public String appIconMd5;

	public String getFromPackageName() {
		return fromPackageName;
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	public String getAppIconMd5() {
		return appIconMd5;
	}

	/**
	 * Replaces the package name taken from the manager at construction.
	 */
	public void setFromPackageName(String fromPackageName) {
		this.fromPackageName = fromPackageName;
	}

	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}

	public void setAppIconMd5(String appIconMd5) {
		this.appIconMd5 = appIconMd5;
	}
}
