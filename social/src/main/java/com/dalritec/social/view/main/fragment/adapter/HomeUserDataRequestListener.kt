/*
 * A Glide bitmap listener that passes the holder's current adapter position to the adapter's
 * mediaAddEndListener once the image is ready. A failed load reports nothing.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseViewHolder

internal class HomeUserDataRequestListener(private val adapter: HomeAdapter, private val holder: BaseViewHolder) : RequestListener<Bitmap> {
    override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        adapter.mediaAddEndListener?.invoke(holder.adapterPosition)
        // Returning false lets Glide still hand the bitmap to its target as usual.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
        // Returning false leaves the failure to Glide's normal handling.
        return false
    }

}
