/*
 * Binds a list of label-detail entries to four row layouts picked by item type: first-level
 * replies (110), notes (114), second-level replies (115) and a fold/expand row (116). convert
 * branches on itemType and fills each row from the entry's bean. Clicks reach the outside in one
 * of two ways: some child ids are registered with the base adapter's child-click mechanism through
 * addOnClickListener, and the rest go through the callBack lambda with a CALL_TYPE constant, the
 * adapter position and the bean. Translation toggling and the one-shot hint change the bean
 * itself, so later rebinds show the new state. Reply images load through Glide with API.PIC_PREFIX
 * prefixed, are capped at 180dp and are shrunk by aspect ratio once the bitmap arrives.
 */
package com.dalritec.social.view.label.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.FrameLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.ScreenUtils
import com.dalritec.social.R
import com.dalritec.social.entry.BaseMultEntry
import com.dalritec.social.entry.LabelMsgEntry
import com.dalritec.social.model.API
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzTextView

/**
 * 标签详情 adapter
 */
class LabelDetailAdapter(data: List<BaseMultEntry<LabelMsgEntry>>?) : BaseMultiItemQuickAdapter<BaseMultEntry<LabelMsgEntry>,BaseViewHolder>(data){
    /**
     * The keys here are the same four numbers that convert branches on, so an item's itemType must
     * be one of them for its layout and its binding code to match.
     */
    init {
        addItemType(110, R.layout.ap_label_detail)
        addItemType(114, R.layout.ap_label_detail_note)
        addItemType(115, R.layout.ap_label_detail_l2)
        addItemType(116, R.layout.ap_label_detail_folding)
    }

    /**
     * Optional click listener. A null value means the click does nothing, because every call site
     * uses a safe call. pos is helper.adapterPosition read at click time, which RecyclerView
     * reports as NO_POSITION (-1) while a row is being removed.
     */
    var callBack:((callType: Int,pos:Int,data: LabelMsgEntry)->Unit)?=null

    /**
     * Runs on every bind, including the rebinds that follow notifyDataSetChanged. Views are
     * recycled, so each visibility, text and size set here is written in both branches of its
     * condition rather than left over from the previous item.
     */
    override fun convert(helper: BaseViewHolder, item: BaseMultEntry<LabelMsgEntry>) {
        val entry = item.bean
        // 1级回复
        if (item.itemType== 110){
            // The translate toggle is hidden when isZh is true; otherwise it is offered.
            if (item.bean.isZh)
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate).visibility=View.GONE
            else
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate).visibility=View.VISIBLE

