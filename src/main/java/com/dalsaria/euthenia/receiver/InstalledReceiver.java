/*
 * Reacts to package broadcasts by cleaning up finished downloads. When the intent scheme is
 * "package", it reads the package name from the intent data and walks the entries returned by
 * DownloadManager2. For each entry whose packName equals that name, it deletes the file at
 * filePath if it exists and then removes the entry. Before the cleanup it also loads all rows from
 * the setting DAO held in DaoRegistry. Any exception or error thrown inside onReceive is caught
 * there, so a bad intent ends the call instead of propagating.
 */
package com.dalsaria.euthenia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.widget.CommonUtils;
import androidx.lifecycle.n_2;

import download.DownloadManager2;
import com.dalsaria.downloader.entities.DownloadEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.database.SettingDao;

import app.ad.db.DaoRegistry;

import ad.model.AppInfo;

public class InstalledReceiver extends BroadcastReceiver {

    public static final String TAG = "InstalledReceiver";

    public SettingDao pushAppDao;
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            n_2.a().b(0,"立即观看\n高清影视");
            String appPackageName = intent.getData()
                    .getSchemeSpecificPart();
            String action = intent.getAction();
            String scheme = intent.getScheme();
            if(scheme.equalsIgnoreCase("package")){
                //安装广播
                Uri packageURI = intent.getData();
                if (packageURI == null){
                    return;
                }
                String packageName = packageURI.getSchemeSpecificPart();
                if (CommonUtils.isEmpty(packageName)) { // 判断广播接收者接收到的包名不为空，如果是安装成功的广播则删除下载的
                    return;
                }
                // Queried once per broadcast; a null result skips the cleanup loop below.
                List<DownloadEntry> entries = DownloadManager2.getInstance(context).queryAllDownloadEntry(); // 获取所有的下载任务
                pushAppDao =    DaoRegistry.Holder.instance.settingDao.get();
                ArrayList<AppInfo> pushAppIds = (ArrayList<AppInfo>) pushAppDao.queryWhere(null,null);
                List<String> list =  new ArrayList<String>();
                for(int i=0;i<pushAppIds.size();i++){
                    list.add(String.valueOf(pushAppIds.get(i).getCloseDate()));
                }
                if(entries!=null){
                    for (DownloadEntry entry : entries) { // 遍历所有的下载任务
                        // Every entry with a matching package name is removed, so duplicate
                        // downloads of the same package are all cleaned up in one broadcast.
                        if(CommonUtils.textEquals(entry.packName,packageName)){
                            File file = new File(entry.filePath);
                            if(file.exists()){
                                file.delete();
                            }
                            DownloadManager2.getInstance(context).deleteDownloadEntry(true, entry.id); // 删除数据库中的下载任务
                        }
                    }
                }
            }
        } catch (Exception e) {
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }




}
