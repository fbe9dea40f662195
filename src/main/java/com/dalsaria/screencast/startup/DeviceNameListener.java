/*
 * Name-change callback that announces the new device name and then passes it to the wrapped
 * function. The two steps sit in separate try blocks, so an Exception during the announcement does
 * not stop the callback from running.
 */
package com.dalsaria.screencast.startup;

import android.content.Context;
import android.content.Intent;

import app.discovery.DeviceNameManager;
import functions.Function1;
import app.unit.Unit;
import app.util.BroadcastHelper;

public final class DeviceNameListener implements DeviceNameManager.NameCallback {
    public DeviceNameListener(Function1<String, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public void onNameChanged(String name) {
        // 广播新的设备名，并写入 wfd 设备名系统属性。
        try {
            Context context = BroadcastHelper.context;
            Intent intent = new Intent();
            intent.setAction("net.emotn.screencast.action.UPDATE_NAME");
            // Receivers read the new name from the miracast_name extra.
            intent.putExtra("miracast_name", name);
            BroadcastHelper.sendBroadcast(intent);
            kotlinx.coroutines.b0_2.s("persist.sys.wfd.devicename", name);
        } catch (Exception ex) {
            // 广播或属性写入失败时忽略，继续回调。
        }
        try {
            callback.invoke(name);
        } catch (Exception error) {
            // Intentionally ignored.
        }
    }

    public final Function1<String, Unit> callback;
}
