/*
 * Lists the replies sent to the current user and opens a reply's label detail when one is tapped.
 * initView builds the lateinit adapter and its empty view, so initData and initEvent, which both
 * use the adapter, must run after it. initData fetches the first page at offset 0 and replaces the
 * list. Scrolling to the end calls loadMore, which fetches from the current item count and appends
 * the result. Tapping a row marks it read locally before leaving, and finish adds the matching
 * exit animation.
 */
package com.dalritec.social.view.label

import android.content.Intent
import android.view.LayoutInflater
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.LabelMsgEntry
import com.dalritec.social.model.LabelModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.view.label.adapter.MyReplyAdapter
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar

class MyReplyActivity : BaseActivity() {
    /**
     * Assigned in initView; reading it before that throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: MyReplyAdapter

    override fun getLayoutId() = R.layout.activity_myreply

    override fun initView() {
        adapter = MyReplyAdapter(null)
        // The adapter shows this view while its data is empty, with the empty image set to the
        // reply-specific icon.
        adapter.emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_msg_empty, null, false).apply {
            findViewById<ImageView>(R.id.layout_empty_img).also {
                it.setImageResource(R.mipmap.ic_empty_reply)
            }
        }
        adapter.setEnableLoadMore(true)
        findViewById<RecyclerView>(R.id.myreply_ry).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.myreply_ry).adapter = adapter
    }

    override fun initData() {
        LabelModel.getReplyMe(this, 0, object : JsonCallback<BaseEntry<LabelMsgEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<LabelMsgEntry>>) {
                if (response.isSuccessful) {
                    val body = response.body()
                    val list = body.list

                    // Replaces any existing rows, so running initData again restarts paging from
                    // the first page.
                    adapter.setNewData(list)
                }
            }
        })
    }

    override fun initEvent() {
        findViewById<Topbar>(R.id.myreply_bar).setTbListener(object : SimpBarListener() {
            override fun onReturn() {
                super.onReturn()
                finish()
            }
        })

        adapter.setOnItemClickListener { _, _, position ->
            val labelMsg = adapter.data[position]
            val id = labelMsg.id

            // Changes the stored entry in place; notifyItemChanged below redraws only this row, so
            // it shows as read when the user comes back.
            adapter.data[position].read = true

            startActivity(Intent(mContext, LabelDetailActivity::class.java)
                    .putExtra("label", labelMsg.label)
                    .putExtra("id", id)
                    .putExtra("from", "myReply")
            )
            overridePendingTransition(R.anim.start_anim_enter2, R.anim.start_anim_exit2)

            adapter.notifyItemChanged(position)
        }

        adapter.setOnLoadMoreListener({ loadMore() }, findViewById<RecyclerView>(R.id.myreply_ry))

    }

    private fun loadMore() {
        val size = adapter.data.size
        // With no rows there is no offset to page from, so loading ends at once and the load-more
        // footer is hidden.
        if (size == 0) {
            adapter.loadMoreEnd(true)
            return
        }
        // the current item count is used as the paging offset
        LabelModel.getReplyMe(this, size, object : JsonCallback<BaseEntry<LabelMsgEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<LabelMsgEntry>>) {
                if (response.isSuccessful) {
                    val list = response.body().list
                    if (list?.isNotEmpty() == true) {
                        // For example, with 20 rows the request used offset 20, and the returned
                        // rows are added after them.
                        adapter.addData(list)
                        adapter.loadMoreComplete()
                    } else {
                        // An empty or null page means there is nothing more to load, and passing
                        // true hides the end footer.
                        adapter.loadMoreEnd(true)
                    }
                }
            }

            override fun onError(response: Response<BaseEntry<LabelMsgEntry>>?) {
                super.onError(response)
                // Takes the footer out of the loading state and marks this page as failed.
                adapter.loadMoreFail()
            }
        })
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.finish_anim_enter2, R.anim.finish_anim_exit2)
    }

}
