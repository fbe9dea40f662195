/*
 * Content provider for remote preferences that logs and starts the main service when Android
 * creates it; its init hook does nothing.
 */
package com.dalsaria.screencast.common.utils.remotepreferences;

import logging.Logger;

import app.util.AppUtils;

public final class ScreenCastPreferenceProvider extends RemotePreferenceProvider {

    @Override
    public final boolean onCreate() {
        Logger.log("CastProvider", "onCreate: ");
        AppUtils.startMainService(getContext());
        // Returning true tells Android the provider was created successfully.
        return true;
    }

    @Override
    public final void onInit() {
    }
}
