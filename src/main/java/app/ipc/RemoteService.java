/*
 * Binder interface whose Proxy only wraps a remote IBinder and returns it from asBinder.
 * TRANSACTION_code is 0, and no transaction methods are declared.
 */
package app.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface RemoteService extends IInterface {

    abstract class Stub extends Binder implements RemoteService {
        public static final int TRANSACTION_code = 0;

        public static final class Proxy implements RemoteService {
            public final IBinder remote;

            public Proxy(IBinder obj) {
                remote = obj;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }
        }
    }

}
