/*
 * Binds each top-level story comment into a list row: avatar, nickname, text, an optional first
 * picture sized to fit a 180dp box, relative time with city, like state, and a nested list of
 * replies. The row's reply adapter is created once per row view and cached in the view's tag, and
 * the bound comment id is kept under the level_two_rly tag key, so a recycled row can tell whether
 * its replies belong to the current item. Expanding fetches every reply through HomeMediaModel and
 * appends them after the first one, and collapsing trims back to that one. Likes flip at once and
 * are flipped back if the like request fails. Taps, long presses and picture clicks go out through
 * nullable function properties that the host assigns, and mType and targetCommentId are set before
 * binding to control highlighting.
 */
package com.dalritec.social.view.main.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.ScreenUtils
import com.luck.picture.lib.tools.ToastUtils
import com.lzy.okgo.model.Response
import com.dalritec.social.R
import com.dalritec.social.entry.BaseEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.greendao.entry.CommentStoryBean
import com.dalritec.social.model.API
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzTextView

/**
 * The data list may be null. Rows are inflated from comment_story_item and filled in convert.
 */
class CommentStoryAdapter(data: List<CommentStoryBean>?) : BaseQuickAdapter<CommentStoryBean, BaseViewHolder>(R.layout.comment_story_item, data) {

    /**
     * Handed to the nested reply adapter through setCommentId, but only when a row is first filled
     * with a collapsed reply list.
     */
    var targetCommentId = 0
    /**
     * When it is 1, the row at adapter position 1 shows select_view. The value is also passed to
     * the nested adapter with the collapsed replies.
     */
    var mType = -1
    /**
     * Receives the adapter position, comment id, author uid and message text. Long presses inside
     * the nested reply list arrive here too, carrying the outer row's position.
     */
    var onLongClike: ((Int, Int, Int, String) -> Unit)? = null

