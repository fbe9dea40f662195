/*
 * Drives the web socket side of UnbindActivity. After a connection it runs a new login request
 * with a new listener for the same activity. Incoming JSON is decoded into WanMessage and
 * dispatched on its cmd. A "connect" message supplies a ws id that becomes a URL for showQrCode,
 * either directly or through QrCodeCallback. A "push_message" ends the flow by disconnecting and
 * finishing the activity.
 */
package unbind;

import androidx.appcompat.widget.CommonUtils;
import androidx.lifecycle.AppLog;

import app.util3.ToastUtils;
import app.util3.WebSocketHolder;
import app.util3.WebSocketLoginCallback;

import com.dalsaria.userprovider.manager.UserInfoManager;
import com.dalsaria.userprovider.provider.net.wan.client.WanMessage;
import com.dalsaria.userprovider.ui.unbind.UnbindActivity;
import com.dalsaria.userprovider.utils.SpUtil;
import com.google.gson.Gson;

import device.DeviceIdUtil;

import http.HttpUtils;
import http.PostRequest;

import socket.SocketListener;

import java.util.HashMap;

import kotlinx.coroutines.b0_2;

public final class UnbindSocketListener implements SocketListener {
	public final UnbindActivity activity;

	@Override
	public final void onServerConnected() {
		AppLog.debug("login_sdk", "onServerConnected: ");
	}

	@Override
	public final void onConnected(String text) {
		// Any existing client is disconnected first, and then a timestamp request runs in the
		// background with a WebSocketLoginCallback that wraps a new listener for the same
		// activity.
		if (WebSocketHolder.client != null) {
			WebSocketHolder.disconnect();
		}

		CommonUtils.runInBackground(new PostRequest(new WebSocketLoginCallback(new UnbindSocketListener(this.activity)), "https://chat.example/timestamp?appkey=YOUR_APP_KEY", null));
	}

	@Override
	public final void onMessage(String text) {
		try {
			WanMessage message = new Gson().fromJson(text, WanMessage.class);
			Object data = message.getData();
			String cmd = message.getCmd();
			int type = -1;
			// Maps cmd to a type by hash code and then equals, so a hash collision cannot match
			// the wrong string. Unknown commands leave type at -1 and nothing happens. A null cmd
			// throws here and is caught below.
			switch (cmd.hashCode()) {
			case 679713762:
				if (cmd.equals("push_message")) {
					type = 1;
				}
				break;
			case 951351530:
				if (cmd.equals("connect")) {
					type = 0;
				}
			}

			switch (type) {
			case 0:
				// The payload is parsed again from its toString form into WsData to read the ws
				// id.
				WanMessage.WsData wsData = new Gson().fromJson(data.toString(), WanMessage.WsData.class);
				// Example: device id d1, ws id w9, token t and app key k give
				// "deviceid=d1&wsid=w9&token=t&appkey=k".
				String params = "deviceid=" + DeviceIdUtil.getDeviceId(this.activity) + "&wsid=" + wsData.getWs_id() + "&token="
						+ SpUtil.getValue(SpUtil.SpKey.KEY_SELECT_TOKEN) + "&appkey="
						+ UserInfoManager.getInstance().getAppkey();
				// In change-phone mode QrCodeCallback stores the ws id once the QR code URL
				// request returns; otherwise it is stored right here before showQrCode.
				if (this.activity.changePhone) {
					String wsId = wsData.getWs_id();
					HashMap map = new HashMap();
					map.put("action", "mchmobile");
					String qrCodeUrl = CommonUtils.loginUrl("/publics/qrcode");
					// The request carries action=mchmobile, the same action whose push message
					// later produces the phone update toast.
					HttpUtils.getAsync(new QrCodeCallback(this.activity, wsId, params), qrCodeUrl, map);
				} else {
					String url = b0_2.k(CommonUtils.loginUrl("/v1/wauth"), params);
					WebSocketHolder.client.wsId = wsData.getWs_id();
					UnbindActivity.showQrCode(this.activity, url);
				}
				break;
			case 1:
				WanMessage.PushMsg pushMsg = new Gson().fromJson(data.toString(), WanMessage.PushMsg.class);
				String action = pushMsg.getData().getAction();
				String toast;
				// Only the two known actions show a success toast; any other action still reaches
				// the disconnect below.
				if (action.equals("mchmobile")) {
					toast = "手机号更新成功";
					ToastUtils.showToast(this.activity, toast);
				} else if (action.equals("bindtripart")) {
					toast = "绑定微信成功";
					ToastUtils.showToast(this.activity, toast);
				}

				// Every push message ends the screen, and the socket is disconnected before the
				// activity finishes.
				WebSocketHolder.disconnect();
				this.activity.finish();
			}
		} catch (Exception e) {
			// Parse failures, missing fields and null payloads are logged and dropped, so a bad
			// message never escapes this listener as an exception.
			AppLog.error("UnbindActivity", e.toString());
		}

	}

	public UnbindSocketListener(UnbindActivity activity) {
		this.activity = activity;
	}
}
