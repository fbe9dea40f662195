package com.dalsaria.screencast.applist;

import com.dalsaria.screencast.settings.helper.SimpleDialogListener;

import functions.Factory;
import app.unit.Unit;

/**
 * Dialog listener that runs the supplied USB-debug enable action on confirm.
 */
public final class InvokeCallbackAction extends SimpleDialogListener {
    public final Factory<Unit> usbDebugEnableAction;

    public InvokeCallbackAction(UsbDebugHelper.EnableAction usbDebugEnableAction) {
        this.usbDebugEnableAction = usbDebugEnableAction;
    }

    @Override // com.dalsaria.screencast.settings.helper.SimpleDialogListener
    public final void onConfirm() {
        usbDebugEnableAction.invoke();
    }
}
