/*
 * Single-method interface that supplies a ConfirmDialogFragment through getStorage.
 */
package com.dalsaria.screencast.base;

import app.dialog.ConfirmDialogFragment;

public interface StorageProvider {
    ConfirmDialogFragment getStorage();
}
