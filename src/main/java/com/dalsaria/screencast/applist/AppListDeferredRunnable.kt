/*
 * Defers one of four UI updates until the runnable is run, picking the update by action and
 * casting target and payload to the types that branch expects, so a mismatched pair throws
 * ClassCastException at run time. Action 0 focuses a list row, 1 sets a speed text, 2 fills the
 * guide header, QR image and device info, and any other value sets a portrait QR bitmap.
 */
package com.dalsaria.screencast.applist

import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import com.dalsaria.screencast.R
import com.dalsaria.screencast.common.widget.CustomImageView
import com.dalsaria.screencast.dlna.dmp.ImagePlayerActivity
import com.dalsaria.screencast.guide.GuideBaseActivity
import com.dalsaria.screencast.mirror_common.entity.MirrorDeviceInfo
import com.dalsaria.screencast.portrait.MirrorPortraitActivity
import kotlin.jvm.internal.Ref
import app.helper.NetworkTypeMapping

class AppListDeferredRunnable(private val target: AppCompatActivity, private val payload: Any?, private val action: Int) : Runnable {

    override fun run() {
        when (action) {
            0 -> {
                val activity = target as AppListActivity
                val ref = payload as Ref.IntRef
                // findViewHolderForAdapterPosition returns null when the row at that position is
                // not laid out, so focus is then skipped without error.
                activity.rvAppList.findViewHolderForAdapterPosition(ref.element)?.itemView?.requestFocus()
            }
            1 -> {
                val activity = target as ImagePlayerActivity
                val text = payload as String?
                activity.netSpeedText.text = text
            }
            2 -> {
                val activity = target as GuideBaseActivity
                val info = payload as MirrorDeviceInfo?
                activity.tvTitle?.text = info?.networkName
                activity.tvSubtitle?.text = info?.name
                // A null info or network type falls to the else branch; mapped values 1, 2 and 3
                // each pick their own image resource, and anything else takes the default one.
                activity.ivQrCode?.let { view ->
                    view.setImageResource(when (info?.networkType?.let { NetworkTypeMapping.`$SwitchMap$com$blankj$utilcode$util$NetworkUtils$NetworkType`[it.ordinal] }) {
                        1 -> 2131689527
                        2 -> 2131689530
                        3 -> 2131689528
                        else -> 2131689529
                    })
                }
                // Runs after the header and QR views are set, and is called even when info is
                // null.
                activity.updateDeviceInfo(info)
            }
            else -> {
                val activity = target as MirrorPortraitActivity
                // The !! throws if the cached view lookup returns null, while a null bitmap is
                // passed straight to the view.
                val bm = payload as Bitmap?
                activity.getCachedView<CustomImageView>(R.id.iv_portrait_qr)!!.setImageBitmap(bm)
            }
        }
    }

}
