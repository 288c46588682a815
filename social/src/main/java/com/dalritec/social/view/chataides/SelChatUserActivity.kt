package com.dalritec.social.view.chataides

import android.content.Context
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.greendao.entry.MainInfoBean
import com.dalritec.social.greendao.entry.PeopleEntry
import com.dalritec.social.greendao.utils.MainDBManager
import com.dalritec.social.greendao.utils.PeopleDBManager
import com.dalritec.social.model.API
import com.dalritec.social.model.callback.DialogCallback
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.view.chat.ChatActivity
import com.dalritec.social.view.chataides.adapter.UserAdapter
import com.dalritec.social.widget.qz.QzEdittext
import com.dalritec.social.widget.topbar.TopBarListener

import kotlinx.android.synthetic.main.activity_alluser.*

class SelChatUserActivity : BaseActivity() {
    lateinit var adapter: UserAdapter
    var toUser: UserEntry? = null
    var phone: String? = ""
    override fun initView() {
        adapter = UserAdapter(null)
        alluser_ry.layoutManager = LinearLayoutManager(mContext)
        alluser_ry.adapter = adapter
        alluser_bar.setTitle("选择一个运营用户")
        alluser_bar.showRightTxt(false)
    }

    override fun initData() {
        toUser = intent.getSerializableExtra("toUser") as UserEntry?
        if (toUser == null) {
            finish()
            return
        }
        phone = mContext.getSharedPreferences("userEntry", Context.MODE_PRIVATE).getString("phone", "")
        getOperUser(0)
    }

    override fun initEvent() {
        alluser_search.setOnIconClickListener(object : QzEdittext.OnIconClickListener {
            override fun onIconClickListener(view: QzEdittext, iconType: Int) {
                if (view.text.toString().isNotEmpty()) {
                    searchUser(view.text.toString())
                    ScreenUtil.hideSoftKeyboard(activity)
                }
            }
        })
        adapter.setOnItemClickListener { _, _, position ->
            ScreenUtil.hideSoftKeyboard(activity)
            val userEntry = adapter.data[position]
            toChat(userEntry)
        }

        alluser_bar.setTbListener(object : TopBarListener {
            override fun onReturn() {
                finish()
            }

            override fun onTxtClick() {
                startActivity(Intent(mContext, AllUserActivity::class.java).putExtra("extra", "vip"))
            }
        })
    }

    private fun toChat(userEntry: UserEntry) {
        var entry: PeopleEntry? = PeopleDBManager.getInstance(this).queryPoepleUser(userEntry.uid)
        if (entry == null) {
            entry = PeopleEntry()
            entry.peopleid = userEntry.uid.toLong()
            entry.face = userEntry.face
            entry.nick = userEntry.nick
            entry.newMsgTime = 0
            PeopleDBManager.getInstance(this).insertUser(entry)
        } else {
            entry.peopleid = userEntry.uid.toLong()
            entry.face = userEntry.face
            entry.nick = userEntry.nick
            entry.newMsgTime = 0
            PeopleDBManager.getInstance(this).updateUser(entry)
        }
        val queryMainUser = MainDBManager.getInstance(this).queryMainUser(userEntry!!.uid, toUser!!.uid.toString())
        if (queryMainUser == null) {
            val mainInfoBean = MainInfoBean()
            mainInfoBean.setSex(toUser!!.sex)
            mainInfoBean.setUid(toUser!!.uid!!)
            mainInfoBean.nick = toUser!!.nick
            mainInfoBean.birth = toUser!!.birth
            mainInfoBean.height = toUser!!.height
            mainInfoBean.edu = toUser!!.education
            mainInfoBean.setFace(toUser!!.face)
            mainInfoBean.type = "temporal"
            mainInfoBean.created = System.currentTimeMillis()
            mainInfoBean.setUserId(userEntry.uid!!)
            mainInfoBean.msg_user_face = userEntry.face
            mainInfoBean.msg_user_id = userEntry.uid!!
            MainDBManager.getInstance(this).insertUser(mainInfoBean, userEntry!!.uid)
            startActivity(Intent(mContext, ChatActivity::class.java)
                    .putExtra("bean", mainInfoBean)
                    .putExtra("from","aides")
            )
        } else {
            startActivity(Intent(mContext, ChatActivity::class.java)
                    .putExtra("bean", queryMainUser)
                    .putExtra("from","aides")
            )
        }
    }


    /**
     * 加载运营用户
     */
    private fun getOperUser(begin: Int) {

        OkGo.post<BaseEntry<UserEntry>>(API.GET_OPER_USER)
                .params("u", mApplication.getUserEntry()!!.uid)
                .execute(object : DialogCallback<BaseEntry<UserEntry>>(activity) {
                    override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {

                        if (response.isSuccessful) {
                            if (response.body().list != null && response.body().list!!.isNotEmpty()) {
                                if (begin == 0) {
                                    adapter.setNewData(response.body().list)
                                } else {
                                    adapter.addData(response.body().list!!)
                                }
                                adapter.loadMoreComplete()
                            } else {
                                adapter.loadMoreEnd(false)
                            }
                        }
                    }

                })
    }

    /**
     * 搜索
     */
    private fun searchUser(nick: String) {
        OkGo.post<BaseEntry<UserEntry>>(API.SEARCH_USER)
                .params("n", nick)
                .execute(object : DialogCallback<BaseEntry<UserEntry>>() {
                    override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                        if (response.isSuccessful) {
                            if(response.body().list != null && response.body().list!!.isNotEmpty()){
                                adapter.setNewData(response.body().list)
                            }
                        }
                    }

                })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_alluser
    }
}
