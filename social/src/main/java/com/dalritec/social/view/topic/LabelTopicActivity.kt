/*
 * Lists news items for one label taken from the launching intent, with paged loading and a button
 * to publish a new item under that label. getLabelNews is called with offset 0 for the first page
 * and with the current item count for each later page. Its callback decides whether to replace the
 * list, append to it, or stop loading. A publish result that comes back through onActivityResult
 * is inserted near the top of what is on screen; if no item came back, the list is reloaded in
 * full.
 */
package com.dalritec.social.view.topic

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.NewsEntry
import com.dalritec.social.model.TopicModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.view.main.fragment.adapter.LabelTopicAdapter
import com.dalritec.social.widget.qz.QzTextView
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar

class LabelTopicActivity : BaseActivity() {

    lateinit var adapter: LabelTopicAdapter
    var label: String? = null
    val REQUEST_PUB_NEWS = 101

    override fun getLayoutId(): Int {
        return R.layout.activity_label_topic
    }

    override fun initView() {
        label = intent.getStringExtra("label")
        // Without a label there is nothing to query, so the screen closes; initData checks for a
        // missing label again as well.
        if (label == null) {
            finish()
            return
        }
        adapter = LabelTopicAdapter(null)
        adapter.showLabelView = false
        // An empty header 60dp tall reserves space above the first list item.
        val headView = FrameLayout(mContext)
        headView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(mContext, 60))
        adapter.setHeaderView(headView)
        findViewById<RecyclerView>(R.id.label_topic_ry).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.label_topic_ry).adapter = adapter
    }

    override fun initData() {
        if (label == null) {
            return
        }
        getLabelNews(0)
    }

    private fun getLabelNews(i: Int) {
        // The offset i is the count of items already held; for example, it is 20 after one page of
        // 20 items.
        TopicModel.getLabelNews(this, label!!, i, object : JsonCallback<BaseEntry<NewsEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<NewsEntry>>?) {
                if (response!!.isSuccessful) {
                    val list = response.body().list
                    if (list != null && list.isNotEmpty()) {
                        if (i == 0) {
                            adapter.setNewData(list)
                            adapter.isEnableLoadMore = true
                        } else {
                            adapter.addData(list)
                        }
                        adapter.loadMoreComplete()
                        return
                    }
                    // An empty first page shows the end-of-list state, while an empty later page
                    // only turns off further loading. An unsuccessful response changes nothing.
                    if (i == 0) {
                        adapter.loadMoreEnd()
                    }
                    adapter.isEnableLoadMore = false
                }
            }
        })
    }

    override fun initEvent() {
        findViewById<Topbar>(R.id.label_topic_bar).setTbListener(object : SimpBarListener() {
            override fun onReturn() {
                super.onReturn()
                onBackPressed()
            }
        })
        findViewById<QzTextView>(R.id.label_topic_pub).setOnClickListener {
            startActivityForResult(Intent(mContext, PubTopicActivity::class.java).putExtra("label", label), REQUEST_PUB_NEWS)
        }
        adapter.setOnLoadMoreListener({
            // Skipped while the list is empty, so an empty first page never sends a second request
            // at offset 0.
            if (adapter.data.size != 0) {
                getLabelNews(adapter.data.size)
            }
        }, findViewById<RecyclerView>(R.id.label_topic_ry))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PUB_NEWS && resultCode == Activity.RESULT_OK) {
            val data = data?.getSerializableExtra("data") as NewsEntry?
            if (data != null) {
                // Converts the first visible row to a data index by subtracting the header count.
                // For example, row 3 with one header gives index 2. When the header itself is
                // visible, row 0 gives -1, which is raised to 0.
                val findFirstVisibleItemPosition = ((findViewById<RecyclerView>(R.id.label_topic_ry).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() - adapter.headerLayoutCount).coerceAtLeast(0)
                adapter.addData(findFirstVisibleItemPosition, data)
            } else {
                getLabelNews(0)
            }
        }
    }
}
