/*
 * Shows a list of comment notifications and opens the related story's detail screen when one is
 * tapped. initView builds the lateinit adapter, and the network callback started from initData
 * writes into it. If initData ran first, the callback would hit an uninitialized adapter. A reply
 * replaces the adapter's data only when the HTTP call succeeded and stat is "ok". Any other reply
 * leaves the list as it was.
 */
package com.dalritec.social.view.main

import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.base.BaseActivity
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.CommentOnMeBean
import com.dalritec.social.greendao.entry.CommunityEntry
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.view.main.adapter.CommentOnMeAdapter

class CommentOnMeActivity : BaseActivity() {
    lateinit var adapter: CommentOnMeAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_comment_on_my
    }

    override fun initView() {
        adapter = CommentOnMeAdapter(null)
        findViewById<RecyclerView>(R.id.ap_comment_my_rly).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.ap_comment_my_rly).adapter = adapter
        // Copies the tapped item's story and author fields into a CommunityEntry sent as the
        // "entry" extra. The story's created value is converted to Long on the way.
        adapter.onItemClick = { adapter, item ->
            val intent = Intent(mContext, CommunityDetailsActivity2::class.java)
            val entry = CommunityEntry()
            entry.city = item.infor.story.city
            entry.face = item.infor.story.userinfor.face
            entry.nick = item.infor.story.userinfor.nick
            entry.des = item.infor.story.des
            entry.created = item.infor.story.created.toLong()
            entry.likesum = item.infor.story.likenum
            entry.like = item.infor.story.like
            entry.comnum = item.infor.story.comnum
            entry.media = item.infor.story.media
            entry.storyId = item.infor.story.id
            entry.analyze = item.infor.analyze
            intent.putExtra("entry", entry)
            if (item.title.equals("评论了你的评论")) {
                // When the title matches the fixed "commented on your comment" text, commentId
                // carries the parent comment and commentIdTwo carries the reply, so the detail
                // screen gets both levels.
                intent.putExtra("commentId", item.pcomment.id)
                intent.putExtra("commentIdTwo", item.comment.id)
            } else {
                // For any other title, only the item's own comment id is sent.
                intent.putExtra("commentId", item.comment.id)
            }
            startActivity(intent)
        }
        findViewById<ImageView>(R.id.bnt_back).setOnClickListener { v -> onBackPressed() }
    }

    override fun initEvent() {
    }

    override fun initData() {
        getMyLikeList()
    }

    /**
     * Requests page 0 of the comment list through HomeMediaModel.getMyCommentList, even though the
     * method's name says like list.
     */
    fun getMyLikeList(){
        HomeMediaModel.getMyCommentList(mContext!!,0,object : JsonCallback<BaseEntry<CommentOnMeBean>>(){
            override fun onSuccess(response: Response<BaseEntry<CommentOnMeBean>>?) {
                if(response != null){
                    // HTTP failures and replies with any other stat are dropped without notice.
                    if(response.isSuccessful && response.body().stat == "ok"){
                        adapter.setNewData(response.body().list)
                    }
                }
            }
        })
    }
}
