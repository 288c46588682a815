/*
 * Shows one user's stories in a RecyclerView and handles the adapter's like, open-details,
 * enlarge-image and delete actions. initView wires the adapter and a confirm dialog. initData
 * posts to the view, picks a user and calls loadData, which calls getData for page 0. getData's
 * callback hands the result to processStoryResponse, which either fills the list or shows the
 * empty image. Deleting takes two steps: the adapter's delete callback stores a Runnable in the
 * shared runnable field and shows the dialog, and only the dialog's confirm button posts that
 * Runnable.
 */
package com.dalritec.social.view.main.fragment.min

import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseFragment
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.MyCommunityEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.greendao.entry.CommunityEntry
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.TopicModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.CommunityDetailsActivity2
import com.dalritec.social.view.main.MulMediaActivity
import com.dalritec.social.view.main.fragment.adapter.MyCommunityAdapter
import com.dalritec.social.view.mine.dialog.DelSureDialog
import com.luck.picture.lib.tools.ToastUtils
import kotlinx.android.synthetic.main.ft_story.view.*

class StoryFragment : BaseFragment() {
    lateinit var adapter: MyCommunityAdapter
    var uId: Int = 0
    // Shared between the delete callback, which replaces it, and the dialog's confirm button,
    // which posts it. The default is empty, so confirming before any delete request does nothing.
    var runnable : Runnable = Runnable {}
    lateinit var delDlg: DelSureDialog

