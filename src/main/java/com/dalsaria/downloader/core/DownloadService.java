/*
 * A started Service that turns intent actions into download work. Running tasks sit in a static
 * map keyed by entry id, capped at the config's maxTasks. Entries over the cap wait in a static
 * FIFO deque. Each DownloadTask reports back through the Handler. For cancel, pause and complete
 * messages, the handler calls finishTask, which frees a slot and starts the next waiting entry.
 * Observers are notified through the DownloadSubject singleton. onCreate must run before any
 * command, because it sets context, executor and entryStore.
 */
package com.dalsaria.downloader.core;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dalsaria.downloader.entities.DownloadEntry;
import com.dalsaria.downloader.entities.DownloadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

import download.DownloadConfig;
import download.DownloadManager2;

import watcher.DownloadSubject;

@SuppressLint("NewApi")
public class DownloadService extends Service
{

    /**
     * Static, so it is shared by every instance of this service in the process and outlives a
     * recreated service; it holds at most one task per entry id.
     */
    private static HashMap<String, DownloadTask> runningTasks = new HashMap();

    /**
     * Entries are offered at the tail in scheduleDownload and polled from the head in finishTask;
     * contains and remove rely on DownloadEntry equality.
     */
    private static LinkedBlockingDeque<DownloadEntry> waitingQueue = new LinkedBlockingDeque();

    public Context context;

    private ExecutorService executor;

