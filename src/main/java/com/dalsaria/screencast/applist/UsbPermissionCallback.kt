package com.dalsaria.screencast.applist

/**
 * Continues turning the USB cast on once the commercial check lets it through, for example after
 * a login that brought VIP rights: opens cast type 4 and shows the switch on only when the open
 * call went through.
 */
class UsbPermissionCallback(private val activity: AppListActivity) : () -> Unit {
    override fun invoke() {
        var usbSwitchOn = false
        try {
            activity.mirrorService?.startFeature(4)
            usbSwitchOn = true
        } catch (th: Throwable) {
        }
        activity.updateUsbSwitch(usbSwitchOn)
    }
}
