/*
 * Callbacks an app list screen implements to show config, the app list, errors and loading state.
 * Password mode is optional and does nothing by default.
 */
package com.dalsaria.screencast.applist;

import com.dalsaria.screencast.net.entity.AppConfig;
import com.dalsaria.screencast.net.entity.AppListItem;

import java.util.List;

public interface AppListView {
    void showAppConfig(AppConfig config);

    void setAppListBean(List<AppListItem> appList);

    void showError(String error);

    void setLoading(boolean loading);

    default void onPasswordModeChanged(boolean needPassword) {
    }
}
