/*
 * App-list presenter combining the contract presenter with lifecycle observation; it declares no
 * members here.
 */
package com.dalsaria.screencast.applist;

import androidx.lifecycle.LifecycleObserver;

public final class AppListPresenter extends AppListContract$Presenter implements LifecycleObserver {
}
