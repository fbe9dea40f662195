/*
 * Delivers A/V sync events to remote IAvSyncCallback listeners off the caller's thread.
 * postEventUpdate packs an event type and a long array into a Bundle and posts it to a handler on
 * a private HandlerThread, which the constructor starts. That handler unpacks the message and
 * broadcasts it to every registered callback. The callback list is guarded by locking on itself,
 * so registration, removal, broadcast and destroy never overlap. destroy kills the list, quits the
 * thread and drops queued messages.
 */
package com.huawei.hisight.hisight.media.decoder.video;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.huawei.castpluskit.IAvSyncCallback;
import com.huawei.hisight.log.Logger;

public class AvSyncCallbackManager {

    private static final String PLAYER_TAG = "HiSight-M-AvCallback";

    private static final int MSG_SEND_EVENT = 0;

    private static final String KEY_LONG_ARRAY = "KEY_LONG_ARRAY";

    private static final String KEY_EVENT_TYPE = "KEY_EVENT_TYPE";

    private final HandlerThread msgThread;

    private final RemoteCallbackList<IAvSyncCallback> callbackList;

    /**
     * Bound to msgThread's looper, so handleMessage, and with it every broadcast, runs on that
     * thread one message at a time.
     */
    private final CallbackHandler callbackHandler;

    public void destroy() {
        Logger.debug(PLAYER_TAG, "destroy");
        synchronized (callbackList) {
            // kill unregisters every callback and refuses later register calls, so no broadcast
            // reaches a listener after this point.
            callbackList.kill();
        }
        boolean ret = msgThread.quit();
        Logger.debug(PLAYER_TAG, "msgThread quit returns : " + ret);
        if (callbackHandler != null) {
            // A null token removes every pending message, so events queued before the quit are
            // dropped rather than delivered.
            callbackHandler.removeCallbacksAndMessages(null);
        } else {
            Logger.error(PLAYER_TAG, "ERROR : destroy in, but CallbackHandler is null");
        }
    }

    private void broadcastEventUpdate(final int eventType, final long[] message) {
        synchronized (callbackList) {
            // beginBroadcast takes a snapshot of the registered callbacks; with none registered
            // the method returns before reaching finishBroadcast.
            int callbackListNum = callbackList.beginBroadcast();
            if (callbackListNum <= 0) {
                return;
            }
            Logger.debug(PLAYER_TAG, "onEventUpdateCallback, CallbackListNum is " + callbackListNum);
            for (int i = 0; i < callbackListNum; i++) {
                IAvSyncCallback callback = callbackList.getBroadcastItem(i);
                try {
                    callback.writeData(eventType, message);
                } catch (RemoteException exception) {
                    Logger.error(PLAYER_TAG, "ERROR : RemoteCallbackList RemoteException : "
                            + exception.getMessage());
                }
            }
            // Pairs with beginBroadcast; holding the list lock means two broadcasts cannot
            // interleave.
            callbackList.finishBroadcast();
        }
    }

    public void postEventUpdate(final int eventType, final long[] message) {
        // A null array is rejected before posting, so the handler never broadcasts a null payload.
        if (message == null) {
            Logger.error(PLAYER_TAG, "ERROR : onEventUpdate with null buffers");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_EVENT_TYPE, eventType);
        bundle.putLongArray(KEY_LONG_ARRAY, message);
        // obtainMessage targets callbackHandler, so sendToTarget queues the event on msgThread and
        // returns at once.
        Message msg = callbackHandler.obtainMessage();
        msg.what = MSG_SEND_EVENT;
        msg.setData(bundle);
        msg.sendToTarget();
    }

    public void removeCallback(IAvSyncCallback callback) {
        synchronized (callbackList) {
            callbackList.unregister(callback);
            Logger.debug(PLAYER_TAG, "removeScanCallback : " + callback);
        }
    }

    public void addCallback(IAvSyncCallback callback) {
        synchronized (callbackList) {
            callbackList.register(callback);
            Logger.debug(PLAYER_TAG, "addNewCallback : " + callback);
        }
    }

    public AvSyncCallbackManager() {
        super();
        callbackList = new RemoteCallbackList<>();
        msgThread = new HandlerThread("MsdpAvSyncCallbackManager");
        msgThread.start();
        // getLooper waits until the started thread has a looper, so the handler is usable as soon
        // as the constructor returns.
        callbackHandler = new CallbackHandler(msgThread.getLooper());
    }

    public class CallbackHandler extends Handler {
        public CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == MSG_SEND_EVENT) {
                    Bundle bundle = msg.getData();
                    if (bundle == null) {
                        Logger.debug(PLAYER_TAG, "msg.getData() return null bundle");
                        return;
                    }
                    if (!bundle.containsKey(KEY_EVENT_TYPE)) {
                        Logger.error(PLAYER_TAG, "SEND_EVENT in, but unable to get KEY_EVENT_TYPE");
                        return;
                    }
                    final int es = bundle.getInt(KEY_EVENT_TYPE);
                    // An event is broadcast only when the message carries both the type and the
                    // array; any other message is logged and dropped.
                    if (bundle.containsKey(KEY_LONG_ARRAY)) {
                        long[] buffers = bundle.getLongArray(KEY_LONG_ARRAY);
                        AvSyncCallbackManager.this.broadcastEventUpdate(es, buffers);
                        return;
                    }
                    Logger.error(PLAYER_TAG, "SEND_EVENT in, but unable to get getLongArray");
                }
            } catch (IndexOutOfBoundsException e) {
                Logger.error(PLAYER_TAG, "ERROR : IndexOutOfBoundsException " + e.toString());
            }
        }
    }
}
