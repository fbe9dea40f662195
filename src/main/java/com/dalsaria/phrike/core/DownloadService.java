/*
 * Runs downloads as an Android service. Intents carry one entry or a list of entries plus an
 * action code, and onStartCommand routes them to startOrQueue, pauseEntry or cancelEntry. Started
 * downloads live in activeTasks keyed by entry id, capped at DownloadConfig's maxTasks, and any
 * overflow waits in waitingQueue. The handler is given to each DownloadTask, and its messages free
 * a slot through stopAndStartNext, which starts the next queued entry. onCreate must run first,
 * because it sets the executor, cache, database and appContext that the other methods use.
 */
package com.dalsaria.phrike.core;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import app.download.DownloadNotifier;
import app.download.DownloadTask;

import app.db.DownloadDatabase;

import app.storage.DownloadConfig;

@SuppressLint("NewApi")
public class DownloadService extends Service {

    /**
     * Static, so the map is shared beyond a single service instance. Its key is entry.id, and its
     * size() is what startOrQueue compares against maxTasks.
     */
    public final static HashMap<String, DownloadTask> activeTasks = new HashMap<>();
    /**
     * Holds entries in arrival order; stopAndStartNext polls the head whenever a slot frees.
     */
    public final static LinkedBlockingQueue<DownloadEntry> waitingQueue = new LinkedBlockingQueue<>(); // 线程安全
    public ExecutorService executor; // 线程池

