/*
 * Callback for QR-code cast scanning that reports scan start and stop, and each scanned result as
 * a parsed bean.
 */
package com.dalsaria.screencast.guide;

import com.dalsaria.screencast.net.entity.ScanQrCastBean;

public interface ScanQrCastCallback {

    void onQrCodeScanned(ScanQrCastBean bean);

    void onScanStart();

    void onScanStop();

}
