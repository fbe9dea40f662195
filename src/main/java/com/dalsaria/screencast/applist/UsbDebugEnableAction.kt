/*
 * Tries to start feature 4 on the mirror service, then calls updateUsbSwitch. It passes true
 * unless that call throws, in which case it passes false.
 */
package com.dalsaria.screencast.applist

class UsbDebugEnableAction(
    private val activity: AppListActivity
) : Function0<Unit> {
    override fun invoke() {
        var target = false
        try {
            activity.mirrorService?.startFeature(4)
            target = true
        } catch (th: Throwable) {
        }
        activity.updateUsbSwitch(target)
    }
}
