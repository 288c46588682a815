package com.dalritec.social.view.main.fragment.adapter

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.dalritec.social.R
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.greendao.utils.HomeDBManager
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.widget.qz.QzTextView
import java.util.Random

class HomeAdapter(act: Activity?, data: List<HomeMultEntry<HomeEntry>>?) : BaseMultiItemQuickAdapter<HomeMultEntry<HomeEntry>, HomeHolder>(data) {

    init {
        // Each item type code is mapped to its row layout; convert dispatches on the same codes.
        addItemType(101, R.layout.ap_home_hint)
        addItemType(110, R.layout.ap_home_hint_click)
        addItemType(102, R.layout.ap_home_question)
        addItemType(103, R.layout.ap_home_user_info)
        addItemType(108, R.layout.ap_home_img_question)
        addItemType(112, R.layout.ap_home_switch_one)
        addItemType(113, R.layout.ap_home_switch_two)
        addItemType(114, R.layout.ap_home_system_prompt)
        addItemType(105, R.layout.ap_home_media_mine)
        addItemType(106, R.layout.ap_home_media)
        addItemType(107, R.layout.ap_home_media_mul)
        addItemType(104, R.layout.ap_home_mine_question)
        addItemType(109, R.layout.ap_home_hint_first)
        addItemType(111, R.layout.ap_home_guide)
    }

    var setnewData: Boolean = false
    var waiting: Boolean = false
    var animing: Boolean = false
    var loadMoreCommentPosition = -1
    val random = Random()
    var answQsPosList = HashMap<String, Int>()
    var act: Activity? = act
    var bg = R.drawable.range_10r_homebg1
    val handler = Handler(Looper.getMainLooper())
    var switchPromptNotified = false
    private var switchOneDone = false
    private var switchTwoDone = false
    private var onSwitchFlowFinishedListener: (() -> Unit)? = null
    private var onSwitchOptionClickListener: ((Int, Boolean) -> Unit)? = null
    private var checkMyPicEmptyListener: ((Boolean) -> Unit)? = null
    private var hintClickListener: ((Int, Int, String) -> Unit)? = null
    private var imgLoadEndListener: ((View, Int) -> Unit)? = null
    private var labelClickListener: ((View, String, UserEntry) -> Unit)? = null
    private var labelHintClickListener: ((View, Float) -> Unit)? = null
    private var loadCommentListener: ((Int, Int, Int, LinearLayout, QzTextView) -> Unit)? = null
    private var lookPicClickListener: ((String, Int) -> Unit)? = null
    private var mediaAddEndListener: ((Int) -> Unit)? = null
    private var nineImageClickListener: ((View, Int, HomeEntry) -> Unit)? = null
    private var nineImageWithSizeClickListener: ((View, Int, List<HomeMediaEntry>) -> Unit)? = null
    private var noteAnimEndListener: ((Int, String) -> Unit)? = null
    private var onAnalyzePicClickListener: ((String, (String) -> Unit) -> Unit)? = null
    private var onAnswerQsListener: ((String, String, String) -> Unit)? = null
    private var onFollowClickListener: ((Boolean, Int) -> Unit)? = null
    private var onHintMediaClickListener: ((View, HomeEntry) -> Unit)? = null
    private var onNewItemAnimFinish: (() -> Unit)? = null
    private var onRequirePic: ((Int) -> Unit)? = null
    private var pubCommentListener: ((View, Int, Int, String) -> Unit)? = null
    private var questionLoadEndListener: ((View, Int) -> Unit)? = null
    private var toSpaceClickListener: ((View, Int) -> Unit)? = null
    private var userLabelExpandChangedListener: ((Int) -> Unit)? = null
    private var userLoadEndListener: ((View, Int) -> Unit)? = null
    private var switchFlowActive = false
    private var userLabelBindSeq = 0
    private var isExpanded = false
    private var originalHeight = 0
    private val expandedUserLabelUidSet = HashSet<Int>()
    private val userCanExpandLabelMap = HashMap<Int, Boolean>()
    private val userCollapsedTwoLineHeightMap = HashMap<Int, Int>()
    private val maxShowLines = 2

