package com.dalritec.social.view.main.fragment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.dalritec.social.R
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.model.API

/**
 * The preview pager's pages, one a media entry: a photo at full size, a video as its cover with a
 * play button. Tapping a photo asks to close the preview; the play button asks to play the video.
 */
class MediaSimpleFragmentAdapter(private val data: List<MediaEntry>, private val context: Context) : PagerAdapter() {
    interface MediaSimpleListener {
        fun onActivityBackPressed()
        fun onVideoPlay(entry: MediaEntry)
    }

    var onBackPressed: MediaSimpleListener? = null

    override fun getCount(): Int = data.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    /** Pages are rebuilt on every change, so a deleted entry's page goes too. */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val entry = data[position]
        val page = LayoutInflater.from(context).inflate(R.layout.ap_media_simple, container, false)
        val video = entry.type == "video"
        val image = page.findViewById<ImageView>(R.id.ap_media_simple_img)
        Glide.with(context).load(API.PIC_PREFIX + if (video) entry.thum else entry.org).into(image)
        image.setOnClickListener { onBackPressed?.onActivityBackPressed() }
        val play = page.findViewById<View>(R.id.ap_media_simple_play)
        play.visibility = if (video) View.VISIBLE else View.GONE
        play.setOnClickListener { onBackPressed?.onVideoPlay(entry) }
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
