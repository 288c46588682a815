package com.dalritec.social.view.main.fragment.adapter

import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.dalritec.social.R
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.entry.LabelViewEntry
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.model.API
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.widget.RoundLayout
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzTextView
import kotlin.jvm.internal.Ref

class HomeAdapter : BaseMultiItemQuickAdapter<HomeMultEntry<HomeEntry>, HomeHolder> {
    val USER = 2

    private var animing  = false
    private var onListViewListner: OnListViewListner? = null
    private var setnewData = false

    private fun setHomeUserData(helper: BaseViewHolder, item: HomeMultEntry<HomeEntry>) {

        helper.addOnClickListener(R.id.ap_home_user_chat)
        helper.addOnClickListener(R.id.ap_home_user_shadow)
        helper.addOnClickListener(R.id.ap_home_user_comment_head)

        // Rows are recycled, so every view this method may show or fill is first reset to its
        // hidden or empty state. Anything set later must also be reset here, or the previous
        // item's data shows through.
        helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_gp).visibility = View.GONE//数据没准备好之前隐藏
        helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_bottom).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_more).visibility = View.GONE
        helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_comment).visibility = View.GONE
        helper.itemView.findViewById<RelativeLayout>(R.id.ap_home_user_comment_head).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_comment_bottom).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_comment_more).visibility = View.GONE
        helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_labelgp).visibility = View.GONE
        helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic).visibility = View.VISIBLE
        helper.itemView.findViewById<PlayerView>(R.id.ap_home_user_player).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_label).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_label).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_nick).text = ""

        // The safe call lets this bind run on a layout without this view.
        helper.itemView.findViewById<FlexboxLayout>(R.id.ap_home_user_labels_love)?.removeAllViews()

        var layout = helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_labelgp)
        // Child 0 of the label group is kept. Every later child is a title or flexbox added by an
        // earlier bind and must go, or the sections pile up.
        while (layout.childCount > 1){
            layout.removeViewAt(1)
        }

        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_user_similar_gp).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_introduce).visibility = View.GONE
        helper.itemView.findViewById<FlexboxLayout>(R.id.ap_home_user_similar).removeAllViews()
        var scanInfo = helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_pic_tv)
        var scanbg = helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_user_pic_scan)
        var shadow = helper.itemView.findViewById<FrameLayout>(R.id.ap_home_user_pic_shadow)
        helper.itemView.findViewById<RoundLayout>(R.id.ap_home_user_pic_head_gp).visibility = View.GONE
        scanInfo.visibility = View.GONE
        scanbg.visibility = View.GONE
        shadow.visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_pic_analyze).text = "图片分析"
        scanInfo.text = ""
        var gp = helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_gp)
        // This cast throws unless gp's layout params are FrameLayout ones, which means gp must sit
        // directly inside a FrameLayout.
        var param = gp.layoutParams as FrameLayout.LayoutParams

        // Controls never appear on their own, and a non-positive timeout stops them from hiding by
        // themselves once shown.
        helper.itemView.findViewById<PlayerView>(R.id.ap_home_user_player).setControllerShowTimeoutMs(0)
        helper.itemView.findViewById<PlayerView>(R.id.ap_home_user_player).setControllerAutoShow(false)
        // With no user, the row keeps the reset state above.
        var bean = item.bean.user?:return
        var lviewpro = bean.lviewpro
        var sviewpro = bean.sviewpro
        var obj = bean.`object` as String?
        var city = bean.city //城市
        var online = bean.online == true  //是否在线
        var pic = bean.pic
        var similar = item.bean.similar  //相似
        var introduction = bean.introduction //签名
        var introduce = bean.introduce as String?//简介

        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_nick).text = bean.nick
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_obj2).text = obj
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_city).text = city
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_label).text = "个性签名：$introduction"
        // A null introduce becomes the text "null", but the view stays GONE from the reset unless
        // introduce is non-empty.
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_introduce).text = introduce.toString()
        if (!bean.face.isNullOrEmpty())
            Glide.with(mContext).load(API.PIC_PREFIX + bean.face).into(helper.itemView.findViewById<CircleImageView>(R.id.ap_home_user_hand))
        else
            helper.itemView.findViewById<CircleImageView>(R.id.ap_home_user_hand).setImageResource(R.mipmap.min_4_bg_icon)

        if (!introduction.isNullOrEmpty())
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_label).visibility = View.VISIBLE
        else
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_label).visibility = View.GONE
        if(!introduce.isNullOrEmpty())
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_introduce).visibility = View.VISIBLE

        var defFaceW = ScreenUtil.dip2px(mContext, 30)
        var viewW = ScreenUtil.dip2px(mContext, 136)
        var margin = ScreenUtil.dip2px(mContext, 2)

        similar?.forEach { entry ->
            if (entry == null)
                return@forEach
            var view = CircleImageView(mContext)
            // Each similar-user face is 30dp square, with 4dp of space above and to its right.
            view.layoutParams = ViewGroup.MarginLayoutParams(defFaceW, defFaceW).apply { setMargins(0, margin * 2, margin * 2, 0) }
            helper.itemView.findViewById<FlexboxLayout>(R.id.ap_home_user_similar).addView(view)
            Glide.with(mContext).load(API.PIC_PREFIX + entry.face).into(view)

            view.setOnClickListener {
                DetailActivity.newIntance(mContext, entry, entry.uid)
            }
        }

        pic?.forEach {
            if (it.type == "video") {

            }
        }

        if (online) {
            var spannableString = SpannableStringBuilder()
            spannableString.append("·在线")
            var color = ContextCompat.getColor(mContext, R.color.color_37b8)
            // The span end must match the appended text: "·在线" is 3 chars. If the wording changes,
            // update the end too, or setSpan throws.
            spannableString.setSpan(ForegroundColorSpan(color), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_online).text = spannableString
        } else {
            var spannableString = SpannableStringBuilder()
            spannableString.append("·忙碌中")
            var color = ContextCompat.getColor(mContext, R.color.color_ed82)
            // "·忙碌中" is 4 chars, so the span end is 4.
            spannableString.setSpan(ForegroundColorSpan(color), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_online).text = spannableString
        }

        // An unlisted value keeps the raw obj text set earlier, with no "目的：" prefix.
        when(obj){
            "约会" ->{
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_obj2).text = "目的：约会"
            }
            "聊天" ->{
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_obj2).text = "目的：仅聊天"
            }
            "想约会" ->{
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_obj2).text = "目的：约会"
            }
            "想聊天" ->{
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_obj2).text = "目的：仅聊天"
            }
            "寻找一段长期关系" ->{
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_obj2).text = "目的：寻找一段长期关系"
            }
        }

        // This drops any load still pending from this row's previous item, so an old image can't
        // land after the new one is set.
        Glide.with(mContext).clear(helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic))


        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_user_player_shadow).setOnClickListener { it.visibility = View.GONE }

        // The analyze button is disabled while the overlay runs, so it can't be started twice.
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_pic_analyze).setOnClickListener {
            if (pic.isNullOrEmpty())
                return@setOnClickListener
            scanInfo.visibility = View.VISIBLE
            scanbg.visibility = View.VISIBLE
            shadow.visibility = View.VISIBLE
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_pic_analyze).isEnabled = false
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_pic_analyze).text = "分析中"
            // hide the scan overlay again after the animation has run
            helper.itemView.postDelayed({
                scanInfo.visibility = View.GONE
                scanbg.visibility = View.GONE
                shadow.visibility = View.GONE
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_pic_analyze).isEnabled = true
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_pic_analyze).text = "图片分析"
            }, 4000)
        }

        helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic).setOnClickListener {
            if (pic.isNullOrEmpty())
                return@setOnClickListener
            // Only the first media entry decides the target: "pic" opens the detail screen, and
            // any other type opens the player.
            if (pic?.get(0)?.type == "pic") {
                DetailActivity.newIntance(mContext, pic, bean.uid)
            }else{
                PlayerActivity.newIntance(mContext, pic?.get(0), bean.uid)
            }
        }

        helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic2).setOnClickListener {
            DetailActivity.newIntance(mContext, bean.pic, bean.uid)
        }

        helper.itemView.findViewById<CircleImageView>(R.id.ap_home_user_hand).setOnClickListener {
            // The profile opens only after the login check passes.
            AccountHelper.checkLogin(mContext){
                mContext.startActivity(Intent(mContext, OtherUserActivity::class.java).putExtra("id", bean.uid))
            }
        }

        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_introduce).maxLines = 2

        helper.itemView.findViewById<QzTextView>(R.id.bnt_expand2).text = "展开"

        // A new ref is made on every bind, so a rebound row always starts collapsed. This matches
        // the resets of maxLines and the button text just above.
        var change = Ref.BooleanRef()
        helper.itemView.findViewById<QzTextView>(R.id.bnt_expand2).setOnClickListener {
            if(!change.element){
                // maxHeight is lifted along with maxLines so the full text can show. Collapsing
                // resets only maxLines.
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_introduce).maxHeight = Int.MAX_VALUE
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_introduce).maxLines = 20
                helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_gp).layoutParams.apply {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT
                }

                helper.itemView.findViewById<QzTextView>(R.id.bnt_expand2).text = "收起"
            }else{
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_introduce).maxLines = 2
                helper.itemView.findViewById<QzTextView>(R.id.bnt_expand2).text = "展开"
            }
            change.element = !change.element
        }

        // This is a copy with the user's sex inserted at index 0, so it shows as the first label
        // while bean.labelview stays unchanged.
        var label = ArrayList<LabelViewEntry>(bean.labelview)
        label.add(0, LabelViewEntry().apply {
            this.label = bean.sex
            msgsum = 0
            open = false
        })
        // Height goes back to wrap content on every bind, so a height from an earlier bind doesn't
        // carry over.
        helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_gp).apply {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Only the first data row (header rows don't count) right after new data is set gets the
        // delayed reveal. Every other bind fills the row at once. animing stays true until the
        // reveal has finished.
        if (helper.adapterPosition - headerLayoutCount == 0 && setnewData) {
            animing = true
            val runnable = Runnable {
                // The round head preview is shown only when the first media entry is a picture.
                if (pic?.get(0)?.type == "pic")
                    helper.itemView.findViewById<RoundLayout>(R.id.ap_home_user_pic_head_gp).visibility = View.VISIBLE
                animing = false
            }
            // After 1300 ms the label group, similar faces and gp are revealed together. The
            // runnable is then posted on gp, so it runs after gp has turned visible.
            helper.itemView.postDelayed({
                helper.itemView.findViewById<QzTextView>(R.id.bnt_expand2).text = "展开"
                helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_labelgp).visibility = View.VISIBLE
                bindUserLabelSection(helper, label, item.bean.user)
                if (!similar.isNullOrEmpty())
                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_user_similar_gp).visibility = View.VISIBLE
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT
                gp.layoutParams = param
                gp.visibility = View.VISIBLE
                gp.post(runnable)
            }, 1300)

            if (pic.isNullOrEmpty())
                return
            if (pic?.get(0)?.type == "pic") {
                // Images load now, while gp is still hidden, so they are ready when the delayed
                // reveal runs.
                Glide.with(mContext).asBitmap().load(API.PIC_PREFIX + pic?.get(0)?.org).into(helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic))
                Glide.with(mContext).asBitmap().load(API.PIC_PREFIX + pic?.get(0)?.org).into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_user_pic_head))
            } else if (pic?.get(0)?.type == "video") {
                Glide.with(mContext).asBitmap().load(API.PIC_PREFIX + pic?.get(0)?.extra).into(helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic))
            }


        } else {

            helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_labelgp).visibility = View.VISIBLE
            bindUserLabelSection(helper, label, item.bean.user)

            // When loveShow is set, the 羞羞观 section and its label chips are built here, and
            // ap_home_user_love gets the highlight color instead of the muted one.
            if (item.bean.loveShow) {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_love).apply {
                    setTextColor(ContextCompat.getColor(mContext, R.color.tv_3300))
                }
                if (sviewpro.isNullOrEmpty()){
                    return
                }

                val textView = QzTextView(mContext)
                textView.text = "羞羞观"
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
                textView.textSize = 18f
                var margin = ScreenUtil.dip2px(mContext, 15)
                // The title gets a 15dp × 2 = 30dp top margin and a 15dp / 3 = 5dp bottom margin.
                // Both are in px, so at density 3 they are 90px and 15px.
                textView.layoutParams = ViewGroup.MarginLayoutParams(-1, -2).apply { setMargins(0, margin * 2, 0, margin / 3) }
                helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_labelgp).addView(textView)

                // The chips go into a flexbox that wraps, so long label lists continue on new
                // lines within the full width.
                val flexboxLayout = FlexboxLayout(mContext)
                flexboxLayout.apply {
                    layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
                    flexDirection = FlexDirection.ROW
                    flexWrap = FlexWrap.WRAP
                }
                helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_labelgp).addView(flexboxLayout)

                addUserLabel(flexboxLayout, sviewpro, bean)
            } else {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_love).apply {
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_8060))
                }
            }
            if (item.bean.love2Show) {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_love2).apply {
                    setTextColor(ContextCompat.getColor(mContext, R.color.tv_3300))
                }
                if (lviewpro.isNullOrEmpty()){
                    return
                }

                val textView = QzTextView(mContext)
                textView.text = "恋爱观"
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
                textView.textSize = 18f
                var margin = ScreenUtil.dip2px(mContext, 15)
                textView.layoutParams = ViewGroup.MarginLayoutParams(-1, -2).apply { setMargins(0, margin * 2, 0, margin / 3) }
                helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_labelgp).addView(textView)

                val flexboxLayout = FlexboxLayout(mContext)
                flexboxLayout.apply {
                    layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
                    flexDirection = FlexDirection.ROW
                    flexWrap = FlexWrap.WRAP
                }
                helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_labelgp).addView(flexboxLayout)

                addUserLabel(flexboxLayout, lviewpro, bean)
            } else {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_love2).apply {
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_8060))
                }
            }
            // gp is shown only after the label sections have been added.
            helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_gp).visibility = View.VISIBLE
            helper.itemView.postInvalidate()

            if (pic.isNullOrEmpty() != true) {
                if (pic?.get(0)?.type == "pic") {
                    Glide.with(mContext).load(API.PIC_PREFIX + pic?.get(0)?.org).into(helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic))
                    Glide.with(mContext).asBitmap().load(API.PIC_PREFIX + pic?.get(0)?.org).into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_user_pic_head))
                } else if (pic?.get(0)?.type == "video") {
                    // For a video, the row shows the image from the extra field, not the org
                    // field.
                    Glide.with(mContext).load(API.PIC_PREFIX + pic?.get(0)?.extra).into(helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic))
                }
            } else {
                // With no media, the row shows the empty placeholder and hides the round head
                // preview.
                helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic).setImageResource(R.mipmap.ic_home_userpic_empty)
                helper.itemView.findViewById<RoundLayout>(R.id.ap_home_user_pic_head_gp).visibility = View.GONE
            }
            helper.itemView.findViewById<ImageView>(R.id.ap_home_user_obj).visibility = View.VISIBLE
            if (!similar.isNullOrEmpty()) {
                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_user_similar_gp).visibility = View.VISIBLE

            }

        }
    }

}