    /**
     * Set in onCreate and passed to each new DownloadTask; it is null until then.
     */
    public static Context appContext;
    public DownloadNotifier downloadCache;
    public DownloadDatabase dbManager;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the service. Each message carries a DownloadEntry in obj.
     */
    public final Handler handler = new Handler() {

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            DownloadEntry entry = (DownloadEntry) msg.obj;
            // Codes 3, 1, 4 and 6 all end in stopAndStartNext; code 3 pauses the entry first and
            // code 1 cancels it first. After the switch the entry goes to the cache for every code
            // except 2, which updates it only while still downloading. For example, code 2 with
            // status paused is skipped.
            switch (msg.what) {
                case 3:
                    pauseEntry(entry);
                    stopAndStartNext(DownloadService.this, entry);
                    break;
                case 4:
                case 6:
                    stopAndStartNext(DownloadService.this, entry);
                    break;
                case 1:
                    cancelEntry(entry);
                    stopAndStartNext(DownloadService.this, entry);
                    break;
                default:
                    break;
            }

            // 消息2仅在下载中时更新缓存
            if (msg.what != 2 || entry.status == DownloadStatus.downloading) {
                // 更新缓存状态
                downloadCache.addEntry(entry);
            }
        }


    };

    /**
     * Takes one of three paths. A completed entry only refreshes the cache. With activeTasks at
     * maxTasks, the entry is queued as waiting, saved and cached, unless it is already active or
     * already waiting. Otherwise a DownloadTask is created, started and registered. Example:
     * maxTasks 2 with two active tasks sends a third entry to the queue.
     */
    public final void startOrQueue(DownloadEntry entry) {
        if (entry.status == DownloadStatus.completed) {
            // 已下载完毕，更新缓存并返回
            downloadCache.addEntry(entry);
            return;
        } else if (activeTasks.size() >= DownloadConfig.getInstance().maxTasks) {

            // 判断是否已经包含该条数据
            for (DownloadTask downloadTask : activeTasks.values()) {
                // Matches active tasks by equals on the entry, whereas the start branch below
                // matches by id.
                if (downloadTask.entry.equals(entry)) {
                    Log.d("yl", getClass().getName() + "--------------已经包含该信息了: " + entry.packName);
                    return;
                }
            }

            // An entry already in the queue with another status is only relabelled as waiting, not
            // offered again, so it is never queued twice.
            if (waitingQueue.contains(entry)) {
                if (entry.status == DownloadStatus.waiting) {
                    // 在等待队列中，下载状态为等待中，该状态已为最新
                    return;
                }
                entry.status = DownloadStatus.waiting;
            } else {
                // 当前任务数已满，加入等待队列
                Log.d("yl", getClass().getName() + "--------------添加一个下载到等待队列中: " + entry.packName);
                waitingQueue.offer(entry);
                entry.status = DownloadStatus.waiting;
            }
            DownloadDatabase.getInstance().update(entry);
            downloadCache.addEntry(entry);
        } else {
            Log.d("yl", getClass().getName() + "--------------开始进行一个下载: " + entry.packName + " " + entry.id);
            // The lock plus the containsKey check stop a second call for the same id from starting
            // a second task. The task is started before it is put in the map.
            synchronized (this) {
                if (!activeTasks.containsKey(entry.id)) {

                    DownloadTask task = new DownloadTask(entry, handler, executor, appContext, downloadCache.listener);
                    task.start();
                    activeTasks.put(entry.id, task);
                }
            }
        }
    }

    /**
     * Removes the cached file, the task or queue slot, the cache record and the database row for
     * the entry. An active task is only flagged through isCannceled, and the entry passed in is
     * reset to cancelled with both lengths set to 0.
     */
    public final void cancelEntry(DownloadEntry entry) {
        // 删除文件
        File file = DownloadConfig.getCachedFile(entry.id);
        if (file != null && file.exists()) file.delete();
        // 取消任务
        DownloadTask task = activeTasks.get(entry.id);
        if (task != null) {
            task.entry.isCannceled = true;
            if (task.entry != null) {
                task.entry.status = DownloadStatus.cancelled;
            }
        } else {
            // 从等待队列中移除
            waitingQueue.remove(entry);
        }
        entry.status = DownloadStatus.cancelled;
        entry.currentLength = 0;
        entry.totalLength = 0;
        // 更新缓存状态
        downloadCache.addEntry(entry);
        // The entry is first given to addEntry with its cancelled state, and only then is its id
        // dropped from the entries map.
        downloadCache.entries.remove(entry.id);
        DownloadDatabase.getInstance().delete(entry);
    }

    /**
     * An active task is only flagged isPaused, and its entry is not changed here. An idle entry is
     * marked paused and saved, but a completed one keeps its completed status and is not written
     * to the database.
     */
    public final void pauseEntry(DownloadEntry entry) {
        DownloadTask task = activeTasks.get(entry.id);
        if (task != null) {
            task.entry.isPaused = true;
        } else {
            // 更新状态为暂停
            if (entry.status != DownloadStatus.completed) {
                entry.status = DownloadStatus.paused;
                DownloadDatabase.getInstance().update(entry);
            } else {
                entry.status = DownloadStatus.completed;
            }
            // 更新缓存状态
            downloadCache.addEntry(entry);
        }
    }

    /**
     * Static so the handler can call it with the service passed in. It clears the entry from both
     * structures, flags a removed task as canceled, then starts the queue head. Example: maxTasks
     * 2, A and B active, C queued; when A ends the size drops to 1, so startOrQueue starts C
     * because 1 < 2.
     */
    public static void stopAndStartNext(DownloadService downloadService, DownloadEntry entry) {
        // 从活跃任务中移除
        DownloadTask downloadTask = activeTasks.remove(entry.id);
        waitingQueue.remove(entry);
        if (downloadTask != null) {
            downloadTask.entry.isCannceled = true;
        }
        // 如果有等待中的任务，启动它
        DownloadEntry next = waitingQueue.poll();
        if (next != null) {
            downloadService.startOrQueue(next);
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Threads are created as needed, so every task marked active runs its body at once.
        executor = Executors.newCachedThreadPool();
        downloadCache = DownloadNotifier.getInstance();
        dbManager = DownloadDatabase.getInstance();
        ArrayList<DownloadEntry> entries;
        // If queryAll throws, entries stays null and nothing is restored into the cache.
        synchronized (dbManager) {
            try {
                entries = dbManager.queryAll();
            } catch (Exception e) {
                entries = null;
            }
        }
        if (entries != null) {
            for (DownloadEntry entry : entries) {
                // Entries left downloading, connecting or waiting by the previous run are reset to
                // paused. With autoStart they go straight back through startOrQueue; otherwise the
                // paused status is saved.
                if (entry.status == DownloadStatus.downloading
                        || entry.status == DownloadStatus.connecting
                        || entry.status == DownloadStatus.waiting) {
                    if (DownloadConfig.getInstance().autoStart) {
                        entry.status = DownloadStatus.paused;
                        startOrQueue(entry);
                    } else {
                        entry.status = DownloadStatus.paused;
                        dbManager.update(entry);
                    }
                }
                // Every stored entry is put in the cache by id, whatever its status.
                downloadCache.entries.put(entry.id, entry);
            }
        }
    }


    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            DownloadEntry entry = (DownloadEntry) intent.getSerializableExtra("key_download_entry");
            // Both blocks read the same action key. The single-entry codes here and the list codes
            // 7 and 8 below do not overlap, so at most one switch acts on each intent.
            int action = intent.getIntExtra("key_download_action", -1);

            switch (action) {
                case 1: {// 下载动作
                    startOrQueue(entry);
                    break;
                }
                case 2: {// 暂停动作
                    pauseEntry(entry);
                    break;
                }
                case 3: {// 继续下载
                    startOrQueue(entry);
                    break;
                }
                case 4: {// 取消下载
                    cancelEntry(entry);
                    break;
                }
                case 5: {// 暂停全部下载
                    // 遍历等待队列，将所有等待中的设置为暂停
                    while (waitingQueue.iterator().hasNext()) {
                        DownloadEntry poll = waitingQueue.poll();
                        poll.status = DownloadStatus.paused;
                        downloadCache.addEntry(poll);
                    }
                    // 遍历活跃任务，将所有下载中的设置为暂停
                    for (Map.Entry<String, DownloadTask> next : activeTasks.entrySet()) {
                        next.getValue().entry.isPaused = true;
                    }
                    activeTasks.clear();
                    break;
                }
                case 6: {// 继续下载所有暂停的下载
                    // 遍历缓存任务，将所有暂停中的设置为下载
                    ArrayList<DownloadEntry> downloadEntries = null;
                    for (Map.Entry<String, DownloadEntry> next : downloadCache.entries.entrySet()) {
                        if (next.getValue().status == DownloadStatus.paused) {
                            if (downloadEntries == null) {
                                downloadEntries = new ArrayList<>();
                            }
                            downloadEntries.add(next.getValue());
                        }
                    }
                    if (downloadEntries != null) {
                        for (DownloadEntry downloadEntry : downloadEntries) {
                            startOrQueue(downloadEntry); // 继续下载
                        }
                    }
                    break;
                }
                case 9: {// 下载清除功能
                    // 判断当前任务是否正在下载
                    DownloadTask downloadTask = activeTasks.get(entry.id);
                    if (downloadTask != null) {
                        downloadTask.entry.isCannceled = true;
                    } else {
                        // 从等待队列中移除
                        waitingQueue.remove(entry);
                    }

                    // 删除下载或已下载完成的文件
                    File file = DownloadConfig.getCachedFile(entry.id);
                    if (file != null && file.exists()) file.delete();

                    // 从DownloadNotifier的内存缓存中移除
                    DownloadNotifier.getInstance().entries.remove(entry.id);

                    // 从数据库中移除该数据
                    DownloadDatabase database = DownloadDatabase.getInstance();
                    // The delete runs under a lock on the shared DownloadDatabase instance, and
                    // any exception is printed and ignored.
                    synchronized (database) {
                        try {
                            database.delete(entry);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }

        if (intent != null) {
            // The list extra is read even after a single-entry action, but codes 7 and 8 act only
            // on a non-empty list.
            List<DownloadEntry> allEntry = (List<DownloadEntry>) intent.getSerializableExtra("key_download_all_entry");
            int action = intent.getIntExtra("key_download_action", -1);
            if (allEntry != null && allEntry.size() > 0) {
                switch (action) {
                    case 7: {// 全部继续下载
                        for (DownloadEntry downloadEntry : allEntry) {
                            startOrQueue(downloadEntry);
                        }
                        break;
                    }
                    case 8: {// 全部任务取消下载
                        for (DownloadEntry downloadEntry : allEntry) {
                            cancelEntry(downloadEntry);
                        }
                        break;
                    }
                }
            }

        }

        // Asks the system to recreate the service if it is killed. The restart call then arrives
        // with a null intent, which both blocks above skip.
        return START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null; // 不需要绑定
    }

}
