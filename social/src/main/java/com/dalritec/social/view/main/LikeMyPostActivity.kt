/*
 * Shows a list of likes on the user's posts and comments and opens the liked story's detail screen
 * on tap. initView builds the lateinit adapter that the callback from initData later fills, so
 * that order must hold. A successful reply with stat "ok" replaces the whole list, and any other
 * reply changes nothing.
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
import com.dalritec.social.entry.MyStoryLikeBean
import com.dalritec.social.greendao.entry.CommunityEntry
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.view.main.adapter.LikeMyPostAdapter

class LikeMyPostActivity : BaseActivity() {
    lateinit var adapter: LikeMyPostAdapter
    override fun getLayoutId(): Int {
        return R.layout.activity_like_my_post
    }

    override fun initView() {
        adapter = LikeMyPostAdapter(null)
        findViewById<RecyclerView>(R.id.ap_like_my_rly).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.ap_like_my_rly).adapter = adapter
        // Copies the tapped item's story and author fields into a CommunityEntry sent as the
        // "entry" extra. The story's created value is turned into a Long.
        adapter.onItemClick = { adapter, item ->
            val intent = Intent(mContext,CommunityDetailsActivity2::class.java)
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
            if (item.title.equals("点赞了你的评论")){
                // Only likes whose title matches the fixed like-on-comment text carry comment ids.
                // For a top-level comment (no pcomment), commentId alone is sent. For a reply,
                // commentId is the parent and commentIdTwo is the reply. Likes on the story itself
                // send no comment id.
                if(item.pcomment == null){
                    intent.putExtra("commentId",item.comment.id)
                }else{
                    intent.putExtra("commentId",item.pcomment.id)
                    intent.putExtra("commentIdTwo",item.comment.id)
                }
            }
            mContext.startActivity(intent)
        }
        findViewById<ImageView>(R.id.bnt_back).setOnClickListener { v -> onBackPressed() }
    }

    override fun initEvent() {
    }

    override fun initData() {
        getMyLikeList()
    }

    /**
     * Loads page 0 of the like list through HomeMediaModel.getMyLikeList.
     */
    fun getMyLikeList(){
        HomeMediaModel.getMyLikeList(mContext!!,0,object : JsonCallback<BaseEntry<MyStoryLikeBean>>(){
            override fun onSuccess(response: Response<BaseEntry<MyStoryLikeBean>>?) {
                if(response != null){
                    // Both HTTP success and stat "ok" are required before the adapter's data is
                    // replaced.
                    if(response.isSuccessful && response.body().stat == "ok"){
                        adapter.setNewData(response.body().list)
                    }
                }
            }
        })
    }
}
