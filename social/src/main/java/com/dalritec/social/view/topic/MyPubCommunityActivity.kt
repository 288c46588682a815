/*
 * Shows the posts of the user whose id comes in the intent extra "id", loading them into a
 * MyCommunityAdapter through TopicModel.getMyStoryList and reloading page 0 when a
 * RefreshInfoEvent is delivered or a delete succeeds. Item clicks copy the story into a
 * CommunityEntry for the details screen, and picture clicks open the media viewer with a
 * shared-element transition. Deleting takes two steps: the adapter callback stores the request in
 * the runnable field and shows a confirm dialog, and only the sure button posts that runnable onto
 * the list. Likes go through newslike, which runs the adapter's callback only when stat is "ok".
 */
package com.dalritec.social.view.topic

import android.app.ActivityOptions
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.luck.picture.lib.tools.ToastUtils
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.MyCommunityEntry
import com.dalritec.social.event.RefreshInfoEvent
import com.dalritec.social.greendao.entry.CommunityEntry
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.TopicModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.view.main.CommunityDetailsActivity2
import com.dalritec.social.view.main.MulMediaActivity
import com.dalritec.social.view.main.fragment.adapter.MyCommunityAdapter
import com.dalritec.social.view.mine.dialog.DelSureDialog
import com.dalritec.social.widget.topbar.SimpBarListener
import com.dalritec.social.widget.topbar.Topbar


import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyPubCommunityActivity : BaseActivity() {

    override fun getMyRootView(): View {
        return findViewById<LinearLayout>(R.id.my_topic_bg)
    }

    lateinit var adapter: MyCommunityAdapter
    var uId: Int = 0
    lateinit var delDlg: DelSureDialog

    override fun initView() {
        // When the extra is missing, uId stays 0 and that 0 is sent to getMyStoryList as it is.
        uId = intent.getIntExtra("id", 0)
        adapter = MyCommunityAdapter(null)
        adapter.enableDel = true

        val emptyView = LayoutInflater.from(mContext)
            .inflate(R.layout.layout_msg_empty, null, false)
        val img: ImageView = emptyView.findViewById(R.id.layout_empty_img)
        img.setImageResource(R.mipmap.ic_empty_mytopic)
        adapter.emptyView = emptyView

        findViewById<RecyclerView>(R.id.my_topic_ry).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.my_topic_ry).adapter = adapter

        // The dialog handles these two view ids, and the listener below compares against the sure
        // id to decide whether the pending delete runs.
        delDlg = DelSureDialog(mContext, intArrayOf(R.id.dlg_normal_del_sure, R.id.dlg_normal_del_cancel))
        delDlg.model = 4
        delDlg.setOnBaseDialogItemClickListener { dialog, view ->
            if (view.id == R.id.dlg_normal_del_sure) {
                // Runs whatever the latest delete click stored; with no delete click yet, this is
                // the empty default runnable.
                findViewById<RecyclerView>(R.id.my_topic_ry).post(runnable)
            }
            delDlg.dismiss()
        }

        adapter.onLikeClick = { view, position, result ->
            newslike(position, result)
        }

        // Copies the story's fields into a CommunityEntry for the details screen, turning created
        // into a Long and taking analyze from the item rather than the story.
        adapter.onItemClike = { position, item ->
            val intent = Intent(mContext, CommunityDetailsActivity2::class.java)
            val emp = CommunityEntry()
            emp.city = item.story.city
            emp.face = item.story.userinfor.face
            emp.nick = item.story.userinfor.nick
            emp.des = item.story.des
            emp.created = item.story.created.toLong()
            emp.likesum = item.story.likenum
            emp.like = item.story.like
            emp.comnum = item.story.comnum
            emp.media = item.story.media
            emp.storyId = item.story.id
            emp.analyze = item.analyze
            intent.putExtra("entry", emp)
            startActivity(intent)
        }

        adapter.onBigPicClike = { position, view, item ->
            val intent = Intent(mContext, MulMediaActivity::class.java).putExtra("data", item).putExtra("position", position)
            startActivity(
                intent,
                ActivityOptions.makeSceneTransitionAnimation(
                    activity,
                    view,
                    "nineImg"
                ).toBundle()
            )
        }

        adapter.onDeleteStoryClick = { position, item ->
            runnable = Runnable {
                val c = object : JsonCallback<BaseEntry<*>>() {
                    override fun onSuccess(response: Response<BaseEntry<*>>?) {
                        if (response != null && response.isSuccessful && response.body().stat == "ok") {
                            TipsUtil.showToast(mContext, "${response.body().msg}")
                            // A successful delete reloads from page 0, so the removed post drops
                            // out of the list.
                            getData(0, uId)
                        } else {
                            // Shows the body's msg, or the response's own message when that msg is
                            // null.
                            ToastUtils.s(mContext, response?.body()?.msg ?: response!!.message())
                        }
                    }
                }
                HomeMediaModel.deleteStort(mContext, item.story.id, c)
            }
            delDlg.model = 4
            delDlg.show()

        }
    }

    /**
     * Holds the pending delete; each delete click replaces it, so confirming deletes only the most
     * recently chosen post.
     */
    var runnable = Runnable { }

    override fun initData() {
        getData(0, uId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshInfo(event: RefreshInfoEvent) {
        getData(0, uId)
    }

    //获取帖子
    fun getData(page: Int, uId: Int) {
        val c = object : JsonCallback<MyCommunityEntry>() {
            override fun onSuccess(ts: Response<MyCommunityEntry>?) {
                // An unsuccessful response changes nothing, so the list keeps its current items.
                if (ts!!.isSuccessful) {
                    if (ts.body().list.isNullOrEmpty()) {
                        // An empty first page clears the list so the empty view shows, while an
                        // empty later page only ends load-more.
                        if (page == 0) adapter.setNewData(null)
                        adapter.loadMoreEnd()
                    } else {
                        // Page 0 replaces the list and other pages append, so 5 items on page 0
                        // and then 3 on page 1 give 8 rows.
                        if (page == 0) adapter.setNewData(ts.body().list) else adapter.addData(ts.body().list)
                        adapter.loadMoreComplete()
                    }
                }
            }
        }
        TopicModel.getMyStoryList(this, page, uId, c)
    }

    override fun initEvent() {
        findViewById<Topbar>(R.id.my_topic_bar).setTbListener(object : SimpBarListener() {
            override fun onReturn() {
                super.onReturn()
                onBackPressed()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_pub_community
    }

    //帖子点赞
    private fun newslike(position: Int, result: () -> Unit) {
        val c = object : JsonCallback<BaseEntry<*>>() {

            override fun onSuccess(response: Response<BaseEntry<*>>?) {
                if (response!!.isSuccessful) {
                    if (response.body().stat == "ok") {
                        result.invoke()
                    }
                    // The toast shows whatever the stat is, while the result callback waits for
                    // "ok".
                    TipsUtil.showToast(mContext, "${response.body().msg}")
                }
            }
        }
        // The adapter position is what gets sent here, not a story id.
        TopicModel.newsStoryLike(this, position, c)
    }
}
