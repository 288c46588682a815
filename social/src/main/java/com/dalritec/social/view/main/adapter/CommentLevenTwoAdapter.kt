/*
 * Binds reply comments into list rows: each row shows the author's avatar and nick, the replied-to
 * nick, the text, an optional first picture sized to fit a 180dp box, time and city, and a like
 * button. Clicks are not handled here; they go to nullable function properties that the host
 * assigns. A like tap updates the row at once, then calls HomeMediaModel.putStoryLisk and reverses
 * the change unless the server answers "ok". mType and targetCommentId are read during binding,
 * and their setters call notifyDataSetChanged so that visible rows pick up new values.
 */
package com.dalritec.social.view.main.adapter

import android.graphics.Bitmap
import android.view.View
import android.widget.LinearLayout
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
import com.dalritec.social.greendao.entry.CommentStoryBean.CommentlistDTO
import com.dalritec.social.model.API
import com.dalritec.social.model.HomeMediaModel
import com.dalritec.social.model.callback.JsonCallback
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzTextView

/**
 * Uses the comment_leven_two_item layout for each entry; data may be null.
 */
class CommentLevenTwoAdapter(data: List<CommentlistDTO>?) :
    BaseQuickAdapter<CommentStoryBean.CommentlistDTO, BaseViewHolder>(
        R.layout.comment_leven_two_item, data
    ) {
    /**
     * Starts at -1. Only the value 2 turns on the highlight of the target comment in convert.
     */
    var mType = -1
    /**
     * Runs on every bind of a recycled row, so every view state is set in both branches. Otherwise
     * a row could keep the nick, picture or highlight of an earlier item.
     */
    override fun convert(helper: BaseViewHolder, item: CommentlistDTO) {
        helper.itemView.apply {
            val userinfor = item.userinfor
            Glide.with(mContext)
                .load(API.PIC_PREFIX + userinfor.face)
                .into(findViewById<View>(R.id.user_fack) as CircleImageView)
            (findViewById<View>(R.id.user_nick) as QzTextView).text = userinfor.nick
            if (mType == 2) {
                // Highlights only when the row is first and its id matches. With mType 2 and
                // targetCommentId 57, item 57 at position 0 shows select_view2; the same item at
                // position 3 does not.
                if (helper.position == 0 && targetCommentId == item.id) {
                    findViewById<View>(R.id.select_view2).visibility =
                        View.VISIBLE
                } else {
                    findViewById<View>(R.id.select_view2).visibility =
                        View.GONE
                }
            } else {
                findViewById<View>(R.id.select_view2).visibility = View.GONE
            }
            (findViewById<View>(R.id.user_fack) as CircleImageView).setOnClickListener {
                // Reads adapterPosition when the click happens, not when the row is bound, so the
                // index follows later inserts and removals.
                onToUserMainClike?.invoke(
                    helper.adapterPosition,
                    item.userinfor
                )
            }
            // Clears the field when there is no reply target, so a reused row never shows a stale
            // name.
            if (item.reuserinfor != null) {
                findViewById<QzTextView>(R.id.user_other_nick).text =
                    item.reuserinfor.nick
            } else {
                findViewById<QzTextView>(R.id.user_other_nick).text =
                    ""
            }
            if (item.msg.message.isNotEmpty() && "" != item.msg.message) {
                (findViewById<View>(R.id.comment_content) as QzTextView).text =
                    item.msg.message
            } else {
                (findViewById<View>(R.id.comment_content) as QzTextView).text = ""
            }
            // Converts 180dp to pixels. The result caps both dimensions and is the base for the
            // aspect-ratio scaling below.
            val maxWidthAndHeight = ScreenUtils.dip2px(mContext, 180f)
            findViewById<RoundRectImageView>(R.id.comment2_pic).maxHeight =
                maxWidthAndHeight
            findViewById<RoundRectImageView>(R.id.comment2_pic).maxWidth =
                maxWidthAndHeight
            (findViewById<RoundRectImageView>(R.id.comment2_pic).getTag(R.id.comment2_pic) as? SimpleTarget<*>)?.let {
                // Cancels the load stored on this view by an earlier bind and blanks it. Otherwise
                // a slow bitmap for a previous item could land in this reused row.
                findViewById<RoundRectImageView>(R.id.comment2_pic).setImageDrawable(null)
                Glide.with(mContext).clear(it)
            }
            // Only the first media entry is shown here; the full list goes to the picture click
            // handler.
            if (item.msg.media.isNotEmpty() && item.msg.media.size > 0) {
                val picTarget = Glide.with(mContext).asBitmap().load(API.PIC_PREFIX + item.msg.media[0].org)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {

                            // 非长图时按宽高比缩小较短一边的最大尺寸
                            if (!MediaUtils.isLongImg(resource.width, resource.height)) {
                                // Portrait images cap the width by the aspect ratio. With
                                // maxWidthAndHeight 540px, a 600x1200 bitmap gives maxWidth
                                // 600/1200*540 = 270 while maxHeight stays 540. Images that
                                // MediaUtils.isLongImg reports as long skip both branches and keep
                                // the square cap.
                                if (resource.width - resource.height < 0) {
                                    val pic_width = resource.width
                                    val pic_height = resource.height
                                    findViewById<RoundRectImageView>(R.id.comment2_pic).maxWidth =
                                        (pic_width * 1.0f / (pic_height * 1.0f) * maxWidthAndHeight).toInt()
                                } else {
                                    // Landscape and square images cap the height instead. 1200x600
                                    // gives maxHeight 270, and a square image keeps 540.
                                    val pic_height = resource.height
                                    val pic_width = resource.width
                                    findViewById<RoundRectImageView>(R.id.comment2_pic).maxHeight =
                                        (pic_height * 1.0f / (pic_width * 1.0f) * maxWidthAndHeight).toInt()
                                }
                            }
                            // The bitmap is set after the caps so the view measures it within the
                            // new limits.
                            findViewById<RoundRectImageView>(R.id.comment2_pic).setImageBitmap(
                                resource
                            )
                        }
                    })
                // Saves the target under the view's own id so the next bind of this view can find
                // and clear it.
                findViewById<RoundRectImageView>(R.id.comment2_pic).setTag(R.id.comment2_pic, picTarget)
                findViewById<RoundRectImageView>(R.id.comment2_pic).visibility =
                    View.VISIBLE
            } else {
                findViewById<RoundRectImageView>(R.id.comment2_pic).visibility = View.GONE
            }
            // Passes the view and the media list cast to ArrayList, for use by a large-picture
            // viewer.
            findViewById<RoundRectImageView>(R.id.comment2_pic).setOnClickListener {
                onBigPicTwoClike?.invoke(
                    helper.adapterPosition,
                    findViewById<View>(R.id.comment2_pic) as RoundRectImageView,
                    item.msg.media as ArrayList<MediaEntry>
                )
            }
            (findViewById<View>(R.id.pub_time_city) as QzTextView).text =
                DateUtils.formatTimeAgo(item.created.toInt()) + "·" + item.city

            // Sets the initial like icon and count from the item. A count of zero or less shows
            // the text label instead of a number.
            if (item.like) {
                helper.itemView.findViewById<QzTextView>(R.id.bnt_like)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.ic_like_selected, 0, 0, 0
                    )
                helper.itemView.findViewById<QzTextView>(R.id.bnt_like).text =
                    if (item.likenum > 0) item.likenum.toString() else "点赞"
                helper.itemView.findViewById<QzTextView>(R.id.bnt_like).isClickable = false
            } else {
                helper.itemView.findViewById<QzTextView>(R.id.bnt_like)
                    .setCompoundDrawablesWithIntrinsicBounds(
                        R.mipmap.ic_like_default, 0, 0, 0
                    )
                helper.itemView.findViewById<QzTextView>(R.id.bnt_like).text =
                    if (item.likenum > 0) item.likenum.toString() else "点赞"
                helper.itemView.findViewById<QzTextView>(R.id.bnt_like).isClickable = true
            }
            findViewById<QzTextView>(R.id.bnt_reply2).setOnClickListener {
                onReplyTwoClike?.invoke(
                    helper.adapterPosition,
                    item
                )
            }
            findViewById<LinearLayout>(R.id.two_layout).setOnClickListener {
                onReplyTwoClike?.invoke(
                    helper.adapterPosition,
                    item
                )
            }
            // Updates the row first and sends the request afterwards. Tapping with like false and
            // likenum 3 shows the selected icon and 4 at once. Unliking at 0 stays at 0 because of
            // the max clamp.
            findViewById<View>(R.id.bnt_like).setOnClickListener {
                // 未点赞 -> 点赞、点赞 +1
                item.like = !item.like
                if (item.like) {
                    helper.itemView.findViewById<QzTextView>(R.id.bnt_like)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            R.mipmap.ic_like_selected, 0, 0, 0
                        )
                    // Maps a null count to 0 before adding, so the first like shows 1.
                    item.likenum = if (item.likenum == null) 0 else item.likenum
                    item.likenum = item.likenum + 1
                } else {
                    helper.itemView.findViewById<QzTextView>(R.id.bnt_like)
                        .setCompoundDrawablesWithIntrinsicBounds(
                            R.mipmap.ic_like_default, 0, 0, 0
                        )

                    // 已点赞 -> 取消点赞、点赞 -1
                    item.likenum = if (item.likenum == null) 0 else item.likenum
                    item.likenum = Math.max(0, item.likenum - 1)
                }
                helper.itemView.findViewById<QzTextView>(R.id.bnt_like).text =
                    if (item.likenum > 0) item.likenum.toString() else "点赞"
                // Sends the item id to the like endpoint. The callback below keeps or reverses the
                // change already shown.
                HomeMediaModel.putStoryLisk(mContext, item.id , object :
                    JsonCallback<BaseEntry<*>?>() {
                    override fun onSuccess(response: Response<BaseEntry<*>?>) {
                        // Keeps the change only when the HTTP call succeeded and the body's stat
                        // is "ok". Otherwise it flips the flag back and redoes the count step, so
                        // 3→4 becomes 3 again.
                        if (response != null && response.isSuccessful
                            && (response.body() as BaseEntry<*>).stat == "ok"
                        ) {
                            // Shows the toast only when the kept state is liked, not after an
                            // unlike.
                            if (item.like) ToastUtils.s(mContext, "点赞成功")
                        } else {
                            // 失败回撤
                            // 未点赞 -> 点赞、点赞 +1
                            item.like = !item.like
                            if (item.like) {
                                helper.itemView.findViewById<QzTextView>(R.id.bnt_like)
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                        R.mipmap.ic_like_selected, 0, 0, 0
                                    )
                                item.likenum = if (item.likenum == null) 0 else item.likenum
                                item.likenum = item.likenum + 1
                            } else {
                                helper.itemView.findViewById<QzTextView>(R.id.bnt_like)
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                        R.mipmap.ic_like_default, 0, 0, 0
                                    )

                                // 已点赞 -> 取消点赞、点赞 -1
                                item.likenum = if (item.likenum == null) 0 else item.likenum
                                item.likenum = Math.max(0, item.likenum - 1)
                            }
                            findViewById<QzTextView>(R.id.bnt_like).text =
                                if (item.likenum > 0) item.likenum.toString() else "点赞"
                        }
                    }

                    // On a network or parse error, reverses the tap in one step. For example, a
                    // like that raised 3 to 4 returns to unliked with 3, and the icon and label
                    // are redrawn.
                    override fun onError(response: Response<BaseEntry<*>?>?) {
                        super.onError(response)
                        // 失败回撤
                        item.like = !item.like
                        item.likenum = if (item.likenum == null) 0 else item.likenum
                        item.likenum = if (item.like) item.likenum + 1 else Math.max(0, item.likenum - 1)
                        helper.itemView.findViewById<QzTextView>(R.id.bnt_like)
                            .setCompoundDrawablesWithIntrinsicBounds(
                                if (item.like) R.mipmap.ic_like_selected else R.mipmap.ic_like_default, 0, 0, 0
                            )
                        helper.itemView.findViewById<QzTextView>(R.id.bnt_like).text =
                            if (item.likenum > 0) item.likenum.toString() else "点赞"
                    }
                })
            }
            // Returns true so that the long press is consumed and does not also fire the row's
            // click listener.
            helper.itemView.setOnLongClickListener {
                onLongClike?.invoke(
                    helper.adapterPosition,
                    item.id ,
                    item.uid,
                    item.msg.message
                )
                true
            }
        }
    }

    /**
     * Changing the mode redraws all rows, because the highlight is decided only during binding.
     */
    fun setType(type: Int) {
        mType = type
        notifyDataSetChanged()
    }

    var targetCommentId = 0
    /**
     * Stores the id that convert compares with the first row, then redraws so the highlight
     * appears or clears.
     */
    fun setCommentId(commentId: Int) {
        targetCommentId = commentId
        notifyDataSetChanged()
    }

    /**
     * Scans data in order and returns the index of the first matching id, or -1 when none match.
     * Ids [5, 9, 9] with itemId 9 give 1.
     */
    fun getPositionById(itemId: Int): Int {
        var index = -1
        for (story in data) {
            index++
            if (story.id == itemId) {
                return index
            }
        }
        return -1
    }

    /**
     * Each callback stays null until the host sets it; a null callback means the tap is ignored
     * through the safe call.
     */
    var onBigPicTwoClike: ((Int, View, ArrayList<MediaEntry> ) -> Unit)? = null
    var onReplyTwoClike: ((Int, CommentlistDTO) -> Unit)? = null
    var onToUserMainClike: ((Int, UserEntry) -> Unit)? = null
    var onLikeClick: ((view: View, pos: Int, complete: () -> Unit) -> Unit)? =
        null
    /**
     * Receives the position, comment id, author uid and message text of the long-pressed row.
     */
    var onLongClike: ((position: Int, commentId: Int, uid: Int, message: String) -> Unit)? =
        null
}