    private DownloadSubject entryStore;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the service, which is
     * the main thread, so task messages from worker threads are handled on the same thread as
     * onStartCommand. Codes sent by DownloadTask are 1 cancel, 2 progress, 3 pause and 4 complete.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            DownloadEntry localDownloadEntry = (DownloadEntry) message.obj;
            switch (message.what)
            {
                // cancelDownload already removes the task from runningTasks, so the following
                // finishTask finds nothing to cancel and only starts the next waiting entry.
                case 1:
                    DownloadService.cancelFromHandler(DownloadService.this, localDownloadEntry);
                    DownloadService.finishFromHandler(DownloadService.this, localDownloadEntry);
                    break;
                // Code 6 releases the slot like completion, with no status change made here.
                case 6:
                    DownloadService.finishFromHandler(DownloadService.this, localDownloadEntry);
                    break;
                // If the task is still in runningTasks, pauseDownload removes it and sets its
                // pause flag; otherwise it marks the entry paused and notifies. Either way,
                // finishTask then pulls one waiting entry.
                case 3:
                    DownloadService.pauseFromHandler(DownloadService.this, localDownloadEntry);
                    DownloadService.finishFromHandler(DownloadService.this, localDownloadEntry);
                    break;
                case 4:
                    DownloadService.finishFromHandler(DownloadService.this, localDownloadEntry);
                    break;
                default:
                    break;
            }
            // progress updates are only published while the entry is still downloading
            if (message.what != 2 || localDownloadEntry.status == DownloadStatus.downloading)
                DownloadService.getEntryStore(DownloadService.this).notifyObservers(localDownloadEntry);
        }
    };

    public static DownloadSubject getEntryStore(DownloadService downloadService)
    {
        return downloadService.entryStore;
    }

    /**
     * Static bridges let the anonymous handler call the private instance methods; each one just
     * forwards.
     */
    public static void cancelFromHandler(DownloadService downloadService, DownloadEntry downloadEntry)
    {
        downloadService.cancelDownload(downloadEntry);
    }

    /**
     * Paused entries are collected first and scheduled afterwards, so the iteration over
     * entryStore.entries is not mixed with scheduling, which changes statuses and notifies
     * observers. The list stays null when nothing is paused.
     */
    private void resumePaused()
    {
        ArrayList<DownloadEntry> localObject = null;
        Iterator localIterator = entryStore.entries.entrySet().iterator();
        while (localIterator.hasNext())
        {
            DownloadEntry localDownloadEntry = (DownloadEntry) ((Map.Entry) localIterator.next()).getValue();
            if (localDownloadEntry.status == DownloadStatus.paused)
            {
                localObject = localObject == null ? new ArrayList<DownloadEntry>() : localObject;
                localObject.add(localDownloadEntry);
            }
        }
        if (localObject != null)
        {
            Iterator<DownloadEntry> iterator = localObject.iterator();
            while (iterator.hasNext())
                scheduleDownload(iterator.next());
        }
    }

    /**
     * An entry whose id already has a running task is ignored, so repeated starts never create a
     * second task for the same id.
     */
    private synchronized void startTask(DownloadEntry paramDownloadEntry)
    {
        if ((runningTasks != null) && (paramDownloadEntry != null) && (!runningTasks.containsKey(paramDownloadEntry.id)))
        {
            Handler localHandler = handler;
            ExecutorService localExecutorService = executor;
            DownloadManager2 localDownloadManager2 = DownloadManager2.getInstance(context);
            DownloadConfig paramFileNameGenerator = localDownloadManager2.config;
            // A default config is built lazily when none is set; scheduleDownload and
            // deleteDownloadFile repeat this same check.
            if (paramFileNameGenerator == null)
            {
                Context localContext = localDownloadManager2.context;
                localDownloadManager2.config = new DownloadConfig("DalsariaDownload", 2, 1, 1000, true, localContext);
            }
            DownloadConfig storage = localDownloadManager2.config;
            DownloadTask localDownload = new DownloadTask(paramDownloadEntry, localHandler, localExecutorService, storage);
            // The task is started before it is stored. Its messages are handled on the main thread
            // only after this call returns, so the map entry already exists by then.
            localDownload.start();
            runningTasks.put(paramDownloadEntry.id, localDownload);
        }
    }

    /**
     * One intent can carry both a single entry and a list under the same action key. Actions 1 to
     * 6 match only dispatchAction, and 7 and 8 match only dispatchBatchAction, so in effect one of
     * the two paths acts.
     */
    @Override
    public int onStartCommand(Intent paramIntent, int paramInt1, int paramInt2)
    {
        int i = -1;
        DownloadEntry localDownloadEntry;
        if (paramIntent != null)
        {
            localDownloadEntry = (DownloadEntry) paramIntent.getSerializableExtra("key_download_entry");
            // The stored instance replaces the deserialized copy, so status changes land on the
            // object that entryStore and its observers hold.
            if ((localDownloadEntry != null) && (entryStore.entries.containsKey(localDownloadEntry.id)))
                localDownloadEntry = (DownloadEntry) entryStore.entries.get(localDownloadEntry.id);
            // A missing action defaults to -1, which matches no case and does nothing.
            dispatchAction(paramIntent.getIntExtra("key_download_action", i), localDownloadEntry);
        }
        if (paramIntent != null)
        {
            List localList = (List) paramIntent.getSerializableExtra("key_download_all_entry");
            int j = paramIntent.getIntExtra("key_download_action", i);
            if ((localList == null) || (localList.size() <= 0))
                return 1;
            dispatchBatchAction(j, localList);
        }
        // 1 is Service.START_STICKY, returned on every path including a null intent.
        return 1;
    }

    /**
     * Waiting entries are drained first, each marked paused and announced. Then every running task
     * gets its pause flag set. Because the map is cleared, later messages from these tasks find no
     * running task for their id.
     */
    private void pauseAll()
    {
        DownloadEntry localDownloadEntry;
        while (waitingQueue.iterator().hasNext())
        {
            localDownloadEntry = (DownloadEntry) waitingQueue.poll();
            localDownloadEntry.status = DownloadStatus.paused;
            entryStore.notifyObservers(localDownloadEntry);
        }
        Iterator localIterator2 = runningTasks.entrySet().iterator();
        while (localIterator2.hasNext())
            ((DownloadTask) ((Map.Entry) localIterator2.next()).getValue()).pause();
        runningTasks.clear();
    }

    /**
     * Frees one slot and fills at most one. For example, if maxTasks is 3 with three running and
     * one waiting, a finishing task leaves two in the map, so scheduleDownload sees 2 < 3 and
     * starts the polled entry.
     */
    private void finishTask(DownloadEntry paramDownloadEntry)
    {
        DownloadTask localDownloadTask = (DownloadTask) runningTasks.remove(paramDownloadEntry.id);
        if (localDownloadTask != null)
            localDownloadTask.cancel();
        DownloadEntry localDownloadEntry;
        if ((localDownloadEntry = (DownloadEntry) waitingQueue.poll()) != null)
            scheduleDownload(localDownloadEntry);
    }

    /**
     * Codes 1 and 3 both schedule, 2 pauses one entry, 4 cancels one entry and 5 pauses
     * everything. Any other code returns without action.
     */
    private void dispatchAction(int paramInt, DownloadEntry paramDownloadEntry)
    {
        switch (paramInt)
        {
            default:
                return;
            case 1:
                scheduleDownload(paramDownloadEntry);
                return;
            case 2:
                pauseDownload(paramDownloadEntry);
                return;
            case 3:
                startDownload(paramDownloadEntry);
                return;
            case 4:
                cancelDownload(paramDownloadEntry);
                return;
            case 5:
                pauseAll();
                return;
            // Case 6 has no body and leaves the switch, reaching resumePaused, which is reached
            // only for this code.
            case 6:
        }
        resumePaused();
    }

    private void dispatchBatchAction(int paramInt, List<DownloadEntry> paramList)
    {
        switch (paramInt)
        {
            default:
                return;
            case 7:
                scheduleAll(paramList);
                return;
            // Case 8 leaves the switch and reaches cancelAll; code 7 schedules the list and any
            // other code returns.
            case 8:
        }
        cancelAll(paramList);
    }

    public static void finishFromHandler(DownloadService downloadService, DownloadEntry downloadEntry)
    {
        downloadService.finishTask(downloadEntry);
    }

    public static void pauseFromHandler(DownloadService downloadService, DownloadEntry downloadEntry)
    {
        downloadService.pauseDownload(downloadEntry);
    }

    /**
     * A null entry is ignored. The file for the entry's url is deleted whether or not the entry is
     * running or queued. This method notifies no observers itself; on the handler path, the
     * notification comes after it.
     */
    private void cancelDownload(DownloadEntry paramDownloadEntry)
    {
        if (paramDownloadEntry == null)
            return;
        deleteDownloadFile(paramDownloadEntry.url);
        DownloadTask localDownloadTask = (DownloadTask) runningTasks.remove(paramDownloadEntry.id);
        if (localDownloadTask != null)
        {
            localDownloadTask.cancel();
            // The task's own entry may be a different object from the parameter when the intent's
            // entry was not found in the store, so both are marked cancelled.
            if (localDownloadTask.getEntry() != null)
                localDownloadTask.getEntry().status = DownloadStatus.cancelled;
        } else
        {
            waitingQueue.remove(paramDownloadEntry);
        }
        paramDownloadEntry.status = DownloadStatus.cancelled;
        entryStore.entries.remove(paramDownloadEntry.id);
    }

    /**
     * The running count is read before the config. At or above maxTasks, the entry is queued and
     * marked waiting. Below it, the entry goes to startTask, which leaves its status unchanged
     * here.
     */
    private void scheduleDownload(DownloadEntry paramDownloadEntry)
    {
        int i = runningTasks.size();
        DownloadManager2 localDownloadManager2 = DownloadManager2.getInstance(context);
        DownloadConfig paramFileNameGenerator = localDownloadManager2.config;
        if (paramFileNameGenerator == null)
        {
            Context localContext = localDownloadManager2.context;
            localDownloadManager2.config = new DownloadConfig("DalsariaDownload", 2, 1, 1000, true, localContext);
        }
        paramFileNameGenerator = localDownloadManager2.config;
        if (i >= paramFileNameGenerator.maxTasks)
        {
            // An entry already running or already marked waiting returns early, so a repeated
            // request neither queues a duplicate nor sends a second notification.
            if (runningTasks.containsKey(paramDownloadEntry.id))
                return;
            if (waitingQueue.contains(paramDownloadEntry))
            {
                if (paramDownloadEntry.status == DownloadStatus.waiting)
                    return;
                paramDownloadEntry.status = DownloadStatus.waiting;
            } else
            {
                waitingQueue.offer(paramDownloadEntry);
                paramDownloadEntry.status = DownloadStatus.waiting;
            }
            entryStore.notifyObservers(paramDownloadEntry);
            return;
        }
        startTask(paramDownloadEntry);
    }

    /**
     * A null list is ignored; entries are scheduled in list order, so the later ones queue once
     * the cap is reached.
     */
    private void scheduleAll(List<DownloadEntry> paramList)
    {
        if (paramList != null)
        {
            Iterator<DownloadEntry> i = paramList.iterator();
            while (i.hasNext())
                scheduleDownload(i.next());
        }
    }

    /**
     * The file's location comes from the config for this url. It is deleted only if it exists, and
     * the result of delete is ignored.
     */
    private void deleteDownloadFile(String paramString)
    {
        DownloadManager2 localDownloadManager2 = DownloadManager2.getInstance(context);
        DownloadConfig paramFileNameGenerator = localDownloadManager2.config;
        if (paramFileNameGenerator == null)
        {
            Context localContext = localDownloadManager2.context;
            localDownloadManager2.config = new DownloadConfig("DalsariaDownload", 2, 1, 1000, true, localContext);
        }
        File localFile = localDownloadManager2.config.getDownloadFile(context, paramString);
        if (localFile.exists())
            localFile.delete();
    }

    /**
     * A null list is ignored; each entry goes through cancelDownload, and null elements are
     * skipped there.
     */
    private void cancelAll(List<DownloadEntry> paramList)
    {
        if (paramList != null)
        {
            Iterator<DownloadEntry> i = paramList.iterator();
            while (i.hasNext())
                cancelDownload(i.next());
        }
    }

    /**
     * A running task is removed and only flagged to pause; this branch changes no status and sends
     * no notification.
     */
    private void pauseDownload(DownloadEntry paramDownloadEntry)
    {
        DownloadTask localDownloadTask = (DownloadTask) runningTasks.remove(paramDownloadEntry.id);
        if (localDownloadTask != null)
        {
            localDownloadTask.pause();
        }
        else
        {
            waitingQueue.remove(paramDownloadEntry);
            // A completed entry keeps its completed status, so a late pause cannot overwrite it,
            // yet observers are still notified.
            if (paramDownloadEntry.status != DownloadStatus.completed)
                paramDownloadEntry.status = DownloadStatus.paused;
            entryStore.notifyObservers(paramDownloadEntry);
        }
    }

    private void startDownload(DownloadEntry paramDownloadEntry)
    {
        scheduleDownload(paramDownloadEntry);
    }

    /**
     * Returning null means clients cannot bind; the service is driven only through onStartCommand.
     */
    @Override
    public IBinder onBind(Intent paramIntent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        context = getApplicationContext();
        // A cached pool creates threads as needed, so the number of workers is limited only by how
        // many tasks the service starts.
        executor = Executors.newCachedThreadPool();
        getApplicationContext();
        entryStore = DownloadSubject.getInstance();
    }
}
