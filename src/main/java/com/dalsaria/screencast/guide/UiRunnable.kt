/*
 * Casts its three untyped params according to runnableType, so callers must pass the matching
 * kinds or run throws ClassCastException. The Ref holders are read only when run executes, so they
 * give their latest values.
 */
package com.dalsaria.screencast.guide

import android.graphics.Bitmap
import androidx.recyclerview.widget.RecyclerView
import analytics.EventTracker
import com.dalsaria.screencast.net.entity.Optional
import java.io.Serializable
import kotlin.jvm.internal.Ref

/**
 * 切回主线程执行的 UI 任务：
 * - case 0：显示生成的二维码 Bitmap
 * - 其他：在列表中定位并聚焦当前选项
 */
class UiRunnable(
    private val param1: Any?,
    private val param2: Any?,
    private val param3: Serializable?,
    private val runnableType: Int
) : Runnable {

    override fun run() {

        when (runnableType) {

            0 -> {
                val bitmap = param1 as Bitmap?
                val activity = param2 as QrCodeGuideActivity
                val url = param3 as String?

                // 未拿到 Bitmap 时显示占位图，否则展示二维码并埋点
                if (bitmap == null) {
                    activity.ivQr.setImageResource(R.drawable.icon_qrcode)
                } else {
                    activity.ivQr.setImageBitmap(bitmap)
                    // The tracking event fires only when a bitmap is shown, and it sends the URL
                    // or an empty string.
                    EventTracker.getInstance().onEvent("into_tuto", Pair("qr_show", url.orEmpty()))
                }
            }

            // param1=RecyclerView, param2=选项列表, param3=当前选项
            else -> {
                @Suppress("UNCHECKED_CAST")
                val recyclerHolder = param1 as Ref.ObjectRef<RecyclerView>
                @Suppress("UNCHECKED_CAST")
                val listHolder = param2 as Ref.ObjectRef<List<Optional>>
                val optional = param3 as Optional

                @Suppress("UNCHECKED_CAST")
                val list = listHolder.element as ArrayList<Optional>

                // Returns null when no laid-out row has that position, including -1 for an option
                // not in the list, so holder?. leaves focus unchanged.
                val holder = recyclerHolder.element.findViewHolderForAdapterPosition(list.indexOf(optional))

                holder?.itemView?.requestFocus()
            }
        }
    }
}
