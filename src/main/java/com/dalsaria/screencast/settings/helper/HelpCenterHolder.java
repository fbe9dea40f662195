package com.dalsaria.screencast.settings.helper;

/**
 * 持有帮助中心 Activity。
 */
public final class HelpCenterHolder {
    /**
     * Keeps a reference to the help center activity.
     */
    public HelpCenterHolder(HelpCenterActivity activity) {
        this.activity = activity;
    }

    public final HelpCenterActivity activity;
}
