/*
 * Handles the Retrofit reply to a QR-cast scan request and passes the outcome to the controller's
 * view. Every outcome, network failure included, calls onQrCodeScanned and then onScanStart,
 * always in that order. Both calls are skipped while the controller has no view.
 */
package com.dalsaria.screencast.guide

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.dalsaria.screencast.net.entity.BaseResponse
import com.dalsaria.screencast.net.entity.ScanQrCastBean
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit 二维码扫描结果回调。
 */
class ScanQrCastCallback2(
    private val presenter: QrGuideController,
    private val tag: String
) : Callback<BaseResponse<ScanQrCastBean>> {

    override fun onFailure(call: Call<BaseResponse<ScanQrCastBean>>, t: Throwable) {
        presenter.view?.onQrCodeScanned(null)
        presenter.view?.onScanStart()
    }

    override fun onResponse(call: Call<BaseResponse<ScanQrCastBean>>, response: Response<BaseResponse<ScanQrCastBean>>) {
        // Stays null unless the URL is empty or carries a license, so a rejected or unparsable URL
        // reaches the view as null.
        var bean: ScanQrCastBean? = null
        if (!response.isSuccessful) {
            // 请求失败
            presenter.view?.onQrCodeScanned(null)
            presenter.view?.onScanStart()
            return
        }

        val data = response.body()?.data
        if (!TextUtils.isEmpty(data?.url)) {
            try {
                // 链接必须带有 license 参数才会被保存
                val uri = Uri.parse(data?.url)
                val license = uri.getQueryParameter("license")
                if (TextUtils.isEmpty(license)) {
                    Log.e(presenter.logTag, "qrcode url license invalid:" + data?.url)
                } else {
                    bean = data
                    // Only accepted URLs are cached, paired with the tag given at construction.
                    // For example, a URL with license=abc is cached, while one without that
                    // parameter is only logged.
                    QrGuideController.cachedInfo = QrGuideController.QrInfo(tag, data!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e(presenter.logTag, "qrcode url is invalid:" + data?.url)
            }
        } else {
            // With no URL, the body data is passed on without caching, and it may itself be null.
            bean = data
        }

        presenter.view?.onQrCodeScanned(bean)
        presenter.view?.onScanStart()
    }
}
