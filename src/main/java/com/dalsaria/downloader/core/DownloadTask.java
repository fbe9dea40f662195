/*
 * Runs one download entry by handing a DownloadTask2 worker to the shared executor. It also acts
 * as that worker's listener. Each callback becomes a Handler message carrying the entry, with code
 * 1 for cancel, 2 for progress, 3 for pause and 4 for complete. pause and cancel only set flags on
 * the shared entry and do not interrupt the executor.
 */
package com.dalsaria.downloader.core;

import android.os.Handler;
import android.os.Message;

import com.dalsaria.downloader.entities.DownloadEntry;

import java.util.concurrent.ExecutorService;

import app.download.ActionThrottle;
import download.DownloadConfig;

public class DownloadTask
    implements DownloadTask2.TaskListener
{
    private DownloadEntry entry;

    private Handler handler;

    private ExecutorService executor;

    private DownloadConfig storage;

    public DownloadTask(DownloadEntry paramDownloadEntry, Handler paramHandler, ExecutorService paramExecutorService, DownloadConfig paramDownloadStorage)
    {
        entry=paramDownloadEntry;
        handler=paramHandler;
        executor=paramExecutorService;
        storage=paramDownloadStorage;
    }

    /**
     * The pause flag is reset so that a resumed entry does not stop at once. Any exception from
     * submitting the worker, such as RejectedExecutionException, is printed and swallowed.
     */
    private void init()
    {
        entry.isPaused = false;
        entry.isSupportRange = true;
        try
        {
            execute();
            return;
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    public void start()
    {
        init();
    }

    public void execute()
    {
        DownloadTask2 downloadChecker = new DownloadTask2(entry, this, storage);
        executor.execute(downloadChecker);
    }

    @Override
    public void onCancel()
    {
        sendMessage(entry, 1);
    }

    @Override
    public synchronized void onComplete()
    {
        sendMessage(entry, 4);
    }

    public void cancel()
    {
        entry.isCannceled = true;
    }

    public DownloadEntry getEntry()
    {
        return entry;
    }

    public void pause()
    {
        entry.isPaused = true;
    }

    @Override
    public synchronized void onPause()
    {
        sendMessage(entry, 3);
    }

    /**
     * The argument is unused. Updates pass through a shared throttle and are skipped while
     * totalLength is 0. currentLength is clamped to totalLength, so 1200 of 1000 becomes 1000 and
     * gives 100.0, while 750 of 1000 gives 75.0.
     */
    @Override
    public synchronized void onProgress(int paramInt)
    {
        if (ActionThrottle.getInstance().tryAcquire())
        {
            DownloadEntry localDownloadEntry = entry;
            if (localDownloadEntry.totalLength != 0)
            {
                if (localDownloadEntry.currentLength > localDownloadEntry.totalLength)
                    localDownloadEntry.currentLength = localDownloadEntry.totalLength;
                localDownloadEntry.progress = (float) localDownloadEntry.currentLength / localDownloadEntry.totalLength * 100.0F;
                sendMessage(localDownloadEntry, 2);
            }
        }
    }

    /**
     * obtainMessage takes a pooled Message, and sending it moves the callback from the worker
     * thread to the handler's thread.
     */
    private void sendMessage(DownloadEntry paramDownloadEntry, int paramInt)
    {
        Message localMessage = handler.obtainMessage();
        localMessage.what = paramInt;
        localMessage.obj = paramDownloadEntry;
        handler.sendMessage(localMessage);
    }
}
