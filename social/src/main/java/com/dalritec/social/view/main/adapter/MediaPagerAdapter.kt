/*
 * A plain RecyclerView adapter over a fixed list of MediaEntry pages, each item_media view showing
 * one image loaded by Glide. Taps are reported through onMediaClick with the position and the
 * ImageView itself, so a caller can use that view as a shared element. The item count and binding
 * both read the constructor list directly.
 */
package com.dalritec.social.view.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dalritec.social.R
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.model.API

class MediaPagerAdapter(private val mediaList: List<MediaEntry>) :
    RecyclerView.Adapter<MediaPagerAdapter.MediaViewHolder>() {

    // 定义点击回调
    var onMediaClick: ((position: Int, sharedImageView: View) -> Unit)? = null

    /**
     * attachToRoot is false because RecyclerView adds the view to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_media, parent, false)
        return MediaViewHolder(view)
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        holder.bind(mediaList[position])
    }

    override fun getItemCount(): Int = mediaList.size

    inner class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Address rule: http, https, content and file URIs and paths starting with "/" load as
         * given, and anything else is taken as relative to API.PIC_PREFIX, so "a.jpg" becomes
         * PIC_PREFIX + "a.jpg". A null org gives a null address, which is passed to Glide as is.
         */
        fun bind(media: MediaEntry) {
            // 判断org是否以https://或http://或content://或file://或/开头，如果不是则添加API.PIC_PREFIX前缀
            val imageUrl = media.org?.let { url ->
                when {
                    url.startsWith("http://") || url.startsWith("https://") ||
                            url.startsWith("content://") || url.startsWith("file://") -> url
                    url.startsWith("/") -> url
                    else -> API.PIC_PREFIX + url
                }
            }

            // 使用Glide加载图片
            Glide.with(itemView.context)
                .load(imageUrl)
                .into(itemView.findViewById<ImageView>(R.id.iv_media))
            // 点击事件
            itemView.findViewById<ImageView>(R.id.iv_media).setOnClickListener {
                // The position is read at click time; NO_POSITION means the holder is no longer
                // tied to an adapter item, so the click is dropped.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // 回调点击事件
                    onMediaClick?.invoke(position, itemView.findViewById<ImageView>(R.id.iv_media))
                }
            }
        }
    }
}
