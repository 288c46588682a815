/*
 * Binds each chat contact entry to a row of the shared people layout. It sets the nickname and
 * loads the avatar with Glide from the picture prefix plus the entry's face path. A new-message
 * marker follows the entry's unread count.
 */
package com.dalritec.social.view.chataides.adapter

import android.util.Log
import android.view.View

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.greendao.entry.PeopleEntry
import com.dalritec.social.model.API
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzTextView

class PeopleAdapter(data: List<PeopleEntry>?) : BaseQuickAdapter<PeopleEntry, BaseViewHolder>(R.layout.ap_people, data) {
    override fun convert(helper: BaseViewHolder, item: PeopleEntry) {
        helper.itemView.findViewById<QzTextView>(R.id.ap_people_nick).text = item.nick
        Glide.with(mContext).load(API.PIC_PREFIX + item.face).into(helper.itemView.findViewById<CircleImageView>(R.id.ap_people_head))
        Log.i("peopleAp", item.nick + " " + item.newMsgTime + "  " + item.peopleid+"  --"+item.msgNum)
        // Both branches set visibility because rows are recycled, and a reused row would otherwise
        // keep the previous marker. A count of 0 or less hides it.
        if (item.msgNum > 0) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_people_newMsg).visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_people_newMsg).visibility = View.GONE
        }
    }

}
