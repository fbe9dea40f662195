/*
 * Relays device info updates, null included, from a Binder listener stub to the settings callback.
 */
package app.settings.bridge

import remotelistener.IMirrorDeviceListener
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import com.dalsaria.screencast.settings.SettingsActivity
import java.lang.ref.WeakReference

/**
 * 设置菜单设备信息监听器
 */
internal class SettingsDeviceListener(listener: SettingsActivity) : IMirrorDeviceListener.Stub() {

    /**
     * Weak, so this listener does not keep the activity alive; once the activity is collected,
     * updates are dropped.
     */
    private val listenerRef: WeakReference<SettingsDeviceCallback> = WeakReference(listener)

    override fun onDeviceInfoChanged(info: MirrorDeviceInfo?) {
        listenerRef.get()?.updateDeviceInfo(info)
    }
}
