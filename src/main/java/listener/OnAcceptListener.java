package listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder listener told when a mirroring or AirPlay sender is accepted. The service side keeps
 * the listeners it is given and only needs their binders.
 */
public interface OnAcceptListener extends IInterface {

    abstract class PlaybackListener extends Binder implements OnAcceptListener {

        public static final String DESCRIPTOR = "com.dalsaria.screencast.mirror_common.listener.OnAcceptListener";

        public PlaybackListener() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static final class Proxy implements OnAcceptListener {

            public final IBinder remote;

            public Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
