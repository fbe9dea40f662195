/*
 * Builds an IntentFilter for Intent.ACTION_CLOSE_SYSTEM_DIALOGS and defines a receiver that passes
 * each matching broadcast to the current CloseListener. The receiver is an inner class, so it
 * reads the watcher's listener field at each broadcast and picks up a listener that is set later.
 */
package sdk.ads.core.watcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class CloseDialogWatcher {

    public final Context context;

    public CloseDialogReceiver receiver;
    public boolean registered = false;

    public final IntentFilter filter;
    public CloseListener listener;

    public CloseDialogWatcher(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public class CloseDialogReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Ignores intents with any other action, and a null listener drops the event.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                if (listener != null) {
                    listener.onCloseDialog();
                }
            }
        }
    }

    public interface CloseListener {
        void onCloseDialog();
    }
}