    override fun convert(helper: HomeHolder, item: HomeMultEntry<HomeEntry>) {
        // Runs before every bind, ahead of the binders that read switchOneDone and switchTwoDone.
        syncSwitchFlowState()
        // These type codes must match those registered with addItemType in init; other types bind
        // nothing.
        when (helper.itemViewType) {
            101 -> setHomeHintData(helper, item)
            102 -> setHomeQuestionData(helper, item)
            103 -> setHomeUserData(helper, item)
            104 -> setMineQsData(helper, item)
            105 -> setHomeMineMediaData(helper, item)
            106 -> setHomeMediaData(helper, item)
            107 -> setHomeMediaList(helper, item)
            108 -> setHomeImgQsData(helper, item)
            109 -> setHomeFirstHintData(helper, item)
            110 -> setHomeClickHintData(helper, item)
            111 -> setVideoGuide(helper, item)
            112 -> showHomeSwitchOne(helper, item)
            113 -> showHomeSwitchTwo(helper, item)
            114 -> showHomeSystemPrompt(helper, item)
            else -> {
            }
        }
    }

    // True only once for the top item after new data was set, so that item gets the show animation.
    private fun consumeNewTopAnimFlag(helper: HomeHolder): Boolean {
        // The position is counted past any header rows. Clearing the flag here means only the
        // first bind of the top item animates.
        val shouldAnimate = (helper.adapterPosition - headerLayoutCount) == 0 && setnewData
        if (shouldAnimate) {
            setnewData = false
        }
        return shouldAnimate
    }

