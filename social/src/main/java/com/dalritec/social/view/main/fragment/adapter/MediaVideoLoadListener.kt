/*
 * Glide listener for the video cover bitmap. On success it calls three adapter callbacks in order:
 * imgLoadEndListener with ap_home_media_video and the position, then mediaAddEndListener with the
 * position, then onNewItemAnimFinish. Any callback that is unset is skipped.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R

class MediaVideoLoadListener(private val adapter: HomeAdapter, private val helper: BaseViewHolder) :
    RequestListener<Bitmap> {

    override fun onResourceReady(
        resource: Bitmap,
        model: Any?,
        target: Target<Bitmap>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        val nh: Int = resource.height
        val nw: Int = resource.width
        // Each call reads adapterPosition again, so the value can be NO_POSITION (-1) if the
        // holder was unbound in the meantime.
        adapter.imgLoadEndListener?.invoke(
            helper.itemView.findViewById<ImageView>(R.id.ap_home_media_video),
            helper.adapterPosition
        )
        adapter.mediaAddEndListener?.invoke(helper.adapterPosition)
        adapter.onNewItemAnimFinish?.invoke()
        // Returning false lets Glide set the bitmap, and a failed load reaches none of the
        // callbacks.
        return false
    }

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap>?,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }
}
