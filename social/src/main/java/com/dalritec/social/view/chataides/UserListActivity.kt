package com.dalritec.social.view.chataides

import android.content.Intent
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager

import com.obmevia.qiezisocial.socket.event.NewMsgEvent
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.greendao.entry.PeopleEntry
import com.dalritec.social.greendao.utils.PeopleDBManager
import com.dalritec.social.view.chataides.adapter.PeopleAdapter

import kotlinx.android.synthetic.main.activity_aides_userlist.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserListActivity : BaseActivity() {
    lateinit var adapter: PeopleAdapter

    override fun initView() {
        adapter = PeopleAdapter(null)
        ulist_ry.layoutManager = LinearLayoutManager(mContext)
        ulist_ry.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val peopleid = adapter.data[position].peopleid
            startActivity(Intent(mContext, MsgListActivity::class.java).putExtra("uid", peopleid))
        }
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        refreshPeopleList()
    }

    override fun initEvent() {
        ulist_close.setOnClickListener { finish() }
    }

    /**
     * 加载本地数据库中的用户列表
     */
    fun refreshPeopleList() {
        val list = PeopleDBManager.getInstance(activity).queryAllPoepleUser()
        refreshData(list)
    }

    //上次刷新时间
    var lastRefreshTime: Long = 0
    var needRefresh: Boolean = false
    fun refreshData(people: List<PeopleEntry>?) {
        if (System.currentTimeMillis() - lastRefreshTime > 1000) {
            Log.i("mainA", "refreshData----- data size: ${people?.size}")
            adapter.setNewData(people)
            needRefresh = false
            lastRefreshTime = System.currentTimeMillis()
        } else {
            Log.i("mainA", "refreshData----- needRefresh ${System.currentTimeMillis() - lastRefreshTime}")
            needRefresh = true
            ulist_ry.postDelayed({
                if (needRefresh) {
                    refreshData(people)
                }
            }, 1500)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewMsg(event: NewMsgEvent) {
        refreshPeopleList()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_aides_userlist
    }

}
