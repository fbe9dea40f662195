package app.common.util;

/**
 * Events of a hint/confirm dialog. Every event has an empty default, so a listener overrides only
 * the ones it handles.
 */
public interface DialogCallback {

    default void onShow() {
    }

    default void onConfirm() {
    }

    default void onPositiveClick() {
    }

    default void onNegativeClick() {
    }

    default void onCancel() {
    }

    default void onDismiss() {
    }
}
