/*
 * Handles the response to the startup config request. A successful body is parsed as
 * BaseResponse<CastConfig>, and its data, when present, is saved through AppConfig. Network
 * failures are only logged under the service tag.
 */
package com.dalsaria.screencast.startup

import android.util.Log
import com.blankj.utilcode.util.GsonUtils
import com.dalsaria.screencast.common.config.AppConfig2 as AppConfig
import com.dalsaria.screencast.common.config.CastConfig
import com.dalsaria.screencast.net.entity.BaseResponse
import com.google.gson.reflect.TypeToken
import logging.Logger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class StartupConfigCallback(private val startupService: StartupService) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        Log.e(startupService.tag, "onFailure: $e")
    }

    override fun onResponse(call: Call, response: Response) {

        // Any throwable from reading or parsing, such as a body that isn't valid JSON, is caught
        // and printed, so nothing propagates out of the callback.
        try {
            if (response.isSuccessful) {
                val responseBody = response.body
                if (responseBody != null) {
                    // string() consumes the body, which can't be read again, so the text is kept
                    // for the later log.
                    val body = responseBody.string()
                    // The TypeToken keeps the generic CastConfig type, so Gson builds CastConfig
                    // objects rather than maps.
                    val request = GsonUtils.getGson().fromJson<BaseResponse<CastConfig>>(
                        body,
                        object : TypeToken<BaseResponse<CastConfig>>() {}.type
                    )

                    if (request.data != null) {
                        AppConfig.saveCastConfig(request.data!!)
                    }
                    // Logged after parsing whether or not data was present; a parse failure skips
                    // this log.
                    Logger.log(startupService.tag, "onResponse: $body")
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }
}
