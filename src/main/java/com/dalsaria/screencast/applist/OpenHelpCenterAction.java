/*
 * When the dialog is confirmed, opens the help center screen from the app list activity, passing
 * the activity and 1000 to the launcher. Other dialog events keep the base listener's behaviour.
 */
package com.dalsaria.screencast.applist;

import com.dalsaria.screencast.settings.helper.HelpCenterActivity;
import com.dalsaria.screencast.settings.helper.SimpleDialogListener;

public final class OpenHelpCenterAction extends SimpleDialogListener {
    public final AppListActivity appListActivity;

    public OpenHelpCenterAction(AppListActivity appListActivity) {
        this.appListActivity = appListActivity;
    }

    @Override // com.dalsaria.screencast.settings.helper.SimpleDialogListener
    public final void onConfirm() {
        HelpCenterActivity.Launcher.start(appListActivity, 1000);
    }
}
