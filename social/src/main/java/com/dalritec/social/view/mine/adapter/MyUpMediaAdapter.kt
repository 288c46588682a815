/*
 * Binds a multi-type list of the user's own posts. Title rows (110) show the entry's text. Media
 * rows (115) show either a nine-image grid or a single video thumbnail. Upload rows (114) inflate
 * a layout but get no binding in convert. The shared fields openDel and selPos drive a selection
 * mode: while openDel is true, taps on a media row toggle its adapter position in selPos and
 * redraw that row. Otherwise, grid and thumbnail taps go to nineImgClickListener. Only the tap
 * handlers call notifyItemChanged, so callers that change openDel or selPos must refresh the list
 * themselves.
 */
package com.dalritec.social.view.mine.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.model.API
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.widget.image.NineImageView
import com.dalritec.social.widget.qz.QzTextView

class MyUpMediaAdapter(data: List<BaseMultEntry<HomeMediaEntry>>?) :
    BaseMultiItemQuickAdapter<BaseMultEntry<HomeMediaEntry>, BaseViewHolder>(data) {

    /**
     * Receives the tapped view, the row's adapter position, the image index in the row (always 0
     * for the video thumbnail) and the row's media list; it is called only while openDel is false.
     */
    var nineImgClickListener: ((View, Int, Int, List<MediaEntry>) -> Unit)? = null
    /**
     * Stores adapter positions, not items, so the entries match the right rows only while row
     * order stays unchanged.
     */
    var selPos: HashSet<Int> = HashSet() //选中pos值
    var openDel = false //开启删除

    init {
        // 110: title, 114: upload, 115: media
        this.addItemType(110, R.layout.ap_myup_title)
        this.addItemType(114, R.layout.ap_myup_upload)
        this.addItemType(115, R.layout.ap_myup_img)
    }

    override fun convert(helper: BaseViewHolder, item: BaseMultEntry<HomeMediaEntry>) {
        when (helper.itemViewType) {
            110 -> {
                helper.itemView.findViewById<QzTextView>(R.id.ap_myup_title)
                    .text = item.bean.text
            }
            115 -> {
                setMyData(helper, item)
            }
        }
    }

    private fun setMyData(helper: BaseViewHolder, item: BaseMultEntry<HomeMediaEntry>) {
        // Both media containers are hidden first because a recycled view may keep the visibility
        // from an earlier row; the branch below then shows exactly one.
        helper.itemView.findViewById<FrameLayout>(R.id.ap_myup_vgp).visibility = View.GONE
        helper.itemView.findViewById<NineImageView>(R.id.ap_myup_nineimg).visibility = View.GONE

        if (openDel) {
            helper.itemView.findViewById<ImageView>(R.id.ap_myup_sel).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ap_myup_sel).visibility = View.GONE
        }
        // The check icon is set even while hidden, so after openDel is turned on a rebind already
        // shows the correct selected state.
        if (selPos.contains(helper.adapterPosition)) {
            helper.itemView.findViewById<ImageView>(R.id.ap_myup_sel)
                .setImageResource(R.mipmap.ic_mul_sel)
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ap_myup_sel)
                .setImageResource(R.mipmap.ic_mul_unsel)
        }

        // A whole-row tap only toggles selection in delete mode; outside it the tap does nothing.
        helper.itemView.setOnClickListener {
            if (!openDel) {
                return@setOnClickListener
            }
            if (selPos.contains(helper.adapterPosition)) {
                selPos.remove(helper.adapterPosition)
            } else {
                selPos.add(helper.adapterPosition)
            }
            notifyItemChanged(helper.adapterPosition)
        }

        helper.itemView.findViewById<NineImageView>(R.id.ap_myup_nineimg).decorationWidth =
            ScreenUtil.dip2px(
                mContext, 1
            )

        var hwSize = ScreenUtil.dip2px(mContext, 245)
        val media = item.bean.media
        var type = "pic"
        // A single video item makes the whole row a video row, e.g. media [pic, video, pic] gives
        // type "video".
        media.map {
            if (it.type == "video") {
                type = "video"
            }
        }

        val lst = ArrayList<String>()

        media.map {
            var pic: String = it.extra
            // The "https:" test is made on extra for every item; when it fails, videos use extra
            // and pictures use org, each prefixed with API.PIC_PREFIX.
            if (!pic.contains("https:")) {
                pic = if (it.type == "video") {
                    API.PIC_PREFIX + it.extra
                } else {
                    API.PIC_PREFIX + it.org
                }
            }
            lst.add(pic)
        }

        if (type == "pic") {
            helper.itemView.findViewById<NineImageView>(R.id.ap_myup_nineimg)
                .visibility = View.VISIBLE
            helper.itemView.findViewById<NineImageView>(R.id.ap_myup_nineimg)
                .setImages(lst, hwSize)
        } else {
            // A video row shows only the first URL in lst, loaded as the thumbnail.
            Glide.with(mContext).load(lst[0])
                .into(helper.itemView.findViewById<ImageView>(R.id.ap_myup_vImg))
            helper.itemView.findViewById<FrameLayout>(R.id.ap_myup_vgp)
                .visibility = View.VISIBLE
        }

        // The listener is reassigned on each bind so it captures this row's media, and
        // helper.adapterPosition is read at tap time rather than at bind time.
        helper.itemView.findViewById<NineImageView>(R.id.ap_myup_nineimg)
            .onImageClickListener = { v: View, positon1: Int ->
                run {
                    if (!openDel) {
                        nineImgClickListener?.invoke(v, helper.adapterPosition, positon1, media)
                    } else {
                        if (selPos.contains(helper.adapterPosition)) {
                            selPos.remove(helper.adapterPosition)
                        } else {
                            selPos.add(helper.adapterPosition)
                        }
                        notifyItemChanged(helper.adapterPosition)
                    }
                }
            }

        helper.itemView.findViewById<ImageView>(R.id.ap_myup_vImg).setOnClickListener {
            if (!openDel) {
                nineImgClickListener?.invoke(it, helper.adapterPosition, 0, media)
                return@setOnClickListener
            }
            if (selPos.contains(helper.adapterPosition)) {
                selPos.remove(helper.adapterPosition)
            } else {
                selPos.add(helper.adapterPosition)
            }
            notifyItemChanged(helper.adapterPosition)
        }
    }
}
