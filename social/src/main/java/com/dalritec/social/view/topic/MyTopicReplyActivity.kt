/*
 * Lists entries from TopicModel.getReplyMe or getLikeMe, chosen by the "type" intent extra
 * ("recomm" or "like"). initView reads type and builds the adapter, initData loads the first page,
 * and the load-more listener asks for further pages using the current row count as the offset.
 * getRecommList and getLikeList share one paging rule: offset 0 replaces the rows, any other
 * offset appends, and a null or empty page ends loading. Tapping a row marks it read locally and
 * opens LabelTopicDetailActivity with the entry's topic and comment id, plus the liker's uid for
 * likes.
 */
package com.dalritec.social.view.topic

import android.content.Intent
import android.view.LayoutInflater

import androidx.recyclerview.widget.LinearLayoutManager

import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.MyReplyEntry
import com.dalritec.social.model.TopicModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.view.topic.adapter.MyTopicReplyAdapter
import com.dalritec.social.widget.topbar.SimpBarListener

import kotlinx.android.synthetic.main.activity_myreply.*
import kotlinx.android.synthetic.main.layout_msg_empty.view.*

import java.io.Serializable

class MyTopicReplyActivity : BaseActivity() {
    lateinit var adapter: MyTopicReplyAdapter
    /**
     * Null until initView reads the extra. For any value other than "like" or "recomm", getData
     * and the load-more listener request nothing.
     */
    var type : String ?= null
    override fun initView() {
        type = intent.getStringExtra("type")
        // finish() does not return from initView, so setup continues, and initData has to check
        // for null again.
        if (type == null) {
            finish()
        }
        adapter = MyTopicReplyAdapter(null)

        val emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_msg_empty, null, false)
        emptyView.layout_empty_img.setImageResource(R.mipmap.ic_empty_replyorlike)
        adapter.setEmptyView(emptyView)
        adapter.setEnableLoadMore(true)

        myreply_ry.layoutManager = LinearLayoutManager(mContext)
        myreply_ry.adapter = this.adapter

        // Only "like" changes the title; "recomm" keeps the layout's own title.
        if (type == "like") {
            myreply_bar.setTitle("点赞我的")
        }
    }

    override fun initData() {
        if (type == null) {
            return
        }
        getData(0)
    }

    private fun getData(i: Int) {
        when (type) {
            "like" -> getLikeList(i)
            "recomm" -> getRecommList(i)
        }
    }

    override fun initEvent() {
        myreply_bar.setTbListener(object : SimpBarListener() {
            override fun onReturn() {
                super.onReturn()
                onBackPressed()
            }
        })

        adapter.setOnItemClickListener { adapter, view, position ->
            val entry = this.adapter.data[position]
            // Marks the row read in memory only and redraws it; nothing here sends the read state
            // to the server.
            entry.unread = false
            this.adapter.notifyItemChanged(position)
            //进入详情
            var commentId = ""
            // Stays -1 unless type is "like". For likes, a null uid throws at the !!.
            var likeUid = -1
            if (type == "like") {
                commentId = entry.comment?.id ?: ""
                likeUid = entry.userinfor.uid!!
            } else if (type == "recomm") {
                commentId = entry.comment?.id ?: ""
            }
            startActivity(Intent(mContext, LabelTopicDetailActivity::class.java)
                .putExtra("entry", entry.infor as Serializable)
                .putExtra("likeUid", likeUid)
                .putExtra("commentId", commentId))
        }

        adapter.setOnLoadMoreListener({
            // Skipped while the list is empty, because the first page has not arrived yet.
            // Otherwise the row count is the offset: with 20 rows loaded, the request starts at
            // 20.
            if (!adapter.data.isEmpty()) {
                if (type == "like") {
                    getLikeList(adapter.data.size)
                } else if (type == "recomm") {
                    getRecommList(adapter.data.size)
                }
            }
        }, myreply_ry)
    }

    /**
     * Uses the same paging handling as getLikeList, but with getReplyMe as the source.
     */
    private fun getRecommList(i: Int) {
        TopicModel.getReplyMe(this, i, object : JsonCallback<BaseEntry<MyReplyEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<MyReplyEntry>>) {
                if (response.isSuccessful) {
                    val data = response.body().list
                    if (data != null && !data.isEmpty()) {
                        if (i == 0) {
                            adapter.setNewData(data)
                        } else {
                            adapter.addData(data)
                        }
                        adapter.loadMoreComplete()
                    } else {
                        adapter.loadMoreEnd()
                    }
                }
            }
        })
    }
    private fun getLikeList(i: Int) {
        TopicModel.getLikeMe(this, i, object : JsonCallback<BaseEntry<MyReplyEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<MyReplyEntry>>) {
                if (response.isSuccessful) {
                    val data = response.body().list
                    if (data != null && !data.isEmpty()) {
                        if (i == 0) {
                            adapter.setNewData(data)
                        } else {
                            adapter.addData(data)
                        }
                        adapter.loadMoreComplete()
                    } else {
                        adapter.loadMoreEnd()
                    }
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_myreply
    }
}
