/*
 * Shows a paged list of topic news items from TopicModel.getNewsList in a RecyclerView with blank
 * 80dp header and footer views, and lets the user open, like or publish an item. initView must run
 * before initEvent and initData, because both use the adapter it creates. Paging goes through
 * loadData, which replaces the list when beginPage is 0 and appends otherwise. A newly published
 * item from PubTopicActivity is inserted at the scroll position, and resetData empties the list
 * and reloads it unless youngModel is stored as true.
 */
package com.dalritec.social.view.main.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.NewsEntry
import com.dalritec.social.model.TopicModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.StorageUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.fragment.adapter.LabelTopicAdapter
import com.dalritec.social.view.topic.LabelTopicDetailActivity
import com.dalritec.social.view.topic.PubTopicActivity
import java.io.Serializable

class LabelTopicFragment : BaseFragment() {

    lateinit var adapter: LabelTopicAdapter

    private var youngModel = false

    companion object {
        /**
         * One shared instance, created on first use and reused by every getInstance call.
         */
        private var fragment: LabelTopicFragment? = null

        private fun getFragment(): LabelTopicFragment? {
            if (fragment == null) {
                fragment = LabelTopicFragment()
            }
            return fragment
        }

        /**
         * Each call replaces the shared instance's arguments with bundle, including when bundle is
         * null.
         */
        fun getInstance(bundle: Bundle?): LabelTopicFragment {
            getFragment()?.arguments = bundle
            return getFragment()!!
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ft_label_topic
    }

    override fun initView() {
        adapter = LabelTopicAdapter(null)
        val header = FrameLayout(mContext!!)
        val footer = FrameLayout(mContext!!)
        // The header and footer share this one params object, so each is full width and 80dp tall.
        val params = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(mContext, 80))
        header.layoutParams = params
        footer.layoutParams = params

        adapter.setHeaderView(header)
        adapter.setFooterView(footer)
        requireView().findViewById<RecyclerView>(R.id.ft_label_topic_ry).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.ft_label_topic_ry).adapter = adapter
    }

    /**
     * onActivityResult matches this request code to tell a publish result apart from other
     * results.
     */
    val REQUEST_PUB_NEWS = 101

    override fun initEvent() {
        requireView().findViewById<ImageView>(R.id.ft_label_pub).setOnClickListener {
            startActivityForResult(Intent(mContext, PubTopicActivity::class.java), REQUEST_PUB_NEWS)
        }

        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(mContext, LabelTopicDetailActivity::class.java).putExtra("entry", this.adapter.data[position] as Serializable))
        }
        // Does nothing while the list is empty. Otherwise the number of loaded items becomes
        // beginPage, so with 20 items loaded the next request passes 20.
        adapter.setOnLoadMoreListener({
            if (this.adapter.data.size == 0) {
                return@setOnLoadMoreListener
            }
            loadData(this.adapter.data.size)
        },
                requireView().findViewById(R.id.ft_label_topic_ry)
        )
        adapter.onLikeClick = { view, position, function ->
            newslike(position, function)
        }
    }

    override fun initData() {
        loadData(0)
    }

    /**
     * function runs only when the server's stat is "ok", but the server's msg is shown as a toast
     * for every successful response.
     */
    private fun newslike(position: Int, function: () -> Unit) {
        TopicModel.newsLike(this, position, object: JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                if (response!!.isSuccessful) {
                    if (response.body().stat == "ok") {
                        function.invoke()
                    }
                    TipsUtil.showToast(mContext, response.body().msg.toString())
                }
            }
        })
    }

    private fun loadData(beginPage: Int) {
        TopicModel.getNewsList(this, beginPage, object: JsonCallback<BaseEntry<NewsEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<NewsEntry>>?) {
                if (response!!.isSuccessful) {
                    val stories = response.body().list
                    // An empty first page ends loading. An empty later page only turns load-more
                    // off and never calls loadMoreComplete.
                    if (stories == null || stories.isEmpty()) {
                        if (beginPage == 0) {
                            adapter.loadMoreEnd()
                        }
                        adapter.isEnableLoadMore = false
                        return
                    }
                    if (beginPage == 0) {
                        adapter.setNewData(stories)
                        // Turned back on here because an earlier empty result may have turned it
                        // off.
                        adapter.isEnableLoadMore = true
                    } else {
                        adapter.addData(stories)
                    }
                    adapter.loadMoreComplete()
                }
            }
        })
    }

    fun resetData() {
        // Read again on each reset, so a changed stored setting takes effect here; when it is
        // true, the list stays empty.
        youngModel = StorageUtil.getParam(mContext, "youngModel", false) as Boolean
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        if (youngModel) {
            return
        }
        loadData(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PUB_NEWS) {
            // If the "data" extra is missing or null, the whole list is fetched again from the
            // start.
            val entry = data?.getSerializableExtra("data") as NewsEntry?
            if (entry == null) {
                loadData(0)
                return
            }
            // The first visible adapter position minus the header count gives a data index, kept
            // at 0 or more. With one header and position 3, the entry goes at index 2; while the
            // header is still visible, -1 becomes 0.
            val position = ((requireView().findViewById<RecyclerView>(R.id.ft_label_topic_ry).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() - adapter.headerLayoutCount).coerceAtLeast(0)
            adapter.addData(position, entry)
        }
    }
}
