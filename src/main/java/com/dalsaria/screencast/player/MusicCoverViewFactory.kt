/*
 * Builds the music cover view holder. It inflates layout_music_cover with no parent, looks up
 * three required child views, and wraps them together with the root. The root is cast to
 * GonConstraintLayout, so a different root type throws a ClassCastException.
 */
package com.dalsaria.screencast.player

import android.content.Context
import android.view.LayoutInflater
import app.ui.layout.ViewHolder
import com.dalsaria.gonzalez.layout.GonConstraintLayout
import com.dalsaria.gonzalez.view.GonImageView
import com.dalsaria.gonzalez.view.GonTextView
import util.ViewUtils

class MusicCoverViewFactory(private val context: Context) : () -> ViewHolder {
    override fun invoke(): ViewHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layout_music_cover, null, false)
        // The views are checked in the order ivCover, ivSpectrogram, tvTitleAndArtist. The first
        // one missing throws a NullPointerException with its resource name. ivSpectrogram must be
        // present but is not passed to the ViewHolder.
        val imageView = ViewUtils.findView(inflate, R.id.ivCover) as GonImageView?
        if (imageView != null) {
            val ivSpectrogram = ViewUtils.findView(inflate, R.id.ivSpectrogram) as GonImageView?
            if (ivSpectrogram != null) {
                val titleView = ViewUtils.findView(inflate, R.id.tvTitleAndArtist) as GonTextView?
                if (titleView != null) {
                    return ViewHolder(inflate as GonConstraintLayout, imageView, titleView)
                }
                throw NullPointerException(
                    "Missing required view with ID: " + inflate.getResources()
                        .getResourceName(R.id.tvTitleAndArtist)
                )
            }
            throw NullPointerException(
                "Missing required view with ID: " + inflate.getResources()
                    .getResourceName(R.id.ivSpectrogram)
            )
        }
        throw NullPointerException(
            "Missing required view with ID: " + inflate.getResources().getResourceName(R.id.ivCover)
        )
    }
}
