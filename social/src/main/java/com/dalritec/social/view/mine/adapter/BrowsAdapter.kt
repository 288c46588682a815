/*
 * Binds HomeMediaEntry items into R.layout.ap_brows rows, each with a cover image and a title
 * built from the visit time and the media count. The public openDel flag switches rows between
 * normal mode and selection mode. In normal mode a tap goes to the registered click callback. In
 * selection mode a tap toggles the row's adapter position in selPos. convert reads openDel and
 * selPos on every bind, so rows only reflect outside changes to them after they are rebound.
 */
package com.dalritec.social.view.mine.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.model.API
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzTextView

class BrowsAdapter(data: List<HomeMediaEntry>?) : BaseQuickAdapter<HomeMediaEntry, BaseViewHolder>(R.layout.ap_brows, data) {
    /**
     * When true, each bound row shows its selection mark, and taps toggle selection instead of
     * calling the click callback.
     */
    var openDel = false
    /**
     * Holds the adapter positions of selected rows; convert uses it to pick the checked or
     * unchecked icon.
     */
    var selPos = HashSet<Int>()
    override fun convert(helper: BaseViewHolder, item: HomeMediaEntry) {
        if (openDel) {
            helper.itemView.findViewById<ImageView>(R.id.ap_brows_sel).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ap_brows_sel).visibility = View.GONE
        }
        if (selPos.contains(helper.adapterPosition)) {
            helper.itemView.findViewById<ImageView>(R.id.ap_brows_sel).setImageResource(R.mipmap.ic_mul_sel)
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ap_brows_sel).setImageResource(R.mipmap.ic_mul_unsel)
        }
        // The listener reads openDel when tapped, not when bound. notifyItemChanged rebinds the
        // row so its icon follows the new selPos.
        helper.itemView.setOnClickListener {
            if (!openDel) {
                onBrowsItemClickListener?.invoke(it, item)
            } else {
                if (selPos.contains(helper.adapterPosition)) {
                    selPos.remove(helper.adapterPosition)
                } else {
                    selPos.add(helper.adapterPosition)
                }
                notifyItemChanged(helper.adapterPosition)
            }
        }
        // A row counts as video if any of its media has type "video". For example, one pic plus
        // one video gives a video title.
        var type = "pic"
        for (media in item.media) {
            if (media.type == "video") {
                type = "video"
            }
        }
        // The count is the size of all media of any type, so visit time T with three pictures
        // gives "T 图片3张".
        var title = if (type == "pic") {
            "${item.visittime} 图片${item.media.size}张"
        } else {
            "${item.visittime} 视频${item.media.size}部"
        }
        var img = ""
        // The cover comes from the first media only, so media must not be empty. Values containing
        // "https" load as they are; others get API.PIC_PREFIX, so "a.jpg" becomes PIC_PREFIX +
        // "a.jpg".
        img = if (item.media[0].extra.contains("https")) {
            item.media[0].extra
        } else {
            API.PIC_PREFIX + item.media[0].extra
        }

        Glide.with(mContext).load(img)
                .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_brows_img))
        helper.itemView.findViewById<QzTextView>(R.id.ap_brows_title).text = title
    }

    /**
     * Null until set; it is looked up at tap time, so it can be set after rows are bound.
     */
    private var onBrowsItemClickListener: ((View, HomeMediaEntry) -> Unit)? = null

    fun getOnBrowsItemClickListener(): ((View, HomeMediaEntry) -> Unit)? {
        return onBrowsItemClickListener
    }

    fun setOnBrowsItemClickListener(onBrowsItemClickListener: ((View, HomeMediaEntry) -> Unit)?) {
        this.onBrowsItemClickListener = onBrowsItemClickListener
    }

}
