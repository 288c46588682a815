/*
 * Binds each NewsEntry to an ap_label_topic row: author nick and face, relative creation time,
 * like and comment counts, label line, first media image and message text. The host sets three
 * public fields: showLabelView hides the label line, enableDel shows the delete icon, and
 * onLikeClick receives like taps. A like tap passes the view, the entry id and a callback to
 * onLikeClick. The adapter marks the entry liked, raises its count and refreshes the row only when
 * that callback runs. Tapping the label opens LabelUserActivity for that label, and tapping the
 * message text is forwarded to the row's own click.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.content.Intent
import android.text.SpannableString
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.NewsEntry
import com.dalritec.social.model.API
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.text.MyTextUtils
import com.dalritec.social.view.label.LabelUserActivity
import com.dalritec.social.widget.RoundLayout
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzExpandableTextView
import com.dalritec.social.widget.qz.QzTextView

class LabelTopicAdapter(data: MutableList<NewsEntry>?) : BaseQuickAdapter<NewsEntry, BaseViewHolder>(R.layout.ap_label_topic, data) {
    var showLabelView: Boolean = true   // 为 false 时不展示话题文字
    var enableDel: Boolean = false
    /**
     * Gets the tapped like view, the entry id and a callback; if the callback is never invoked,
     * the entry keeps its unliked state and count.
     */
    var onLikeClick: ((view: View, pos: Int, callBack: () -> Unit) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: NewsEntry) {
        // Registers this child view with the adapter's child-click mechanism, so the host's
        // OnItemChildClickListener receives taps on it with the row position.
        helper.addOnClickListener(R.id.ap_label_topic_delt)

        val content = item.msg?.message
        val labelText = item.label
        val labelType = item.labeltype
        val media = item.msg?.media
        val timeView = helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_time)
        val likeCount: Int = item.likenum
        val commentCount: Int = item.comnum
        val isLiked = item.like

        // 点赞和评论数量
        if (likeCount == 0) {
            // A zero count shows the word for like instead of a number: likenum 0 shows the word,
            // and likenum 5 shows 5. The comment count below follows the same rule.
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_like).text = "点赞"
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_like).text =
                likeCount.toString()
        }
        if (commentCount == 0) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_chat).text = "评论"
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_chat).text =
                commentCount.toString()
        }

        // Both branches set the icon because rows are recycled; setting it only when liked would
        // leave a reused row with the previous entry's icon.
        if (isLiked) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_like).setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.ic_like_selected, 0, 0, 0
            )
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_like).setCompoundDrawablesWithIntrinsicBounds(
                R.mipmap.ic_like_default, 0, 0, 0
            )
        }

        // findViewById returns null when the inflated layout has no view with this id, so the time
        // is set only when the view exists.
        if (timeView != null) {
            timeView.text = DateUtils.formatTimeAgo(item.created!!)
        }

        val userBean = item.userinfor
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_nick).text = userBean?.nick
        Glide.with(mContext).load(API.PIC_PREFIX + userBean?.face)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.ap_label_topic_head))
        // The plain label text is set first. For the two special label types it is then replaced:
        // label x with type 热 becomes "#标签 x#hot", which MyTextUtils.replaceHashTagWithImage
        // receives together with a map from #hot to ic_hot2.
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_label).text = "#标签 $labelText"

        if (labelType == "热") {
            val spannableTxt = SpannableString("#标签 $labelText#hot")
            val tagMap = mapOf("#hot" to R.mipmap.ic_hot2)
            MyTextUtils.replaceHashTagWithImage(
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_label),
                spannableTxt.toString(), tagMap
            )
        } else if (labelType == "冒泡") {
            val spannableTxt = SpannableString("#标签 $labelText#maopao")
            val tagMap = mapOf("#maopao" to R.mipmap.ic_maopao)
            MyTextUtils.replaceHashTagWithImage(
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_label),
                spannableTxt.toString(), tagMap
            )
        }

        // Only the first media item is loaded. With more than one item, a badge shows the total,
        // so three items show "3张"; with one item the badge is hidden.
        if (media != null && media.isNotEmpty()) {
            helper.itemView.findViewById<RoundLayout>(R.id.ap_label_topic_img_gp).visibility =
                View.VISIBLE
            Glide.with(mContext).load(API.PIC_PREFIX + media[0].org).into(
                helper.itemView.findViewById<ImageView>(R.id.ap_label_topic_img)
            )
            if (media!!.size > 1) {
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_img_size).visibility =
                    View.VISIBLE
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_img_size).text =
                    "${media!!.size}张"
            } else {
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_img_size).visibility =
                    View.GONE
            }
        } else {
            helper.itemView.findViewById<RoundLayout>(R.id.ap_label_topic_img_gp).visibility =
                View.GONE
        }

        // A null or empty message hides the content view. Otherwise updateForRecyclerView gets the
        // text and a width of 295 dp converted to pixels by ScreenUtil.dip2px.
        if (content != null) {
            if (content.isNotEmpty()) {
                helper.itemView.findViewById<QzExpandableTextView>(R.id.ap_label_topic_content).visibility =
                    View.VISIBLE
                helper.itemView.findViewById<QzExpandableTextView>(R.id.ap_label_topic_content)
                    .updateForRecyclerView(
                        content,
                        ScreenUtil.dip2px(mContext, 295)
                    )
            } else {
                helper.itemView.findViewById<QzExpandableTextView>(R.id.ap_label_topic_content).visibility =
                    View.GONE
            }
        } else {
            helper.itemView.findViewById<QzExpandableTextView>(R.id.ap_label_topic_content).visibility =
                View.GONE
        }

        // 点击内容等同于点击条目
        helper.itemView.findViewById<QzExpandableTextView>(R.id.ap_label_topic_content)
            .setOnClickListener {
                helper.itemView.callOnClick()
            }

        // 点赞
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_like).setOnClickListener {
            // A tap on an already liked entry does nothing, so repeated taps on this row cannot
            // raise the count twice.
            if (item.like) return@setOnClickListener
            onLikeClick?.invoke(it, item.id)
            {
                item.like = true
                item.likenum = item.likenum + 1
                // The item is looked up in data by identity, and its adapter position adds the
                // header rows. For example, with one header, data index 2 is adapter position 3.
                // notifyItemChanged then rebinds the row with the new count and icon.
                val index = data.indexOfFirst { entry -> entry === item }
                if (index >= 0) {
                    data[index] = item
                    notifyItemChanged(index + headerLayoutCount)
                }
            }
        }

        // 是否展示话题文字
        if (!showLabelView) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_label).visibility =
                View.GONE
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_label).visibility =
                View.VISIBLE
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_label)
                .setOnClickListener {
                    // labelText is captured when the row is bound, so the activity receives the
                    // label of the entry shown in this row.
                    mContext.startActivity(
                        Intent(
                            mContext,
                            LabelUserActivity::class.java
                        ).putExtra("label", labelText)
                    )
                }
        }

        // 是否允许删除
        if (enableDel) {
            helper.itemView.findViewById<ImageView>(R.id.ap_label_topic_del).visibility =
                View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ap_label_topic_del).visibility = View.GONE
        }
    }
}