    private fun showHomeSwitchOne(helper: HomeHolder, item: HomeMultEntry<HomeEntry>) {
        val shouldAnimate = consumeNewTopAnimFlag(helper)
        setItemContainerVisible(
            helper.itemView,
            visible = true,
            animateWhenShow = false,
            forceAnimate = shouldAnimate,
            onVisibleHandled = {
                if (shouldAnimate) {
                    helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_switch_one_icon)?.playAnimation()
                    onNewItemAnimFinish?.invoke()
                }
            }
        )
        // Without the new-item animation, the icon plays at once; otherwise it plays after the
        // expand ends.
        if (!shouldAnimate) {
            helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_switch_one_icon)?.playAnimation()
        }

        val btnTrue = helper.itemView.findViewById<QzTextView>(R.id.bnt_switch_one_true)
        val btnFalse = helper.itemView.findViewById<QzTextView>(R.id.bnt_switch_one_false)
        val selectedPosition = item.bean.selPosition
        // Both buttons are enabled only while unanswered; 1 marks the true option and 0 the false
        // one.
        val isEnabled = selectedPosition == -1
        btnTrue?.isEnabled = isEnabled
        btnFalse?.isEnabled = isEnabled
        btnTrue?.setBackgroundResource(if (selectedPosition == 1) R.mipmap.home_switch_bg_true else R.mipmap.home_switch_bg_false)
        btnFalse?.setBackgroundResource(if (selectedPosition == 0) R.mipmap.home_switch_bg_true else R.mipmap.home_switch_bg_false)
        // switchType 1 is the first switch and 2 the second; the Boolean is the option that was
        // tapped.
        btnTrue?.setOnClickListener { onSwitchOptionSelected(item, 1, true) }
        btnFalse?.setOnClickListener { onSwitchOptionSelected(item, 1, false) }
    }

    private fun showHomeSwitchTwo(helper: HomeHolder, item: HomeMultEntry<HomeEntry>) {
        val shouldAnimate = consumeNewTopAnimFlag(helper)
        setItemContainerVisible(
            helper.itemView,
            visible = switchOneDone,
            animateWhenShow = true,
            forceAnimate = shouldAnimate,
            onVisibleHandled = {
                if (shouldAnimate) {
                    helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_switch_two_icon)?.playAnimation()
                    onNewItemAnimFinish?.invoke()
                }
            }
        )
        // Until the first switch is answered, this row stays collapsed and its buttons get no
        // listeners.
        if (!switchOneDone) {
            return
        }
        if (!shouldAnimate) {
            helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_switch_two_icon)?.playAnimation()
        }

        val btnTrue = helper.itemView.findViewById<QzTextView>(R.id.bnt_switch_two_true)
        val btnFalse = helper.itemView.findViewById<QzTextView>(R.id.bnt_switch_two_false)
        val selectedPosition = item.bean.selPosition
        val isEnabled = selectedPosition == -1
        btnTrue?.isEnabled = isEnabled
        btnFalse?.isEnabled = isEnabled
        btnTrue?.setBackgroundResource(if (selectedPosition == 1) R.mipmap.home_switch_bg_true else R.mipmap.home_switch_bg_false)
        btnFalse?.setBackgroundResource(if (selectedPosition == 0) R.mipmap.home_switch_bg_true else R.mipmap.home_switch_bg_false)
        btnTrue?.setOnClickListener { onSwitchOptionSelected(item, 2, true) }
        btnFalse?.setOnClickListener { onSwitchOptionSelected(item, 2, false) }
    }

    private fun showHomeSystemPrompt(helper: HomeHolder, item: HomeMultEntry<HomeEntry>) {
        // The prompt is shown only after both switches have been answered.
        val visible = switchOneDone && switchTwoDone
        val shouldAnimate = consumeNewTopAnimFlag(helper)

        setItemContainerVisible(
            helper.itemView,
            visible = visible,
            animateWhenShow = true,
            forceAnimate = shouldAnimate,
            onVisibleHandled = {
                if (shouldAnimate) {
                    helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_system_prompt_icon)?.playAnimation()
                    // switchPromptNotified makes onSwitchFlowFinishedListener fire once, whether
                    // the animated or the immediate path reaches it first.
                    if (!switchPromptNotified) {
                        switchPromptNotified = true
                        onSwitchFlowFinishedListener?.invoke()
                    }
                    onNewItemAnimFinish?.invoke()
                }
            }
        )

        // While hidden, the icon is not played and the flow listener is not called.
        if (!visible) {
            return
        }


        if (!shouldAnimate) {

            helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_system_prompt_icon)?.playAnimation()
            if (!switchPromptNotified) {
                switchPromptNotified = true
                onSwitchFlowFinishedListener?.invoke()
            }
        }
    }

    private fun onSwitchOptionSelected(
        item: HomeMultEntry<HomeEntry>,
        switchType: Int,
        isSelect: Boolean
    ) {
        // selPosition -1 means not yet answered; once set, further taps are ignored, so an answer
        // is never changed.
        if (item.bean.selPosition != -1) return
        val selectedIndex = if (isSelect) 1 else 0
        item.bean.selPosition = selectedIndex
        // The choice is stored before the listener runs and the list rebinds.
        persistSwitchSelection(item.bean)

        syncSwitchFlowState()
        onSwitchOptionClickListener?.invoke(switchType, isSelect)
        // Rebinds every row, so a later switch row or the system prompt can change visibility
        // after this answer.
        notifyDataSetChanged()
    }

    // Saves the chosen option: inserts entries not yet stored, otherwise updates them.
    private fun persistSwitchSelection(entry: HomeEntry) {
        try {
            val dbManager = HomeDBManager.getInstance(mContext)
            // A null id means the entry has never been stored; missing timestamps are filled in
            // only for that insert.
            if (entry.id == null) {
                if (entry.created == null) entry.created = System.currentTimeMillis()
                if (entry.showTime == null) entry.showTime = System.currentTimeMillis()
                dbManager.insertHomeEntry(entry)
            } else {
                dbManager.updateUser(entry)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setItemContainerVisible(
        itemContainer: View,
        visible: Boolean,
        animateWhenShow: Boolean = false,
        forceAnimate: Boolean = false,
        onVisibleHandled: (() -> Unit)? = null
    ) {
        val layoutParams = itemContainer.layoutParams
        if (visible) {
            // A row counts as hidden if it is not VISIBLE or was left at height 0 by the collapse
            // branch below, so a recycled collapsed row grows open again when shown.
            val wasHidden = itemContainer.visibility != View.VISIBLE || layoutParams?.height == 0
            val shouldAnimate = forceAnimate || (animateWhenShow && wasHidden)
            itemContainer.visibility = View.VISIBLE
            if (layoutParams != null) {
                if (shouldAnimate) {
                    val defaultHeightPx = ScreenUtil.dip2px(mContext, 327)
                    val parentWidth = (itemContainer.parent as? View)?.width ?: 0
                    // Uses the parent's width when it has been laid out; before that, 327dp serves
                    // as the width bound.
                    val widthSpec = View.MeasureSpec.makeMeasureSpec(
                        if (parentWidth > 0) parentWidth else defaultHeightPx,
                        View.MeasureSpec.AT_MOST
                    )
                    // The row's height is left unbounded so the measured height is the full
                    // content height the animation grows to.
                    val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    itemContainer.measure(widthSpec, heightSpec)
                    // Falls back to the current height, then to at least 68dp; if measuring and
                    // the current height both give 0, the row opens to 68dp.
                    val targetHeightPx = itemContainer.measuredHeight.let { measured ->
                        if (measured > 0) measured
                        else (if (itemContainer.height > 0) itemContainer.height else 0).coerceAtLeast(ScreenUtil.dip2px(mContext, 68))
                    }
                    // The row starts at height 0 and fully transparent before start(), so it does
                    // not show at full size before the first frame.
                    layoutParams.height = 0
                    itemContainer.layoutParams = layoutParams
                    itemContainer.alpha = 0f

                    ValueAnimator.ofInt(0, targetHeightPx).apply {
                        duration = 600
                        addUpdateListener { animator ->
                            val height = animator.animatedValue as Int
                            layoutParams.height = height
                            itemContainer.layoutParams = layoutParams
                            // Opacity follows the height fraction: at 150px of a 300px target,
                            // alpha is 0.5.
                            itemContainer.alpha = (height / targetHeightPx.toFloat()).coerceIn(0f, 1f)
                        }
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                                // Set while the expand runs and cleared on end or cancel.
                                animing = true
                                itemContainer.visibility = View.VISIBLE
                            }

                            override fun onAnimationEnd(animation: Animator) {
                                // Goes back to WRAP_CONTENT so the row resizes with later content
                                // changes instead of keeping the measured pixel height.
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                itemContainer.layoutParams = layoutParams
                                itemContainer.alpha = 1f
                                animing = false
                                onVisibleHandled?.invoke()
                            }

                            override fun onAnimationCancel(animation: Animator) {
                                // A cancelled expand ends in the same state as a finished one, and
                                // onVisibleHandled still runs.
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                itemContainer.layoutParams = layoutParams
                                itemContainer.alpha = 1f
                                animing = false
                                onVisibleHandled?.invoke()
                            }

                            override fun onAnimationRepeat(animation: Animator) {}
                        })
                    }.start()
                } else {
                    // The row is shown at once with no animation, and onVisibleHandled runs right
                    // away.
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    itemContainer.layoutParams = layoutParams
                    itemContainer.alpha = 1f
                    onVisibleHandled?.invoke()
                }
            }
        } else {
            if (layoutParams != null) {
                // Collapsing to height 0 and GONE; the height 0 is what marks the row as hidden
                // when it is shown again.
                layoutParams.height = 0
                itemContainer.layoutParams = layoutParams
            }
            itemContainer.alpha = 0f
            itemContainer.visibility = View.GONE
        }
    }

}
