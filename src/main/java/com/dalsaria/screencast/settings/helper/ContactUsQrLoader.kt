/*
 * Requests the contact-us QR data from the backend and reports it to a HelpCenterView. The caller
 * sets callback, then calls loadContactUsQr. The view gets onRetry before the request starts.
 * Afterwards it gets one showContactQr followed by onClose, with null data when the reply is an
 * HTTP error or the call fails.
 */
package com.dalsaria.screencast.settings.helper

import api.ApiFactory
import base.BasePresenter
import app.common.util.ChannelManager
import com.blankj.utilcode.util.DeviceUtils
import com.dalsaria.screencast.net.entity.BaseResponse
import com.dalsaria.screencast.net.entity.ContactUsQrBean
import kotlinx.coroutines.b0_2
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class ContactUsQrLoader : BasePresenter() {

    var callback: HelpCenterView? = null

    fun loadContactUsQr(appVersionCode: String, appId: String?) {
        callback?.onRetry()
        val channel: String = ChannelManager.getChannel()
        val localMac: String = b0_2.h()
        // The whole string is upper-cased with the default locale, so a model "abc1" is sent as
        // "DBOS_ABC1".
        val deviceModel = "DBOS_" + DeviceUtils.getModel().uppercase(Locale.getDefault())
        ApiFactory.service
            .contactUsQr(channel, appId, appVersionCode, deviceModel, localMac)
            .enqueue(object : Callback<BaseResponse<ContactUsQrBean>> {

                override fun onResponse(
                    mCall: Call<BaseResponse<ContactUsQrBean>>,
                    response: Response<BaseResponse<ContactUsQrBean>>
                ) {
                    var bean: ContactUsQrBean? = null
                    // A non-2xx reply leaves bean null, and a missing body or data also gives
                    // null, so showContactQr must accept null.
                    if (response.isSuccessful) {
                        bean = response.body()?.data
                    }
                    callback?.showContactQr(bean)
                    callback?.onClose()
                }

                override fun onFailure(
                    mCall: Call<BaseResponse<ContactUsQrBean>>,
                    mThrowable: Throwable
                ) {
                    callback?.showContactQr(null)
                    callback?.onClose()
                }
            })

    }
}
