/*
 * Turns a parsed UpdateInfo into a DownloadEntry and queues it on the DownloadManager2 instance
 * for the given context. Its appid, download URL, reurl, reurl2, md5v and content_length come
 * either from the nested market bean or from the top-level fields.
 */
package com.dalsaria.update.net;

import android.content.Context;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.update.bean.UpdateInfo;

import download.DownloadManager2;

public class DownloadStarter {
    public static boolean startDownload(Context context, UpdateInfo bean, boolean isMarketUpdate) {
        DownloadEntry entry;
        if (isMarketUpdate) {
            // The nested bean must be non-null on this path; UpdateInfoParser sets one on every
            // successful parse.
            UpdateInfo.DangbeimarketBean db = bean.getDangbeimarket();

            entry = new DownloadEntry(db.appid,
                    db.dbsc_downurl,
                    db.reurl,
                    db.reurl2,
                    db.md5v,
                    db.content_length);
        } else {

            entry = new DownloadEntry(bean.appid,
                    bean.apk_url,
                    bean.reurl,
                    bean.reurl2,
                    bean.md5v,
                    bean.content_length);
        }
        DownloadManager2 instance = DownloadManager2.getInstance(context);
        instance.addTask(entry);
        // Returns true whenever addTask returns normally; it says nothing about how the download
        // itself ends.
        return true;
    }
}
