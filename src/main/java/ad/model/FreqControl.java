/*
 * Holds frequency-capping data for one ad: daily and total values with their counters, the time
 * attached to the daily count, a scope code and a package name derived from that scope. Ints and
 * longs come from boxed fields, with default-taking getters for unset values. setFreqScope keeps
 * scopePackageName in step by asking AppLog.freqPackageName for the name of the new scope, so the
 * order of writes decides which name remains. Writing the public freqScope field directly does not
 * refresh the name; updateScopePackageName must then be called.
 */
package ad.model;

import androidx.lifecycle.AppLog;

import java.io.Serializable;

public class FreqControl implements Serializable {

	public static final String FREQ_CONTROL = "freq_control";
	public static final String DAILY_FREQ_COUNT = "daily_freq_count";
	public static final String TOTAL_FREQ = "total_freq";
	public static final String TOTAL_FREQ_COUNT = "total_freq_count";
	public static final String FREQ_SCOPE = "freq_scope";
	public static final String DAILY_FREQ = "daily_freq";
	public static final String ADID = "adid";
	public static final String DAILY_FREQ_TIME = "daily_freq_time";
	public static final String SCOPE_PACKAGE_NAME = "scope_package_name";

	public Integer dailyFreqCount;
	public Integer totalFreq;
	public Integer totalFreqCount;
	public Integer freqScope;
	public Integer dailyFreq;
	public Long adId;
	public Long dailyFreqTime;
	/**
	 * Derived from freqScope by updateScopePackageName, but also settable directly; whichever of
	 * the two writes comes last wins.
	 */
	public String scopePackageName;

	/**
	 * Falls back only when the field is null: totalFreq 0 returns 0 rather than the default.
	 */
	public int getTotalFreq(int defaultTotalFreq) {
		return totalFreq != null ? totalFreq : defaultTotalFreq;
	}

	public int getDailyFreqCount(int defaultDailyFreqCount) {
		return dailyFreqCount != null ? dailyFreqCount : defaultDailyFreqCount;
	}

	public Long getDailyFreqTime() {
		return dailyFreqTime;
	}

	public int getDailyFreq(int defaultDailyFreq) {
		return dailyFreq != null ? dailyFreq : defaultDailyFreq;
	}

	public int getTotalFreqCount(int defaultTotalFreqCount) {
		return totalFreqCount != null ? totalFreqCount : defaultTotalFreqCount;
	}

	public Integer getDailyFreq() {
		return dailyFreq;
	}

	public Long getAdId() {
		return adId;
	}

	public void setTotalFreqCount(Integer totalFreqCount) {
		this.totalFreqCount = totalFreqCount;
	}

	/**
	 * Primitive counterpart of getDailyFreqTime(), which returns null instead of a default when
	 * the time is unset.
	 */
	public long getDailyFreqTime(long defaultDailyFreqTime) {
		return dailyFreqTime != null ? dailyFreqTime : defaultDailyFreqTime;
	}

	public Integer getDailyFreqCount() {
		return dailyFreqCount;
	}

	/**
	 * Also recomputes scopePackageName, so a name set earlier with setScopePackageName is
	 * overwritten here, while one set afterwards replaces the derived name.
	 */
	public void setFreqScope(Integer freqScope) {
		this.freqScope = freqScope;
		updateScopePackageName();
	}

	public void setDailyFreqCount(Integer dailyFreqCount) {
		this.dailyFreqCount = dailyFreqCount;
	}

	/**
	 * Reads the current freqScope, which may be null, and passes it on unchanged; call this after
	 * assigning the public freqScope field directly, since only setFreqScope triggers it
	 * automatically.
	 */
	public void updateScopePackageName() {
		scopePackageName = AppLog.freqPackageName(freqScope);
	}

	public void setTotalFreq(Integer totalFreq) {
		this.totalFreq = totalFreq;
	}

	public void setDailyFreqTime(Long dailyFreqTime) {
		this.dailyFreqTime = dailyFreqTime;
	}

	public void setDailyFreq(Integer dailyFreq) {
		this.dailyFreq = dailyFreq;
	}

	public void setAdId(Long adId) {
		this.adId = adId;
	}

	public void setScopePackageName(String scopePackageName) {
		this.scopePackageName = scopePackageName;
	}

	public Integer getTotalFreqCount() {
		return totalFreqCount;
	}

	public Integer getFreqScope() {
		return freqScope;
	}

	public Integer getTotalFreq() {
		return totalFreq;
	}

	@Override
	public String toString() {
		return "FreqControl{" +
				", adId=" + adId +
				", scopePackageName='" + scopePackageName + '\'' +
				", freqScope=" + freqScope +
				", dailyFreq=" + dailyFreq +
				", totalFreq=" + totalFreq +
				", dailyFreqCount=" + dailyFreqCount +
				", totalFreqCount=" + totalFreqCount +
				", dailyFreqTime=" + dailyFreqTime +
				'}';
	}

	public String getScopePackageName() {
		return scopePackageName;
	}
}