    // 保存滚动位置
    private var scrollPosition: Int = 0

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?) = StoryFragment().apply {
            arguments = bundle
        }
    }

    override fun getLayoutId() = R.layout.ft_story

    // Scrolls after a 100 ms delay rather than at once. The fragment's view must exist, because
    // view!! throws otherwise.
    fun scrollToTop() {
        view!!.my_topic_ry.postDelayed({ 
            view!!.my_topic_ry.scrollToPosition(0) 
        }, 100)
    }

    override fun initView() {
        adapter = MyCommunityAdapter(null)
        view!!.my_topic_ry.apply {
            isNestedScrollingEnabled = false
            // The list is not fixed-size, so adding or removing rows may change its height.
            setHasFixedSize(false)
            layoutManager = LinearLayoutManager(mContext)
            adapter = this@StoryFragment.adapter
        }
        delDlg = DelSureDialog(mContext, intArrayOf(R.id.dlg_normal_del_sure, R.id.dlg_normal_del_cancel)).apply {
            model = 4
        }
        delDlg.setOnBaseDialogItemClickListener { dialog, view ->
            when (view.id) {
                R.id.dlg_normal_del_sure -> {
                    //删除动态
                    this@StoryFragment.view!!.my_topic_ry.post(runnable)
                }
            }
            // Runs for every clicked id, so the cancel button also closes the dialog.
            delDlg.dismiss()
        }
        // The adapter's callback is passed on and runs only when the server answers stat "ok".
        adapter.onLikeClick = { view, position, function ->
            //点赞
            newslike(position, function)
        }
        adapter.onItemClike = { position, data ->
            val intent = Intent(mContext, CommunityDetailsActivity2::class.java)
            intent.putExtra("entry", CommunityEntry().also {
                it.city = data.story.city
                it.face = data.story.userinfor.face
                it.nick = data.story.userinfor.nick
                it.des = data.story.des
                it.created = data.story.created.toLong()
                it.likesum = data.story.likenum
                it.like = data.story.like
                it.comnum = data.story.comnum
                it.media = data.story.media
                it.storyId = data.story.id
                it.analyze = data.analyze
            })
            startActivity(intent)
        }
        // The clicked ImageView is the shared element, under the transition name "nineImg", for
        // the media screen's entry animation.
        adapter.onBigPicClike = { position, imageView, data ->
            startActivity(Intent(mContext, MulMediaActivity::class.java).putExtra("data", data).putExtra("position", position),
                    ActivityOptions.makeSceneTransitionAnimation(this@StoryFragment.activity, imageView, "nineImg").toBundle())
        }
        // Nothing is deleted here: the request is only wrapped in runnable until the user confirms
        // in the dialog.
        adapter.onDeleteStoryClick = { position, data ->
            //删除
            runnable = Runnable {
                //删除朋友圈
                HomeMediaModel.deleteStort(mContext!!, data.story.id, object : JsonCallback<BaseEntry<*>>() {
                    override fun onSuccess(response: Response<BaseEntry<*>>?) {
                        //返回200
                        if (response != null && response.isSuccessful && response.body().stat == "ok"){
                            TipsUtil.showToast(mContext, "${response.body().msg}")
                            //重新刷新
                            getData(0, uId, mApplication.userEntry?.uid == uId)
                        }else
                            ToastUtils.s(mContext, response?.body()?.msg ?: response!!.message())
                    }
                })
            }
            delDlg.model = 4
            delDlg.show()
        }
    }

    override fun initData() {
        // 等待 View 初始化完成后再执行
        view?.post {
            // The "userEntry" argument is used only if it really is a UserEntry. Otherwise the
            // application's user is used, and if that is null too, nothing loads.
            val userEntry = arguments?.getSerializable("userEntry").let {
                if (it is UserEntry) it else null
            } ?: mApplication.getUserEntry()

            userEntry?.let { loadData(it) }
        }
    }

    fun loadData(entry: UserEntry) {
        // loadData is not internal, so it can run before the view exists. This guard stops it from
        // failing in that case.
        if (view == null) {
            println("StoryFragment view is null, cannot load data")
            return
        }
        // 每次切换用户都重新获取数据
        val isCurrentUser = mApplication.userEntry?.uid == entry.uid
        // Only the logged-in user's own stories show delete controls. notifyDataSetChanged redraws
        // rows that are already bound.
        adapter.enableDel = isCurrentUser
        adapter.notifyDataSetChanged()
            
        // Kept so the refresh after a delete knows which user to reload.
        uId = entry.uid
        getData(0, entry.uid, isCurrentUser)
    }

    override fun initEvent() {
    }

    // Chooses the endpoint by isCurrentUser. Both endpoints share one response handler, and only
    // onSuccess is handled.
    internal fun getData(page_: Int, uId: Int, isCurrentUser: Boolean) {
        if (isCurrentUser) {
            TopicModel.getMyStoryList(this, page_, uId, object : JsonCallback<MyCommunityEntry>() {
                override fun onSuccess(response: Response<MyCommunityEntry>?) {
                    processStoryResponse(response, page_)
                }
            })
        } else {
            TopicModel.getOtherStoryList(this, page_, uId, object : JsonCallback<MyCommunityEntry>() {
                override fun onSuccess(response: Response<MyCommunityEntry>?) {
                    processStoryResponse(response, page_)
                }
            })
        }
    }

    private fun processStoryResponse(response: Response<MyCommunityEntry>?, page_: Int) {
        // A null or unsuccessful response is ignored, leaving the list as it was.
        if (response != null && response.isSuccessful) {
            val listBeans = response.body().list
            if (listBeans?.isNotEmpty() == true) {
                view!!.findViewById<ImageView>(R.id.layout_empty_img)?.visibility = View.GONE
                view!!.findViewById<RecyclerView>(R.id.my_topic_ry)?.visibility = View.VISIBLE
                
                // Page 0 replaces the list, while later pages append. For example, 10 rows plus a
                // page 1 of 5 gives 15.
                if (page_ == 0) {
                    adapter.setNewData(listBeans)
                } else {
                    adapter.addData(listBeans)
                }
                adapter.loadMoreComplete()
            } else {
                // An empty first page shows the empty image. An empty later page only tells the
                // adapter there is nothing more to load.
                if (page_ == 0) {
                    view!!.findViewById<ImageView>(R.id.layout_empty_img)?.visibility = View.VISIBLE
                    view!!.findViewById<RecyclerView>(R.id.my_topic_ry)?.visibility = View.GONE
                } else {
                    adapter.loadMoreEnd()
                }
            }
        }
    }

    private fun newslike(position: Int, function: () -> Unit) {
        // The value received as position is what gets sent to newsStoryLike.
        TopicModel.newsStoryLike(this, position, object: JsonCallback<BaseEntry<*>>(){
            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                // The response is assumed non-null here. The message toast appears for any
                // successful HTTP reply, but the callback runs only when stat is "ok".
                if(response!!.isSuccessful) {
                    if (response.body().stat == "ok")
                        function()
                    TipsUtil.showToast(mContext, "${response.body().msg}")
                }
            }
        })
    }
}
