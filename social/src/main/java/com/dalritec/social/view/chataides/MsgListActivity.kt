package com.dalritec.social.view.chataides

import android.content.Intent
import android.text.TextUtils
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.obmevia.qiezisocial.socket.event.NewMsgEvent
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.greendao.entry.MainInfoBean
import com.dalritec.social.greendao.utils.MainDBManager
import com.dalritec.social.greendao.utils.PeopleDBManager
import com.dalritec.social.view.chat.ChatActivity
import com.dalritec.social.view.main.fragment.adapter.MsgAdapter

import kotlinx.android.synthetic.main.activity_aides_userlist.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MsgListActivity : BaseActivity() {
    var uid: Long = 0
    lateinit var adapter: MsgAdapter

    override fun initView() {
        uid = intent.getLongExtra("uid", 0)
        if (uid == 0L) {
            finish()
            return
        }

        adapter = MsgAdapter(null)
        ulist_title.text = "消息列表"
        ulist_ry.layoutManager = LinearLayoutManager(mContext)
        ulist_ry.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        getData(activity, uid)
    }

    override fun initData() {

    }

    /**
     * 消息未读数
     */
    private fun getData(activity: AppCompatActivity?, uid: Long) {
        val list = MainDBManager.getInstance(activity).queryMainUserList(uid)
        val reslist = filterData(list)
        refreshData(reslist)
    }

    override fun initEvent() {
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.data[position]
            startActivity(Intent(mContext, ChatActivity::class.java)
                    .putExtra("bean", bean)
                    .putExtra("from","aides"))

        }
        ulist_close.setOnClickListener { finish() }
    }

    private fun filterData(beans: List<MainInfoBean>?): ArrayList<MainInfoBean> {
        val list = ArrayList<MainInfoBean>()
        // 未读消息数
        var msgNumb = 0
        Log.e("aidesMsgList", "--------" + beans!!.size + "---------")

        if (beans.isNotEmpty()) {
            for (bean in beans) {
                val msgContent = bean.msg
                val msgType = bean.msgType
                Log.e("aidesMsgList", "------" + bean.nick + "---------" + msgContent + "--  " + bean.msgNum)
                if (!TextUtils.isEmpty(msgContent)) {
                    msgNumb += bean.msgNum
                    list.add(bean)
                }
            }
        }
        Log.e("aidesMsgList", "--------msgNumb:$msgNumb-------$uid--")
        val entry = PeopleDBManager.getInstance(this).queryPoepleUser(uid)
        entry?.msgNum = msgNumb

        PeopleDBManager.getInstance(this).updateUser(entry)

        return list
    }

    //上次刷新时间
    var lastRefreshTime: Long = 0
    var needRefresh: Boolean = false
    fun refreshData(mainUserList: List<MainInfoBean>) {
        if (System.currentTimeMillis() - lastRefreshTime > 1000) {
            adapter.setNewData(mainUserList)
            needRefresh = false
            lastRefreshTime = System.currentTimeMillis()
        } else {
            needRefresh = true
            ulist_ry.postDelayed({
                if (needRefresh) {
                    refreshData(mainUserList)
                }
            }, 1500)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMsg(event: NewMsgEvent) {
        getData(activity,uid)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_aides_userlist
    }

}
