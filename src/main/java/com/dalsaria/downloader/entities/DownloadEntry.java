/*
 * Holds the state of one download as public fields: up to three addresses, byte counts, status
 * flags, the local file path, a checksum and app metadata. All constructors chain to the
 * six-argument one, which sets the id, addresses, checksum and expected length. reset() returns
 * the progress fields to a fresh state but keeps the id, addresses and metadata. Equality and
 * hashing rest on the id alone, so the id must be set before an entry is compared or put in a
 * hash-based collection.
 */
package com.dalsaria.downloader.entities;

import java.io.Serializable;

public class DownloadEntry implements Serializable, Cloneable {
	public String id;
	public String name;
	public String url;
	public String reurl;
	public String reurl2;
	public String tempurl;

	public int currentLength = 0;//当前长度
	public int totalLength = 0;//总长度
	public int streamLength;
	public DownloadStatus status = DownloadStatus.idle;
	public boolean isSupportRange;

	public int percent;
	public double progress;
	public String packName;
	public String icon;
	
	public boolean isPaused = false;
	public boolean isCannceled = false;
	public boolean isVisiable = true;

	public String filePath;
	public String md5v;
	public int trytimes;
	public boolean isShowSpaceError;
	public String extraInfo;
	public String versionName;
	public String versionCode;

	public DownloadEntry() {}

	@Override
	public String toString() {
		return "DownloadEntry{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", url='" + url + '\'' +
				", reurl='" + reurl + '\'' +
				", reurl2='" + reurl2 + '\'' +
				", tempurl='" + tempurl + '\'' +
				", currentLength=" + currentLength +
				", totalLength=" + totalLength +
				", streamLength=" + streamLength +
				", status=" + status +
				", isSupportRange=" + isSupportRange +
				", percent=" + percent +
				", progress=" + progress +
				", packName='" + packName + '\'' +
				", icon='" + icon + '\'' +
				", isPaused=" + isPaused +
				", md5v='" + md5v + '\'' +
				", trytimes=" + trytimes +
				", isShowSpaceError=" + isShowSpaceError +
				'}';
	}

	/**
	 * Base constructor that the others chain to; name, packName and the other metadata stay null,
	 * status stays idle and currentLength stays 0.
	 */
	public DownloadEntry(String id,String url,String reurl,String reurl2,String md5v,int totalLength){
		super();
		this.url=url;
		this.id=id;
		this.totalLength = totalLength;
		this.reurl=reurl;
		this.reurl2=reurl2;
		this.md5v=md5v;
	}

	public DownloadEntry(String id, String url, String packName, String md5v, int totalLength, String reurl, String reurl2,
			String name, String icon, String versionName, String versionCode) {
		this(id, url, reurl, reurl2, md5v, totalLength);
		this.packName = packName;
		this.name = name;
		this.icon = icon;
		this.versionName = versionName;
		this.versionCode = versionCode;
	}

	/**
	 * An app download: reurl is a second address to try (empty for none); the version code is kept
	 * as text.
	 */
	public DownloadEntry(String id, String url, String name, String reurl, String icon, int versionCode,
			String packName, String versionName, String md5v) {
		// Passes null for the third address and 0 for totalLength, so the expected size is unknown
		// until something sets it later.
		this(id, url, reurl, null, md5v, 0);
		this.name = name;
		this.icon = icon;
		// The int is stored as decimal text, so 70 becomes "70".
		this.versionCode = String.valueOf(versionCode);
		this.packName = packName;
		this.versionName = versionName;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	/**
	 * Back to a fresh, not yet downloaded entry: no bytes, no file, no tries, status idle.
	 */
	public void reset() {
		// Leaves the id, addresses, name, md5v and app metadata untouched, and does not clear
		// streamLength or isSupportRange; filePath becomes an empty string, not null.
		currentLength = 0;
		totalLength = 0;
		progress = 0;
		percent = 0;
		trytimes = 0;
		filePath = "";
		isPaused = false;
		isCannceled = false;
		status = DownloadStatus.idle;
	}

	/**
	 * Compares hash codes only, so an entry equals any object whose hashCode matches
	 * id.hashCode(); obj must be non-null.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj.hashCode() == hashCode();
	}

	@Override
	public int hashCode() {
		// Throws NullPointerException when id is null, and equals then fails too because it calls
		// this method.
		return id.hashCode();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Object.clone gives a shallow copy: primitive fields are copied, and the Strings and the
		// status reference are shared with the original.
		return super.clone();
	}

}
