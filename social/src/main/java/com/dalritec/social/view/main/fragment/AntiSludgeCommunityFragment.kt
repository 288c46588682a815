/*
 * Shows a paged news list with 80dp blank header and footer views, loaded by item offset. initView
 * builds the adapter, initEvent wires publishing, item clicks, load-more and likes to it, and
 * initData loads the first page, so initView must run before the other two. A post returned by the
 * publish screen is inserted near the top visible row. getInstance hands out one shared instance,
 * which onDestroy releases.
 */
package com.dalritec.social.view.main.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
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
import com.dalritec.social.view.main.fragment.adapter.AntiSludgeCommunityAdapter
import com.dalritec.social.view.topic.LabelTopicDetailActivity
import com.dalritec.social.view.topic.PubTopicActivity
import com.dalritec.social.viewmodel.CommunityViewModel
import java.io.Serializable

/**
 * 反沉沦社区
 */
class AntiSludgeCommunityFragment : BaseFragment() {
    lateinit var viewModel: CommunityViewModel
    lateinit var adapter: AntiSludgeCommunityAdapter
    private var youngModel: Boolean = false

    /**
     * Matched in onActivityResult to recognise the publish screen's result.
     */
    val REQUEST_PUB_NEWS = 101
    override fun initView() {
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CommunityViewModel::class.java)

        adapter = AntiSludgeCommunityAdapter(null)

        val headerView = FrameLayout(mContext!!)
        val footerView = FrameLayout(mContext!!)
        val height = ScreenUtil.dip2px(mContext, 80)
        footerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, height
        )
        headerView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, height
        )
        adapter.setHeaderView(headerView)
        adapter.setFooterView(footerView)

        view!!.findViewById<RecyclerView>(R.id.ft_label_topic_ry).layoutManager =
            LinearLayoutManager(mContext)
        view!!.findViewById<RecyclerView>(R.id.ft_label_topic_ry).adapter = adapter

    }


    override fun initEvent() {
        view!!.findViewById<ImageView>(R.id.ft_label_pub).setOnClickListener {
            startActivityForResult(Intent(mContext, PubTopicActivity::class.java), REQUEST_PUB_NEWS)
        }

        //点击item
        adapter.setOnItemClickListener() { _, _, i ->
            startActivity(
                Intent(mContext, LabelTopicDetailActivity::class.java).putExtra(
                    "entry",
                    adapter.data[i] as Serializable
                )
            )
        }

        /**
         * 上拉加载
         */
        adapter.setOnLoadMoreListener({

            // An empty list would give offset 0, which loadData treats as a first page and would
            // replace the data instead of appending.
            if (adapter.data.size == 0) return@setOnLoadMoreListener
            // The offset is the current item count, e.g. 20 loaded items request from 20.
            loadData(adapter.data.size)
        }, view!!.findViewById<RecyclerView>(R.id.ft_label_topic_ry))

        //点赞
        adapter.onLikeClick = { _, i, function ->
            newslike(i, function)
        }


    }

    override fun initData() {
        loadData(0)

        viewModel.initData(System.currentTimeMillis(), mContext!!)
    }

    private fun newslike(i: Int, function: () -> Unit) {
        //请求网络
        TopicModel.newsLike(this, i, object : JsonCallback<BaseEntry<*>>() {
            override fun onSuccess(response: Response<BaseEntry<*>>) {
                if (response.isSuccessful) {
                    //服务器处理接口完毕
                    if (response.body().stat == "ok")
                        // The callback runs only when stat is "ok", but the toast shows the server
                        // message for any successful response.
                        function()
                    TipsUtil.showToast(mContext, response.body().msg.toString())
                }

            }
        })
    }

    /**
     * @param start 已加载数据的条数
     */
    private fun loadData(start: Int) {
        //请求网络
        TopicModel.getNewsList(this, start, object : JsonCallback<BaseEntry<NewsEntry>>() {
            override fun onSuccess(response: Response<BaseEntry<NewsEntry>>) {
                if (response.isSuccessful) {
                    //服务器处理接口完毕
                    val list = response.body().list
                    if (list.isNullOrEmpty()) {
                        if (start == 0) {
                            // loadMoreEnd is called only when the first page is empty; later empty
                            // pages just disable loading more.
                            adapter.loadMoreEnd()
                        }
                        adapter.setEnableLoadMore(false)
                    } else {
                        if (start == 0) {
                            // A first page replaces all items and re-enables load-more, which an
                            // earlier empty result may have turned off.
                            adapter.setNewData(list)
                            adapter.setEnableLoadMore(true)
                        } else {
                            adapter.addData(list)
                        }
                        // Ends the pending load-more state so the next scroll can trigger another
                        // page.
                        adapter.loadMoreComplete()

                    }

                }
            }
        })

    }

    fun resetData() {
        // Read on every reset; with youngModel true the list stays empty and nothing is loaded.
        youngModel = StorageUtil.getParam(mContext, "youngModel", false) as Boolean
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        if (!youngModel) {
            loadData(0)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PUB_NEWS) {
            val entry = data?.getSerializableExtra("data") as NewsEntry?
            if (entry != null) {
                val layoutManager =
                    view!!.findViewById<RecyclerView>(R.id.ft_label_topic_ry).layoutManager as LinearLayoutManager
                // The adapter position is turned into a data index by removing headers, e.g.
                // position 3 with one header gives index 2. A header at 0 or an empty list gives
                // -1, which coerceIn raises to 0, and the upper bound data.size lets the entry be
                // appended.
                val firstItemPosition = (layoutManager.findFirstVisibleItemPosition() - adapter.headerLayoutCount)
                    .coerceIn(0, adapter.data.size)
                adapter.addData(firstItemPosition, entry)
            } else {
                // Without a returned entry the whole list is reloaded from offset 0.
                loadData(0)
            }
        }
    }

    companion object {
        private var fragment: AntiSludgeCommunityFragment? = null
        /**
         * Lazily creates the shared instance the first time it is needed.
         */
        private fun getFragment(): AntiSludgeCommunityFragment? {
            if (fragment == null) {
                fragment = AntiSludgeCommunityFragment()
            }
            return fragment
        }

        /**
         * 返回共享实例并设置参数
         */
        fun getInstance(bundle: Bundle?): AntiSludgeCommunityFragment {
            val fragment =
                getFragment()
            // Arguments are replaced on the shared instance at every call.
            fragment?.arguments = bundle
            return fragment!!
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the shared instance clears the reference, so destroying another instance leaves it
        // cached.
        if (fragment === this) {
            fragment = null
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.ft_community_topic
    }
}
