/*
 * Binds each NewsEntry to a topic row: counts, like icon, relative time, author, label, first
 * image and expandable text, each reset on every bind. The showLabelView and enableDel flags are
 * read only inside convert, so changing them affects rows only when they are bound again. Tapping
 * the like view of an unliked item calls onLikeClick with a completion lambda. Once the caller
 * runs it, the item is marked liked, its count rises by one and its row is redrawn through
 * convert.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.content.Intent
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
import com.dalritec.social.view.label.LabelUserActivity
import com.dalritec.social.widget.RoundLayout
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzExpandableTextView
import com.dalritec.social.widget.qz.QzTextView

/**
 * Rows are recycled, so each bind sets every text, icon and visibility again. Otherwise a previous
 * item's state would show.
 */
class AntiSludgeCommunityAdapter(data: List<NewsEntry>?) :
    BaseQuickAdapter<NewsEntry, BaseViewHolder>(R.layout.ap_label_topic, data) {

    /**
     * When false, the label is hidden and no click listener is attached to it in that bind.
     */
    var showLabelView = true
    /**
     * Controls only the visibility of the delete icon. No listener for that icon is set in this
     * adapter.
     */
    var enableDel = false
    /**
     * Gets the tapped view, the item's id and a lambda that marks the item liked locally. Nothing
     * on the item changes until that lambda is called.
     */
    var onLikeClick: ((view: View, baseItem: Int, function: () -> Unit) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: NewsEntry) {
        helper.addOnClickListener(R.id.ap_label_topic_like)
        // info and medias are null when msg is null, and the branches below then hide the text and
        // image areas.
        val info = item.msg?.message
        val label = item.label
        item.labeltype
        val medias = item.msg?.media
        val timeView =
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_time)
        val likenums = item.likenum
        val chatnums = item.comnum
        val like = item.like

        // A zero count shows the word label instead of "0". The same applies to comments below.
        if (likenums == 0) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_like).text = "点赞"
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_like).text =
                likenums.toString()
        }

        if (chatnums == 0) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_chat).text = "评论"
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_chat).text =
                chatnums.toString()
        }

        // Both branches set the drawable, so a recycled row never keeps the selected heart of an
        // earlier liked item.
        if (like) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_like)
                .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_like_selected, 0, 0, 0)
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_like)
                .setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_like_default, 0, 0, 0)
        }

        // Throws if created is null.
        timeView?.text = DateUtils.formatTimeAgo(item.created!!)
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_nick)
            .text = item.userinfor?.nick
        Glide.with(mContext)
            .load(API.PIC_PREFIX + item.userinfor?.face)
            .into(helper.itemView.findViewById<CircleImageView>(R.id.ap_label_topic_head))
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_label)
            .setText("#AI防渣分析 $label")
        // Only the first image is shown. The count badge appears only when there is more than one.
        if (medias != null && medias.isNotEmpty()) {
            helper.itemView.findViewById<RoundLayout>(R.id.ap_label_topic_img_gp)
                .visibility = View.VISIBLE
            Glide.with(mContext)
                .load(API.PIC_PREFIX + medias[0].org)
                .into(helper.itemView.findViewById<ImageView>(R.id.ap_label_topic_img))
            // For example, three media show the badge "3张", while exactly one hides it.
            if (medias.size > 1) {
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_img_size)
                    .visibility = View.VISIBLE
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_img_size)
                    .setText(medias.size.toString() + "张")
            } else {
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_img_size).visibility =
                    View.GONE
            }
        } else {
            helper.itemView.findViewById<RoundLayout>(R.id.ap_label_topic_img_gp)
                .visibility = View.GONE
        }
        if (info != null && info.isNotEmpty()) {
            helper.itemView.findViewById<QzExpandableTextView>(R.id.ap_label_topic_content)
                .visibility = View.VISIBLE
            // The second argument is 295dp converted to pixels for the current screen density.
            helper.itemView.findViewById<QzExpandableTextView>(R.id.ap_label_topic_content)
                .updateForRecyclerView(info, ScreenUtil.dip2px(mContext, 295))
        } else {
            helper.itemView.findViewById<QzExpandableTextView>(R.id.ap_label_topic_content).visibility =
                View.GONE
        }
        // Sends taps on the text to the row, so the expandable text does not swallow the item
        // click.
        helper.itemView.findViewById<QzExpandableTextView>(R.id.ap_label_topic_content)
            .setOnClickListener { helper.itemView.callOnClick() }

        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_like)
            .setOnClickListener {
                // No request is sent for an item already liked. The lambda runs only once
                // onLikeClick's caller invokes it.
                if (!item.like) {
                    // Runs only when onLikeClick is set. With no callback, a tap on an unliked
                    // item does nothing.
                    onLikeClick?.invoke(it, item.id) {
                        item.like = true
                        item.likenum += 1
                        // Adapter positions count header rows, so headerLayoutCount is added
                        // to the data index.
                        val index = data.indexOfFirst { entry -> entry === item }
                        if (index >= 0) {
                            data[index] = item
                            notifyItemChanged(index + headerLayoutCount)
                        }
                    }
                }
            }
        if (!showLabelView) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_label)
                .visibility = View.GONE
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_label)
                .visibility = View.VISIBLE
            // Opens the label's user list and passes the label as the "label" extra.
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_label).setOnClickListener {
                val intent = Intent(mContext, LabelUserActivity::class.java)
                intent.putExtra("label", label)
                mContext.startActivity(intent)
            }
        }
        if (enableDel) {
            helper.itemView.findViewById<ImageView>(R.id.ap_label_topic_del).visibility =
                View.VISIBLE
        } else {
            helper.itemView.findViewById<ImageView>(R.id.ap_label_topic_del).visibility = View.GONE
        }
    }

}
