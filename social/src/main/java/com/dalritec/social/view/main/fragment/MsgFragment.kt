/*
 * Lists the conversations from the local database that have a message, and opens the chat for a
 * tapped row. The list is reloaded on first load, on every resume and when a NewMsgEvent is
 * delivered, and each reload replaces the adapter's data. initView must run before initData and
 * initEvent, since both use adapter.
 */
package com.dalritec.social.view.main.fragment

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.obmevia.qiezisocial.socket.event.NewMsgEvent
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.greendao.utils.MainDBManager
import com.dalritec.social.view.chat.ChatActivity
import com.dalritec.social.view.main.fragment.adapter.MsgAdapter
import kotlinx.android.synthetic.main.ft_msg.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The conversation list (MainActivity.showMsgFt): every conversation with a message, newest state
 * from the local database; a tap opens the chat.
 */
class MsgFragment : BaseFragment() {
    lateinit var adapter: MsgAdapter

    override fun getLayoutId(): Int = R.layout.ft_msg

    override fun initView() {
        adapter = MsgAdapter(null)
        ft_msg_ry.layoutManager = LinearLayoutManager(mContext)
        ft_msg_ry.adapter = adapter
    }

    override fun initData() {
        refresh()
    }

    override fun initEvent() {
        // The tapped row's own entry goes to the chat screen under the "bean" extra.
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(mContext, ChatActivity::class.java)
                .putExtra("bean", adapter.data[position]))
        }
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    /**
     * The MAIN thread mode makes refresh update the adapter on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMsg(event: NewMsgEvent) {
        refresh()
    }

    private fun refresh() {
        val list = MainDBManager.getInstance(mContext).queryMainUserList()
        // Rows with a null or empty msg are dropped; a null query result passes null to
        // setNewData.
        adapter.setNewData(list?.filter { !it.msg.isNullOrEmpty() }?.toMutableList())
    }
}
