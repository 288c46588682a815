/*
 * Binds each community story into a list row, filling in its counts, like icon, city, time,
 * author, analysis label, first picture and text. It also wires taps on the row, head, picture
 * group, delete button and like label to callbacks set by the caller. The like callback receives a
 * function that marks the story liked, adds one to its count and refreshes only that row. Image
 * sources pass through resolveImageUrl before Glide loads them.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.R
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.MyCommunityEntry
import com.dalritec.social.model.API
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.widget.RoundLayout
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzTextView

 class MyCommunityAdapter(data: List<MyCommunityEntry.ListDTO>?) : BaseQuickAdapter<MyCommunityEntry.ListDTO, BaseViewHolder>(R.layout.ap_my_community_item,data) {
     var showLabelView:Boolean=true
     /**
      * Read in convert, so a change reaches only rows bound afterwards; when true, every row shows
      * its delete button.
      */
     var enableDel:Boolean=false
    var onFaceClike: ((Int,MyCommunityEntry.ListDTO)->Unit?)?=null
    var onBigPicClike: ((Int,View,ArrayList<MediaEntry>)->Unit?)?=null
    var onDeleteStoryClick:  ((Int,MyCommunityEntry.ListDTO)->Unit?)?=null

    var onItemClike:  ((Int,MyCommunityEntry.ListDTO)->Unit?)?=null
    /**
     * Receives the tapped view, the story id and a function to call once the like succeeds; that
     * function updates the item and redraws its row.
     */
    var onLikeClick:  ((View,Int,Function0<Unit>)->Unit?)?=null

    /**
     * Runs on every bind, including recycled rows, so each view's visibility is set on both
     * branches to clear state left by a previous item.
     */
    override fun convert(helper: BaseViewHolder, item: MyCommunityEntry.ListDTO) {
        var des=item.story.des
        var analyze=item.analyze
        var media=item.story.media
        val tvTime = helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_time)

        var likenum=item.story.likenum
        var comnum=item.story.comnum
        var isLike=item.story.like
        // A count of zero, or none, shows the label text instead of "0". Any other count is
        // shown as its number.
        if (likenum!=null&&likenum!=0){
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_like).text= likenum.toString()
        } else
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_like).text= "点赞"
        if (comnum!=null&&comnum!=0){
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_chat).text= comnum.toString()
        } else
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_chat).text= "评论"

        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_city).text=item.story.city
        if (isLike){
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_like).setCompoundDrawablesWithIntrinsicBounds( R.mipmap.ic_like_selected,0,0,0)
        }else
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_like).setCompoundDrawablesWithIntrinsicBounds( R.mipmap.ic_like_default,0,0,0)

        if (tvTime != null) {
            // The time is set only when the layout has this view; created must be non-null here,
            // or the !! throws.
            tvTime.text = DateUtils.formatTimeAgo(item.story.created!!)
        }
        var nick=item.story.userinfor?.nick
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_nick).text=nick
        var face=item.story.userinfor?.face
        Glide.with(mContext).load(resolveImageUrl(face)).into( helper.itemView.findViewById<CircleImageView>(R.id.ap_label_topic_head))
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_label).text = "#AI防渣分析 $analyze"

        // Only the first picture is shown, and the size badge appears only for two or more
        // pictures; with three, it reads the count 3 followed by its unit character.
        if (media!=null&&media.isNotEmpty()){
            helper.itemView.findViewById<RoundLayout>(R.id.ap_label_topic_img_gp)
                .setVisibility(View.VISIBLE)
            Glide.with(mContext).load(resolveImageUrl(media[0].org)).into( helper.itemView.findViewById<ImageView>(R.id.ap_label_topic_img))
            if (media.size>1) {
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_img_size)
                    .setVisibility(View.VISIBLE)
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_img_size).text =
                    media.size.toString() + "张"
            }else{
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_img_size)
                    .setVisibility(View.GONE)
            }
        }else
            helper.itemView.findViewById<RoundLayout>(R.id.ap_label_topic_img_gp).setVisibility(View.GONE)
        // The whole media list is passed on tap and is cast to ArrayList at that moment.
        helper.itemView.findViewById<RoundLayout>(R.id.ap_label_topic_img_gp).setOnClickListener {
            onBigPicClike?.let {
                it.invoke(helper.getLayoutPosition(), helper.itemView.findViewById(R.id.ap_label_topic_img_gp),media as ArrayList<MediaEntry>)
            }
        }
        if (des!=null){
            if (des.isNotEmpty()){
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_content).visibility =View.VISIBLE
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_content).text=des
                                    }else{
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_content).visibility =View.GONE
            }
        }else{
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_content).visibility =View.GONE
        }

        // A tap on the text is forwarded to the row's own listener, which calls onItemClike.
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_content).setOnClickListener {
            helper.itemView.callOnClick()
        }
        helper.itemView.findViewById<ImageView>(R.id.bnt_delete_story).visibility =  if (enableDel) View.VISIBLE else View.GONE
            helper.itemView.findViewById<ImageView>(R.id.bnt_delete_story).setOnClickListener {
            onDeleteStoryClick?.invoke(helper.adapterPosition,item)
        }
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_like).setOnClickListener {
            // An already liked story ignores the tap, so onLikeClick runs only for unliked ones.
            if (item.story.like!!) {
                return@setOnClickListener
            }
            onLikeClick?.invoke(it,item.story.id!!, fun() {
                // This guard keeps a second call of the function from adding one more to the
                // count.
                if (item.story.like!!) return
                item.story.like=true
                item.story.likenum = (item.story.likenum!!+1)
                // The item is looked up in data by identity, and its adapter position adds the
                // header rows. With one header, data index 2 is position 3.
                val index = data.indexOfFirst { entry -> entry === item }
                if (index >= 0) {
                    data[index] = item
                    notifyItemChanged(index + headerLayoutCount)
                }
            })
        }

            helper.itemView.findViewById<CircleImageView>(R.id.ap_label_topic_head).setOnClickListener {
                onItemClike?.invoke(helper.adapterPosition,item)
            }

        // Row taps and head taps both report the adapter position, which counts header rows,
        // together with the item.
        helper.itemView.setOnClickListener {
            onItemClike?.invoke(helper.adapterPosition,item)
        }
    }

    // Relative paths get the picture host prefix; absolute URLs and local paths are used as they are.
    private fun resolveImageUrl(source: String?): String? {
        // Null and empty sources are returned unchanged, without the prefix.
        if (source.isNullOrEmpty()) {
            return source
        }
        if (source.startsWith("http://") ||
            source.startsWith("https://") ||
            source.startsWith("content://") ||
            source.startsWith("file://") ||
            source.startsWith("/")
        ) {
            return source
        }
        // A relative path such as a/b.jpg becomes API.PIC_PREFIX followed by a/b.jpg.
        return API.PIC_PREFIX + source
    }


}
