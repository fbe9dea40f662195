/*
 * Describes one ad as a serializable record: an open and close date window, display settings such
 * as seconds, skip time, show flag and fullscreen flag, click settings, its origin and position, a
 * list of AdContent materials and related AppEntity entries. Most int and long getters come in two
 * forms: one takes a default and returns it when the boxed field is null, so callers can read
 * unset values as primitives; the other returns the raw, possibly null, value. All fields are
 * public, so writes can bypass the setters, and nothing checks that the open date precedes the
 * close date.
 */
package ad.model;

import com.dalsaria.euthenia.provider.bll.entry.AdPosition;

import java.io.Serializable;
import java.util.List;

import app.recommend.ui.AppEntity;

public class Advertisement implements Serializable {

	public static final String ADVERTISEMENT = "advertisement";
	public static final String AD_TYPE = "ad_type";
	public static final String SETTLEMENT = "settlement";
	public static final String SECONDS = "seconds";
	public static final String OPEN_DATE = "open_date";
	public static final String CLOSE_DATE = "close_date";
	public static final String CLICK_PARAMS = "click_params";
	public static final String CLICKABLE = "clickable";
	public static final String ADID = "adid";
	public static final String AD_FROM = "ad_from";
	public static final String IS_FULLSCREEN = "is_fullscreen";
	public static final String IS_SHOW_AD = "is_show_ad";
	public static final String SKIP_TIME = "skip_time";
	public static final String URL = "url";
	public static final String AD_POSITION = "ad_position";
	public AppEntity appEntity;
	public List<AppEntity> appData;

	public Integer isFullscreen;

	public Integer skipTime;

	public Integer adType;

	public Integer showAd;

	public Integer adFrom;

	public String settlement;

	public Integer seconds;

	public Long openDate;

	public Long closeDate;

	public String clickParams;

	/**
	 * Holds the list reference exactly as passed to setContents; getContents returns that same
	 * list, and it is null until set.
	 */
	public List<AdContent> contents;

	/**
	 * Has no getter or setter; it is reachable only through the public field and appears in
	 * toString.
	 */
	public Integer weight;

	public Integer clickable;

	public Long adId;

	public String url;

	public Integer adPosition;

	/**
	 * Returns the boxed value whenever it is set, even when it is zero: showAd 0 with default 1
	 * returns 0, while an unset showAd with default 1 returns 1. The other default-taking getters
	 * follow the same rule.
	 */
	public int getShowAd(int defaultShowAd) {
		return showAd != null ? showAd : defaultShowAd;
	}

	public int getSeconds(int defaultSeconds) {
		return seconds != null ? seconds : defaultSeconds;
	}

	public AppEntity getAppEntity() {
		return appEntity;
	}

	public List<AppEntity> getAppData() {
		return appData;
	}

	public Integer getClickable() {
		return clickable;
	}

	public int getAdType(int defaultAdType) {
		return adType != null ? adType : defaultAdType;
	}

	public int getSkipTime(int defaultSkipTime) {
		return skipTime != null ? skipTime : defaultSkipTime;
	}

	public String getClickParams() {
		return clickParams;
	}

	// Falls back to the splash position when none is set
	public Integer getAdPosition() {
		return adPosition == null ? AdPosition.SPLASH.getId() : adPosition;
	}

	/**
	 * Primitive counterpart of getOpenDate(); an unset date becomes the caller's default instead
	 * of null.
	 */
	public long getOpenDate(long defaultOpenDate) {
		return openDate != null ? openDate : defaultOpenDate;
	}

	public void setSeconds(Integer seconds) {
		this.seconds = seconds;
	}

	/**
	 * Writes the isFullscreen field; getFullscreen reads it back, and there is no is-prefixed
	 * accessor.
	 */
	public void setFullscreen(Integer fullscreen) {
		isFullscreen = fullscreen;
	}

	public void setSkipTime(Integer skipTime) {
		this.skipTime = skipTime;
	}

	public long getCloseDate(long defaultCloseDate) {
		return closeDate != null ? closeDate : defaultCloseDate;
	}

	public Integer getAdType() {
		return adType;
	}

	public void setShowAd(Integer showAd) {
		this.showAd = showAd;
	}

	public void setAdType(Integer adType) {
		this.adType = adType;
	}

	public Long getAdId() {
		return adId;
	}

	public Integer getAdFrom() {
		return adFrom;
	}

	public void setClickable(Integer clickable) {
		this.clickable = clickable;
	}

	public void setOpenDate(Long openDate) {
		this.openDate = openDate;
	}

	public void setAdPosition(Integer adPosition) {
		this.adPosition = adPosition;
	}

	public void setAdFrom(Integer adFrom) {
		this.adFrom = adFrom;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setCloseDate(Long closeDate) {
		this.closeDate = closeDate;
	}

	public void setAdId(Long adId) {
		this.adId = adId;
	}

	public void setSettlement(String settlement) {
		this.settlement = settlement;
	}

	public void setClickParams(String clickParams) {
		this.clickParams = clickParams;
	}

	public void setContents(List<AdContent> contents) {
		this.contents = contents;
	}

	/**
	 * The parameter is a raw List, so the compiler accepts any list here, and getAppData later
	 * hands it back typed as List<AppEntity>.
	 */
	public void setAppData(List appData) {
		this.appData = appData;
	}

	public void setAppEntity(AppEntity appEntity) {
		this.appEntity = appEntity;
	}

	public boolean isClickable(boolean defaultClickable) {
		// Any positive value counts as clickable: 1 or 5 give true, 0 or -1 give false, and only a
		// null field falls back to defaultClickable.
		return clickable != null ? clickable > 0 : defaultClickable;
	}

	public List<AdContent> getContents() {
		return contents;
	}

	public Integer getSkipTime() {
		return skipTime;
	}

	public Long getCloseDate() {
		return closeDate;
	}

	public Integer getShowAd() {
		return showAd;
	}

	public String getSettlement() {
		return settlement;
	}

	public Integer getSeconds() {
		return seconds;
	}

	public Long getOpenDate() {
		return openDate;
	}

	public Integer getFullscreen() {
		return isFullscreen;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public String toString() {
		// Embeds the contents list, so each AdContent's own toString appears inside, along with
		// weight, which has no accessor.
		return "Advertisement{" +
				"adId=" + adId +
				", adType=" + adType +
				", settlement='" + settlement + '\'' +
				", contents=" + contents +
				", seconds=" + seconds +
				", openDate=" + openDate +
				", closeDate=" + closeDate +
				", clickable=" + clickable +
				", weight=" + weight +
				", clickParams='" + clickParams + '\'' +
				", showAd=" + showAd +
				", adFrom=" + adFrom +
				", skipTime=" + skipTime +
				", url='" + url + '\'' +
				", adPosition=" + adPosition +
				", isFullscreen=" + isFullscreen +
				", appEntity=" + appEntity +
				", appData=" + appData +
				'}';
	}
}
