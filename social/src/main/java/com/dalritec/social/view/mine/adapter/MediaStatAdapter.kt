/*
 * Binds HomeMediaEntry items into R.layout.ap_media_stat rows with a cover, a media count, a
 * status line and a time. Two public switches drive convert. openDel swaps the corner icon between
 * a delete button, which reports the row position to onDelClickListener, and a selection mark
 * backed by the position set selPos. model chooses between a "my" layout, with review status and
 * upload time, and another layout that shows the publisher's nick and visit time. Every bind sets
 * listeners, icons, colors, drawables and texts again, so recycled rows carry nothing over from
 * earlier entries.
 */
package com.dalritec.social.view.mine.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.model.API
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzTextView

class MediaStatAdapter(data: List<HomeMediaEntry>?) : BaseQuickAdapter<HomeMediaEntry, BaseViewHolder>(R.layout.ap_media_stat, data) {
    /**
     * When false, the corner icon is a delete button and the frame opens the item. When true, the
     * corner icon shows selection and taps toggle selPos.
     */
    var openDel = false
    /**
     * Only "my" shows review status and upload time; any other value shows the publisher and visit
     * time.
     */
    var model = "my"
    /**
     * Holds the adapter positions picked in selection mode; convert reads it to choose ic_mul_sel
     * or ic_mul_unsel.
     */
    var selPos = HashSet<Int>()
    override fun convert(helper: BaseViewHolder, entry: HomeMediaEntry) {
        if (!openDel) {
            helper.itemView.findViewById<ImageView>(R.id.ap_media_stat_del).setImageResource(R.mipmap.ic_del_media)
            // The position is read from the holder at tap time, not captured at bind, so it
            // matches the row's current place.
            helper.itemView.findViewById<ImageView>(R.id.ap_media_stat_del).setOnClickListener {
                onDelClickListener?.invoke(it, helper.adapterPosition)
            }
            helper.itemView.findViewById<FrameLayout>(R.id.ap_media_stat_gp).setOnClickListener {
                onMypicItemClickListener?.invoke(it, entry, helper.adapterPosition)
            }
        } else {
            if (selPos.contains(helper.adapterPosition)) {
                helper.itemView.findViewById<ImageView>(R.id.ap_media_stat_del).setImageResource(R.mipmap.ic_mul_sel)
            } else {
                helper.itemView.findViewById<ImageView>(R.id.ap_media_stat_del).setImageResource(R.mipmap.ic_mul_unsel)
            }
            helper.itemView.findViewById<FrameLayout>(R.id.ap_media_stat_gp).setOnClickListener {
                // openDel is checked again at tap time, because this listener stays on the row
                // until its next bind, which may come after the mode is switched off.
                if (!openDel) {
                    onMypicItemClickListener?.invoke(it, entry, helper.adapterPosition)
                } else {
                    if (selPos.contains(helper.adapterPosition)) {
                        selPos.remove(helper.adapterPosition)
                    } else {
                        selPos.add(helper.adapterPosition)
                    }
                    notifyItemChanged(helper.adapterPosition)
                }
            }
            helper.itemView.findViewById<ImageView>(R.id.ap_media_stat_del).setOnClickListener {
                helper.itemView.callOnClick()
            }
        }
        // Any video media makes the row a video row, and vurl keeps the extra of the last video
        // found. For example, [pic, video a, video b] gives type video and vurl b.
        var type = "pic"
        var vurl = ""
        for (media in entry.media) {
            if (media.type == "video") {
                type = "video"
                vurl = media.extra
            }
        }
        if (type == "pic") {
            var url = entry.media[0].org
            var img = ""
            img = if (url.contains("https://")) {
                url
            } else {
                API.PIC_PREFIX + url
            }
            Glide.with(mContext).load(img)
                    .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_media_stat_img))
        } else {
            var url = vurl
            var img = ""
            img = if (url.contains("https://")) {
                url
            } else {
                API.PIC_PREFIX + url
            }
            Glide.with(mContext).load(img)
                    .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_media_stat_img))
        }
        var stat = entry.stat
        // The default matches the first branch. Only "审核中" and "审核失败" are matched exactly; any
        // other status, including empty, gets color_dede and the success icon.
        var icon = R.mipmap.ic_media_stat_wait
        if (stat == "审核中") {
            helper.itemView.findViewById<QzTextView>(R.id.ap_media_stat_stat).setTextColor(ContextCompat.getColor(mContext, R.color.tv_999))
            icon = R.mipmap.ic_media_stat_wait
        } else if (stat == "审核失败") {
            helper.itemView.findViewById<QzTextView>(R.id.ap_media_stat_stat).setTextColor(ContextCompat.getColor(mContext, R.color.color_dede))
            icon = R.mipmap.ic_media_stat_eror
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_media_stat_stat).setTextColor(ContextCompat.getColor(mContext, R.color.color_dede))
            icon = R.mipmap.ic_media_stat_success
        }

        // In "my" mode the status color chosen above stays. The other mode replaces it with tv_999
        // and clears the icon, so a recycled row never keeps the previous mode's drawable.
        if (model == "my") {
            if (type == "pic") {
                helper.itemView.findViewById<QzTextView>(R.id.ap_media_stat_size).text = "上传图片${entry.media.size}张"
            } else {
                helper.itemView.findViewById<QzTextView>(R.id.ap_media_stat_size).text = "上传视频${entry.media.size}部"
            }
            helper.itemView.findViewById<QzTextView>(R.id.ap_media_stat_stat)
                    .setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            helper.itemView.findViewById<QzTextView>(R.id.ap_media_stat_stat).text = entry.stat
            // Appending "000" multiplies the created value by 1000 as decimal text before
            // DateUtils.timet formats it; for example, 1500 becomes "1500000".
            helper.itemView.findViewById<QzTextView>(R.id.ap_media_stat_time).text = DateUtils.timet(entry.created.toString() + "000")

        } else {
            if (type == "pic") {
                helper.itemView.findViewById<QzTextView>(R.id.ap_media_stat_size).text = "图片${entry.media.size}张"
            } else {
                helper.itemView.findViewById<QzTextView>(R.id.ap_media_stat_size).text = "视频${entry.media.size}部"
            }
            helper.itemView.findViewById<QzTextView>(R.id.ap_media_stat_stat).setTextColor(ContextCompat.getColor(mContext, R.color.tv_999))
            helper.itemView.findViewById<QzTextView>(R.id.ap_media_stat_stat)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            helper.itemView.findViewById<QzTextView>(R.id.ap_media_stat_stat).text = "发布者：${entry.userinfor.nick}"
            helper.itemView.findViewById<QzTextView>(R.id.ap_media_stat_time).text = entry.visittime
        }
    }


    /**
     * Null until set. Both item callbacks are looked up at tap time, so they can be set after rows
     * are bound.
     */
    private var onMypicItemClickListener: ((View, HomeMediaEntry, pos: Int) -> Unit)? = null

    fun getOnMypicItemClickListener(): ((View, HomeMediaEntry, pos: Int) -> Unit)? {
        return onMypicItemClickListener
    }

    fun setOnMypicItemClickListener(onMypicItemClickListener: ((View, HomeMediaEntry, pos: Int) -> Unit)?) {
        this.onMypicItemClickListener = onMypicItemClickListener
    }

    private var onDelClickListener: ((View, Int) -> Unit)? = null

    fun getOnDelClickListener(): ((View, Int) -> Unit)? {
        return onDelClickListener
    }

    fun setOnDelClickListener(onDelClickListener: ((View, Int) -> Unit)?) {
        this.onDelClickListener = onDelClickListener
    }
}
