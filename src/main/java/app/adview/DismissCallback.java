/*
 * Close listener that ExitDialogBinder.bind gives to its CloseDialogWatcher. On close it pauses
 * the presenter if one is attached, and it always dismisses the binder's dialog.
 */
package app.adview;

import presentation.AdPresenter;
import sdk.ads.core.watcher.CloseDialogWatcher;

public final class DismissCallback implements CloseDialogWatcher.CloseListener {

    public final ExitDialogBinder owner;

    public DismissCallback(final ExitDialogBinder owner) {
        this.owner = owner;
    }

    @Override
    public final void onCloseDialog() {
        if (owner.presenter != null)
            ((AdPresenter) owner.presenter).pause();
        owner.dialog.dismiss();
    }

}
