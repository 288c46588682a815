/*
 * Shows the paged feed of posts by the user whose id arrives in the intent, using the content
 * adapter with delete buttons hidden. initView must build the adapter before initEvent attaches
 * the load-more listener to it. initData then requests the first page. Later pages load as the
 * list scrolls, and each request is offset by the number of items already held.
 */
package com.dalritec.social.view.content

import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.ContentEntry
import com.dalritec.social.model.ContentModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.widget.qz.QzTextView

class ContentActivity : BaseActivity() {

    var uid = 0
    lateinit var adapter: ContentAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_content
    }

    override fun initView() {
        uid = intent.getIntExtra("uid", 0)
        // A missing extra yields 0, which closes the screen.
        if (uid == 0) finish()
        // When the viewed user is the signed-in one, the title is replaced with a label for one's
        // own album.
        if (uid == mApplication.userEntry!!.uid) {
            (findViewById<QzTextView>(R.id.content_title)).text = "我的相册"
        }

        adapter = ContentAdapter(activity, null)
        adapter.setEnableLoadMore(true)
        val emptyview = LayoutInflater.from(mContext).inflate(R.layout.layout_msg_empty, null, false)
        (emptyview.findViewById<ImageView>(R.id.layout_empty_img)).setImageResource(R.mipmap.ic_content_empty)
        adapter.emptyView = emptyview

        findViewById<RecyclerView>(R.id.content_ry).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.content_ry).adapter = adapter

    }

    override fun initData() {
        getContent(true)
    }

    override fun initEvent() {
        findViewById<FrameLayout>(R.id.content_bg).setOnClickListener {
            finish()
        }
        adapter.setOnLoadMoreListener(
            { getContent(false) },
            findViewById<RecyclerView>(R.id.content_ry)
        )

    }

    private fun getContent(init: Boolean) {
        var start = 0
        if (!init) {
            // Paging offset: with 20 items already shown, the next request starts at 20, while an
            // initial load always starts at 0.
            start = adapter.data.size
        }
        ContentModel.getContent(this, uid.toString(), start, object : JsonCallback<BaseEntry<ContentEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<ContentEntry>>) {
                if (response.isSuccessful) {
                    val rs = response.body().list
                    // A null or empty page ends paging and leaves the current data in place, so
                    // the empty view shows when nothing has been loaded.
                    if (rs != null && rs.isNotEmpty()) {
                        if (init) {
                            adapter.setNewData(rs)
                            adapter.loadMoreComplete()
                        } else {
                            adapter.addData(rs)
                            adapter.loadMoreComplete()
                        }
                    } else {
                        adapter.loadMoreEnd(true)
                    }
                }
            }

            override fun onError(response: Response<BaseEntry<ContentEntry>>?) {
                super.onError(response)
                // Only a failed next-page load marks the load-more footer as failed; a failed
                // first load leaves the list as it is.
                if (!init) adapter.loadMoreFail()
            }
        })

    }

    /**
     * Every close, including tapping the background, plays this exit animation pair.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.finish_anim_enter, R.anim.finish_anim_exit)
    }
}
