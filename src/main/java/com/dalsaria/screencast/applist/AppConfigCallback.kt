/*
 * Handles the app config reply: a successful response with non-null data is turned into JSON,
 * logged, saved in screencast prefs under "app_config", and then passed to the presenter's view.
 */
package com.dalsaria.screencast.applist

import com.blankj.utilcode.util.GsonUtils
import com.dalsaria.screencast.net.entity.AppConfig
import com.dalsaria.screencast.net.entity.BaseResponse
import app.util.AppUtils
import app.util.ScreencastPrefs
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class AppConfigCallback(
    private val presenter: AppListPresenter,
) : Callback<BaseResponse<AppConfig>> {
    override fun onResponse(call: Call<BaseResponse<AppConfig>>, response: Response<BaseResponse<AppConfig>>) {
        if (!response.isSuccessful) return
        // A non-2xx response, a null body or null data returns early, so neither prefs nor the
        // view is touched.
        val body = response.body()?.data ?: return
        try {
            val dataJson = GsonUtils.toJson(body)
            AppUtils.logInfo(presenter.tag, "onResponse:app config $dataJson")
            ScreencastPrefs.putScreencastString("app_config", dataJson)
        } catch (e: Exception) {
            e.printStackTrace()
            androidx.lifecycle.z_2.d("app config to json error:", e, presenter.tag)
        }
        // This runs even if the JSON step threw, and is skipped only when the view is null.
        presenter.view?.showAppConfig(body)
    }

    override fun onFailure(call: Call<BaseResponse<AppConfig>>, t: Throwable) {
        // 静默失败
    }
}
