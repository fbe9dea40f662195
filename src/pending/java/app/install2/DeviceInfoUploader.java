/*
 * Sends a device registration while the "isUploadDeviceInfos" flag in the "dbfile" preferences is
 * false. It first starts a background thread to gather memory info. It then builds a gzipped POST
 * that retries on failure, aimed at a host chosen by channel, carrying the SDK level, MAC address,
 * CPU, memory and storage. The flag is only read here, so each call sends again for as long as it
 * stays false.
 */
package app.install2;

import android.content.Context;
import android.os.Build;

import androidx.lifecycle.u_2;

import api.ApiClient;
import app.network.HttpRequest;
import app.urls.UrlRewriter;
import app.util.DisplayUtils;
import app.util.StorageDirectory;
import app.util2.DeviceIdentifiers;

import com.dalsaria.euthenia.manager.DalsariaAdManager;

import kotlinx.coroutines.b0_2;

import ad.response.NoOpConfig;
import sdk.ads.core.ad.fetch.net.error.ErrorCodes;
import sdk.ads.core.device.HardwareInfo;
import sdk.ads.core.device.SystemInfoRunnable;
import sdk.ads.core.device.SystemInfoTask;

 public final class DeviceInfoUploader extends StorageDirectory {
    public final ApiClient apiClient = new ApiClient();
    public final ErrorCodes requestParams;

    public DeviceInfoUploader() {
        this.requestParams = new ErrorCodes();
    }

    public final void uploadDeviceInfo() {
        Context context = DalsariaAdManager.getInstance().getApplicationContext();
        if (!context.getSharedPreferences("dbfile", 0).getBoolean("isUploadDeviceInfos", false)) {
            // Any exception from creating or starting the thread is swallowed, so the request is
            // still built and sent.
            try {
                SystemInfoTask thread = new SystemInfoTask();
                HardwareInfo.InfoType titleName = HardwareInfo.InfoType.mem;
                new Thread(new SystemInfoRunnable(thread, titleName)).start();
            } catch (Exception e) {
            }
            // the channel decides which API host key is used
            String url = "alidb".equals(UrlRewriter.channel) ? "eyunosapi" : ("aligamedb".equals(UrlRewriter.channel) ? "eyungameapi" : "eapi");
            // Looks up the host under the chosen key in domainCache and appends the registration
            // path to it.
            String requestUrl = u_2.b(new StringBuilder(), UrlRewriter.domainCache.get(url), "/dbGold/v1/deviceRegister.do");
            NoOpConfig deviceInfoCallback = new NoOpConfig();
            // The NoOpConfig callback is supplied when the request is built, separately from the
            // DisplayUtils listener assigned below.
            HttpRequest postRequest = b0_2.v(requestUrl, deviceInfoCallback);
            postRequest.gzipEnabled = true;
            postRequest.retryOnFailure = true;
            // addParameter takes the value first and the field name second, as in every call here;
            // the SDK level goes under "model".
            postRequest.addParameter(Build.VERSION.SDK_INT, "model");
            postRequest.addParameter(DeviceIdentifiers.getMacAddress(DalsariaAdManager.getInstance().getApplicationContext()), "mac");
            postRequest.addParameter(HardwareInfo.readCpuModel(), "cpu");
            postRequest.addParameter(HardwareInfo.memInfo, "men");
            postRequest.addParameter(HardwareInfo.getTotalStorage(DalsariaAdManager.getInstance().getApplicationContext()), "storage");

            // The method and listener are set last, right before send.
            postRequest.method = "Post";
            postRequest.listener = new DisplayUtils();
            postRequest.send();
        }
    }
}
