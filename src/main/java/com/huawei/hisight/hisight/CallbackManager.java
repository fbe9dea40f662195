/*
 * Queues Event and DisplayInfo notifications onto a private HandlerThread and broadcasts them from
 * there to each IEventListener registered in a RemoteCallbackList. sendEvent and sendDisplayEvent
 * only pack their arguments into a Message and return. CallbackHandler then runs notifyEvent or
 * notifyDisplayEvent on the handler thread, so listener calls never run on the caller's thread.
 * Registration, removal, each broadcast and destroy all lock callbackList, so the listener set
 * cannot change while a broadcast runs.
 */
package com.huawei.hisight.hisight;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.castpluskit.DisplayInfo;
import com.huawei.castpluskit.Event;
import com.huawei.castpluskit.IEventListener;
import com.huawei.hisight.log.Logger;

public class CallbackManager {
    private static final String TAG = "HiSight-CallbackManager";

    /**
     * Message.what codes routed by CallbackHandler: 0 carries an Event in obj, 1 carries a
     * DisplayInfo in obj and the event id in arg2.
     */
    private static final int MSG_EVENT_UPDATE = 0;

    private static final int MSG_DISPLAY_UPDATE = 1;

    /**
     * broadcast to notify the event to all listeners in the list. Event is parcelable
     */
    private final RemoteCallbackList<IEventListener> callbackList = new RemoteCallbackList<>();

    /**
     * Started in the constructor, so handler can take messages as soon as the object exists.
     */
    private final HandlerThread handlerThread;

    private final CallbackManager.CallbackHandler handler;

    public CallbackManager() {
        handlerThread = new HandlerThread("CallbackHandler");
        handlerThread.start();
        handler = new CallbackHandler(handlerThread.getLooper());
    }

    /**
     * destroy
     */
    public void destroy() {
        Logger.debug(TAG, "destroy.");
        // Killing the list unregisters every listener and makes later register calls fail, so
        // addListener after destroy has no effect.
        synchronized (callbackList) {
            callbackList.kill();
        }
        // quit stops the looper; removeCallbacksAndMessages then drops notifications still pending
        // on handler.
        Logger.debug(TAG, "msgThread quit returns : " + handlerThread.quit());
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        } else {
            Logger.error(TAG, "ERROR : destroy in, but CallbackHandler is null");
        }
    }

    private void notifyDisplayEvent(int pid, int eventId, DisplayInfo info) {
        synchronized (callbackList) {
            Logger.debug(TAG, "onEventUpdate eventId=" + eventId);

            // beginBroadcast snapshots the registered listeners and returns their count, and
            // getBroadcastItem indexes that snapshot, so a listener added meanwhile waits for the
            // next broadcast.
            int notifyNumber = callbackList.beginBroadcast();
            Log.d(TAG, "RemoteCallbackList N: " + notifyNumber);
            if (notifyNumber <= 0) {
                return;
            }

            for (int i = 0; i < notifyNumber; i++) {
                try {
                    IEventListener listener = callbackList.getBroadcastItem(i);
                    listener.onDisplayEvent(eventId, info);
                } catch (RemoteException exception) {
                    Log.e(TAG, "RemoteCallbackList RemoteException: " + exception.getMessage());
                }
            }

            callbackList.finishBroadcast();
        }
    }

    private void notifyEvent(int pid, Event event) {
        synchronized (callbackList) {
            Logger.debug(TAG, "onEventUpdate " + event);

            int notifyNumber = callbackList.beginBroadcast();
            Log.d(TAG, "RemoteCallbackList N: " + notifyNumber);
            if (notifyNumber <= 0) {
                return;
            }

            // Same per-listener loop as notifyDisplayEvent, calling onEvent instead.
            for (int i = 0; i < notifyNumber; i++) {
                try {
                    IEventListener listener = callbackList.getBroadcastItem(i);
                    listener.onEvent(event);
                } catch (RemoteException exception) {
                    Log.e(TAG, "RemoteCallbackList RemoteException: " + exception.getMessage());
                }
            }

            callbackList.finishBroadcast();
        }
    }

    /**
     * Queues a display event for delivery to all listeners.
     */
    public void sendDisplayEvent(int pid, int eventId, DisplayInfo info) {
        // obtainMessage targets handler, so sendToTarget queues the message on handlerThread, with
        // pid in arg1 and the event id in arg2.
        Message msg = handler.obtainMessage();
        msg.what = MSG_DISPLAY_UPDATE;
        msg.arg1 = pid;
        msg.arg2 = eventId;
        msg.obj = info;
        msg.sendToTarget();
        Logger.debug(TAG, "onEventUpdate eventId = " + eventId + ", pid " + pid);
    }

    /**
     * Queues an event for delivery to all listeners.
     */
    public void sendEvent(int pid, Event event) {
        // Only arg1 and obj are set; the event's kind travels inside the Event itself.
        Message msg = handler.obtainMessage();
        msg.what = MSG_EVENT_UPDATE;
        msg.arg1 = pid;
        msg.obj = event;
        msg.sendToTarget();
        Logger.debug(TAG, "onEventUpdate " + event + " pid " + pid);
    }

    /**
     * Unregisters a listener.
     */
    public void removeListener(IEventListener listener) {
        synchronized (callbackList) {
            callbackList.unregister(listener);
            Logger.debug(TAG, "removeScanCallback. " + listener);
        }
    }

    /**
     * Registers a listener.
     *
     * @param listener IEventListener
     */
    public void addListener(IEventListener listener) {
        synchronized (callbackList) {
            callbackList.register(listener);
            Logger.debug(TAG, "addNewCallback. " + listener);
        }
    }

    public class CallbackHandler extends Handler {
        public CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Logger.debug(TAG, "msg id: " + msg.what);
            // Runs on handlerThread; each cast matches what the send method stored in obj, and
            // unknown codes are ignored.
            switch (msg.what) {
                case MSG_EVENT_UPDATE:
                    notifyEvent(msg.arg1, (Event) msg.obj);
                    break;
                case MSG_DISPLAY_UPDATE:
                    notifyDisplayEvent(msg.arg1, msg.arg2, (DisplayInfo) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
