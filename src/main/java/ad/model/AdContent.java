/*
 * Carries one ad's material as a serializable value object: media and m3u8 URLs, a cover URL with
 * its MD5, a file MD5, file length, type code, close time, a materialByte string, a uuid and the
 * ad id. The lower-case string constants sit beside the fields they are named after, but no code
 * in this class reads them. Behavior is limited to plain accessors, a -1 fallback for the length
 * and a toString for logging.
 */
package ad.model;

import androidx.appcompat.widget.CommonUtils;

import java.io.Serializable;

public class AdContent implements Serializable {

	public static final String AD_CONTENT = "ad_content";
	public static final String MATERIAL_BYTE = "materialbyte";
	public static final String AD_TYPE = "ad_type";
	public static final String CONVER_URL = "converurl";
	public static final String UUID = "uuid";
	public static final String AD_MEDIA_URL = "ad_media_url";
	public static final String AD_ID = "adid";
	public static final String CONVER_MD5 = "convermd5";
	public static final String M3U8_URL = "m3u8url";
	public static final String CLOSE_TIME = "closetime";
	public static final String FILE_MD5 = "file_md5";
	public static final String MD5 = "md5";

	public String m3u8url;
	public Long closeTime;
	public String md5;
	public String adMediaUrl;

	/**
	 * Carried only through setMaterialByte and getMaterialByte; toString leaves it out, so logs
	 * never show it.
	 */
	public String materialByte;

	public Integer adType;

	public String converurl;
	public String convermd5;
	public Integer fileLength;

	public String uuid;
	public Long adId;

	public Integer getAdType() {
		return adType;
	}

	public String getAdMediaUrl() {
		return adMediaUrl;
	}

	public String getConverUrl() {
		return converurl;
	}

	public String getConverMd5() {
		return convermd5;
	}

	public Long getAdId() {
		return adId;
	}

	/**
	 * Unboxes the Long closeTime into a primitive long, so callers must make sure it is set; while
	 * it is null this throws NullPointerException.
	 */
	public long getCloseTime() {
		return closeTime;
	}

	// -1 when no file length is set
	public Integer getFileLength() {
		return fileLength != null ? fileLength : -1;
	}

	/**
	 * Leaves uuid null, unlike the no-argument constructor; call setUuid afterwards if the object
	 * needs one.
	 */
	public AdContent(Long adId) {
		this.adId = adId;
	}

	/**
	 * Every object built this way gets a fresh uuid from CommonUtils.randomUuid, while adId stays
	 * null until setAdId is called.
	 */
	public AdContent() {
		uuid = CommonUtils.randomUuid();
	}

	public void setConverUrl(String converUrl) {
		converurl = converUrl;
	}

	public void setFileLength(Integer fileLength) {
		this.fileLength = fileLength;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public void setM3u8Url(String m3u8Url) {
		m3u8url = m3u8Url;
	}

	public void setAdType(Integer adType) {
		this.adType = adType;
	}

	public void setMaterialByte(String materialByte) {
		this.materialByte = materialByte;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setCloseTime(Long closeTime) {
		this.closeTime = closeTime;
	}

	public void setAdId(Long adId) {
		this.adId = adId;
	}

	public void setConverMd5(String converMd5) {
		convermd5 = converMd5;
	}

	public void setAdMediaUrl(String adMediaUrl) {
		this.adMediaUrl = adMediaUrl;
	}

	public String getMd5() {
		return md5;
	}

	public String getM3u8Url() {
		return m3u8url;
	}

	public String getUuid() {
		return uuid;
	}

	public String getMaterialByte() {
		return materialByte;
	}

	@Override
	public String toString() {
		// Quotes md5, adMediaUrl and fileLength, so a length of 1024 shows as fileLength='1024'
		// and an unset one as fileLength='null', not the -1 that getFileLength returns.
		return "AdContent{" +
				"uuid=" + uuid +
				", adId=" + adId +
				", adMediaUrl='" + adMediaUrl + '\'' +
				", md5='" + md5 + '\'' +
				", fileLength='" + fileLength + '\'' +
				", adType=" + adType +
				", converurl=" + converurl +
				", convermd5=" + convermd5 +
				", m3u8url=" + m3u8url +
				", closetime=" + closeTime +
				'}';
	}
}