            // A non-empty translateMsg means the translation is currently shown. The toggle then
            // reads as "hide", and the translated text appears under the content.
            if (item.bean.translateMsg!=null&&item.bean.translateMsg!!.isNotEmpty()){
                val sss = "隐藏翻译 翻译来自网络"
                val styledText = SpannableString(sss)
                // "翻译来自网络" first starts at index 5, after the four-character "隐藏翻译" and a space.
                // The span therefore covers 5 to 11, which is the string's end, and only that
                // suffix is greyed.
                val offset = sss.indexOf("翻译来自网络")
                val color = Color.parseColor("#999999");
                styledText.setSpan(ForegroundColorSpan(color), offset, offset + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate).text= styledText
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translateContent).text= item.bean.translateMsg
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translateContent).visibility=View.VISIBLE
            }else{
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate).text= "查看翻译"
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translateContent).visibility=View.GONE
            }
            // The toggle reads the bean at click time, not at bind time. When a translation is
            // shown, a click clears it locally. When none is shown, the bean goes to callBack with
            // CALL_TYPE_TRANSLATE; this adapter never fills translateMsg itself.
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate).setOnClickListener {
                if (item.bean.translateMsg!=null&&item.bean.translateMsg!!.isNotEmpty()){
                    item.bean.translateMsg=null
                    // Rebinds every row, not just this one, so the branch above redraws this row
                    // with the toggle back to "查看翻译".
                    notifyDataSetChanged()
                }else{
                    callBack?.invoke(CALL_TYPE_TRANSLATE,helper.adapterPosition,item.bean)
                }
            }



            // 点赞图标
            helper.addOnClickListener(R.id.ap_label_d_iconGp)
            // 评论
            helper.addOnClickListener(R.id.ap_label_d_reply)

            // 头像
            helper.addOnClickListener(R.id.ap_label_d_head)
            // userinfor is dereferenced with !!, so a type 110 row with null userinfor throws
            // here.
            Glide.with(mContext).load(API.PIC_PREFIX + entry.userinfor!!.face).into(helper.itemView.findViewById<CircleImageView>(R.id.ap_label_d_head))
            // 昵称
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_nick).text=entry.userinfor!!.nick
            // 时间
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_time).text="${entry.time}"
            // The content view is hidden both when msg is null and when its message is null or
            // empty.
            if (entry.msg!=null){
                // 标签内容
                if (entry.msg!!.message!=null&&entry.msg!!.message!!.isNotEmpty()){
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_content).text= entry.msg!!.message
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_content).visibility=View.VISIBLE
                }else{
                    helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_content).visibility=View.GONE
                }
            }else{
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_content).visibility=View.GONE
            }
            // The 180dp cap is reapplied on every bind because the image callback below lowers one
            // of these bounds. A recycled view would otherwise keep the smaller bound from its
            // previous image.
            val maxWH = ScreenUtils.dip2px(mContext, 180f);
            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img).maxHeight=maxWH
            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img).maxWidth=maxWH
            // 图片资源
            if (entry.msg!=null&&entry.msg!!.media!=null){
                val medias = entry.msg!!.media!!
                if (medias.isNotEmpty()){
                    // Only the first media entry's org path is loaded; any further entries are not
                    // shown in this row.
                    Glide.with(mContext).asBitmap().load(API.PIC_PREFIX + medias[0].org)
                        .into(object :BitmapImageViewTarget(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img)){
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // 非长图时按宽高比缩小较短的一边
                                if (!MediaUtils.isLongImg(resource.width,resource.height)){
                                    // Worked example with maxWH=540: a 300x600 bitmap gives wh<0,
                                    // so newW = 540*0.5 = 270 and the view is capped at 270x540.
                                    // An 800x400 bitmap caps the height at 270. A square bitmap
                                    // gives wh=0, takes the else branch and keeps 540. Long images
                                    // skip this and keep both caps at 540.
                                    val wh = resource.width-resource.height
                                    if (wh<0){
                                        resource.width
                                        resource.height
                                        val newW = (maxWH * (resource.width * 1f / (resource.height* 1f))).toInt()
                                        helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img).maxWidth=newW
                                    }else{
                                        resource.height
                                        resource.width
                                        val newH = (maxWH * (resource.height * 1f / (resource.width* 1f))).toInt()
                                        helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img).maxHeight=newH
                                    }
                                }
                                // The bitmap is set only after the bounds are adjusted, so the
                                // first layout already uses the scaled caps.
                                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img).setImageBitmap(resource)
                            }

                        })
                    // Visibility is set right away, before Glide delivers the bitmap.
                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img).visibility=View.VISIBLE
                }else{
                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img).visibility=View.GONE
                }
            }else{
                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img).visibility=View.GONE
            }
            // A tap anywhere on the row group reports a first-level reply through callBack, unlike
            // the like, reply and avatar ids, which use the base adapter's child-click route.
            helper.itemView.findViewById<FrameLayout>(R.id.ap_label_d_gp).setOnClickListener {
                callBack?.invoke(CALL_TYPE_REPLY_LV1,helper.adapterPosition,item.bean)
            }
        }else if (item.itemType== 114){
            // Delete and topping taps use the base adapter's child-click mechanism, not callBack.
            helper.addOnClickListener(R.id.ap_label_d_note_delete)
            helper.addOnClickListener(R.id.ap_label_d_note_topping)
            // Type 114 requires both userinfor and msg to be non-null.
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_note_nick).text="\""+entry.userinfor!!.nick+"\""
            // A null message shows an empty note instead of leaving the previous row's text.
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_note).text=entry.msg!!.message ?: ""
        }else if (item.itemType== 115){
            // 2级回复
            // 点赞图标
            helper.addOnClickListener(R.id.ap_label_d_iconGp2)
            // 评论
            helper.addOnClickListener(R.id.ap_label_d_reply2)
            // Same translation toggle as type 110, applied to the "2"-suffixed views of the
            // second-level layout.
            if (item.bean.isZh)
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate2).visibility=View.GONE
            else
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate2).visibility=View.VISIBLE

            if (item.bean.translateMsg!=null&&item.bean.translateMsg!!.isNotEmpty()){
                val sss = "隐藏翻译 翻译来自网络"
                val styledText = SpannableString(sss)
                val offset = sss.indexOf("翻译来自网络")
                val color = Color.parseColor("#999999");
                styledText.setSpan(ForegroundColorSpan(color), offset, offset + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate2).text= styledText
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translateContent2).text= item.bean.translateMsg
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translateContent2).visibility=View.VISIBLE
            }else{
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate2).text= "查看翻译"
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translateContent2).visibility=View.GONE
            }
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_translate2).setOnClickListener {
                if (item.bean.translateMsg!=null&&item.bean.translateMsg!!.isNotEmpty()){
                    item.bean.translateMsg=null
                    notifyDataSetChanged()
                }else{
                    callBack?.invoke(CALL_TYPE_TRANSLATE,helper.adapterPosition,item.bean)
                }
            }

            // 点赞提示
            helper.itemView.findViewById<FrameLayout>(R.id.ap_label_d_hintgp).visibility=View.GONE
            // 头像
            helper.addOnClickListener(R.id.ap_label_d_head2)
            // As with type 110, userinfor must be non-null here.
            Glide.with(mContext).load(API.PIC_PREFIX + entry.userinfor!!.face).into(helper.itemView.findViewById<CircleImageView>(R.id.ap_label_d_head2))
            // 昵称
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_nick2).text=entry.userinfor!!.nick
            // 时间
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_time2).text="${entry.time}"
            val reuserinfor = entry.reuserinfor
            // The replied-to user's nick appears only when reuserinfor exists and its uid is
            // positive; a uid of 0 or below hides it.
            if (reuserinfor!=null&&reuserinfor.uid>0){
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_rnick).text= reuserinfor.nick
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_rnick).visibility = View.VISIBLE
            }else{
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_rnick).visibility = View.GONE
            }

            // 内容
            if (entry.msg!!.message!=null&&entry.msg!!.message!!.isNotEmpty()){
                // The check just above dereferences msg with !!, so a type 115 row needs a
                // non-null msg, whereas type 110 simply hides its content when msg is null.
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_content2).text= entry.msg!!.message
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_content2).visibility=View.VISIBLE
            }else{
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_content2).visibility=View.GONE
            }
            // Same 180dp cap and aspect-ratio sizing as the first-level image, including the reset
            // on every bind.
            val maxWH = ScreenUtils.dip2px(mContext, 180f);
            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img2).maxHeight=maxWH
            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img2).maxWidth=maxWH
            // 图片资源
            if (entry.msg!=null&&entry.msg!!.media!=null){
                val medias = entry.msg!!.media!!
                if (medias.isNotEmpty()){
                    Glide.with(mContext).asBitmap().load(API.PIC_PREFIX + medias[0].org)
                        .into(object :BitmapImageViewTarget(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img2)){
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // 非长图时按宽高比缩小较短的一边
                                if (!MediaUtils.isLongImg(resource.width,resource.height)){
                                    val wh = resource.width-resource.height
                                    if (wh<0){
                                        resource.width
                                        resource.height
                                        val newW = (maxWH * (resource.width * 1f / (resource.height* 1f))).toInt()
                                        helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img2).maxWidth=newW
                                    }else{
                                        resource.height
                                        resource.width
                                        val newH = (maxWH * (resource.height * 1f / (resource.width* 1f))).toInt()
                                        helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img2).maxHeight=newH
                                    }
                                }
                                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img2).setImageBitmap(resource)
                            }

                        })
                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img2).visibility=View.VISIBLE
                }else{
                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img2).visibility=View.GONE
                }
            }else{
                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_label_d_img2).visibility=View.GONE
            }

            // The hint is one-shot. showHint is cleared before the hint is displayed, so a later
            // rebind, such as one from notifyDataSetChanged, does not show it again. The hint is
            // hidden unconditionally earlier in this branch, and here it is shown for 2000 ms.
            if (item.bean.showHint){
                item.bean.showHint = false
                helper.itemView.findViewById<FrameLayout>(R.id.ap_label_d_hintgp).visibility=View.VISIBLE
                helper.itemView.findViewById<FrameLayout>(R.id.ap_label_d_hintgp).postDelayed({
                    helper.itemView.findViewById<FrameLayout>(R.id.ap_label_d_hintgp).visibility=View.GONE
                },2000)
            }
            // A tap on the row group reports a second-level reply.
            helper.itemView.findViewById<FrameLayout>(R.id.ap_label_d_gp2).setOnClickListener {
                callBack?.invoke(CALL_TYPE_REPLY_LV2,helper.adapterPosition,item.bean)
            }

        }else if (item.itemType== 116){
            // 评论的折叠
            // 已展开时显示收起
            if (item.bean.expandLv2){
                // The fold ("收起") control appears only while the second-level replies are
                // expanded.
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_fold).visibility=View.VISIBLE
            }else{
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_fold).visibility=View.GONE
            }
            // 总回复
            if (item.bean.resum>0){
                // The expand control is hidden when resum is 0 or negative.
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_expand).visibility=View.VISIBLE
            }else{
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_expand).visibility=View.GONE
            }
            // Once expanded, the label offers more replies. Collapsed, it shows the total, so
            // resum=3 gives "— —展开3条回复".
            if (item.bean.expandLv2){
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_expand).text= "— —展开更多"
            }else{
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_expand).text= "— —展开" + item.bean.resum + "条回复"
            }

            // Clickability is restored on each bind. The click below disables it, so repeated taps
            // cannot send CALL_TYPE_EXPAND again until this row is rebound.
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_expand).isClickable=true
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_expand).setOnClickListener {
                helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_expand).isClickable=false
                callBack?.invoke(CALL_TYPE_EXPAND,helper.adapterPosition,item.bean)
            }
            // Fold clicks are not guarded like expand clicks, so each tap invokes callBack.
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_d_fold).setOnClickListener {
                callBack?.invoke(CALL_TYPE_FOLD,helper.adapterPosition,item.bean)
            }
        }
    }

    /**
     * Values passed as callType to callBack; they identify which control was tapped.
     */
    companion object {
        const val CALL_TYPE_REPLY_LV1: Int = 4
        const val CALL_TYPE_REPLY_LV2: Int = 5
        const val CALL_TYPE_EXPAND: Int = 6
        const val CALL_TYPE_FOLD: Int = 7
        const val CALL_TYPE_TRANSLATE: Int = 8
    }
}
