package com.ant.downloader.notify;

import com.dalsaria.downloader.entities.DownloadEntry;

import java.io.File;

/**
 * Hears of the downloader's failures: a temporary file to upload for analysis, a checksum that did
 * not match, a progress log line, an unexpected HTTP response code and a full disk.
 */
public interface IOExceptionListener {

    void uplodaFile(String appInfo, File downloadTemp);

    void reportMD5Error(DownloadEntry entry, String md5v);

    void reportProgressLog(String url, DownloadEntry entry, String path, int streamLength, String message);

    void onResponseCode(int code, String url);

    void onNoMemory(DownloadEntry entry);
}
