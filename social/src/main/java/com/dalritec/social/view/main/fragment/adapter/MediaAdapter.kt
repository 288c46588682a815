/*
 * Shows MediaEntry thumbnails in ap_mult_media rows. A picture loads its org image; any other type
 * loads its thum image and shows a play icon. When openDel is true, each row shows a selection
 * mark, and tapping a row adds or removes its adapter position in selPos and rebinds it, so the
 * mark switches between the selected and unselected icons. Selection is tracked by row position,
 * not by MediaEntry object.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.model.API
import com.dalritec.social.widget.image.RoundRectImageView

import java.util.ArrayList
import java.util.HashSet

import android.view.View

class MediaAdapter (data: List<MediaEntry>?) : BaseQuickAdapter<MediaEntry, BaseViewHolder>(R.layout.ap_mult_media, data) {
    var onMypicItemClickListener: ((view: View?, data: MediaEntry?, pos: Int) -> Unit)? = null
    var openDel=false   // 是否启用删除
    var selMedia:ArrayList<MediaEntry> = ArrayList()
    /**
     * Keys are values of helper.adapterPosition, so they identify rows by position, not entries.
     */
    var selPos:HashSet<Int> = HashSet() // 删除的图片位置

    val MODEL_SHOW_MEDIA = 0
    var MODEL_SHOW_SELECT = 1
    var model = MODEL_SHOW_MEDIA


    override fun convert(helper: BaseViewHolder, item: MediaEntry) {
        val type = item.type
        var url:String?=null
        // Any type other than "pic", including null, takes the else branch, which loads thum and
        // shows the play icon.
        if (type == "pic") {
            url = API.PIC_PREFIX + item.org
            Glide.with(mContext).load(url)
                .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_mulm_img))
            helper.itemView.findViewById<ImageView>(R.id.ap_mulm_play).visibility =
                View.GONE
        } else {
            url = API.PIC_PREFIX + item.thum
            Glide.with(mContext).load(url)
                .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_mulm_img))
            helper.itemView.findViewById<ImageView>(R.id.ap_mulm_play).visibility =
                View.VISIBLE
        }

        if (!openDel) {
            helper.itemView.findViewById<ImageView>(R.id.ap_mulm_sel).visibility =
                View.GONE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ap_mulm_sel).visibility =
                View.VISIBLE
            // The mark is set on every bind because views are recycled. For example, if selPos
            // holds 2, the row at position 2 gets ic_mul_sel and every other row gets
            // ic_mul_unsel.
            if (selPos.contains(helper.adapterPosition)) {
                helper.itemView.findViewById<ImageView>(R.id.ap_mulm_sel).setImageResource(
                    R.mipmap.ic_mul_sel
                )
            } else {
                helper.itemView.findViewById<ImageView>(R.id.ap_mulm_sel).setImageResource(
                    R.mipmap.ic_mul_unsel
                )
            }

            helper.itemView.setOnClickListener { view ->
                if (!openDel) {
                    onMypicItemClickListener?.invoke(view, item, helper.adapterPosition)
                } else {
                    if (selPos.contains(helper.adapterPosition)) {
                        selPos.remove(helper.adapterPosition)
                    } else {
                        selPos.add(helper.adapterPosition)
                    }
                    // Rebinds only this row, so convert redraws its mark from the updated selPos.
                    notifyItemChanged(helper.adapterPosition)
                }
            }
        }
    }

}
