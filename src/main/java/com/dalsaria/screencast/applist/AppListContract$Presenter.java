/*
 * Abstract presenter for the app list: a NetworkPresenter over Object that adds no members.
 */
package com.dalsaria.screencast.applist;

import com.dalsaria.screencast.common.base.NetworkPresenter;

public abstract class AppListContract$Presenter extends NetworkPresenter<Object> {
}
