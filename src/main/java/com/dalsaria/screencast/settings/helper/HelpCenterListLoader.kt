/*
 * Loads the help-center question list for the activity, trying the server first and falling back
 * to the bundled JSON asset. A successful, non-empty reply is copied, the contact-us item is
 * appended, and the list goes straight to listener.showItems. An HTTP error, empty data or a
 * failed call instead reads the asset on a background thread and posts the result to the UI thread
 * through DiagnosisDispatchRunnable. In both cases the list ends with the contact-us entry, and
 * results reach whatever listener is set when they arrive.
 */
package com.dalsaria.screencast.settings.helper

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import api.ApiFactory
import app.common.util.ChannelManager
import logging.Logger
import app.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.GsonUtils
import com.dalsaria.screencast.R
import com.dalsaria.screencast.net.entity.BaseResponse
import com.dalsaria.screencast.net.entity.HelpCenterBean
import com.dalsaria.screencast.net.entity.HelpCenterBeanKt
import com.dalsaria.screencast.settings.diagnosis.DiagnosisDispatchRunnable
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import util.AppInfo
import java.lang.reflect.Type
import java.util.Locale

class HelpCenterListLoader(val activity: AppCompatActivity) : SimpleDialogListener(activity) {
    val tag = HelpCenterListLoader::class.java.simpleName

    var listener: HelpCenterDataView? = null

    /**
     * Requests the help list and appends the contact-us item;
     * on any error the bundled list is loaded instead.
     */
    fun fetchHelpList() {
        val channel = ChannelManager.getChannel()
        val appVersionCode: String = AppInfo.versionCode.toString()
        var deviceModel = "DBOS_" + DeviceUtils.getModel()
        // Locale.ROOT keeps the upper-casing independent of the device language, so "DBOS_abc1"
        // becomes "DBOS_ABC1".
        deviceModel = deviceModel.uppercase(Locale.ROOT)
        ApiFactory.service.helpQuestions(channel, AppInfo.versionName, appVersionCode, deviceModel)
            .enqueue(object : Callback<BaseResponse<List<HelpCenterBean.HelpCenterItem>>> {


                override fun onResponse(
                    mCall: Call<BaseResponse<List<HelpCenterBean.HelpCenterItem>>>,
                    response: Response<BaseResponse<List<HelpCenterBean.HelpCenterItem>>>
                ) {
                    if (response.isSuccessful) {
                        // A null body, null data or an empty list all fall through to the local
                        // fallback below.
                        val items = response.body()?.data as? MutableList<HelpCenterBean.HelpCenterItem>
                        if (!items.isNullOrEmpty()) {
                            Logger.log(tag, "onResponse: showHelpList from remote")
                            // The reply is copied into a new list so the contact-us item can be
                            // appended without changing the server's list.
                            val mutableList = mutableListOf<HelpCenterBean.HelpCenterItem>()
                            mutableList.addAll(items)
                            mutableList.add(
                                HelpCenterBean.HelpCenterItem(
                                    HelpCenterBeanKt.getID_CONTACT_US(),
                                    activity.getString(R.string.title_contact_us),
                                    null
                                )
                            )
                            listener?.showItems(mutableList)
                            // Returning here skips the fallback; every other path through
                            // onResponse ends in onHelpListError.
                            return
                        }
                    }
                    onHelpListError(this@HelpCenterListLoader)
                }

                override fun onFailure(
                    mCall: Call<BaseResponse<List<HelpCenterBean.HelpCenterItem>>>,
                    mThrowable: Throwable
                ) {
                    Log.e(tag, "onFailure: $mThrowable")
                    // Any failure of the call takes the same local fallback as an HTTP error.
                    onHelpListError(this@HelpCenterListLoader)
                }
            })

    }

    /**
     * fetch from local
     */
    private fun onHelpListError(mHelpCenterListLoader: HelpCenterListLoader) =
        AppUtils.startNamedThread(
            "getHelpListError",
            {
                // Reading and parsing the asset happen on this named background thread. The list
                // is then posted with runOnUiThread so the UI is touched only on the main thread.
                // An exception is printed, and nothing is delivered.
                try {
                    val data = loadHelpListFromLocal(mHelpCenterListLoader)
                    // The runnable receives this loader, the list and 1.
                    mHelpCenterListLoader.activity.runOnUiThread(
                        DiagnosisDispatchRunnable(
                            mHelpCenterListLoader,
                            data,
                            1
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            },
            23
        )

    /**
     * Reads the bundled help list and appends the contact-us item.
     */
    private fun loadHelpListFromLocal(mHelpCenterListLoader: HelpCenterListLoader): List<HelpCenterBean.HelpCenterItem> {
        Logger.log(mHelpCenterListLoader.tag, "getHelpListFromLocal: ")
        val data = mutableListOf<HelpCenterBean.HelpCenterItem>()
        // Any read or parse error is printed and leaves data empty, and execution continues to the
        // append below.
        try {
            androidx.appcompat.widget.CommonUtils.tracker().d()
            val json = androidx.lifecycle.AppLog.readAsset("json/help_center.json")
            val rawType: Type = GsonUtils.getListType(HelpCenterBean.HelpCenterItem::class.java)
            GsonUtils.fromJson<List<HelpCenterBean.HelpCenterItem>>(json, rawType)?.also {
                data.addAll(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The contact-us item is appended even when the asset failed, so the result always has at
        // least one entry; a bundled list of 5 items yields 6.
        data.add(
            HelpCenterBean.HelpCenterItem(
                HelpCenterBeanKt.getID_CONTACT_US(),
                mHelpCenterListLoader.activity.getString(R.string.title_contact_us),
                null
            )
        )
        return data
    }
}
