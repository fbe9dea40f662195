/*
 * Abstract home presenter adding nothing to NetworkPresenter with an Object type argument.
 */
package com.dalsaria.screencast.home;

import com.dalsaria.screencast.common.base.NetworkPresenter;

public abstract class HomeContract$Presenter extends NetworkPresenter<Object> {

}
