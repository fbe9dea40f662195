/*
 * Handles the reply to the QR code URL request made when UnbindActivity is in change-phone mode.
 * Whether the request succeeds, returns no URL or fails, it stores the web socket id on the shared
 * WebSocketHolder client, combines a URL with the saved query parameters through b0_2.k, and
 * passes the result to UnbindActivity.showQrCode.
 */
package unbind;

import app.util3.WebSocketHolder;

import com.dalsaria.userprovider.provider.http.entity.QRCodeEntity;
import com.dalsaria.userprovider.ui.unbind.UnbindActivity;

import http.HttpUtils;

import kotlinx.coroutines.b0_2;

public final class QrCodeCallback extends HttpUtils.Callback<QRCodeEntity> {
	public final UnbindActivity activity;
	public final String wsId;
	public final String params;

	@Override
	public final void onSuccess(QRCodeEntity httpResponse) {
		String url = null;
		WebSocketHolder.client.wsId = this.wsId;
		// Falls back to the fixed change_phone page when the response or its URL is null, so the
		// activity still receives a link.
		if (httpResponse != null && httpResponse.getUrl() != null) {
			url = httpResponse.getUrl();
		} else {
			url = "https://pages.example/login/change_phone.html";
		}

		String shareUrl = b0_2.k(url, this.params);
		UnbindActivity.showQrCode(this.activity, shareUrl);
	}

	@Override
	public final void onError(int code, String message) {
		// A failed request uses the same fallback page, so showQrCode is called on every outcome.
		WebSocketHolder.client.wsId = this.wsId;
		String url = "https://pages.example/login/change_phone.html";
		String shareUrl = b0_2.k(url, this.params);
		UnbindActivity.showQrCode(this.activity, shareUrl);
	}

	public QrCodeCallback(UnbindActivity activity, String wsId, String params) {
		super();
		this.activity = activity;
		this.wsId = wsId;
		this.params = params;
	}
}
