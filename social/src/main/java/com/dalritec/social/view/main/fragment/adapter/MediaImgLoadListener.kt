/*
 * Glide listener for the media image. When the load succeeds, it reports the ap_home_media_img
 * view and the holder's position to adapter.imgLoadEndListener.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.widget.image.RoundRectImageView

class MediaImgLoadListener(private val adapter: HomeAdapter, private val helper: BaseViewHolder) :
    RequestListener<Bitmap> {

    override fun onResourceReady(
        resource: Bitmap,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        // The position is read when the load finishes, so it is NO_POSITION (-1) if the holder is
        // no longer bound.
        adapter.imgLoadEndListener?.invoke(
            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_media_img),
            helper.adapterPosition
        )
        // Returning false lets Glide still put the bitmap into its target.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false keeps Glide's own error handling, and no adapter listener hears of the
        // failure.
        return false
    }
}
