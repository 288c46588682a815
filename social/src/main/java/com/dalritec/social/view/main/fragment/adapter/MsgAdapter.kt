package com.dalritec.social.view.main.fragment.adapter

import android.view.View
import android.widget.ImageView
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
        helper.setText(R.id.item_msg_nick, item.nick)
            .setText(R.id.item_msg_content, item.msg)
            .setText(R.id.item_msg_numb, item.msgNum.toString())
            .setVisible(R.id.item_msg_numb, item.msgNum > 0)
        if (!item.face.isNullOrEmpty()) {
            Glide.with(mContext).load(API.PIC_PREFIX + item.face).into(helper.getView<ImageView>(R.id.item_msg_head))
        }
    }
}
