package acceptance;

import android.os.RemoteException;

import com.dalsaria.screencast.mirror_common.player.PlayInfo;

import logging.Logger;
import remotelistener.IAcceptListener;

/**
 * Process-wide relay between the accept servers (mirror, AirPlay) and the listener StartupService
 * installs: a server reports a new or ended session here and it is passed on to that listener.
 */
public final class AcceptDispatcher implements IAcceptListener {

    public static final class Holder {
        public static final AcceptDispatcher INSTANCE = new AcceptDispatcher();
    }

    private volatile IAcceptListener listener;

    private AcceptDispatcher() {
    }

    public void setOnAcceptListener(IAcceptListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccept(int type, PlayInfo info) {
        IAcceptListener l = listener;
        if (l == null) {
            Logger.log("AcceptDispatcher", "onAccept: no listener, type " + type);
            return;
        }
        try {
            l.onAccept(type, info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stopAccept(PlayInfo info) {
        IAcceptListener l = listener;
        if (l == null) {
            return;
        }
        try {
            l.stopAccept(info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public android.os.IBinder asBinder() {
        IAcceptListener l = listener;
        return l != null ? l.asBinder() : null;
    }
}
