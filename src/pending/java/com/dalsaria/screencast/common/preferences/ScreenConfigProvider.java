package com.dalsaria.screencast.common.preferences;

import lib.screen.cast.preferences.provider.BasePreferenceProvider;

/**
 * Preference provider whose name is its own fully qualified class name, so the string must be
 * updated if the class is moved or renamed.
 */
public class ScreenConfigProvider extends BasePreferenceProvider {

    @Override
    public String getProviderName() {
        return "com.dalsaria.screencast.common.preferences.ScreenConfigProvider";
    }
}
