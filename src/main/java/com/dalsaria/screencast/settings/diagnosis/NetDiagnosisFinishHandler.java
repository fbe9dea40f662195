/*
 * Holds one activity reference and overrides only onDismiss, so every other SimpleDialogListener
 * callback keeps its inherited behavior.
 */
package com.dalsaria.screencast.settings.diagnosis;

import com.dalsaria.screencast.settings.helper.SimpleDialogListener;

/**
 * 关闭时结束网络诊断页面。
 */
public final class NetDiagnosisFinishHandler extends SimpleDialogListener {
    public NetDiagnosisFinishHandler(NetDiagnosisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.finish();
    }

    public final NetDiagnosisActivity activity;
}
