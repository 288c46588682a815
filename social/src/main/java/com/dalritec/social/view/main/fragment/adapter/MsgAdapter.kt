package com.dalritec.social.view.main.fragment.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.greendao.entry.MainInfoBean
import com.dalritec.social.model.API

/**
 * One row a conversation: the other user's head and nick, the last message and the unread count.
 */
class MsgAdapter(data: MutableList<MainInfoBean>?) : BaseQuickAdapter<MainInfoBean, BaseViewHolder>(R.layout.item_msg, data) {

    override fun convert(helper: BaseViewHolder, item: MainInfoBean) {
        val view = helper.itemView
        view.findViewById<TextView>(R.id.item_msg_nick).text = item.nick
        view.findViewById<TextView>(R.id.item_msg_content).text = item.msg
        view.findViewById<TextView>(R.id.item_msg_numb).apply {
            text = item.msgNum.toString()
            visibility = if (item.msgNum > 0) View.VISIBLE else View.INVISIBLE
        }
        if (!item.face.isNullOrEmpty()) {
            Glide.with(mContext).load(API.PIC_PREFIX + item.face).into(view.findViewById<ImageView>(R.id.item_msg_head))
        } else {
            Glide.with(mContext).clear(view.findViewById<ImageView>(R.id.item_msg_head))
            view.findViewById<ImageView>(R.id.item_msg_head).setImageResource(R.drawable.start_head_bg)
        }
    }
}
