package com.dalsaria.screencast.settings.helper

import androidx.appcompat.app.AppCompatActivity
import app.common.util.DialogCallback

/**
 * No-op base for [DialogCallback]; subclasses override only what they need.
 */
abstract class SimpleDialogListener() : DialogCallback {
    /**
     * Activity argument is accepted but not stored; it only lets subclasses pass one through.
     */
    constructor(activity: AppCompatActivity) : this()

    override fun onConfirm() {
    }

    override fun onCancel() {
    }

    override fun onDismiss() {
    }

    override fun onShow() {
    }

}
