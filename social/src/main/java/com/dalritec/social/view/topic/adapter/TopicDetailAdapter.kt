/*
 * Fills the rows of a comment thread on a topic detail screen in a multi-type list adapter. There
 * are four row kinds: top-level comments, notes, second-level replies, and an expand/fold control
 * row. convert picks the branch from each item's itemType, fills views from the wrapped
 * NewsCommentEntry and wires taps. Actions that need outside work (reply, translate, expand, fold)
 * go out through callBack with a CALL_TYPE code, the adapter position and the entry. Likes go
 * through onLikeClick, whose completion lambda updates the entry and redraws its row. Row state is
 * kept on the entries themselves (like, likenum, translateMsg, showHint, expandLv2), and the
 * adapter changes those fields before notifying.
 */
package com.dalritec.social.view.topic.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.ScreenUtils
import com.dalritec.social.R
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.NewsCommentEntry
import com.dalritec.social.model.API
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzTextView

/**
 * Every item must carry itemType 110, 114, 115 or 116, because convert has a branch only for those
 * four values and leaves any other row unfilled.
 */
class TopicDetailAdapter(data: List<BaseMultEntry<NewsCommentEntry>>?):
    BaseMultiItemQuickAdapter<BaseMultEntry<NewsCommentEntry>, BaseViewHolder>(data){

    /**
     * Ties each itemType number to its layout. These numbers must match the branches of the when
     * in convert and the itemType set on each BaseMultEntry.
     */
    init {
        addItemType(110, R.layout.ap_label_detail)
        addItemType(114,R.layout.ap_label_detail_note)
        addItemType(115,R.layout.ap_label_detail_l2)
        addItemType(116, R.layout.ap_label_detail_folding)
    }

    /**
     * These codes are the first argument of callBack, so the receiver tells actions apart by them.
     * Any code added here needs matching handling on the receiving side.
     */
    companion object{
        const val CALL_TYPE_REPLY_LV1 = 4
        const val CALL_TYPE_REPLY_LV2 = 5
        const val CALL_TYPE_EXPAND = 6
        const val CALL_TYPE_FOLD = 7
        const val CALL_TYPE_TRANSLATE = 8
    }

    /**
     * Receives (action code, helper.adapterPosition, entry). The position is the RecyclerView
     * position, which counts header rows, so the receiver must subtract headerLayoutCount to index
     * data. RecyclerView gives -1 for a row that is being removed.
     */
    var callBack:((Int,Int,NewsCommentEntry)->Unit)? = null
    /**
     * Receives the tapped view, the entry id and a completion lambda. The entry is marked liked
     * and redrawn only when the receiver invokes that lambda, so nothing changes locally unless it
     * is called.
     */
    var onLikeClick:((View,String?,()->Unit)->Unit)? = null
    override fun convert(helper: BaseViewHolder, item: BaseMultEntry<NewsCommentEntry>) {
        val bean = item.bean
        when(item.itemType){
            110 -> {
                // Sends taps on the like view to the adapter's child click listener. The unliked
                // branch below also sets a direct listener on the same view.
                helper.addOnClickListener(R.id.ap_label_d_like)
                // The translate toggle appears only for entries whose isZh is false.
                if (!item.bean.isZh) {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate).visibility = View.VISIBLE
                }else{
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate).visibility = View.GONE
                }
                // Zero and negative counts both display as "0".
                if (item.bean.likenum > 0) {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_like).text = item.bean.likenum.toString()
                }else{
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_like).text = "0"
                }
                // Only unliked rows get the like listener, so a liked comment cannot be liked a
                // second time from this row.
                if (item.bean.like) {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_like).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_like_selected, 0, 0, 0)
                } else {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_like).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_like_default, 0, 0, 0)
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_like).setOnClickListener {
                        onLikeClick?.invoke(it,item.bean.id) {
                            // Matches by identity (===), so an equal but distinct entry is never
                            // picked. If the entry is no longer in data, the index is -1: its
                            // fields still change, but no row is redrawn.
                            val index = data.indexOfFirst { it === item }
                            item.bean.likenum++
                            item.bean.like = true
                            // The item is looked up in data when the like request finishes, not
                            // captured at bind time, because rows may have moved in between. Its
                            // adapter position adds the header rows.
                            if (index >= 0) {
                                data[index] = item
                                notifyItemChanged(index + headerLayoutCount)
                            }
                        }
                    }
                }
                // A non-empty translateMsg means the translation is currently shown, so the toggle
                // offers to hide it and the translated text is displayed below.
                if (!item.bean.translateMsg.isNullOrEmpty()){
                    val text = "隐藏翻译 翻译来自网络"
                    val str = SpannableString(text)
                    // The grey span must cover exactly the source note. The text is 11 characters
                    // long and the note starts at index 5, so the span runs from 5 to 11, which is
                    // index + 6.
                    val index = text.indexOf("翻译来自网络")
                    str.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),index,index+6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate).text = str
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translateContent).text = item.bean.translateMsg
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translateContent).visibility = View.VISIBLE
                }else{
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate).text = "查看翻译"
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translateContent).visibility = View.GONE
                }

                // The tap handler reads translateMsg at tap time, not at bind time. When the
                // translation is showing, it clears it and redraws; otherwise it asks the receiver
                // to translate, because the adapter never fills translateMsg itself.
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate).setOnClickListener {
                    if (!item.bean.translateMsg.isNullOrEmpty()){
                        item.bean.translateMsg = null
                        // This redraws every row, not only this one.
                        notifyDataSetChanged()
                    }else {
                        callBack?.invoke(CALL_TYPE_TRANSLATE, helper.adapterPosition, item.bean)
                    }
                }
                helper.addOnClickListener(R.id.ap_label_d_c)
                helper.addOnClickListener(R.id.ap_label_d_head)
                // userinfor is force-unwrapped, so a type-110 entry without userinfor throws
                // during binding. The face path is appended to API.PIC_PREFIX.
                Glide.with(mContext).load(API.PIC_PREFIX + bean.userinfor!!.face)
                        .into(helper.itemView.findViewById<CircleImageView>(R.id.ap_label_d_head))
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_nick).text =
                        bean.userinfor!!.nick
                // If city is null, nothing follows the dot. highlightFirst then colours the first
                // occurrence of the reply word at the end of the string.
                val timeStr = "${DateUtils.formatTimeAgo(bean.created)}·${bean.city ?: ""} 回复"
                val timeTv = helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_time)
                timeTv.highlightFirst(timeStr, "回复", ContextCompat.getColor(mContext, R.color.tv_999))


                // A null msg yields null through the safe call, so the content view is hidden in
                // that case as well.
                if (bean.msg?.message.isNullOrEmpty()) {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_content).visibility = View.GONE
                }else{
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_content).text = bean.msg?.message
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_content).visibility = View.VISIBLE
                }

                // The 180dp square bound is reset on every bind, because a recycled view may still
                // carry a bound that was narrowed for an earlier image.
                val maxValue = ScreenUtils.dip2px(mContext, 180f)
                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img).maxHeight = maxValue
                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img).maxWidth = maxValue
                if (bean.msg?.media.isNullOrEmpty()) {
                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img).visibility = View.GONE
                } else {
                    // Only the first media item is shown. The image size is adjusted in
                    // onResourceReady, once the real dimensions are known.
                    Glide.with(mContext).asBitmap().load(API.PIC_PREFIX + bean.msg?.media!![0].org).into(object : BitmapImageViewTarget(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img)) {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // Shrink the shorter side so the image keeps its aspect ratio inside the square bound
                            if (!MediaUtils.isLongImg(resource.width, resource.height)) {
                                // For example, with maxValue 540px, a 600x900 portrait gives a
                                // ratio of 0.667 and a maxWidth of 360, and a 900x600 landscape
                                // gives a maxHeight of 360. A square image takes the else branch
                                // with ratio 1 and keeps 540. Images that isLongImg reports skip
                                // the adjustment and keep the square bound.
                                val differenceValue = resource.width - resource.height
                                if (differenceValue < 0) {
                                    val back = resource.width * 1f / resource.height * 1f
                                    val maxW = back * maxValue
                                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img).maxWidth = maxW.toInt()
                                } else {
                                    val back = resource.height * 1f / resource.width * 1f
                                    val maxH = back * maxValue
                                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img).maxHeight = maxH.toInt()
                                }
                            }
                            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img).setImageBitmap(resource)
                        }
                    })
                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img).visibility = View.VISIBLE
                }
                // Tapping the row group starts a top-level reply to this comment.
                helper.itemView.findViewById<FrameLayout>(R.id.ap_label_d_gp).setOnClickListener {
                    callBack?.invoke(CALL_TYPE_REPLY_LV1, helper.adapterPosition, item.bean)
                }
            }
            // Shows the author's nick in quotes above the note text. Both userinfor and msg are
            // force-unwrapped, so either being null throws during binding.
            114 ->{
                helper.addOnClickListener(R.id.ap_label_d_note_c)
                helper.addOnClickListener(R.id.ap_label_d_note_tr)
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_note_nick).text = "\"${bean.userinfor!!.nick}\""
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_note).text = bean.msg!!.message.toString()
            }
            // Mirrors the top-level branch using the "2"-suffixed view ids. It adds the replied-to
            // nick and a one-time hint banner, and it force-unwraps msg where the top-level branch
            // tolerates null.
            115 -> {
                helper.addOnClickListener(R.id.ap_label_d_like2)
                // The varargs call registers both the content and the avatar for the child click
                // listener.
                helper.addOnClickListener(R.id.ap_label_d_c2, R.id.ap_label_d_head2)

                if (item.bean.likenum > 0) {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_like2).text = item.bean.likenum.toString()
                }else{
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_like2).text = "0"
                }
                if (item.bean.like) {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_like2).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_like_selected, 0, 0, 0)
                } else {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_like2).setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_like_default, 0, 0, 0)
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_like2).setOnClickListener {
                        onLikeClick?.invoke(it,item.bean.id) {
                            val index = data.indexOfFirst { it === item }
                            item.bean.likenum++
                            item.bean.like = true
                            if (index >= 0) {
                                data[index] = item
                                notifyItemChanged(index + headerLayoutCount)
                            }
                        }
                    }
                }
                if (!item.bean.isZh) {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate2).visibility = View.VISIBLE
                }else{
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate2).visibility = View.GONE
                }
                if (!item.bean.translateMsg.isNullOrEmpty()){
                    val text = "隐藏翻译 翻译来自网络"
                    val str = SpannableString(text)
                    val index = text.indexOf("翻译来自网络")
                    str.setSpan(ForegroundColorSpan(Color.parseColor("#999999")),index,index+6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate2).text = str
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translateContent2).text = item.bean.translateMsg
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translateContent2).visibility = View.VISIBLE
                }else{
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate2).text = "查看翻译"
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translateContent2).visibility = View.GONE
                }

                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate2).setOnClickListener {
                    if (!item.bean.translateMsg.isNullOrEmpty()){
                        item.bean.translateMsg = null
                        notifyDataSetChanged()
                    }else {
                        callBack?.invoke(CALL_TYPE_TRANSLATE, helper.adapterPosition, item.bean)
                    }
                }
                // The hint is hidden first so that a recycled row does not keep a banner from
                // another entry. It is shown again below only when showHint is set.
                helper.itemView.findViewById<FrameLayout>(R.id.ap_label_d_hintgp).visibility = View.GONE
                Glide.with(mContext).load(API.PIC_PREFIX + bean.userinfor!!.face)
                    .into(helper.itemView.findViewById<CircleImageView>(R.id.ap_label_d_head2))
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_nick2).text = bean.userinfor!!.nick
                val timeStr = "${DateUtils.formatTimeAgo(bean.created)}·${bean.city ?: ""} 回复"
                val timeTv = helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_time2)
                timeTv.highlightFirst(timeStr, "回复", ContextCompat.getColor(mContext, R.color.tv_999))

                // The replied-to nick appears only when reuserinfor exists and has a positive uid.
                // Otherwise it is hidden, so a recycled row does not show a stale name.
                if (bean.reuserinfor != null && bean.reuserinfor!!.uid > 0) {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_rnick).text = bean.reuserinfor?.nick
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_rnick).visibility = View.VISIBLE
                }else{
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_rnick).visibility = View.GONE
                }
                // Unlike the top-level branch, a null msg throws here instead of hiding the
                // content view.
                if (bean.msg!!.message.isNullOrEmpty()) {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_content2).visibility = View.GONE
                }else{
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_content2).text = bean.msg!!.message
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_content2).visibility = View.VISIBLE
                }

                val maxValue = ScreenUtils.dip2px(mContext, 180f)
                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img2).maxHeight = maxValue
                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img2).maxWidth = maxValue
                if (bean.msg!!.media.isNullOrEmpty()) {
                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img2).visibility = View.GONE
                } else {
                    Glide.with(mContext).asBitmap().load(API.PIC_PREFIX + bean.msg!!.media!![0].org).into(object : BitmapImageViewTarget(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img2)) {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // Shrink the shorter side so the image keeps its aspect ratio inside the square bound
                            if (!MediaUtils.isLongImg(resource.width, resource.height)) {
                                val differenceValue = resource.width - resource.height
                                if (differenceValue < 0) {
                                    val back = resource.width * 1f / resource.height * 1f
                                    val maxW = back * maxValue
                                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img2).maxWidth = maxW.toInt()
                                } else {
                                    val back = resource.height * 1f / resource.width * 1f
                                    val maxH = back * maxValue
                                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img2).maxHeight = maxH.toInt()
                                }
                            }
                            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img2).setImageBitmap(resource)
                        }
                    })
                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img2).visibility = View.VISIBLE
                }
                // showHint is cleared on the first bind, so the banner appears once per entry and
                // later rebinds leave it hidden. The hide is posted on the item view and fires
                // 2000 ms later.
                if (item.bean.showHint) {
                    item.bean.showHint = false
                    helper.itemView.findViewById<FrameLayout>(R.id.ap_label_d_hintgp).visibility = View.VISIBLE
                    helper.itemView.findViewById<FrameLayout>(R.id.ap_label_d_hintgp).postDelayed({
                        helper.itemView.findViewById<FrameLayout>(R.id.ap_label_d_hintgp).visibility = View.GONE
                    }, 2000)
                }
                // Tapping the reply group starts a second-level reply, reported with
                // CALL_TYPE_REPLY_LV2.
                helper.itemView.findViewById<FrameLayout>(R.id.ap_label_d_gp2).setOnClickListener {

                    callBack?.invoke(CALL_TYPE_REPLY_LV2, helper.adapterPosition, item.bean)
                }
            }
            // The fold button appears once replies are expanded. The expand button stays visible
            // while remaincom is positive, independent of expandLv2.
            116 -> {
                if (item.bean.expandLv2) {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_fold).visibility = View.VISIBLE
                } else {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_fold).visibility = View.GONE
                }
                if (item.bean.remaincom > 0) {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_expand).visibility = View.VISIBLE
                } else {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_expand).visibility = View.GONE
                }
                // The label shows the count only before the first expansion. For example,
                // remaincom 3 gives "— —展开3条回复"; after expanding, the label switches to the
                // generic "show more" text.
                if (item.bean.expandLv2){
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_expand).text = "— —展开更多"
                }else{
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_expand).text = "— —展开${item.bean.remaincom}条回复"
                }
                // Clickability is restored on every bind and turned off on tap. A second tap is
                // therefore ignored until the receiver causes this row to be bound again, which
                // keeps one tap from sending duplicate expand requests.
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_expand).isClickable = true
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_expand).setOnClickListener {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_expand).isClickable = false
                    val pos = helper.adapterPosition
                    callBack?.invoke(CALL_TYPE_EXPAND, pos, item.bean)
                }
                // Fold has no such guard, so each tap reports CALL_TYPE_FOLD again.
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_fold).setOnClickListener {
                    val pos = helper.adapterPosition
                    callBack?.invoke(CALL_TYPE_FOLD, pos, item.bean)
                }
            }
        }
    }

    /**
     * An extension member, usable only inside this adapter. An empty txt returns early and leaves
     * the view's old text unchanged. Only the first occurrence of target is coloured: for "ab 回复"
     * the span runs from index 3 to 5. If target is missing, the plain text is still set.
     */
    fun TextView.highlightFirst(txt: String, target: String, color: Int) {
        if (txt.isEmpty()) return
        val ssb = SpannableString(txt)
        val index = ssb.indexOf(target)
        if (index != -1) {
            ssb.setSpan(
                ForegroundColorSpan(color),
                index,
                index + target.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        text = ssb
    }
}
