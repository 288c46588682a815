/*
 * Renders one post per row: the time, optional text and a grid of media previews. A delete icon is
 * shown or hidden through showDel. A row counts as video if any media entry is a video, and then
 * only one cover image shows under a pause overlay. Otherwise every entry becomes an image.
 * Tapping a grid image opens the media viewer at that index, with a shared element transition
 * started from the held activity.
 */
package com.dalritec.social.view.content

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.ContentEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.model.API
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.view.main.MulMediaActivity
import com.dalritec.social.widget.image.NineImageView3
import com.dalritec.social.widget.qz.QzTextView


class ContentAdapter(a: Activity?, data: List<ContentEntry>?) : BaseQuickAdapter<ContentEntry, BaseViewHolder>(R.layout.ap_content_media, data) {
    var act: Activity? = null
    var showDel = false

    init {
        act = a
    }

    override fun convert(helper: BaseViewHolder, item: ContentEntry) {
        // Registers the delete icon with the item child click listener, so the host receives taps
        // on it together with the row position.
        helper.addOnClickListener(R.id.ap_content_del)
        if (showDel) {
            helper.itemView.findViewById<ImageView>(R.id.ap_content_del).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ap_content_del).visibility = View.GONE
        }
        helper.itemView.findViewById<QzTextView>(R.id.ap_content_time).text = item.time
        // Both branches set visibility, so a recycled row never keeps text from an earlier post.
        if (item.text != null && item.text!!.isNotEmpty()) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_content_tv).text = item.text
            helper.itemView.findViewById<QzTextView>(R.id.ap_content_tv).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_content_tv).visibility = View.GONE
        }
        // Example: a picture followed by a video gives video, while all pictures, or no media at
        // all, stays pic.
        var type = "pic"
        item.media?.forEach {
            if (it.type == "video") {
                type = "video"
            }
        }
        if (type == "pic") {
            helper.itemView.findViewById<ImageView>(R.id.ap_content_pause).visibility = View.GONE
            val images = ArrayList<String>()
            item.media?.forEach {
                images.add(API.PIC_PREFIX + it.extra)
            }
            helper.itemView.findViewById<NineImageView3>(R.id.ap_content_nineimg).setImages(
                images,
                ScreenUtil.dip2px(mContext, 149)
            )
        } else {
            val images = ArrayList<String>()
            helper.itemView.findViewById<ImageView>(R.id.ap_content_pause).visibility = View.VISIBLE
            // Reached only when some entry is a video, so media is non-null and non-empty. The
            // cover comes from the first entry's extra, whatever its type.
            images.add(API.PIC_PREFIX + item.media!![0].extra)
            helper.itemView.findViewById<NineImageView3>(R.id.ap_content_nineimg).setImages(
                images,
                ScreenUtil.dip2px(mContext, 149)
            )
        }
        // Passes the tapped image view and its index, along with the full media entries rather
        // than only the image URLs.
        helper.itemView.findViewById<NineImageView3>(R.id.ap_content_nineimg).onImageClickListener = { view, ps ->
            setImageClick(view, item.media, ps) }
    }

    private fun setImageClick(
        view: View,
        contentlist: List<MediaEntry>?,
        position: Int
    ) {
        // Null or empty media does nothing, and a null act skips the launch.
        if (contentlist != null && contentlist.isNotEmpty()) {
            val i = Intent(mContext, MulMediaActivity::class.java)
            // Copied into an ArrayList so the whole list travels as a single intent extra.
            val list = ArrayList<MediaEntry>(contentlist)
            i.putExtra("data", list)
            i.putExtra("position", position)
            // The transition name nineImg pairs the tapped view with the matching view in the
            // media screen.
            act?.startActivity(i, ActivityOptions.makeSceneTransitionAnimation(act, view, "nineImg").toBundle());
        }
    }
}
