/*
 * Runs on the connection worker thread's looper and passes each queued response message to
 * ConnectionManager, which sends it to the peer; a failed send is only logged.
 */
package com.huawei.hisight.hisight.devicelist;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hisight.log.Logger;

/**
 * Handle message.
 */
public class ConnectionHandler extends Handler {
    public ConnectionHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            Logger.warn("HiSight-ConnectionHandler", "handleMessage: msg is null");
            return;
        }
        // Only what 1 is acted on; any other message code is dropped without a log.
        if (msg.what == 1 && !ConnectionManager.getInstance().sendResponseData(msg.getData())) {
            Logger.error("HiSight-ConnectionHandler", "handleMessage failed, send response failed");
        }
    }
}
