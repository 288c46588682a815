/*
 * Shows a bottom sheet listing likes on the user's posts and comments, with a button that switches
 * between a fixed height and the full display height. onCreate sizes the window, attaches the
 * RecyclerView adapter and wires the click handlers. Each show() requests the list again through
 * HomeMediaModel and replaces the adapter data on success. Tapping an item rebuilds a
 * CommunityEntry from the liked story and opens the details screen. Tapping a face opens that
 * user's homepage.
 */
package com.dalritec.social.view.main.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.MyStoryLikeBean
import com.dalritec.social.greendao.entry.CommunityEntry
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.StorageUtil
import com.dalritec.social.view.main.CommunityDetailsActivity
import com.dalritec.social.view.main.OtherHomepageActivity
import com.dalritec.social.view.main.adapter.LikeMyPostAdapter
import com.dalritec.social.widget.dialog.BaseDialog

/**
 * mContext must be an Activity, because onCreate and toggleExpand cast it to read the display and
 * its density; any other Context throws ClassCastException.
 */
class LikeMyPostDialog(val mContext: Context, listenedItems: IntArray) : BaseDialog(
    mContext,
    R.layout.dialog_like_my_post,
    listenedItems
) {
    private var isExpanded = false
    /**
     * The height is in dp and is converted when used, so at density 3.0 the window is 662 * 3 =
     * 1986 px tall.
     */
    private val defaultHeight = 600 + 62
    /**
     * Set in onCreate to the display height in pixels, so toggleExpand relies on onCreate having
     * run first.
     */
    private var expandedHeight = 0

    lateinit var adapter: LikeMyPostAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.bottom_menu_animation)

            // 获取屏幕信息
            val display = (mContext as Activity).windowManager.defaultDisplay
            val layoutParams = attributes.apply {
                this.width = display.width
                this.height =
                    (defaultHeight * (mContext as Activity).resources.displayMetrics.density).toInt()
            }

            // 记录展开后的高度（屏幕高度）
            expandedHeight = display.height

            // Reassigning the attributes makes the window apply the new width and height.
            window!!.attributes = layoutParams
        }
        // Starts empty; getMyLikeList fills it after each show.
        adapter = LikeMyPostAdapter(null)
        findViewById<RecyclerView>(R.id.like_my_rly).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.like_my_rly).adapter = adapter
        adapter.onItemClick = { _, t ->
            run {
                // 点击跳转到帖子详情
                val intent = Intent(mContext, CommunityDetailsActivity::class.java)
                val objectEntry = CommunityEntry()
                objectEntry.city = t.infor.story.city
                objectEntry.face = t.infor.story.userinfor.face
                objectEntry.nick = t.infor.story.userinfor.nick
                objectEntry.des = t.infor.story.des
                objectEntry.created = t.infor.story.created.toLong()
                objectEntry.likesum = t.infor.story.likenum
                objectEntry.like = t.infor.story.like
                objectEntry.comnum = t.infor.story.comnum
                objectEntry.media = t.infor.story.media
                objectEntry.storyId = t.infor.story.id
                objectEntry.analyze = t.infor.analyze
                intent.putExtra("entry", objectEntry)
                intent.putExtra("extra_show_close_button", true);
                // Only comment likes carry comment ids. With no parent comment, the liked comment
                // is commentId. Otherwise the parent is commentId and the liked reply is
                // commentIdTwo.
                if (t.title == "点赞了你的评论") {
                    if (null == t.pcomment) {
                        intent.putExtra("commentId", t.comment.id)
                    } else {
                        intent.putExtra("commentId", t.pcomment.id)
                        intent.putExtra("commentIdTwo", t.comment.id)
                    }
                }
                // The flag is stored before the details screen starts, so it is already set when
                // that screen launches.
                StorageUtil.setParam(mContext, "community_skip_autoscroll_once", true)
                mContext.startActivity(intent)
            }
        }

        adapter.onFaceClike = { _, t ->
            run {
                // 跳转 个人主页
                val mList: ArrayList<Any?> = arrayListOf()
                // The user info goes in a one-element list, so OtherHomepageActivity receives a
                // list under "entry", not a single object.
                mList.add(t.userinfor)
                val mIntent = Intent(mContext, OtherHomepageActivity::class.java).putExtra(
                    "entry",
                    mList
                )
                mContext.startActivity(mIntent)
            }

        }

        // 设置展开/收起按钮
        findViewById<ImageView>(R.id.bnt_expand).setOnClickListener {
            toggleExpand()
        }

    }


    /**
     * 切换展开/收起状态
     */
    private fun toggleExpand() {
        window?.apply {
            val layoutParams = attributes
            // Collapsing recomputes the pixel height from defaultHeight and density, while
            // expanding uses the stored expandedHeight. The icon changes to show the next action.
            if (isExpanded) {
                // 收起到固定高度
                layoutParams.height =
                    (defaultHeight * (mContext as Activity).resources.displayMetrics.density).toInt()
                this.findViewById<ImageView>(R.id.bnt_expand).setImageResource(R.mipmap.ic_full)
            } else {
                // 展开到屏幕高度
                layoutParams.height = expandedHeight
                this.findViewById<ImageView>(R.id.bnt_expand)
                    .setImageResource(R.mipmap.ic_unfull)
            }
            // 全屏显示
            layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            // FLAG_FULLSCREEN is added on every toggle and never cleared, so after the first tap
            // it stays set in both states.
            attributes = layoutParams
            // Flipped after the size is applied, so the field always reflects the current state.
            // It starts false, so the first tap expands.
            isExpanded = !isExpanded
        }
    }

    override fun show() {
        super.show()
        // Refetching on every show refreshes the list each time the sheet opens.
        resetContent()
    }

    private fun resetContent() {
        getMyLikeList()
    }

    /**
     * 获得我的点赞列表
     */
    fun getMyLikeList() {
        HomeMediaModel.getMyLikeList(
            mContext,
            0,
            object : JsonCallback<BaseEntry<MyStoryLikeBean>>() {
                override fun onSuccess(myStoryCollectBeanEntry: Response<BaseEntry<MyStoryLikeBean>>?) {
                    // Accepted only when the response is non-null, HTTP-successful and its stat is
                    // "ok". Any other outcome leaves the adapter's previous data in place.
                    if (myStoryCollectBeanEntry != null && myStoryCollectBeanEntry.isSuccessful && myStoryCollectBeanEntry.body().stat == "ok") {
                        val mData = myStoryCollectBeanEntry.body().list
                        // setNewData replaces the whole list rather than appending to it.
                        adapter.setNewData(mData)
                    }
                }
            })
    }

}
