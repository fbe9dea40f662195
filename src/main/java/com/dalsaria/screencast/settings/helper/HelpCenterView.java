/*
 * Three callbacks: deliver a contact QR result, close, and retry.
 */
package com.dalsaria.screencast.settings.helper;

import com.dalsaria.screencast.net.entity.ContactUsQrBean;

/**
 * 帮助中心页面回调。
 */
public interface HelpCenterView {
    void showContactQr(ContactUsQrBean result);

    void onClose();

    void onRetry();

}
