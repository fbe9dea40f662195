/*
 * Dialog listener that runs a stored USB debug enable action on confirm. Other dialog events keep
 * the base listener's behaviour.
 */
package com.dalsaria.screencast.applist;

import com.dalsaria.screencast.settings.helper.SimpleDialogListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class InvokeCallbackAction extends SimpleDialogListener {
    /**
     * Typed as a plain Function0, but the constructor only accepts a UsbDebugEnableAction.
     */
    public final Function0<Unit> usbDebugEnableAction;

    public InvokeCallbackAction(UsbDebugEnableAction usbDebugEnableAction) {
        this.usbDebugEnableAction = usbDebugEnableAction;
    }

    @Override // com.dalsaria.screencast.settings.helper.SimpleDialogListener
    public final void onConfirm() {
        usbDebugEnableAction.invoke();
    }
}
