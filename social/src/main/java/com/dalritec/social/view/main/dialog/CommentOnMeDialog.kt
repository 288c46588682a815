/*
 * Shows a bottom sheet listing comments fetched by HomeMediaModel.getMyCommentList into a
 * CommentOnMeAdapter, fetched again on every show. Tapping a row opens CommunityDetailsActivity
 * with a CommunityEntry rebuilt from that row's story, plus the comment ids. Tapping a face opens
 * OtherHomepageActivity for that user. A button toggles the window between a fixed dp height and
 * the full display height, and isExpanded tracks which one is applied.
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
import com.dalritec.social.entry.CommentOnMeBean
import com.dalritec.social.greendao.entry.CommunityEntry
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.StorageUtil
import com.dalritec.social.view.main.CommunityDetailsActivity
import com.dalritec.social.view.main.OtherHomepageActivity
import com.dalritec.social.view.main.adapter.CommentOnMeAdapter
import com.dalritec.social.widget.dialog.BaseDialog
import java.io.Serializable

class CommentOnMeDialog(
    context: Context,
    listenedItems: IntArray,
) :
    BaseDialog(
        context, R.layout.dialog_comment_on_me,
        listenedItems
    ) {
    val mContext = context
    private var isExpanded = false
    private var expandedHeight: Int = 0
    /**
     * Collapsed height in dp, scaled by display density, so a density of 3.0 gives 1986 pixels.
     */
    private val defaultHeight = 662
    /**
     * Created in onCreate, which the first super.show runs before any fetch reads it.
     */
    lateinit var adapter: CommentOnMeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dialogWindow = window
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM)
            dialogWindow.setWindowAnimations(R.style.bottom_menu_animation) // 添加动画
            val d = (mContext as Activity).windowManager.defaultDisplay // 获取屏幕宽、高
            val p: WindowManager.LayoutParams = dialogWindow.attributes // 获取对话框当前的参数值
            p.width = d.width // 宽度设置为屏幕宽度
            p.height = (defaultHeight * (mContext as Activity).resources.displayMetrics.density).toInt()
            // Stored once here as the full-height target used by toggleExpand.
            expandedHeight = d.height
            dialogWindow.attributes = p
        }

        adapter = CommentOnMeAdapter(null)
        findViewById<RecyclerView>(R.id.comment_my_rly).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.comment_my_rly).adapter = adapter
        // Story fields are copied one by one into a new CommunityEntry, with created converted to
        // Long, and sent as the entry extra. A one-shot flag is stored under
        // community_skip_autoscroll_once just before the launch.
        adapter.onItemClick = { position, item ->
            val intent = Intent(mContext, CommunityDetailsActivity::class.java)
                val enity = CommunityEntry()
                val story = item.infor.story
                enity.city = story.city
                enity.face = story.userinfor.face
                enity.nick = story.userinfor.nick
                enity.des = story.des
                enity.created = story.created.toLong()
                enity.likesum = story.likenum
                enity.like = story.like
                enity.comnum = story.comnum
                enity.media = story.media
                enity.storyId = story.id
                enity.analyze = item.infor.analyze
                intent.putExtra("entry", enity)
                intent.putExtra("extra_show_close_button",true)
            if (item.title == "评论了你的评论") {

                // A row whose title matches this literal sends the parent comment id as commentId
                // and its own comment id as commentIdTwo. Every other row sends only its own
                // comment id.
                intent.putExtra("commentId", item.pcomment.id)
                intent.putExtra("commentIdTwo", item.comment.id)
            } else {
                intent.putExtra("commentId", item.comment.id)
            }
            StorageUtil.setParam(mContext, "community_skip_autoscroll_once", true)
            mContext.startActivity(intent)
        }
        // The user info is wrapped in a one-element list and sent under entry as a Serializable
        // extra.
        adapter.onFaceClike = { position, item ->
            val list = mutableListOf<Any>()
            list.add(item.userinfor)
            val intent = Intent(mContext, OtherHomepageActivity::class.java).putExtra("entry", list as Serializable)
            mContext.startActivity(intent)
        }
        // 设置展开按钮点击事件
        findViewById<ImageView>(R.id.bnt_expand2).setOnClickListener {
            toggleExpand()
        }
    }


    /**
     * Swaps the height between the density-scaled default and expandedHeight and changes the
     * button icon to match. FLAG_FULLSCREEN is added in both directions, so once set it stays on.
     * Nothing happens when there is no window.
     */
    private fun toggleExpand() {
        val dialogWindow = window
        if (dialogWindow != null) {
            val p: WindowManager.LayoutParams = dialogWindow.attributes // 获取对话框当前的参数值
            if (isExpanded) {
                // 收起到默认高度
                p.height = (defaultHeight * (mContext as Activity).resources.displayMetrics.density).toInt()
                findViewById<ImageView>(R.id.bnt_expand2).setImageResource(R.mipmap.ic_full)
            } else {
                // 展开到全屏
                p.height = expandedHeight
                findViewById<ImageView>(R.id.bnt_expand2).setImageResource(R.mipmap.ic_unfull)

            }
            p.flags = p.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
            dialogWindow.attributes = p
            // Flipped only after the new attributes are applied, so it names the height now shown.
            isExpanded = !isExpanded
        }
    }

    override fun show() {
        super.show()
        // Runs after super.show, so each show replaces the adapter's data with a fresh fetch.
        resetContent()
    }

    private fun resetContent() {
        getMyLikeList()
    }

    fun getMyLikeList() {
        HomeMediaModel.getMyCommentList(
            mContext,
            0,
            object : JsonCallback<BaseEntry<CommentOnMeBean>>() {
                override fun onSuccess(response: Response<BaseEntry<CommentOnMeBean>>?) {
                    if (response != null) {
                        // A failed or non-ok response leaves the current list as it is.
                        if (response.isSuccessful && response.body().stat == "ok") {
                            val list = response.body().list
                            adapter.setNewData(list)
                        }
                    }

                }

            }
        )
    }

}
