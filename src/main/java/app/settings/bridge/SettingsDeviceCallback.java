/*
 * Receives updated mirror device info through one callback method.
 */
package app.settings.bridge;

import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo;

public interface SettingsDeviceCallback {
    void updateDeviceInfo(MirrorDeviceInfo deviceInfo);
}