    /**
     * Runs on every bind of a recycled view, so each optional view gets its visibility set in
     * every branch. Otherwise state from an earlier item would show through.
     */
    override fun convert(helper: BaseViewHolder, item: CommentStoryBean) {

        val itemView = helper.itemView
        val userinfor = item.userinfor

        Glide.with(mContext!!).load(API.PIC_PREFIX + userinfor.face).into(itemView.findViewById<CircleImageView>(R.id.user_fack))
        itemView.findViewById<QzTextView>(R.id.user_nick).setText(userinfor.nick)


        // For example, with mType 1 only the row at position 1 shows select_view, and rows 0 and 2
        // hide it. With any other mType, every row hides it.
        if (mType == 1) {
            if (helper.adapterPosition == 1) {
                itemView.findViewById<View>(R.id.select_view).visibility = View.VISIBLE
            } else {
                itemView.findViewById<View>(R.id.select_view).visibility = View.GONE
            }
        } else {
            itemView.findViewById<View>(R.id.select_view).visibility = View.GONE
        }

        itemView.findViewById<CircleImageView>(R.id.user_fack).setOnClickListener {
            onToUserMainClike?.invoke(helper.adapterPosition, item.userinfor)
        }

        if (item.msg.message.isNotEmpty() && item.msg.message != "") {
            itemView.findViewById<QzTextView>(R.id.comment_content).text = item.msg.message
        } else {
            itemView.findViewById<QzTextView>(R.id.comment_content).text = ""
        }

        // The 180dp size in pixels caps both sides of the picture before the bitmap arrives. The
        // image callback may then tighten one of the two caps.
        val dip2px = ScreenUtils.dip2px(mContext, 180F)
        itemView.findViewById<RoundRectImageView>(R.id.comment_pic).setMaxHeight(dip2px)
        itemView.findViewById<RoundRectImageView>(R.id.comment_pic).setMaxWidth(dip2px)
        val commentPic = itemView.findViewById<RoundRectImageView>(R.id.comment_pic)
        // The Glide target from an earlier bind is kept in the view's tag. Clearing it stops a
        // slow load for a previous item from painting into this recycled view.
        val oldTarget = commentPic.getTag(R.id.comment_pic)
        if (oldTarget is SimpleTarget<*>) {
            commentPic.setImageDrawable(null)
            Glide.with(mContext).clear(oldTarget)
            commentPic.setTag(R.id.comment_pic, null)
        }
        // Only the first media entry is shown. The target returned by into() is stored in the tag
        // so the next bind can cancel it.
        if (item.msg.media.isNotEmpty() && item.msg.media.size > 0) {
            commentPic.setTag(R.id.comment_pic, Glide.with(mContext)
                .asBitmap()
                .load(API.PIC_PREFIX + item.msg.media[0].org)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                        // Scale the shorter side by the aspect ratio unless it is a long image
                        if (!MediaUtils.isLongImg(resource.width, resource.height)) {
                            // Portrait images get their width cap scaled down, and landscape or
                            // square images get their height cap scaled down. For example, with
                            // dip2px at 540, a 600x1200 bitmap gets max width 600/1200*540 = 270,
                            // and a 1200x600 one gets max height 270. Images that MediaUtils
                            // treats as long keep both 180dp caps.
                            if (resource.width - resource.height < 0) {
                                val fl =
                                    resource.width * 1f / (resource.height * 1f) * dip2px

                                itemView.findViewById<RoundRectImageView>(R.id.comment_pic)
                                    .setMaxWidth(fl.toInt())
                            } else {

                                val fl =
                                    resource.height * 1f / (resource.width * 1f) * dip2px

                                itemView.findViewById<RoundRectImageView>(R.id.comment_pic)
                                    .setMaxHeight(fl.toInt())
                            }
                        }

                        itemView.findViewById<RoundRectImageView>(R.id.comment_pic)
                            .setImageBitmap(resource)
                    }


                }))
            itemView.findViewById<RoundRectImageView>(R.id.comment_pic).visibility = View.VISIBLE
        } else {
            itemView.findViewById<RoundRectImageView>(R.id.comment_pic).visibility = View.GONE
        }
        // The click hands over the whole media list of the comment, not only the first picture
        // that is shown.
        itemView.findViewById<RoundRectImageView>(R.id.comment_pic).setOnClickListener {
            onBigPicClike?.invoke(
                helper.adapterPosition,
                itemView.findViewById<RoundRectImageView>(R.id.comment_pic),
                item.msg.media as ArrayList<MediaEntry>
            )
        }
        // Shows the relative time from DateUtils, a middle dot, then the city.
        itemView.findViewById<QzTextView>(R.id.pub_time_city)
            .setText(DateUtils.formatTimeAgo(item.created) + "·" + item.city)



        // The label shows the like count, or "点赞" when the count is 0. When the comment is already
        // liked, the button's clickable flag is set to false.
        if (item.like) {
            helper.itemView.findViewById<QzTextView>(R.id.bnt_like)
                .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_like_selected, 0, 0, 0)
            helper.itemView.findViewById<QzTextView>(R.id.bnt_like).text =
                if (item.likenum > 0) item.likenum.toString() else "点赞"
            helper.itemView.findViewById<QzTextView>(R.id.bnt_like).isClickable = false
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.bnt_like)
                .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_like_default, 0, 0, 0)
            helper.itemView.findViewById<QzTextView>(R.id.bnt_like).text =
                if (item.likenum > 0) item.likenum.toString() else "点赞"
            helper.itemView.findViewById<QzTextView>(R.id.bnt_like).isClickable = true
        }


        // The row view's plain tag holds the cached nested reply adapter. Anything else found
        // there is treated as no adapter.
        val rlyAdapter = helper.itemView.tag

        var levele_two_adapter = if (rlyAdapter is CommentLevenTwoAdapter) rlyAdapter else null

        // Replies are shown only when the local list has entries and the server count comnum is
        // positive. If either is missing, the list and the expand toggle are both hidden.
        if (item.commentlist.size > 0 && item.comnum > 0) {

            // The second-level adapter is cached in the item view's tag
            if (rlyAdapter == null || levele_two_adapter == null) {

                // This runs only the first time a row view is used. The layout manager and adapter
                // are attached once here, and the adapter is stored in the tag for later binds.
                levele_two_adapter = CommentLevenTwoAdapter(null
                )

                itemView.findViewById<RecyclerView>(R.id.level_two_rly).layoutManager =
                    LinearLayoutManager(mContext)

                itemView.findViewById<RecyclerView>(R.id.level_two_rly).adapter =
                    levele_two_adapter

                helper.itemView.tag = levele_two_adapter

            }

            // The nested callbacks are assigned again on every bind so that they capture the
            // current item and helper. A reply tap sends the outer comment's id and uid, not the
            // reply's own.
            levele_two_adapter.onReplyTwoClike = { position: Int, commentListDTO: CommentStoryBean.CommentlistDTO ->
                onReplyTwoClike?.invoke(helper.adapterPosition, item.id,item.uid)
            }

            levele_two_adapter.onBigPicTwoClike = { position: Int, view: View, mediaList: ArrayList<MediaEntry> ->
                onBigPicClike?.invoke(helper.adapterPosition, view, mediaList)
            }

            levele_two_adapter.onToUserMainClike = { position: Int, userinfor: UserEntry ->
                onToUserMainClike?.invoke(helper.adapterPosition, userinfor)
            }

            levele_two_adapter.onLongClike = { position: Int, itemId: Int, uid: Int, meagess: String ->

                onLongClike?.invoke(helper.adapterPosition, itemId, uid, meagess)
            }

            // An empty nested adapter, or one seeded for another comment, is seeded. With more than one reply it starts
            // collapsed to the first reply; otherwise the whole commentlist is shown.
            if (levele_two_adapter.data.isEmpty() || itemView.getTag(R.id.level_two_rly) != item.id) {
                // Records which comment this row's reply list now holds. The else branch below
                // uses it to keep an expanded list when the same item is bound again.
                itemView.setTag(R.id.level_two_rly, item.id)
                if (item.comnum > 1) {
                    // For example, with comnum 4 only the first reply is shown and the toggle
                    // reads "——展开3条回复".
                    levele_two_adapter.setNewData(
                        item.commentlist.take(1).toMutableList()
                    )
                    itemView.findViewById<QzTextView>(R.id.bnt_down).visibility = View.VISIBLE

                    itemView.findViewById<QzTextView>(R.id.bnt_down).text =
                        "——展开${(item.comnum - 1)}条回复"

                    itemView.findViewById<QzTextView>(R.id.bnt_down)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.mipmap.ic_arrow_close_gray, 0
                        )

                    // Type and target comment id are handed to the nested adapter only in this
                    // collapsed setup path.
                    levele_two_adapter.setType(mType)
                    levele_two_adapter.setCommentId(targetCommentId)

                } else {
                    levele_two_adapter.setNewData(
                        item.commentlist.toMutableList()
                    )
                    itemView.findViewById<QzTextView>(R.id.bnt_down).visibility = View.GONE

                }
            } else {
                // The same comment is being bound again, so the reply list is left as it is. The
                // toggle label follows its size: more than one entry means the list is expanded
                // and shows "——收起".
                if (item.comnum > 1) {
                    itemView.findViewById<QzTextView>(R.id.bnt_down).visibility = View.VISIBLE
                    if (levele_two_adapter.data.size > 1) {
                        itemView.findViewById<QzTextView>(R.id.bnt_down).setText("——收起")
                        itemView.findViewById<QzTextView>(R.id.bnt_down)
                            .setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, R.mipmap.ic_arrow_open_gray, 0
                            )
                    } else {
                        itemView.findViewById<QzTextView>(R.id.bnt_down).text =
                            "——展开${(item.comnum - 1)}条回复"
                        itemView.findViewById<QzTextView>(R.id.bnt_down)
                            .setCompoundDrawablesWithIntrinsicBounds(
                                0, 0, R.mipmap.ic_arrow_close_gray, 0
                            )
                    }

                } else {
                    itemView.findViewById<QzTextView>(R.id.bnt_down).visibility = View.GONE
                }
            }

            itemView.findViewById<RecyclerView>(R.id.level_two_rly).visibility = View.VISIBLE
        } else {
            itemView.findViewById<RecyclerView>(R.id.level_two_rly).visibility = View.GONE
            itemView.findViewById<QzTextView>(R.id.bnt_down).visibility = View.GONE


        }

        // Expands by loading all replies, or collapses back to the first one
        itemView.findViewById<QzTextView>(R.id.bnt_down).setOnClickListener {

            // The adapter is read from the tag again at click time, because the row may have been
            // bound to another comment since this listener was set.
            val rlyAdapter = helper.itemView.tag

            val levele_two_adapter = if (rlyAdapter is CommentLevenTwoAdapter) rlyAdapter else null

            if (levele_two_adapter != null) {


                // The label itself is the expand state. Text containing "展开" means the list is
                // collapsed and should load the replies.
                if (helper.itemView.findViewById<QzTextView>(R.id.bnt_down).text.toString()
                        .contains("展开")
                ) {


                    // Fetches the full reply list for this comment. The label and arrow switch to
                    // collapse only when a non-empty list comes back with stat "ok".
                    HomeMediaModel.getStoryCommentLeveTwo(mContext, item.id, object :
                        JsonCallback<BaseEntry<CommentStoryBean.CommentlistDTO>>() {
                        override fun onSuccess(response: Response<BaseEntry<CommentStoryBean.CommentlistDTO>>?) {
                            if (response != null && response.isSuccessful) {
                                if (response.body()?.stat == "ok") {

                                    val comments = response.body()?.list
                                    if (comments != null && comments.isNotEmpty()) {
                                        // The first reply is already shown, so its id is skipped
                                        // to avoid a duplicate, with -1 when the list is empty.
                                        // For example, if reply 7 is shown and the server returns
                                        // 7, 8 and 9, only 8 and 9 are appended.
                                        val first = if (levele_two_adapter.data.isNotEmpty()) levele_two_adapter.data[0].id else -1
                                        for (it in comments){
                                            if (it.id != first){
                                                levele_two_adapter.addData(it)
                                            }
                                        }

                                        helper.itemView.findViewById<QzTextView>(R.id.bnt_down).text =
                                            "——收起"

                                        helper.itemView.findViewById<QzTextView>(R.id.bnt_down)
                                            .setCompoundDrawablesWithIntrinsicBounds(
                                                0, 0, R.mipmap.ic_arrow_open_gray, 0
                                            )
                                    }

                                }
                            }
                        }
                    })
                } else {

                    // Collapsing uses the locally held commentlist and needs no network call. The
                    // label count comes from comnum, not from the size of the loaded list.
                    if (item.commentlist.isNotEmpty()) {
                        levele_two_adapter.setNewData(
                            item.commentlist.take(1).toMutableList()
                        )
                    }
                    helper.itemView.findViewById<QzTextView>(R.id.bnt_down).text =
                        "——展开${(item.comnum - 1)}条回复"

                    helper.itemView.findViewById<QzTextView>(R.id.bnt_down)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            0, 0, R.mipmap.ic_arrow_close_gray, 0
                        )

                }


            }
        }


        // The reply button and the whole one_layout area both start a reply to this top-level
        // comment.
        itemView.findViewById<QzTextView>(R.id.bnt_reply).setOnClickListener {
            onReplyClike?.invoke(helper.adapterPosition, item)
        }

        itemView.findViewById<LinearLayout>(R.id.one_layout).setOnClickListener {
            onReplyClike?.invoke(helper.adapterPosition, item)
        }


        itemView.findViewById<QzTextView>(R.id.bnt_like).setOnClickListener {

            // The like state flips before the request is sent, so the UI updates at once. Both
            // callbacks below undo it on failure.
            item.like = !item.like

            if (item.like) {
                helper.itemView.findViewById<QzTextView>(R.id.bnt_like)
                    .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_like_selected, 0, 0, 0)
                // A missing count is treated as 0.
                item.likenum = (item.likenum ?: 0) + 1
            } else {
                helper.itemView.findViewById<QzTextView>(R.id.bnt_like)
                    .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_like_default, 0, 0, 0)
                // Unliking never takes the count below 0. For example, a count of 0 stays at 0.
                item.likenum = (Math.max(0, (item.likenum ?: 0) - 1))
            }
            helper.itemView.findViewById<QzTextView>(R.id.bnt_like).text =
                if (item.likenum > 0) item.likenum.toString() else "点赞"

            // The same request is sent whether the user is liking or unliking. Only the local flag
            // tells the two apart.
            HomeMediaModel.putStoryLisk(mContext, item.id, object : JsonCallback<BaseEntry<*>>() {
                override fun onSuccess(response: Response<BaseEntry<*>>?) {
                    // The toast is shown only when the new state is liked, and unliking succeeds
                    // without a message.
                    if (response != null && response.isSuccessful && response.body().stat == "ok") {

                        if (item.like) ToastUtils.s(mContext, "点赞成功")
                    } else {
                        // Revert the optimistic like toggle
                        item.like = !item.like

                        // Undoes the earlier flip by flipping the flag back and applying the same
                        // increment-or-floor rule again, then redraws the icon and label.
                        if (item.like) {
                            helper.itemView.findViewById<QzTextView>(R.id.bnt_like)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.mipmap.ic_like_selected,
                                    0,
                                    0,
                                    0
                                )
                            item.likenum = (item.likenum ?: 0) + 1
                        } else {
                            helper.itemView.findViewById<QzTextView>(R.id.bnt_like)
                                .setCompoundDrawablesWithIntrinsicBounds(
                                    R.mipmap.ic_like_default,
                                    0,
                                    0,
                                    0
                                )
                            item.likenum = (Math.max(0, (item.likenum ?: 0) - 1))
                        }
                        helper.itemView.findViewById<QzTextView>(R.id.bnt_like).text =
                            if (item.likenum > 0) item.likenum.toString() else "点赞"
                    }
                }

                // A transport error undoes the flip in the same way as a failed response, written
                // in compact form.
                override fun onError(response: Response<BaseEntry<*>>?) {
                    super.onError(response)
                    // Revert the optimistic like toggle
                    item.like = !item.like
                    item.likenum = if (item.like) (item.likenum ?: 0) + 1 else Math.max(0, (item.likenum ?: 0) - 1)
                    helper.itemView.findViewById<QzTextView>(R.id.bnt_like)
                        .setCompoundDrawablesWithIntrinsicBounds(if (item.like) R.mipmap.ic_like_selected else R.mipmap.ic_like_default, 0, 0, 0)
                    helper.itemView.findViewById<QzTextView>(R.id.bnt_like).text =
                        if (item.likenum > 0) item.likenum.toString() else "点赞"
                }
            })

        }

        // Returning true uses up the long press, so it does not also count as a click on the row.
        helper.itemView.setOnLongClickListener {

            onLongClike?.invoke(helper.adapterPosition, item.id, item.uid, item.msg.message)

            true
        }
    }


    /**
     * Fired by both the reply button and the one_layout area, with the row position and the full
     * comment bean.
     */
    var onReplyClike: ((Int, CommentStoryBean) -> Unit)? = null

    /**
     * Affects only rows bound after the call, and rows whose reply list is seeded afterwards.
     */
    fun setType(type: Int){
        this.mType = type
    }

    var onToUserMainClike: ((position: Int, userfor: UserEntry) -> Unit)? = null

    /**
     * Receives the outer row's position with the top-level comment's id and uid.
     */
    var onReplyTwoClike: ((Int,commentId: Int,uid:Int) -> Unit)? = null

    var onLikeClick: ((View, Int, () -> Unit) -> Unit)? = null

    /**
     * Stores the value later passed to nested adapters through setCommentId.
     */
    fun setTargetCommentId1(targetCommentId: Int){
        this.targetCommentId = targetCommentId
    }

    /**
     * Used both for the row's own picture and for pictures inside nested replies, always with the
     * outer row's position.
     */
    var onBigPicClike: ((position: Int, view: View, commentListDTO: ArrayList<MediaEntry>) -> Unit)? =
        null

    /**
     * Scans the data in order and returns the index of the first comment whose id matches, or -1
     * if none does.
     */
    fun getPositionById(itemId: Int): Int {

        var data=getData()

        data.forEachIndexed { index, commentStoryBean ->
            if (commentStoryBean.id != null && commentStoryBean.id == itemId) {
                return index
            }
        }
        return -1

    }

    fun getLevenTwoList(id: Int) {

    }


}
