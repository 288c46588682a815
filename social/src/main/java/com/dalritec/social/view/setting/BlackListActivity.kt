/*
 * Lists blocked accounts in a paged RecyclerView and lets each one be unblocked. initView builds
 * the adapter and loads the first page only when the intent carries no "from" extra. initEvent
 * then wires paging and the unblock button, and skips both if no adapter was built. getBlackList
 * pages by row offset, while delBlack posts one removal.
 */
package com.dalritec.social.view.setting

import android.view.LayoutInflater
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.event.PingEvent
import com.dalritec.social.model.API
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.setting.adapter.BlackListAdapter
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar

import org.greenrobot.eventbus.EventBus

class BlackListActivity : BaseActivity() {
    /**
     * Any non-empty value leaves the list unbuilt and unloaded.
     */
    var from: String? = ""
    lateinit var blackAdapter: BlackListAdapter
    override fun getLayoutId() = R.layout.activity_blacklist

    override fun initView() {
        findViewById<RecyclerView>(R.id.blist_ry).layoutManager = LinearLayoutManager(mContext)
        from = intent.getStringExtra("from")
        if (from.isNullOrEmpty()) {
            blackAdapter = BlackListAdapter(null)
            // The adapter shows this view while it holds no rows, for example when the first reply
            // is null or empty.
            val emptyview = LayoutInflater.from(mContext).inflate(R.layout.layout_msg_empty, null, false)
            emptyview.findViewById<ImageView>(R.id.layout_empty_img).setImageResource(R.mipmap.ic_layout_empty)
            blackAdapter.setEmptyView(emptyview)
            findViewById<RecyclerView>(R.id.blist_ry).adapter = blackAdapter
            blackAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.blist_ry))
            getBlackList(0)
        }
    }

    override fun initEvent() {
        findViewById<Topbar>(R.id.blist_bar).setTbListener(object : SimpBarListener() {
            override fun onReturn() {
                finish()
            }
        })
        // This guard covers the case where initView skipped the adapter, because touching an
        // uninitialised lateinit would throw.
        if (!::blackAdapter.isInitialized) return
        // The current row count is the next offset: with 20 rows loaded the request sends b=20,
        // and with none, paging ends at once.
        blackAdapter.setOnLoadMoreListener({
            if (blackAdapter.data.isEmpty()) {
                blackAdapter.loadMoreEnd(true)
            } else {
                getBlackList(blackAdapter.data.size)
            }
        }, findViewById<RecyclerView>(R.id.blist_ry))
        blackAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.ap_blackl_cancle) {
                val userEntry = blackAdapter.data[position]
                // Any successful HTTP reply shows the server message, and only stat "ok" notifies
                // other screens through PingEvent.
                delBlack(activity, userEntry.uid.toString(), object : JsonCallback<BaseEntry<*>>() {
                    override fun onSuccess(response: Response<BaseEntry<*>>) {
                        if (response.isSuccessful) {
                            TipsUtil.showToast(mContext, response.body().msg.toString())
                            if (response.body().stat == "ok") {
                                EventBus.getDefault().post(PingEvent())
                            }
                        }
                    }

                })
                // The row is removed right away, without waiting for the server's reply.
                blackAdapter.remove(position)
            }
        }
    }

    override fun initData() {
    }

    /**
     * b is the row offset: 0 replaces the list, and any other value appends to it.
     */
    private fun getBlackList(b: Int) {
        // The request is tagged with the activity, so OkGo can cancel it by that tag.
        OkGo.post<BaseEntry<UserEntry>>(API.GET_BLACK_LIST)
            .tag(this)
            .params("b", b)
            .execute(object : JsonCallback<BaseEntry<UserEntry>>() {
                override fun onSuccess(response: Response<BaseEntry<UserEntry>>) {
                    if (response.isSuccessful) {
                        val black = response.body().black
                        // A null or empty page marks paging as finished and keeps the rows already
                        // shown.
                        if (black != null && !black.isEmpty()) {
                            if (b == 0) {
                                blackAdapter.setNewData(black)
                            } else {
                                blackAdapter.addData(black)
                            }
                            blackAdapter.loadMoreComplete()
                        } else {
                            blackAdapter.loadMoreEnd(true);
                        }
                    }
                }
            })
    }

    /**
     * Sends the unblock request for uid under the given tag and leaves all reply handling to the
     * caller's callback.
     */
    fun delBlack(tag: Any, uid: String, callback: JsonCallback<BaseEntry<*>>) {
        OkGo.post<BaseEntry<*>>(API.DEL_BLACK)
            .tag(tag)
            .params("u", uid)
            .execute(callback)
    }
}
