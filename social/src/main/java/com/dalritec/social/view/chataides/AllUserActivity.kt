/*
 * Shows users in pages and lets the user search them by nickname. Tapping a row opens
 * SelChatUserActivity with that UserEntry as the toUser extra. getAllUser posts the offset "b" to
 * API.GET_ALL_USER; it replaces the list when the offset is 0 and appends otherwise. The adapter's
 * load-more listener calls it with the current item count as the next offset. searchUser posts "n"
 * to API.SEARCH_USER, replaces the list with the results and ends load-more. extra is set to "all"
 * after a successful page response and to "search" after a non-empty search result.
 */
package com.dalritec.social.view.chataides

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.model.API
import com.dalritec.social.model.callback.DialogCallback
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.view.chataides.adapter.UserAdapter
import com.dalritec.social.widget.qz.QzEdittext
import com.dalritec.social.widget.topbar.TopBarListener
import com.dalritec.social.widget.topbar.Topbar

class AllUserActivity :BaseActivity(){
    override fun getLayoutId(): Int=R.layout.activity_alluser
    lateinit var adapter: UserAdapter
    var extra:String?=null
    override fun initView() {
        adapter= UserAdapter(null)
        findViewById<RecyclerView>(R.id.alluser_ry).layoutManager=LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.alluser_ry).adapter=adapter
        // Paging only starts once load-more is enabled here; the listener itself is attached in
        // initEvent.
        adapter.setEnableLoadMore(true)
    }

    override fun initData() {
        getAllUser(0)
    }

    override fun initEvent() {
        adapter.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
            override fun onLoadMoreRequested() {
                // The offset is the number of rows already shown; for example, with 20 users
                // listed the next request sends b=20.
                getAllUser(adapter.data.size)
            }
        }, findViewById<RecyclerView>(R.id.alluser_ry))
        adapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(mContext,SelChatUserActivity::class.java).putExtra("toUser",adapter.data[position]))
        }
        findViewById<Topbar>(R.id.alluser_bar).setTbListener(object :TopBarListener{
            override fun onReturn() {
                finish()
            }
            override fun onTxtClick() {

            }
        })
        findViewById<QzEdittext>(R.id.alluser_search).setOnIconClickListener(object : QzEdittext.OnIconClickListener{
            override fun onIconClickListener(view: QzEdittext, iconType: Int) {
                // Blank input is ignored, the icon type is not checked, and the soft keyboard is
                // hidden only after a search is sent.
                if(view.getText().toString().length>0) {
                    searchUser(view.getText().toString())
                    ScreenUtil.hideSoftKeyboard(activity)
                }
            }

        })
    }

    private fun searchUser(nick: String) {
        OkGo.post<BaseEntry<UserEntry>>(API.SEARCH_USER)
            .params("n",nick)
            .execute(object :DialogCallback<BaseEntry<UserEntry>>(){
                override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                    // A failed, null or empty result leaves the current list and load-more state
                    // unchanged.
                    if(response.isSuccessful) {
                        if (response.body().list != null) {
                            val list: List<UserEntry> = response.body().list!!
                            if (list.isNotEmpty()) {
                                adapter.setNewData(response.body().list)
                                extra="search"
                                // Ending load-more stops search results from being extended with
                                // all-user pages on scroll.
                                adapter.loadMoreEnd(false)
                            }
                        }
                    }
                }
            })
    }

    private fun getAllUser(begin:Int){
        OkGo.post<BaseEntry<UserEntry>>(API.GET_ALL_USER)
            .params("b",begin)
            .execute(object :DialogCallback<BaseEntry<UserEntry>>(activity){
                override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                    if(response.isSuccessful) {
                        if (response.body().list != null) {
                            val list: List<UserEntry> = response.body().list!!
                            if (list.isNotEmpty()) {
                                // Offset 0 is the first page or a reload, so the list is replaced
                                // rather than appended to.
                                if(begin==0) {
                                    adapter.setNewData(response.body().list)
                                }else{
                                    adapter.addData(response.body().list!!)
                                }
                                // Completing the load lets the next scroll to the end request
                                // another page.
                                adapter.loadMoreComplete()
                            }else{
                                // An empty page means no more users, so paging stops without
                                // hiding the footer (false).
                                adapter.loadMoreEnd(false)
                            }
                        }else{
                            adapter.loadMoreEnd(false)
                        }
                        // This is set even when the page was empty or null, as long as the
                        // response succeeded.
                        extra="all"
                    }else{
                        // A failed response puts load-more into its failed state instead of
                        // leaving it loading.
                        adapter.loadMoreFail()
                    }
                }

                override fun onError(response: Response<BaseEntry<UserEntry>>?) {
                    super.onError(response)
                    // Network or parse errors also mark the load as failed, after the parent
                    // callback's own error handling runs.
                    adapter.loadMoreFail()
                }
            })
    }
}
