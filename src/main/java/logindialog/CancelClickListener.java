/*
 * Cancel-button handler for LoginDialog. It calls onCancel on the dialog's callback when one is
 * set, then dismisses the dialog in every case.
 */
package logindialog;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {
    public final LoginDialog dialog;

    public CancelClickListener(LoginDialog loginDialog){
        dialog = loginDialog;
    }

    @Override
    public final void onClick(View view) {
        LoginDialog.LoginDialogListener listener = dialog.callback;
        if (listener != null) {
            listener.onCancel();
        }
        dialog.dismiss();
    }
}
