/*
 * A RemotePreferenceProvider whose getProviderName returns this class's fully qualified name as
 * the provider name.
 */
package com.dalsaria.screencast.common.preferences;

import com.dalsaria.screencast.common.utils.remotepreferences.RemotePreferenceProvider;

public class ScreenConfigProvider extends RemotePreferenceProvider {

    @Override
    public String getProviderName() {
        return "com.dalsaria.screencast.common.preferences.ScreenConfigProvider";
    }
}
