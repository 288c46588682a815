package com.dalritec.social.view.main.fragment.adapter

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.luck.picture.lib.tools.ScreenUtils
import com.dalritec.social.R
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.greendao.utils.HomeDBManager
import com.dalritec.social.model.API
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.widget.image.NineImageView2
import com.dalritec.social.widget.image.RoundImageView
import com.dalritec.social.widget.qz.QzTextView
import kotlin.jvm.internal.Ref

class HomeAdapter(
    data: List<HomeMultEntry<HomeEntry>>?,
) : BaseMultiItemQuickAdapter<HomeMultEntry<HomeEntry>, HomeHolder>(data) {
    private var onNewItemAnimFinish: (() -> Unit)? = null
    fun getOnNewItemAnimFinish(): (() -> Unit)? {
        return onNewItemAnimFinish
    }

    companion object {
        private const val TYPE_SWITCH_1 = 112
        private const val TYPE_SWITCH_2 = 113
    }

    fun setOnAnswerQsListener(onAnswerQsListener: (String?, String?, String?) -> Unit) {
        this.onAnswerQsListener = onAnswerQsListener
    }

    /**
     * When true, the next bind of the first data row plays the grow-in animation, and that bind
     * clears it again.
     */
    fun setSetnewData(setnewData: Boolean) {
        this.setnewData = setnewData
    }

    private var setnewData : Boolean = false

    /**
     * Called after either new-item animation has finished.
     */
    fun setOnNewItemAnimFinish(callback: () -> Unit) {
        this.onNewItemAnimFinish = callback
    }

    private var onAnswerQsListener: ((type: String?, qsId: String?, qsAnw: String?) -> Unit)? =
        null

    private var animing = false

    private var switchOneDone = false

    private var switchTwoDone = false
    private var switchFlowActive = false
    private var switchPromptNotified = false

    // 已作答问题的选择位置,键为问题加创建时间
    private var answQsPosList: HashMap<String, Int> = HashMap()

    /**
     * The no-argument Handler uses the looper of the thread that builds the adapter, and every
     * posted runnable runs there.
     */
    private val handler = Handler()

    /**
     * Reads the first TYPE_SWITCH_1 and first TYPE_SWITCH_2 items. With no TYPE_SWITCH_1 item,
     * both steps count as done and the flow is inactive.
     */
    private fun syncSwitchFlowState() {
        val origin = data
        // 取两种步骤类型各自的第一项
        val entryOne = origin.find { it.type == TYPE_SWITCH_1 }
        val entryTwo = origin.find { it.type == TYPE_SWITCH_2 }
        switchFlowActive = entryOne != null
        if (entryOne == null) {
            switchOneDone = true
            switchTwoDone = true
            switchPromptNotified = false
            return
        }
        switchOneDone = entryOne.bean.selPosition != -1
        // A missing second step counts as done. Otherwise a step is done once its selPosition is
        // no longer -1.
        switchTwoDone = entryTwo == null || entryTwo.bean.selPosition != -1
        // The prompt flag is reset whenever either step is still open, so it can be raised again
        // after both are answered.
        if (!switchOneDone || !switchTwoDone) {
            switchPromptNotified = false
        }
    }

    private fun setHomeImgQsData(helper: HomeHolder?, item: HomeMultEntry<HomeEntry>?) {
        // Views are recycled, so the group visibility, tick icons and borders are reset before
        // this item's state is applied.
        helper?.itemView?.findViewById<FrameLayout>(R.id.ap_home_img_qs_gp)?.visibility =
            View.GONE
        helper?.itemView?.findViewById<QzTextView>(R.id.ap_home_img_qs_bhint)?.visibility =
            View.GONE
        helper?.itemView?.findViewById<ImageView>(R.id.ap_home_img_qs_sel1)
            ?.setImageResource(R.mipmap.ic_like_left)
        helper?.itemView?.findViewById<ImageView>(R.id.ap_home_img_qs_sel2)
            ?.setImageResource(R.mipmap.ic_like_right)
        helper?.itemView?.findViewById<RoundImageView>(R.id.ap_home_img_qs_selimg1)
            ?.setBorderWidth(0)
        helper?.itemView?.findViewById<RoundImageView>(R.id.ap_home_img_qs_selimg2)
            ?.setBorderWidth(
                0
            )
        val directionMargin = ScreenUtils.dip2px(mContext, 10f)
        val qsText: String? = item?.bean?.question
        val qsCreate: Long? = item?.bean?.created
        var qsImg1 = ""
        var qsImg2 = ""
        // Only the first two entries of select are used. With fewer entries the unused URL stays
        // an empty string.
        item?.bean?.select?.forEachIndexed { index, s ->
            if (index == 0) {
                qsImg1 = s
            } else if (index == 1) {
                qsImg2 = s
            }
        }
        // 新增问卷动画还没播放,第一次显示数据,(做动画)
        if ((helper!!.adapterPosition - headerLayoutCount == 0 && setnewData)) {
            // Set before the one-second delay so taps on either choice are ignored from now until
            // onAnimationEnd clears it.
            animing = true
            val but = helper.itemView.findViewById<FrameLayout>(R.id.ap_home_img_qs_gp)
            val runnable = Runnable {
                run {
                    Glide.with(mContext).load(qsImg1)
                        .into(
                            helper.itemView
                                .findViewById(R.id.ap_home_img_qs_selimg1) as RoundImageView
                        )
                    Glide.with(mContext).load(qsImg2).into(
                        helper.itemView
                            .findViewById(R.id.ap_home_img_qs_selimg2) as RoundImageView
                    )
                }
            }
            helper.itemView.postDelayed({
                but.visibility = View.VISIBLE
                // A width spec of 0 is UNSPECIFIED with size 0, so both axes are unconstrained and
                // measuredHeight is the group's natural height.
                but.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

                Log.i(
                    "homeApUser",
                    "------------" + but.measuredHeight + " ---------" + but.layoutParams.height
                )
                // Animates the group's height from 0 to its measured height over one second. Each
                // frame replaces the layout params, so the 10dp top margin has to be set again
                // every time.
                val animator = ValueAnimator.ofInt(0, but.measuredHeight)
                animator.duration = 1000L
                animator.addUpdateListener {
                    run {
                        val value: Int = (it.animatedValue as Int)
                        // The params are built as LinearLayout.LayoutParams, so the group's parent
                        // is assumed to be a LinearLayout.
                        val param: LinearLayout.LayoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                value
                            )
                        param.topMargin = directionMargin
                        but.layoutParams = param as ViewGroup.LayoutParams
                    }
                }
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator?) {
                    }

                    // Images are loaded again after the height change, then taps are re-enabled,
                    // then the caller's callback runs.
                    override fun onAnimationEnd(p0: Animator?) {
                        handler.post(runnable)
                        animing = false
                        onNewItemAnimFinish?.let { it() }
                    }

                    override fun onAnimationCancel(p0: Animator?) {
                    }

                    override fun onAnimationStart(p0: Animator?) {
                        animing = true
                    }

                })
                animator.start()
                // Cleared only when the delayed block runs, after the animation has started.
                setnewData = false
            }, 1000L)
            Glide.with(mContext).load(qsImg1).into(
                helper.itemView
                    .findViewById(R.id.ap_home_img_qs_selimg1) as RoundImageView
            )
            Glide.with(mContext).load(qsImg2).into(
                helper.itemView
                    .findViewById(R.id.ap_home_img_qs_selimg2) as RoundImageView
            )
        } else {
            helper.itemView?.findViewById<FrameLayout>(R.id.ap_home_img_qs_gp)?.visibility =
                View.VISIBLE
            Glide.with(mContext).load(qsImg1).into(
                helper.itemView
                    .findViewById(R.id.ap_home_img_qs_selimg1) as RoundImageView
            )
            Glide.with(mContext).load(qsImg2).into(
                helper.itemView
                    .findViewById(R.id.ap_home_img_qs_selimg2) as RoundImageView
            )
        }

        helper?.itemView?.findViewById<ImageView>(R.id.ap_home_img_qs_sel1)?.setOnClickListener {
            run {
                if (animing) {
                    return@run
                }
                // A question takes one answer only. A tap counts when the key is not yet in the
                // map and the bean still has selPosition -1.
                if (!answQsPosList.containsKey(qsText + qsCreate)) {
                    if (item?.bean?.selPosition == -1) {
                        answQsPosList[qsText + qsCreate] = 0
                        item?.bean?.selPosition = 0
                        //update db
                        HomeDBManager.getInstance(mContext).updateUser(item?.bean)
                        if (onAnswerQsListener != null) {
                            onAnswerQsListener?.let { it(item?.bean?.type, item?.bean?.qid, qsImg1) }
                        }
                        helper?.itemView?.findViewById<ImageView>(R.id.ap_home_img_qs_sel1)
                            ?.setImageResource(R.mipmap.ic_like_tick_left)
                        helper?.itemView?.findViewById<ImageView>(R.id.ap_home_img_qs_sel2)
                            ?.setImageResource(R.mipmap.ic_like_right)
                        helper?.itemView?.findViewById<RoundImageView>(R.id.ap_home_img_qs_selimg1)
                            ?.setBorderWidth(
                                ScreenUtils.dip2px(
                                    mContext,
                                    3f
                                )
                            )
                        helper?.itemView?.findViewById<RoundImageView>(R.id.ap_home_img_qs_selimg2)
                            ?.setBorderWidth(
                                0
                            )
                        // When there are fewer than two options, the question text is shown as a
                        // toast after the choice is recorded.
                        if (item?.bean?.select == null || item.bean?.select?.size!! < 2) {
                            TipsUtil.showToast(mContext, qsText.toString())
                        }
                    }
                }
            }
        }
        helper?.itemView?.findViewById<ImageView>(R.id.ap_home_img_qs_sel2)?.setOnClickListener {
            run {
                if (animing) {
                    return@run
                }
                if (!answQsPosList.containsKey(qsText + qsCreate)) {
                    if (item?.bean?.selPosition == -1) {
                        answQsPosList[qsText + qsCreate] = 1
                        item?.bean?.selPosition = 1
                        //update db
                        HomeDBManager.getInstance(mContext).updateUser(item?.bean)
                        if (onAnswerQsListener != null) {
                            onAnswerQsListener?.let { it(item?.bean?.type, item?.bean?.qid, qsImg2) }
                        }
                        helper?.itemView?.findViewById<ImageView>(R.id.ap_home_img_qs_sel1)
                            ?.setImageResource(R.mipmap.ic_like_left)
                        helper?.itemView?.findViewById<ImageView>(R.id.ap_home_img_qs_sel2)
                            ?.setImageResource(R.mipmap.ic_like_tick_right)
                        helper?.itemView?.findViewById<RoundImageView>(R.id.ap_home_img_qs_selimg1)
                            ?.setBorderWidth(
                                0
                            )
                        helper?.itemView?.findViewById<RoundImageView>(R.id.ap_home_img_qs_selimg2)
                            ?.setBorderWidth(
                                ScreenUtils.dip2px(
                                    mContext,
                                    3f
                                )
                            )
                        if (item?.bean?.select == null || item.bean?.select?.size!! < 2) {
                            TipsUtil.showToast(mContext, qsText.toString())
                        }
                    }
                }
            }
        }
        // Tapping an option image forwards to its tick button, so the same animing and
        // already-answered checks apply.
        helper?.itemView?.findViewById<RoundImageView>(R.id.ap_home_img_qs_selimg1)
            ?.setOnClickListener {
                run {
                    helper?.itemView?.findViewById<ImageView>(R.id.ap_home_img_qs_sel1)
                        ?.callOnClick()
                }
            }
        helper?.itemView?.findViewById<RoundImageView>(R.id.ap_home_img_qs_selimg2)
            ?.setOnClickListener {
                run {
                    helper?.itemView?.findViewById<ImageView>(R.id.ap_home_img_qs_sel2)
                        ?.callOnClick()
                }
            }

        // Restores a previous answer on rebind. The in-memory map wins over the bean's
        // selPosition. A position other than 0 or 1 keeps the unselected look set at the top.
        if (answQsPosList.containsKey(qsText + qsCreate) || item?.bean?.selPosition != -1) {
            var ps: Int = item?.bean?.selPosition!!
            if (answQsPosList.containsKey(qsText + qsCreate)) {
                ps = answQsPosList[qsText + qsCreate]!!
            }
            when (ps) {
                0 -> {
                    helper?.itemView?.findViewById<ImageView>(R.id.ap_home_img_qs_sel1)
                        ?.setImageResource(R.mipmap.ic_like_tick_left)
                    helper?.itemView?.findViewById<ImageView>(R.id.ap_home_img_qs_sel2)
                        ?.setImageResource(R.mipmap.ic_like_right)
                    helper?.itemView?.findViewById<RoundImageView>(R.id.ap_home_img_qs_selimg1)
                        ?.setBorderWidth(
                            ScreenUtils.dip2px(
                                mContext,
                                3f
                            )
                        )
                    helper?.itemView?.findViewById<RoundImageView>(R.id.ap_home_img_qs_selimg2)
                        ?.setBorderWidth(
                            0
                        )
                }
                1 -> {
                    helper?.itemView?.findViewById<ImageView>(R.id.ap_home_img_qs_sel1)
                        ?.setImageResource(R.mipmap.ic_like_left)
                    helper?.itemView?.findViewById<ImageView>(R.id.ap_home_img_qs_sel2)
                        ?.setImageResource(R.mipmap.ic_like_tick_right)
                    helper?.itemView?.findViewById<RoundImageView>(R.id.ap_home_img_qs_selimg1)
                        ?.setBorderWidth(
                            0
                        )
                    helper?.itemView?.findViewById<RoundImageView>(R.id.ap_home_img_qs_selimg2)
                        ?.setBorderWidth(
                            ScreenUtils.dip2px(
                                mContext,
                                3f
                            )
                        )
                }
            }
        }
    }


    /*
    * 设置媒体数据
    * */
    private fun setHomeMediaList(
        helper: HomeHolder?,
        item: HomeMultEntry<HomeEntry>?
    ) {
        // mediaList must be non-null here, and every entry needs at least one media.
        val mediaBeanList: List<HomeMediaEntry> = item?.bean?.mediaList!!
        val layout = helper?.itemView?.findViewById<FrameLayout>(R.id.ap_home_media_mul_imggp)
        helper?.itemView?.findViewById<NineImageView2>(R.id.ap_home_media_mul_nineimg)
            ?.removeAllViews()
        val H = ScreenUtil.dip2px(mContext, 360)
        val paramsWidth = Ref.IntRef()
        paramsWidth.element = ScreenUtil.dip2px(mContext, 249)
        val space = ScreenUtil.dip2px(mContext, 3)
        // The box height depends on item count: 249dp by default, 270dp for 7 items and 333dp for
        // 9. The width always stays 249dp.
        var p = ScreenUtil.dip2px(mContext, 249)
        Log.i("ninetest", "---------------" + p)
        when (mediaBeanList.size) {
            7 -> {
                p = ScreenUtil.dip2px(mContext, 270)
            }
            9 -> {
                p = ScreenUtil.dip2px(mContext, 333)
            }
        }

        val myList: ArrayList<String> = arrayListOf()
        val userPics: ArrayList<Int> = arrayListOf()
        val userNicks: ArrayList<String> = arrayListOf()
        val userUrls: ArrayList<Any> = arrayListOf()
        val lIcon = ScreenUtil.dip2px(mContext, 10)
        val tSize = ScreenUtil.dip2px(mContext, 13)
        mediaBeanList.forEach { mdia: HomeMediaEntry ->
            run {
                // Only the first media of each entry is shown. Its org is prefixed with
                // API.PIC_PREFIX unless it already contains "https:". A mediaId of -1 forces the
                // raw org instead.
                var media = mdia.media[0].org
                if (!media.contains("https:")) {
                    media = API.PIC_PREFIX + mdia.media[0].org
                }
                if (item.bean.mediaId != null && item.bean.mediaId == -1L) {
                    media = mdia.media[0].org
                }
                myList.add(media)
                // Records how many media this entry holds, not the entry's own media.
                userPics.add(mdia.media.size)
                userNicks.add(mdia.userinfor.nick)
            }
        }
        Log.i("HomeAdapterMult", "---------pH:" + p)
        val runnable = Runnable {
            run {
                helper?.itemView?.findViewById<NineImageView2>(R.id.ap_home_media_mul_nineimg)
                    ?.removeAllViews()
                helper?.itemView?.findViewById<NineImageView2>(R.id.ap_home_media_mul_nineimg)
                    ?.setAdapter(
                        MultipleDefaultAdapter(
                            mContext, myList, userPics, userNicks
                        )
                    )
                helper?.itemView?.findViewById<FrameLayout>(R.id.ap_home_media_mul_imggp)
                    ?.setOnClickListener {
                    }
            }
        }
        helper?.itemView?.findViewById<FrameLayout>(R.id.ap_home_media_mul_imggp)?.removeAllViews()
        layout?.visibility = View.VISIBLE
        // Same first-row rule as the question card. Here setnewData is cleared straight after the
        // animation starts.
        if ((helper!!.adapterPosition - headerLayoutCount == 0) && setnewData) {
            val animator = ValueAnimator.ofInt(0, p)
            animator.duration = 1000L
            animator.addUpdateListener {
                run {
                    val value: Int = (it.animatedValue as Int)
                    val param: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                        paramsWidth.element,
                        value
                    )
                    param.setMargins(0, 0, 0, 0)
                    // The params are built as FrameLayout.LayoutParams for the media box's parent.
                    layout!!.layoutParams = param as ViewGroup.LayoutParams
                }
            }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {
                }

                override fun onAnimationEnd(p0: Animator?) {
                    handler.post(runnable)
                    animing = false
                    onNewItemAnimFinish?.let { it() }
                }

                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationStart(p0: Animator?) {
                    animing = true
                }

            })
            animator.start()
            setnewData = false
        } else {
            val param: FrameLayout.LayoutParams =
                FrameLayout.LayoutParams(paramsWidth.element, p)
            param.setMargins(0, 0, 0, 0)
            layout!!.layoutParams = param as ViewGroup.LayoutParams
            // Posted so the grid adapter is set after the new size has been applied, just as the
            // animated path does on completion.
            handler.post(runnable)
        }

    }
}
