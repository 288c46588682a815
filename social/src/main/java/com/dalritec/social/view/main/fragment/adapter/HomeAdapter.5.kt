package com.dalritec.social.view.main.fragment.adapter

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dalritec.social.QzApplication
import com.dalritec.social.R
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.model.API
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.view.content.ContentActivity
import com.dalritec.social.view.main.OtherHomepageActivity2
import com.dalritec.social.view.main.UserPicActivity
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.widget.qz.QzTextView
import java.util.ArrayList
import kotlin.jvm.internal.Ref

class HomeAdapter(data: MutableList<HomeMultEntry<HomeEntry>>) :
        BaseMultiItemQuickAdapter<HomeMultEntry<HomeEntry>, HomeHolder>(data) {

    private var toSpaceClickListener: ((View, Int) -> Unit)? = null

    private var onAnalyzePicClickListener: ((String, (String) -> Unit) -> Unit)? = null

    private var onRequirePic: ((Int) -> Unit)? = null

    private var userLoadEndListener: ((View, Int) -> Unit)? = null

    private var mediaAddEndListener: ((Int) -> Unit)? = null

    private var checkMyPicEmptyListener: ((Boolean) -> Unit)? = null

    private var setnewData: Boolean = false

    private var act: Activity? = null

    private fun homeUserMainClick(adapter: HomeAdapter, bean1: UserEntry, it: View) {
        adapter.toUserMain(bean1)
    }

    private fun homeUserNameClick(adapter: HomeAdapter, bean1: UserEntry, it: View) = adapter.toUserMain(bean1)

    /**
     * The flag lives in a Ref so the click closure and this method share one state across clicks.
     * Expanded removes the line limit; collapsed restores the two-line limit.
     */
    private fun homeUserExpandClick(isExpanded: Ref.BooleanRef, helper: BaseViewHolder, it: View) {
        isExpanded.element = !isExpanded.element
        if (isExpanded.element) {
            helper.itemView.f<QzTextView>(R.id.ap_home_user_introduce).f<QzTextView>().maxLines = Integer.MAX_VALUE
            helper.itemView.f<QzTextView>(R.id.bnt_expand2).f<QzTextView>().text = "收起"
            helper.itemView.f<QzTextView>(R.id.bnt_expand2).f<QzTextView>().setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_home_shouqi,0);
        } else {
            helper.itemView.f<QzTextView>(R.id.ap_home_user_introduce).f<QzTextView>().maxLines = 2
            helper.itemView.f<QzTextView>(R.id.bnt_expand2).f<QzTextView>().text = "展开"
            helper.itemView.f<QzTextView>(R.id.bnt_expand2).f<QzTextView>().setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_home_zhankai,0);
        }
    }

    private fun homeUserSpaceClick(adapter: HomeAdapter, bean1: UserEntry, it: View) {
        adapter.toSpaceClickListener?.invoke(it, bean1.uid)
    }

    /**
     * Toggles the analysis panel. Only a first media item of type "pic" triggers the analysis
     * callback. A video still shows the panel and animation, but nothing is requested.
     */
    private fun homeUserAnalyzeClick(
            list1: List<MediaEntry>?,
            view: QzTextView,
            view1: LottieAnimationView,
            layout: FrameLayout,
            helper: BaseViewHolder,
            adapter: HomeAdapter,
            it: View
    ) {
        // No media means nothing to analyse, so the click is ignored.
        if (list1 == null || list1.isEmpty())
            return
        if (view.visibility == View.VISIBLE) {
            view.visibility = View.GONE
            view1.visibility = View.GONE
            layout.visibility = View.GONE
            // Closing clears the previous result so a stale analysis is not shown on reopen.
            view.text = ""
            helper.itemView.f<QzTextView>(R.id.ap_home_user_pic_analyze).f<QzTextView>().text = "爱分析"
        } else {
            view.visibility = View.VISIBLE
            view1.visibility = View.VISIBLE
            layout.visibility = View.VISIBLE
            helper.itemView.f<QzTextView>(R.id.ap_home_user_pic_analyze).f<QzTextView>().visibility = View.GONE
            view1.playAnimation()
            if (list1[0].type == "pic")
                adapter.onAnalyzePicClickListener?.invoke(API.PIC_PREFIX + list1[0].org, PicAnalyzeCallback(view1, adapter, view, helper))
        }
    }

    /**
     * With media, the click opens the viewer. Without media, it asks the listener to request
     * pictures for that uid.
     */
    private fun homeUserPicClick(list1: List<MediaEntry>?, adapter: HomeAdapter, bean1: UserEntry, it: View) {
        if (list1 != null && list1.isNotEmpty()) {
            adapter.setImageClick(it, list1)
        } else {
            adapter.onRequirePic?.invoke(bean1.uid)
        }
    }

    /**
     * Only the first media item is shown. For a picture, the original is loaded twice, into the
     * main and head views, and only the main load reports through the callback. For a video, the
     * extra field is loaded as its still image.
     */
    private fun homeUserLoadPics(list1: List<MediaEntry>?, helper: BaseViewHolder, adapter: HomeAdapter) {
        if (list1 != null && list1.isNotEmpty()) {
            val callback = HomeUserListCallback(adapter, helper)
            when (list1[0].type) {
                "pic" -> {
                    Glide.with(adapter.mContext)
                            .asBitmap()
                            .load(API.PIC_PREFIX + list1[0].org)
                            .listener(callback)
                            .into(helper.itemView.f<ImageView>(R.id.ap_home_user_pic).f<ImageView>())

                    Glide.with(adapter.mContext)
                            .asBitmap()
                            .load(API.PIC_PREFIX + list1[0].org)
                            .into(helper.itemView.f<RoundRectImageView>(R.id.ap_home_user_pic_head).f<ImageView>())
                }
                "video" -> {
                        Glide.with(adapter.mContext)
                            .asBitmap()
                            .load(API.PIC_PREFIX + list1[0].extra)
                            .listener(callback)
                            .into(helper.itemView.f<ImageView>(R.id.ap_home_user_pic).f<ImageView>())
                }
            }
        } else
            helper.itemView.f<ImageView>(R.id.ap_home_user_pic).f<ImageView>().setImageResource(R.mipmap.ic_home_userpic_empty)
        // Both end listeners fire even when there is no media, so callers are notified for every
        // bound row. 77 dp is converted to pixels here.
        adapter.userLoadEndListener?.invoke(helper.itemView.f<ImageView>(R.id.ap_home_user_obj).f<View>(), ScreenUtil.dip2px(adapter.mContext, 77))
        adapter.mediaAddEndListener?.invoke(helper.adapterPosition)
    }

    private fun homeUserLabelShow(holder: BaseViewHolder, list1: List<MediaEntry>?, adapter: HomeAdapter, labelview: ArrayList<LabelViewEntry>, item: HomeMultEntry<HomeEntry>, gpParams: FrameLayout.LayoutParams, layout: LinearLayout, runnable1: Runnable) {
        holder.itemView.f<LinearLayout>(R.id.ap_home_user_labelgp).f<LinearLayout>().visibility = View.VISIBLE
        if (list1 != null && list1.isNotEmpty())
            holder.itemView.f<FrameLayout>(R.id.ap_home_user_similar_gp).f<FrameLayout>().visibility = View.VISIBLE
        adapter.bindUserLabelSection(holder, labelview, item.bean.user!!)
        holder.itemView.f<LinearLayout>(R.id.ap_home_user_gp).f<LinearLayout>().visibility = View.VISIBLE
        // An UNSPECIFIED spec lets the group report its natural height, which becomes the
        // animation's end value.
        val h: Int = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED)
        holder.itemView.f<LinearLayout>(R.id.ap_home_user_gp).f<LinearLayout>().measure(0, h)
        //获取AP部分view高度
        Log.i("homeApUser",
                "------------" + holder.itemView.f<LinearLayout>(R.id.ap_home_user_gp).f<LinearLayout>().measuredHeight + " ---------" + holder.itemView.f<LinearLayout>(R.id.ap_home_user_gp).f<LinearLayout>().layoutParams.height)
        // Grows the group from 0 to its measured height over one second.
        val animator: ValueAnimator = ValueAnimator.ofInt(0, holder.itemView.f<LinearLayout>(R.id.ap_home_user_gp).f<LinearLayout>().measuredHeight)
        animator.duration = 1000
        animator.addUpdateListener { animation -> homeUserGroupResize(gpParams, layout, animation) }
        animator.addListener(HomeUserAnimatorListener(adapter, gpParams, layout, runnable1))
        animator.start()
        // Cleared once the reveal has started.
        adapter.setnewData = false
    }

    /**
     * A fresh LayoutParams is built each frame, so the margins from gpParams are copied to keep
     * them. The width stays MATCH_PARENT.
     */
    private fun homeUserGroupResize(gpParams: FrameLayout.LayoutParams, layout: LinearLayout, animation: ValueAnimator) {
        val height: Int = animation.animatedValue as Int
        val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height
        )
        layoutParams.setMargins(gpParams.leftMargin, gpParams.topMargin, gpParams.rightMargin, gpParams.bottomMargin)
        layout.layoutParams = layoutParams
    }

    /**
     * The check is on the current user's own pictures, not bean1's. With none, the listener is
     * told and no screen opens.
     */
    private fun checkUserPics(it: View, bean1: UserEntry) {
        val entry = bean1.pic
        if (QzApplication.get().userEntry?.pic == null ||
                QzApplication.get().userEntry?.pic?.isEmpty() == true) {
            checkMyPicEmptyListener?.invoke(true)
            return
        }
        // The pictures are copied into an ArrayList so the list can be passed as an intent extra.
        val mEntry: ArrayList<MediaEntry> = ArrayList(entry)
        val intent = Intent(mContext, UserPicActivity::class.java).putExtra("data", mEntry)
                .putExtra("uid", bean1.uid)
        // With no act set, nothing is launched. Transitions are disabled for this screen.
        act?.startActivity(intent)
        act?.overridePendingTransition(0, 0)
    }

    private fun toUserMain(bean1: UserEntry) {
        // The target screen receives the user wrapped in a one-element list under "entry".
        val mEntry: ArrayList<UserEntry> = ArrayList()
        mEntry.add(bean1)
        val intent = Intent(mContext, OtherHomepageActivity2::class.java)
                .putExtra("entry", mEntry)
        act?.startActivity(intent)
        act?.overridePendingTransition(0, 0)
    }

    private fun watchMoment(uid: Int) {
        // With no act set, the moment screen is not opened.
        act?.let {
            it.startActivity(Intent(mContext, ContentActivity::class.java).putExtra("uid", uid))
            it.overridePendingTransition(R.anim.start_anim_enter, R.anim.start_anim_exit)
        }
    }
}
