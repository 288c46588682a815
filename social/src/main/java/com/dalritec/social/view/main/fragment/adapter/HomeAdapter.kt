/*
 * Binds a mixed home feed, one layout per item type: hints, questions, a user card, media rows and
 * a two-step switch flow ending in a prompt. convert picks a binder by view type; the first row
 * after setNewData gets an entry animation, guarded by setnewData, which the first binder of data
 * index 0 clears. While such an animation or typing effect runs, animing blocks taps, and
 * onNewItemAnimFinish reports its end to the host. Answers live in answQsPosList and in each
 * bean's selPosition, written through HomeDBManager. Switch rows show or hide from flags that
 * syncSwitchFlowState recomputes before each bind.
 */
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
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.tools.ScreenUtils
import com.dalritec.social.model.API
import com.dalritec.social.utils.TipsUtil
import com.dalritec.social.widget.image.NineImageView2
import com.dalritec.social.widget.image.RoundImageView
import kotlin.jvm.internal.Ref
import android.graphics.RenderEffect
import android.graphics.Shader
import android.text.TextUtils
import kotlin.math.floor
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.dalritec.social.entry.LabelViewEntry
import com.dalritec.social.widget.RoundLayout
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.image.RoundRectImageView
import com.dalritec.social.QzApplication
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.view.content.ContentActivity
import com.dalritec.social.view.main.OtherHomepageActivity2
import com.dalritec.social.view.main.UserPicActivity
import java.util.ArrayList
import android.animation.Animator.AnimatorListener
import android.animation.ObjectAnimator
import android.graphics.Typeface
import android.text.Html
import android.text.method.LinkMovementMethod
import com.dalritec.social.widget.qz.QzHttpTextView
import android.view.Gravity
import com.dalritec.social.widget.image.NineImageView
import android.graphics.Bitmap
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import android.graphics.Color
import android.app.ActivityOptions
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isGone
import com.dalritec.social.view.main.MulMediaActivity
import com.dalritec.social.widget.CustomLabelView
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import java.util.HashMap

/**
 * The activity starts every screen this adapter opens; when it is null those taps do nothing. The
 * data list goes straight to the base adapter, and the adapter changes the beans inside it
 * (selPosition, playcount) as the user answers.
 */
class HomeAdapter(act: Activity?, data: List<HomeMultEntry<HomeEntry>>?) : BaseMultiItemQuickAdapter<HomeMultEntry<HomeEntry>, HomeHolder>(data) {

    /**
     * Each view type code maps to one layout here and must have a matching branch in convert; the
     * switch codes 112 and 113 come from the companion constants so that syncSwitchFlowState looks
     * for the same rows.
     */
    init {
        addItemType(101, R.layout.ap_home_hint)
        addItemType(110, R.layout.ap_home_hint_click)
        addItemType(102, R.layout.ap_home_question)
        addItemType(103, R.layout.ap_home_user_info)
        addItemType(108, R.layout.ap_home_img_question)
        addItemType(TYPE_SWITCH_1, R.layout.ap_home_switch_one)
        addItemType(TYPE_SWITCH_2, R.layout.ap_home_switch_two)
        addItemType(114, R.layout.ap_home_system_prompt)
        addItemType(105, R.layout.ap_home_media_mine)
        addItemType(106, R.layout.ap_home_media)
        addItemType(107, R.layout.ap_home_media_mul)
        addItemType(104, R.layout.ap_home_mine_question)
        addItemType(109, R.layout.ap_home_hint_first)
        addItemType(111, R.layout.ap_home_guide)
    }

    /**
     * Raised by setNewData and cleared by whichever binder first handles data index 0, so only the
     * first bind of the new top row animates. The waiting branch of setHomeHintData leaves it
     * raised, while consumeNewTopAnimFlag clears it even when the switch row it binds stays
     * hidden.
     */
    var setnewData: Boolean = false
    /**
     * Read only by setHomeHintData: while true, a top hint of type 101 whose extra equals
     * "waiting" shows a spinner instead of typing its note, and setnewData stays raised for a
     * later bind.
     */
    var waiting: Boolean = false
    /**
     * True while an entry animation, typing effect or option-width animation runs. The
     * image-question taps, the onQsOption helpers and label taps return early while it is set; the
     * binders that raise it clear it again in their end callbacks.
     */
    var animing: Boolean = false
    var loadMoreCommentPosition = -1
    /**
     * Supplies the play count of media rows that have none: nextInt(4000) + 500 gives a value from
     * 500 to 4499.
     */
    val random = Random()
    /**
     * Answer index per question, keyed by the question text joined to its created time, so
     * question "Q" created at 42 gives key "Q42"; a null question gives a key starting with
     * "null". It is checked before selPosition when a row is restored and is emptied by clearData.
     */
    var answQsPosList = HashMap<String, Int>()
    var act: Activity? = act
    var bg = R.drawable.range_10r_homebg1
    /**
     * Main-thread handler on which the typing effects, deferred image loads and hint callbacks are
     * queued, so all of them run on the UI thread in posting order.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Limits onSwitchFlowFinishedListener to one call per completed switch flow;
     * syncSwitchFlowState resets it whenever a step is open or the flow is absent, and clearData
     * resets it as well.
     */
    var switchPromptNotified = false
    /**
     * Set by syncSwitchFlowState: true once the first switch row has a choice, or when there is no
     * first switch row at all.
     */
    private var switchOneDone = false
    /**
     * Same as switchOneDone for the second switch row; a missing second row counts as done once
     * the first row exists.
     */
    private var switchTwoDone = false
    /**
     * Fired once when the system prompt row first becomes visible after both switch steps are
     * done; with the entry animation it fires when the grow ends.
     */
    internal var onSwitchFlowFinishedListener: (() -> Unit)? = null
    /**
     * Receives the switch step number and whether the first button was chosen, after the choice is
     * stored and before the list is redrawn.
     */
    private var onSwitchOptionClickListener: ((Int, Boolean) -> Unit)? = null
    private var checkMyPicEmptyListener: ((Boolean) -> Unit)? = null
    /**
     * Receives an action code, a user id and a text from the phrases of the click hint: 0 for the
     * upload and update phrases, 1 for the chat phrase with the chat user id, 2 for one label with
     * its text, 3 for the all-labels phrase with that phrase as text, and 4 for the continue
     * phrase. The id is -1 except for code 1.
     */
    private var hintClickListener: ((Int, Int, String) -> Unit)? = null
    /**
     * Called with the media image view and the adapter position each time Glide delivers the first
     * bitmap of a media row.
     */
    internal var imgLoadEndListener: ((View, Int) -> Unit)? = null
    /**
     * Called when an open label is tapped, with the label view, its text and the card's user;
     * afterwards the label clears its count and greys its icon on screen only.
     */
    private var labelClickListener: ((View, String, UserEntry) -> Unit)? = null
    private var labelHintClickListener: ((View, Float) -> Unit)? = null
    private var loadCommentListener: ((Int, Int, Int, LinearLayout, QzTextView) -> Unit)? = null
    private var lookPicClickListener: ((String, Int) -> Unit)? = null
    /**
     * Receives an adapter position: from homeUserLoadPics right after the user card pictures are
     * requested, and five seconds after a video row of the user's own media is filled.
     */
    internal var mediaAddEndListener: ((Int) -> Unit)? = null
    internal var nineImageClickListener: ((View, Int, HomeEntry) -> Unit)? = null
    internal var nineImageWithSizeClickListener: ((View, Int, List<HomeMediaEntry>) -> Unit)? = null
    private var noteAnimEndListener: ((Int, String) -> Unit)? = null
    /**
     * Receives the full picture URL and a callback that takes the analysis text;
     * homeUserAnalyzeClick passes an AiTextTypingAction built around the scan views.
     */
    internal var onAnalyzePicClickListener: ((String, (String) -> Unit) -> Unit)? = null
    /**
     * Receives the bean type, the question id and the chosen content, which is the option text or,
     * for image options, the option image URL.
     */
    private var onAnswerQsListener: ((String?, String?, String?) -> Unit)? = null
    private var onFollowClickListener: ((Boolean, Int) -> Unit)? = null
    /**
     * Receives the tapped thumbnail and the bean of a click hint that carries media.
     */
    private var onHintMediaClickListener: ((View, HomeEntry) -> Unit)? = null
    /**
     * Reports that the newest row finished appearing. Some binders fire it only at the end of the
     * entry animation, but setMineQsData and setHomeMineMediaData fire it on every bind, and a
     * click hint with media never fires it.
     */
    internal var onNewItemAnimFinish: (() -> Unit)? = null
    /**
     * Receives the user id when that user's card picture is tapped but the user has no pictures.
     */
    internal var onRequirePic: ((Int) -> Unit)? = null
    private var pubCommentListener: ((View, Int, Int, String) -> Unit)? = null
    internal var questionLoadEndListener: ((View, Int) -> Unit)? = null
    /**
     * Receives the row view and a user id when a nick in a click hint, or the user space action,
     * is tapped.
     */
    internal var toSpaceClickListener: ((View, Int) -> Unit)? = null
    /**
     * Receives the adapter position after a label section was expanded or collapsed and rebuilt.
     */
    private var userLabelExpandChangedListener: ((Int) -> Unit)? = null
    /**
     * Called from homeUserLoadPics with the purpose icon view and 77 dp converted to pixels.
     */
    internal var userLoadEndListener: ((View, Int) -> Unit)? = null
    /**
     * True when the data holds a first switch row; checkQsIsAnswer then reports false until both
     * steps are done.
     */
    private var switchFlowActive = false
    private var userLabelBindSeq = 0
    private var isExpanded = false
    private var originalHeight = 0
    /**
     * User ids whose label section is expanded; keying by uid instead of by view keeps the state
     * when rows are recycled or rebound.
     */
    private val expandedUserLabelUidSet = HashSet<Int>()
    private val userCanExpandLabelMap = HashMap<Int, Boolean>()
    private val userCollapsedTwoLineHeightMap = HashMap<Int, Int>()
    private val maxShowLines = 2

    /**
     * Recomputes the switch flags before every bind, so switch rows and the prompt see the current
     * selections; view types without a branch bind nothing.
     */
    override fun convert(helper: HomeHolder, item: HomeMultEntry<HomeEntry>) {
        syncSwitchFlowState()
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
            TYPE_SWITCH_1 -> showHomeSwitchOne(helper, item)
            TYPE_SWITCH_2 -> showHomeSwitchTwo(helper, item)
            114 -> showHomeSystemPrompt(helper, item)
            else -> {
            }
        }
    }

    // True only once for the top item after new data was set, so that item gets the show animation.
    private fun consumeNewTopAnimFlag(helper: HomeHolder): Boolean {
        // Subtracting headerLayoutCount turns the holder position into a data index, so with one
        // header the holder at position 1 is data index 0. The flag is cleared here even when the
        // caller then keeps the row hidden.
        val shouldAnimate = (helper.adapterPosition - headerLayoutCount) == 0 && setnewData
        if (shouldAnimate) {
            setnewData = false
        }
        return shouldAnimate
    }

    /**
     * First switch step: always visible, it grows in only as the new top row, since
     * animateWhenShow is false. The icon plays after the grow, or at once when there is none. Both
     * buttons stay enabled only while selPosition is -1, so the first choice locks the row; the
     * chosen button gets the highlighted background, 1 meaning the first button and 0 the second.
     */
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
        // Without the entry animation the icon starts on every bind, including the rebinds after
        // notifyDataSetChanged.
        if (!shouldAnimate) {
            helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_switch_one_icon)?.playAnimation()
        }

        val btnTrue = helper.itemView.findViewById<QzTextView>(R.id.bnt_switch_one_true)
        val btnFalse = helper.itemView.findViewById<QzTextView>(R.id.bnt_switch_one_false)
        val selectedPosition = item.bean.selPosition
        val isEnabled = selectedPosition == -1
        btnTrue?.isEnabled = isEnabled
        btnFalse?.isEnabled = isEnabled
        btnTrue?.setBackgroundResource(if (selectedPosition == 1) R.mipmap.home_switch_bg_true else R.mipmap.home_switch_bg_false)
        btnFalse?.setBackgroundResource(if (selectedPosition == 0) R.mipmap.home_switch_bg_true else R.mipmap.home_switch_bg_false)
        // Both buttons report step 1; the Boolean tells which button was tapped.
        btnTrue?.setOnClickListener { onSwitchOptionSelected(item, 1, true) }
        btnFalse?.setOnClickListener { onSwitchOptionSelected(item, 1, false) }
    }

    /**
     * Second switch step: collapsed to zero height and gone until switchOneDone, then grown in by
     * setItemContainerVisible on the rebind that onSwitchOptionSelected triggers, because the row
     * was hidden before. While hidden the method returns before wiring the buttons, so they cannot
     * be tapped.
     */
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

    /**
     * Closing prompt of the switch flow, visible only when both steps are done. The first time it
     * shows it plays its icon and fires onSwitchFlowFinishedListener, guarded by
     * switchPromptNotified; with the entry animation both happen after the grow ends, otherwise
     * during this bind.
     */
    private fun showHomeSystemPrompt(helper: HomeHolder, item: HomeMultEntry<HomeEntry>) {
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
                    if (!switchPromptNotified) {
                        switchPromptNotified = true
                        onSwitchFlowFinishedListener?.invoke()
                    }
                    onNewItemAnimFinish?.invoke()
                }
            }
        )

        if (!visible) {
            return
        }


        // Later rebinds of an already shown prompt replay the icon, but the listener stays silent
        // because switchPromptNotified is already true.
        if (!shouldAnimate) {

            helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_system_prompt_icon)?.playAnimation()
            if (!switchPromptNotified) {
                switchPromptNotified = true
                onSwitchFlowFinishedListener?.invoke()
            }
        }
    }

    /**
     * Stores the first choice of a switch row and redraws the list. A row that already has a
     * selection ignores further taps. The flags are recomputed before the listener runs so the
     * host sees the new state, and notifyDataSetChanged then rebinds every row so the next step or
     * the prompt is revealed with its grow. Example: tapping the first button of step one sets
     * selPosition to 1, switchOneDone becomes true and step two grows in.
     */
    private fun onSwitchOptionSelected(
        item: HomeMultEntry<HomeEntry>,
        switchType: Int,
        isSelect: Boolean
    ) {
        if (item.bean.selPosition != -1) return
        val selectedIndex = if (isSelect) 1 else 0
        item.bean.selPosition = selectedIndex
        persistSwitchSelection(item.bean)

        syncSwitchFlowState()
        onSwitchOptionClickListener?.invoke(switchType, isSelect)
        notifyDataSetChanged()
    }

    // Saves the chosen option: inserts entries not yet stored, otherwise updates them.
    private fun persistSwitchSelection(entry: HomeEntry) {
        try {
            val dbManager = HomeDBManager.getInstance(mContext)
            // A null id means the entry was never stored, so created and showTime are filled with
            // the current time before the insert; stored entries are updated in place.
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

    /**
     * Shows or hides a whole row by its height. Hiding sets height 0, alpha 0 and GONE. Showing
     * animates when forced, or when animateWhenShow is set and the row was hidden: it measures the
     * natural height, grows the row from 0 to it over 600 ms with alpha following, then restores
     * WRAP_CONTENT. onVisibleHandled runs after the grow ends or is cancelled, or at once without
     * a grow; it never runs on hide or when the row has no layout params.
     */
    private fun setItemContainerVisible(
        itemContainer: View,
        visible: Boolean,
        animateWhenShow: Boolean = false,
        forceAnimate: Boolean = false,
        onVisibleHandled: (() -> Unit)? = null
    ) {
        val layoutParams = itemContainer.layoutParams
        if (visible) {
            // A row left at height 0 counts as hidden even if its visibility was already reset
            // elsewhere.
            val wasHidden = itemContainer.visibility != View.VISIBLE || layoutParams?.height == 0
            val shouldAnimate = forceAnimate || (animateWhenShow && wasHidden)
            itemContainer.visibility = View.VISIBLE
            if (layoutParams != null) {
                if (shouldAnimate) {
                    // When the parent has no width yet, 327 dp is used as the measuring width;
                    // AT_MOST lets content narrower than that keep its own width.
                    val defaultHeightPx = ScreenUtil.dip2px(mContext, 327)
                    val parentWidth = (itemContainer.parent as? View)?.width ?: 0
                    val widthSpec = View.MeasureSpec.makeMeasureSpec(
                        if (parentWidth > 0) parentWidth else defaultHeightPx,
                        View.MeasureSpec.AT_MOST
                    )
                    val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    itemContainer.measure(widthSpec, heightSpec)
                    // If measuring yields 0, the current height is used, but never less than 68
                    // dp, so a row that was never laid out still grows to 68 dp.
                    val targetHeightPx = itemContainer.measuredHeight.let { measured ->
                        if (measured > 0) measured
                        else (if (itemContainer.height > 0) itemContainer.height else 0).coerceAtLeast(ScreenUtil.dip2px(mContext, 68))
                    }
                    // Collapsing and clearing alpha before start keeps the full-height row from
                    // showing for a frame before the first animation update.
                    layoutParams.height = 0
                    itemContainer.layoutParams = layoutParams
                    itemContainer.alpha = 0f

                    ValueAnimator.ofInt(0, targetHeightPx).apply {
                        duration = 600
                        addUpdateListener { animator ->
                            val height = animator.animatedValue as Int
                            layoutParams.height = height
                            itemContainer.layoutParams = layoutParams
                            // Alpha follows the share of the target height: at 200 px of a 400 px
                            // target the row is half transparent.
                            itemContainer.alpha = (height / targetHeightPx.toFloat()).coerceIn(0f, 1f)
                        }
                        addListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                                animing = true
                                itemContainer.visibility = View.VISIBLE
                            }

                            // WRAP_CONTENT replaces the final pixel height so later changes in the
                            // row's content are not cut off.
                            override fun onAnimationEnd(animation: Animator) {
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                itemContainer.layoutParams = layoutParams
                                itemContainer.alpha = 1f
                                animing = false
                                onVisibleHandled?.invoke()
                            }

                            // A cancelled grow ends like a finished one, so the row is not left at
                            // a partial height and the callback still runs.
                            override fun onAnimationCancel(animation: Animator) {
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
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    itemContainer.layoutParams = layoutParams
                    itemContainer.alpha = 1f
                    onVisibleHandled?.invoke()
                }
            }
        } else {
            // Hiding keeps the same params object with height 0, which is what wasHidden checks
            // the next time the row is shown.
            if (layoutParams != null) {
                layoutParams.height = 0
                itemContainer.layoutParams = layoutParams
            }
            itemContainer.alpha = 0f
            itemContainer.visibility = View.GONE
        }
    }

    /**
     * Holds the switch view type codes and helpers that take the adapter as a parameter; being in
     * the companion they reach the adapter's members only through that parameter.
     */
    companion object {
        private const val TYPE_SWITCH_1 = 112
        private const val TYPE_SWITCH_2 = 113
        /**
         * Forwards a thumbnail tap to onHintMediaClickListener with the item's bean; with no
         * listener set the tap does nothing.
         */
        private fun clickHintMedia(
            thisAdapter: HomeAdapter,
            item: HomeMultEntry<HomeEntry>,
            it: View,
        ) {
            if (thisAdapter.onHintMediaClickListener != null) {
                thisAdapter.onHintMediaClickListener!!.invoke(it, item.bean)
            }
        }

        /**
         * Types the click-hint text into ap_home_hint_txt at 70 ms per character with its tappable
         * phrases, and posts action on the main handler once the last character is shown.
         */
        private fun typeClickHint(
            helper: BaseViewHolder,
            sb: StringBuffer,
            clickableTexts: MutableList<Triple<String, Int, () -> Unit>>,
            thisAdapter: HomeAdapter,
            action: () -> Unit,
        ) {
            thisAdapter.showTextOneByOneWithClick(true, helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt),
                sb.toString(),
                70,
                clickableTexts, {
                    thisAdapter.handler.post(action)
                })
        }

        /**
         * Plays the first-hint icon and types the note at 60 ms per character; at the end it
         * clears animing and fires onNewItemAnimFinish, closing the entry animation that
         * setHomeFirstHintData started.
         */
        private fun playFirstHint(
            helper: HomeHolder,
            thisAdapter: HomeAdapter,
            noteContent: String,
        ) {
            helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_first_hint_icon)
                .playAnimation()

            thisAdapter.showTextOneByOne2(helper.itemView.findViewById<QzTextView>(R.id.ap_home_first_hint_txt),
                noteContent,
                60) {
                thisAdapter.animing = false
                thisAdapter.onNewItemAnimFinish?.invoke()
            }
        }
    }

    fun getOnNewItemAnimFinish(): (() -> Unit)? {
        return onNewItemAnimFinish
    }

    fun setOnAnswerQsListener(onAnswerQsListener: (String?, String?, String?) -> Unit) {
        this.onAnswerQsListener = onAnswerQsListener
    }

    /**
     * Same effect as setonNewItemAnimFinish; both replace the single onNewItemAnimFinish callback,
     * so the last caller wins.
     */
    fun setOnNewItemAnimFinish(callback: () -> Unit) {
        this.onNewItemAnimFinish = callback
    }

    /**
     * Derives the switch flags from the data. Only the first row of each switch type counts.
     * Without a first-step row the flow is treated as absent and finished, so nothing is gated;
     * with it, step two counts as done when it has a choice or is absent. Any open step resets
     * switchPromptNotified so the finish listener can fire again. Example: step one selPosition 0
     * and step two -1 give switchOneDone true and switchTwoDone false, so the prompt stays hidden.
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
        switchTwoDone = entryTwo == null || entryTwo.bean.selPosition != -1
        if (!switchOneDone || !switchTwoDone) {
            switchPromptNotified = false
        }
    }

    /**
     * Two-image question: the user picks one of the first two select entries. Every bind resets
     * ticks and borders and loads both images; the new top row hides its group for 1 s, grows it
     * to its measured height over 1 s and reloads the images. A tap on a tick icon or image
     * records the answer once, persists it and reports it. Finally a stored answer is redrawn from
     * answQsPosList or selPosition.
     */
    private fun setHomeImgQsData(helper: HomeHolder?, item: HomeMultEntry<HomeEntry>?) {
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
        // The 10 dp top margin is set again on every animation frame, because each frame replaces
        // the layout params with new ones.
        val directionMargin = ScreenUtils.dip2px(mContext, 10f)
        val qsText: String? = item?.bean?.question
        val qsCreate: Long? = item?.bean?.created
        var qsImg1 = ""
        var qsImg2 = ""
        // Only the first two entries are used; with fewer, the missing image URL stays empty.
        item?.bean?.select?.forEachIndexed { index, s ->
            if (index == 0) {
                qsImg1 = s
            } else if (index == 1) {
                qsImg2 = s
            }
        }
        // 新增问卷动画还没播放,第一次显示数据,(做动画)
        if ((helper!!.adapterPosition - headerLayoutCount == 0 && setnewData)) {
            // animing is raised before the 1 s wait, so taps on the options are ignored until the
            // grow has finished.
            animing = true
            val qsGp = helper.itemView.findViewById<FrameLayout>(R.id.ap_home_img_qs_gp)
            // Reloads both images after the grow; it is posted to the handler from the grow's end
            // callback.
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
                qsGp.visibility = View.VISIBLE
                // A width spec of 0 is UNSPECIFIED with size 0, so the group is measured at its
                // natural size in both directions.
                qsGp.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

                Log.i(
                    "homeApUser",
                    "------------" + qsGp.measuredHeight + " ---------" + qsGp.layoutParams.height
                )
                val animator = ValueAnimator.ofInt(0, qsGp.measuredHeight)
                animator.duration = 1000L
                animator.addUpdateListener {
                    run {
                        val value: Int = (it.animatedValue as Int)
                        // New LinearLayout params each frame expect the group's parent to be a
                        // LinearLayout; the width stays MATCH_PARENT and only the height changes.
                        val param: LinearLayout.LayoutParams =
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                value
                            )
                        param.topMargin = directionMargin
                        qsGp.layoutParams = param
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
                // The flag is cleared inside the delayed block, so a rebind of the top row during
                // the first second still sees it raised.
                setnewData = false
            }, 1000L)
            // The images also start loading right away, while the group is still hidden.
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
                // An answer is accepted only if this question has no key in answQsPosList and its
                // selPosition is still -1; the tap records both, so a second tap does nothing.
                if (!answQsPosList.containsKey(qsText + qsCreate)) {
                    if (item?.bean?.selPosition == -1) {
                        answQsPosList[qsText + qsCreate] = 0
                        item?.bean?.selPosition = 0
                        //update db
                        HomeDBManager.getInstance(mContext).updateUser(item?.bean)
                        if (onAnswerQsListener != null) {
                            // Reports the first image URL as the chosen content.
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
                        // With select missing or shorter than two entries, the question text is
                        // also shown as a toast.
                        if (item?.bean?.select == null || item.bean?.select?.size!! < 2) {
                            TipsUtil.showToast(mContext, qsText.toString())
                        }
                    }
                }
            }
        }
        // Same as the first tick icon, with index 1, the second image URL and the right-hand tick.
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
        // Tapping an image is routed to its tick icon, so both paths share the same guard and
        // effects.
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

        // Restores an answer, the map value overriding selPosition when both exist: 0 ticks the
        // left side and gives the left image a 3 dp border, 1 does the same on the right.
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
        // Multi-user media row: each entry contributes the cover of its first media, its media
        // count and the uploader's nick to a NineImageView2. The box is 249 dp square, 270 dp tall
        // for 7 entries and 333 dp for 9. The new top row grows the box to that height over 1 s
        // and fills the grid when the grow ends; other rows are sized and filled at once.
        val mediaBeanList: List<HomeMediaEntry> = item?.bean?.mediaList!!
        val layout = helper?.itemView?.findViewById<FrameLayout>(R.id.ap_home_media_mul_imggp)
        helper?.itemView?.findViewById<NineImageView2>(R.id.ap_home_media_mul_nineimg)
            ?.removeAllViews()
        val paramsWidth = Ref.IntRef()
        paramsWidth.element = ScreenUtil.dip2px(mContext, 249)
        val space = ScreenUtil.dip2px(mContext, 3)
        var boxHeight = ScreenUtil.dip2px(mContext, 249)
        Log.i("ninetest", "---------------" + boxHeight)
        when (mediaBeanList.size) {
            7 -> {
                boxHeight = ScreenUtil.dip2px(mContext, 270)
            }
            9 -> {
                boxHeight = ScreenUtil.dip2px(mContext, 333)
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
                // A cover path without "https:" gets API.PIC_PREFIX in front; a bean whose mediaId
                // is -1 keeps the raw path regardless. Example: org "u/1.jpg" becomes
                // API.PIC_PREFIX + "u/1.jpg".
                var media = mdia.media[0].org
                if (!media.contains("https:")) {
                    media = API.PIC_PREFIX + mdia.media[0].org
                }
                if (item.bean.mediaId != null && item.bean.mediaId == -1L) {
                    media = mdia.media[0].org
                }
                myList.add(media)
                // userPics holds the media count per entry, passed to setImages in the same order
                // as the covers and nicks.
                userPics.add(mdia.media.size)
                userNicks.add(mdia.userinfor.nick)
            }
        }
        Log.i("HomeAdapterMult", "---------pH:" + boxHeight)
        val runnable = Runnable {
            run {
                // The grid is cleared again right before setImages so a posted fill never adds to
                // views left from an earlier fill.
                helper?.itemView?.findViewById<NineImageView2>(R.id.ap_home_media_mul_nineimg)
                    ?.removeAllViews()
                helper?.itemView?.findViewById<NineImageView2>(R.id.ap_home_media_mul_nineimg)
                    ?.setImages(myList, userPics, userNicks, paramsWidth.element)
                // Setting even an empty listener makes the group clickable, so taps on it stop at
                // the group.
                helper?.itemView?.findViewById<FrameLayout>(R.id.ap_home_media_mul_imggp)
                    ?.setOnClickListener {
                    }
            }
        }
        helper?.itemView?.findViewById<FrameLayout>(R.id.ap_home_media_mul_imggp)?.removeAllViews()
        layout?.visibility = View.VISIBLE
        // Only the new top row animates; setnewData is cleared right after the grow starts.
        if ((helper!!.adapterPosition - headerLayoutCount == 0) && setnewData) {
            val animator = ValueAnimator.ofInt(0, boxHeight)
            animator.duration = 1000L
            animator.addUpdateListener {
                run {
                    val value: Int = (it.animatedValue as Int)
                    val param: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
                        paramsWidth.element,
                        value
                    )
                    param.setMargins(0, 0, 0, 0)
                    layout!!.layoutParams = param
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
                FrameLayout.LayoutParams(paramsWidth.element, boxHeight)
            param.setMargins(0, 0, 0, 0)
            layout!!.layoutParams = param
            handler.post(runnable)
        }

    }

    // 收藏内容设置
    private fun setMineQsData(
        helper: HomeHolder,
        item: HomeMultEntry<HomeEntry>,
    ) {
        // 先设置最新的数据
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_mine_qs_txt).setText(item.bean.note)
        // 延迟500,执行下一个新的条目动画
        helper.itemView.postDelayed(
            {
                // Fired after 500 ms on every bind, not only for a new row, so each rebind reports
                // the entry as finished again.
                onNewItemAnimFinish?.invoke()
            },
            500L
        )
    }

    /**
     * @param update 要更新的模糊度
     * @param view 要 更新模糊度的 View
     * */
    private fun setViewRenderEffect(update: Float, view: View) {
        // Blurs by the same radius on both axes; CLAMP repeats the edge pixels at the border, and
        // the new effect replaces any earlier one. RenderEffect exists from API level 31.
        val effect = RenderEffect.createBlurEffect(update, update, Shader.TileMode.CLAMP)
        // 将模糊效果应用到 View
        view.setRenderEffect(effect)
    }

    val USER = 2


    /**
     * User card. Every bind hides the card and clears texts and dynamic views so recycled content
     * never shows, then returns if the bean has no user. It fills nick, purpose, city, signature,
     * intro, avatar, similar users and online state, and wires the picture, analyze, avatar and
     * expand taps. The new top row reveals group, labels and similar users after 1.3 s; other rows
     * also build the two optional label sections and show everything at once.
     */
    private fun setHomeUserData(helper: BaseViewHolder, item: HomeMultEntry<HomeEntry>) {

        // Registered as child clicks, so taps on these views reach the base adapter's child click
        // listener.
        helper.addOnClickListener(R.id.ap_home_user_chat)
        helper.addOnClickListener(R.id.ap_home_user_shadow)
        helper.addOnClickListener(R.id.ap_home_user_comment_head)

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

        helper.itemView.findViewById<FlexboxLayout>(R.id.ap_home_user_labels_love)?.removeAllViews()

        // The first child of the label group is kept; the rest are sections added on an earlier
        // bind, and removing them keeps rebinds from stacking duplicates.
        var layout = helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_labelgp)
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
        var param = gp.layoutParams as FrameLayout.LayoutParams

        helper.itemView.findViewById<PlayerView>(R.id.ap_home_user_player).setControllerShowTimeoutMs(0)
        helper.itemView.findViewById<PlayerView>(R.id.ap_home_user_player).setControllerAutoShow(false)
        // A bean without a user leaves the card in the hidden state set above.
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
        // A null introduce becomes the text "null", but the view stays gone below unless introduce
        // is non-empty.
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

        // Each similar user becomes a 30 dp round avatar with 4 dp top and right margins; null
        // entries are skipped and a tap opens that user's profile.
        similar?.forEach { entry ->
            if (entry == null)
                return@forEach
            var view = CircleImageView(mContext)
            view.layoutParams = ViewGroup.MarginLayoutParams(defFaceW, defFaceW).apply { setMargins(0, margin * 2, margin * 2, 0) }
            helper.itemView.findViewById<FlexboxLayout>(R.id.ap_home_user_similar).addView(view)
            Glide.with(mContext).load(API.PIC_PREFIX + entry.face).into(view)

            view.setOnClickListener {
                toUserMain(entry)
            }
        }

        pic?.forEach {
            if (it.type == "video") {

            }
        }

        // The span end equals the length of the appended status text (3 and 4 characters), so the
        // whole status takes the color.
        if (online) {
            var spannableString = SpannableStringBuilder()
            spannableString.append("·在线")
            var color = ContextCompat.getColor(mContext, R.color.color_37b8)
            spannableString.setSpan(ForegroundColorSpan(color), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_online).text = spannableString
        } else {
            var spannableString = SpannableStringBuilder()
            spannableString.append("·忙碌中")
            var color = ContextCompat.getColor(mContext, R.color.color_ed82)
            spannableString.setSpan(ForegroundColorSpan(color), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_online).text = spannableString
        }

        // Known purpose values get a prefixed display text; any other value keeps the raw text set
        // above.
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

        // Clears a pending or finished load so a recycled card does not show the previous user's
        // picture.
        Glide.with(mContext).clear(helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic))


        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_user_player_shadow).setOnClickListener { it.visibility = View.GONE }

        // Shows the scan overlay for 4 s with the button disabled and relabelled, then restores
        // it; no request is made. A user without pictures gets no overlay.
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
            // The pictures open in the preview.
            homeUserPicClick(pic, this, bean, it)
        }

        helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic2).setOnClickListener {
            checkUserPics(it, bean)
        }

        helper.itemView.findViewById<CircleImageView>(R.id.ap_home_user_hand).setOnClickListener {
            // Opens the user's profile page.
            homeUserMainClick(this, bean, it)
        }

        // Each bind starts the intro collapsed to two lines.
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_introduce).maxLines = 2

        helper.itemView.findViewById<QzTextView>(R.id.bnt_expand2).text = "展开"

        // The toggle state lives in this bind's BooleanRef, so a rebind starts collapsed again.
        var change = Ref.BooleanRef()
        helper.itemView.findViewById<QzTextView>(R.id.bnt_expand2).setOnClickListener {
            if(!change.element){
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

        // The sex is prepended as a closed label with a zero count, so it shows grey, without a
        // count, and ignores taps in addUserLabel.
        var label = ArrayList<LabelViewEntry>(bean.labelview)
        label.add(0, LabelViewEntry().apply {
            this.label = bean.sex
            msgsum = 0
            open = false
        })
        helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_gp).apply {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // New top row: animing stays true until the runnable, posted after the reveal, which also
        // shows the round head picture when the first media is a picture.
        if (helper.adapterPosition - headerLayoutCount == 0 && setnewData) {
            animing = true
            val runnable = Runnable {
                if (pic?.firstOrNull()?.type == "pic")
                    helper.itemView.findViewById<RoundLayout>(R.id.ap_home_user_pic_head_gp).visibility = View.VISIBLE
                animing = false
            }
            // After 1.3 s the group, labels and similar users are revealed together; the two
            // optional label sections are not built on this path.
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

            // Without pictures the method returns before loading anything; the delayed reveal
            // above still runs and clears animing.
            if (pic.isNullOrEmpty())
                return
            // For a picture the org path feeds both the big image and the round head; for a video
            // only the big image is loaded, from extra.
            if (pic?.get(0)?.type == "pic") {
                Glide.with(mContext).asBitmap().load(API.PIC_PREFIX + pic?.get(0)?.org).into(helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic))
                Glide.with(mContext).asBitmap().load(API.PIC_PREFIX + pic?.get(0)?.org).into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_user_pic_head))
            } else if (pic?.get(0)?.type == "video") {
                Glide.with(mContext).asBitmap().load(API.PIC_PREFIX + pic?.get(0)?.extra).into(helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic))
            }


        } else {

            helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_labelgp).visibility = View.VISIBLE
            bindUserLabelSection(helper, label, item.bean.user)

            // loveShow darkens its header and, when sviewpro has labels, appends a title and a
            // wrapping Flexbox of those labels; the title margins are 30 dp above and 5 dp below
            // (15 dp doubled and divided by three).
            if (item.bean.loveShow) {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_love).apply {
                    setTextColor(ContextCompat.getColor(mContext, R.color.tv_3300))
                }
                if (!sviewpro.isNullOrEmpty()) {

                val textView = QzTextView(mContext)
                textView.text = "羞羞观"
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
                textView.textSize = 18f
                var margin = ScreenUtil.dip2px(mContext, 15)
                textView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { setMargins(0, margin * 2, 0, margin / 3) }
                helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_labelgp).addView(textView)

                val flexboxLayout = FlexboxLayout(mContext)
                flexboxLayout.apply {
                    layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    flexDirection = FlexDirection.ROW
                    flexWrap = FlexWrap.WRAP
                }
                helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_labelgp).addView(flexboxLayout)

                addUserLabel(flexboxLayout, sviewpro, bean)
                }
            } else {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_love).apply {
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_8060))
                }
            }
            // Same as the loveShow section, for love2Show and lviewpro.
            if (item.bean.love2Show) {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_love2).apply {
                    setTextColor(ContextCompat.getColor(mContext, R.color.tv_3300))
                }
                if (!lviewpro.isNullOrEmpty()) {

                val textView = QzTextView(mContext)
                textView.text = "恋爱观"
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.tv_333))
                textView.textSize = 18f
                var margin = ScreenUtil.dip2px(mContext, 15)
                textView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { setMargins(0, margin * 2, 0, margin / 3) }
                helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_labelgp).addView(textView)

                val flexboxLayout = FlexboxLayout(mContext)
                flexboxLayout.apply {
                    layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    flexDirection = FlexDirection.ROW
                    flexWrap = FlexWrap.WRAP
                }
                helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_labelgp).addView(flexboxLayout)

                addUserLabel(flexboxLayout, lviewpro, bean)
                }
            } else {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_love2).apply {
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_8060))
                }
            }
            helper.itemView.findViewById<LinearLayout>(R.id.ap_home_user_gp).visibility = View.VISIBLE
            helper.itemView.postInvalidate()

            // No pictures: a placeholder fills the big image and the round head stays hidden.
            if (pic.isNullOrEmpty() != true) {
                if (pic?.get(0)?.type == "pic") {
                    Glide.with(mContext).load(API.PIC_PREFIX + pic?.get(0)?.org).into(helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic))
                    Glide.with(mContext).asBitmap().load(API.PIC_PREFIX + pic?.get(0)?.org).into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_user_pic_head))
                } else if (pic?.get(0)?.type == "video") {
                    Glide.with(mContext).load(API.PIC_PREFIX + pic?.get(0)?.extra).into(helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic))
                }
            } else {
                helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic).setImageResource(R.mipmap.ic_home_userpic_empty)
                helper.itemView.findViewById<RoundLayout>(R.id.ap_home_user_pic_head_gp).visibility = View.GONE
            }
            helper.itemView.findViewById<ImageView>(R.id.ap_home_user_obj).visibility = View.VISIBLE
            if (!similar.isNullOrEmpty()) {
                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_user_similar_gp).visibility = View.VISIBLE

            }

        }
    }

    /**
     * Opens the profile of the given user through toUserMain.
     */
    private fun homeUserMainClick(adapter: HomeAdapter, user: UserEntry, it: View) {
        adapter.toUserMain(user)
    }

    private fun homeUserNameClick(adapter: HomeAdapter, user: UserEntry, it: View) = adapter.toUserMain(user)

    /**
     * Flips the shared BooleanRef and shows the intro without a line limit or in two lines,
     * swapping the button text and its end icon to match.
     */
    private fun homeUserExpandClick(isExpanded: Ref.BooleanRef, helper: BaseViewHolder, it: View) {
        isExpanded.element = !isExpanded.element
        if (isExpanded.element) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_introduce).maxLines = Integer.MAX_VALUE
            helper.itemView.findViewById<QzTextView>(R.id.bnt_expand2).text = "收起"
            helper.itemView.findViewById<QzTextView>(R.id.bnt_expand2).setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_home_shouqi,0);
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_introduce).maxLines = 2
            helper.itemView.findViewById<QzTextView>(R.id.bnt_expand2).text = "展开"
            helper.itemView.findViewById<QzTextView>(R.id.bnt_expand2).setCompoundDrawablesWithIntrinsicBounds(0,0,R.mipmap.icon_home_zhankai,0);
        }
    }

    /**
     * Reports the user's id to toSpaceClickListener with the tapped view.
     */
    private fun homeUserSpaceClick(adapter: HomeAdapter, user: UserEntry, it: View) {
        adapter.toSpaceClickListener?.invoke(it, user.uid)
    }

    /**
     * Toggles the scan overlay. Hiding clears the analysis text and resets the button label;
     * showing hides the button, plays the scan animation and, for a picture, sends the full URL
     * with an AiTextTypingAction to onAnalyzePicClickListener. For a video the overlay shows
     * without a request. Without pictures nothing happens.
     */
    private fun homeUserAnalyzeClick(
            pic: List<MediaEntry>?,
            scanInfo: QzTextView,
            scanbg: LottieAnimationView,
            shadow: FrameLayout,
            helper: BaseViewHolder,
            adapter: HomeAdapter,
            it: View
    ) {
        if (pic == null || pic.isEmpty())
            return
        if (scanInfo.visibility == View.VISIBLE) {
            scanInfo.visibility = View.GONE
            scanbg.visibility = View.GONE
            shadow.visibility = View.GONE
            scanInfo.text = ""
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_pic_analyze).text = "爱分析"
        } else {
            scanInfo.visibility = View.VISIBLE
            scanbg.visibility = View.VISIBLE
            shadow.visibility = View.VISIBLE
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_user_pic_analyze).visibility = View.GONE
            scanbg.playAnimation()
            if (pic[0].type == "pic")
                adapter.onAnalyzePicClickListener?.invoke(API.PIC_PREFIX + pic[0].org, AiTextTypingAction(scanbg, adapter, scanInfo, helper))
        }
    }

    /**
     * With pictures, opens the preview through setImageClick, which also checks the current user's
     * own pictures; without, asks the host through onRequirePic.
     */
    private fun homeUserPicClick(pic: List<MediaEntry>?, adapter: HomeAdapter, user: UserEntry, it: View) {
        if (pic != null && pic.isNotEmpty()) {
            adapter.setImageClick(it, pic)
        } else {
            adapter.onRequirePic?.invoke(user.uid)
        }
    }

    /**
     * Loads the first media of the card, with a HomeUserDataRequestListener on the big image. Both
     * end listeners fire right after the requests are started, not when Glide finishes.
     */
    private fun homeUserLoadPics(pic: List<MediaEntry>?, helper: BaseViewHolder, adapter: HomeAdapter) {
        if (pic != null && pic.isNotEmpty()) {
            val callback = HomeUserDataRequestListener(adapter, helper)
            when (pic[0].type) {
                "pic" -> {
                    Glide.with(adapter.mContext)
                            .asBitmap()
                            .load(API.PIC_PREFIX + pic[0].org)
                            .listener(callback)
                            .into(helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic))

                    Glide.with(adapter.mContext)
                            .asBitmap()
                            .load(API.PIC_PREFIX + pic[0].org)
                            .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_user_pic_head))
                }
                "video" -> {
                        Glide.with(adapter.mContext)
                            .asBitmap()
                            .load(API.PIC_PREFIX + pic[0].extra)
                            .listener(callback)
                            .into(helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic))
                }
            }
        } else
            helper.itemView.findViewById<ImageView>(R.id.ap_home_user_pic).setImageResource(R.mipmap.ic_home_userpic_empty)
        adapter.userLoadEndListener?.invoke(helper.itemView.findViewById<ImageView>(R.id.ap_home_user_obj), ScreenUtil.dip2px(adapter.mContext, 77))
        adapter.mediaAddEndListener?.invoke(helper.adapterPosition)
    }

    /**
     * Reveals the label group and similar users, binds the labels, then grows the user group from
     * 0 to its measured height over 1 s; GpLayoutAnimatorListener receives runnable for the end.
     * setnewData is cleared as soon as the grow starts.
     */
    internal fun homeUserLabelShow(holder: BaseViewHolder, list1: List<MediaEntry>?, adapter: HomeAdapter, labelview: ArrayList<LabelViewEntry>, item: HomeMultEntry<HomeEntry>, gpParams: FrameLayout.LayoutParams, layout: LinearLayout, runnable: Runnable) {
        holder.itemView.findViewById<LinearLayout>(R.id.ap_home_user_labelgp).visibility = View.VISIBLE
        if (list1 != null && list1.isNotEmpty())
            holder.itemView.findViewById<FrameLayout>(R.id.ap_home_user_similar_gp).visibility = View.VISIBLE
        adapter.bindUserLabelSection(holder, labelview, item.bean.user!!)
        holder.itemView.findViewById<LinearLayout>(R.id.ap_home_user_gp).visibility = View.VISIBLE
        val h: Int = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED)
        // A width spec of 0 is UNSPECIFIED, so the group reports its natural height.
        holder.itemView.findViewById<LinearLayout>(R.id.ap_home_user_gp).measure(0, h)
        //获取AP部分view高度
        Log.i("homeApUser",
                "------------" + holder.itemView.findViewById<LinearLayout>(R.id.ap_home_user_gp).measuredHeight + " ---------" + holder.itemView.findViewById<LinearLayout>(R.id.ap_home_user_gp).layoutParams.height)
        val animator: ValueAnimator = ValueAnimator.ofInt(0, holder.itemView.findViewById<LinearLayout>(R.id.ap_home_user_gp).measuredHeight)
        animator.duration = 1000
        animator.addUpdateListener { animation -> homeUserGroupResize(gpParams, layout, animation) }
        animator.addListener(GpLayoutAnimatorListener(adapter, gpParams, layout, runnable))
        animator.start()
        adapter.setnewData = false
    }

    /**
     * Builds new FrameLayout params each frame, MATCH_PARENT wide at the animated height, copying
     * the margins from gpParams so the group keeps its position.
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
     * The check is on the current user's own pictures, not the passed user's. With none, the listener is
     * told and no screen opens.
     */
    private fun checkUserPics(it: View, user: UserEntry) {
        val entry = user.pic
        if (QzApplication.get().userEntry?.pic == null ||
                QzApplication.get().userEntry?.pic?.isEmpty() == true) {
            checkMyPicEmptyListener?.invoke(true)
            return
        }
        // The passed user's pictures go to UserPicActivity with that user's uid;
        // overridePendingTransition(0, 0) turns off the window transition.
        val mEntry: ArrayList<MediaEntry> = ArrayList(entry)
        val intent = Intent(mContext, UserPicActivity::class.java).putExtra("data", mEntry)
                .putExtra("uid", user.uid)
        act?.startActivity(intent)
        act?.overridePendingTransition(0, 0)
    }

    /**
     * Opens OtherHomepageActivity2 with the user wrapped in a one-element list under "entry",
     * without a window transition; a null act skips it.
     */
    private fun toUserMain(user: UserEntry) {
        val mEntry: ArrayList<UserEntry> = ArrayList()
        mEntry.add(user)
        val intent = Intent(mContext, OtherHomepageActivity2::class.java)
                .putExtra("entry", mEntry)
        act?.startActivity(intent)
        act?.overridePendingTransition(0, 0)
    }

    /**
     * Opens ContentActivity for the uid with the start enter and exit animations; a null act skips
     * it.
     */
    private fun watchMoment(uid: Int) {
        act?.let {
            it.startActivity(Intent(mContext, ContentActivity::class.java).putExtra("uid", uid))
            it.overridePendingTransition(R.anim.start_anim_enter, R.anim.start_anim_exit)
        }
    }

    // Binds a question item: resets all views, then fills in the media, the answer options and the chosen answer.
    private fun setHomeQuestionData(helper: BaseViewHolder, item: HomeMultEntry<HomeEntry>) {
        // Reply and pause taps go to the base adapter's child click listener.
        helper.addOnClickListener(R.id.ap_home_question_reply)
        // The reset below hides every option and media view, clears texts and icons, restores
        // unselected colors and backgrounds and clears option image loads, so a recycled row
        // carries nothing from its last question.
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp).visibility = View.GONE
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp).visibility = View.GONE
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp).visibility = View.GONE
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_imggp1).visibility = View.GONE
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_imggp2).visibility = View.GONE
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_imggp3).visibility = View.GONE
        helper.itemView.findViewById<RoundLayout>(R.id.ap_home_question_mediagp).visibility = View.GONE
        helper.itemView.findViewById<PlayerView>(R.id.ap_home_question_player).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_bhint).visibility = View.GONE
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_player_shadow).visibility = View.GONE
        helper.itemView.findViewById<LinearLayout>(R.id.custom_exo_bottom).visibility = View.GONE
        helper.itemView.findViewById<ImageView>(R.id.ap_home_question_img).visibility = View.GONE
        helper.itemView.findViewById<ImageView>(R.id.ap_home_question_media_pause).visibility = View.GONE
        helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel1).visibility = View.GONE
        helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel2).visibility = View.GONE
        helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel3).visibility = View.GONE

        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).setLinkTextColor(ContextCompat.getColor(mContext, R.color.color_eb87))
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_reply).visibility = View.GONE
        helper.itemView.findViewById<QzHttpTextView>(R.id.ap_home_question_txt).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
        Glide.with(mContext).clear(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1))
        Glide.with(mContext).clear(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2))
        Glide.with(mContext).clear(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3))
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).setTextColor(ContextCompat.getColor(mContext, R.color.color_ff99))
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).typeface = Typeface.DEFAULT
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).setTextColor(ContextCompat.getColor(mContext, R.color.color_ff99))
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).typeface = Typeface.DEFAULT
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).setTextColor(ContextCompat.getColor(mContext, R.color.color_ff99))
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).typeface = Typeface.DEFAULT
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp).background = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_unsel)
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp).background = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_unsel)
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp).background = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_unsel)
        helper.addOnClickListener(R.id.ap_home_question_media_pause)
        val question = item.bean.question
        val questionMedia = item.bean.questionMedia
        val created = item.bean.created
        val note = item.bean.note

        var selTxt1 = ""
        var selTxt2 = ""
        var selTxt3 = ""
        var qsType = "txt"
        var qsType_it = "txt"
        var qsImg = ""

        // A video anywhere in the media wins over pictures: [pic, video] and [video, pic] both
        // give "video", because "pic" is only set while no video has been seen.
        questionMedia?.forEach {
            it?.let {
                if (it.type == "pic"&& qsType_it != "video") {
                    qsType_it = "pic"
                } else if (it.type == "video") {
                    qsType_it = "video"
                }
            }
        }
        Log.i("homeApQsType","--------------"+qsType_it)
        // The image shown is the first media's extra for a video and its org for a picture, so the
        // first entry is taken as the cover either way.
        if (qsType_it == "video") {
            helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_player_shadow).visibility = View.VISIBLE
            qsImg = questionMedia[0].extra
            helper.itemView.findViewById<ImageView>(R.id.ap_home_question_img).setOnClickListener {
                setQsImageCLick(it, qsImg, qsType_it)
            }
        } else if (qsType_it == "pic") {
            qsImg = questionMedia[0].org
            helper.itemView.findViewById<ImageView>(R.id.ap_home_question_img).setOnClickListener {
                setQsImageCLick(it, qsImg, qsType_it)
            }
        }

        // Once any option contains the image host string, qsType stays "img" for the rest of the
        // loop and for the display code below. Only the first three options get views.
        item.bean.select.forEachIndexed { index, s ->
            // Options hosted on the image server are shown as pictures instead of text
            if (s.contains("http://images.example")) {
                qsType = "img"
            }
            when (index) {
                0 -> {
                    selTxt1 = s
                    val selView: View = if (qsType == "txt") {
                        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp)
                    } else {
                        helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1)
                    }
                    // A tap disables the option and blinks it 1 to 0.3 to 1; with repeatCount 3
                    // the 300 ms run plays four times, about 1.2 s. At the end the option is
                    // enabled again, shown as selected and, if question and created are set,
                    // answerQs records and reports it.
                    selView.setOnClickListener {
                        if (qsType == "txt") {
                            helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp).isEnabled =
                                false
                            val viewAlphaAnim = ObjectAnimator.ofFloat(
                                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp),
                                "alpha", 1f, 0.3f, 1f
                            )
                            viewAlphaAnim.repeatCount = 3
                            viewAlphaAnim.duration = 300
                            viewAlphaAnim.addListener(object : AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {
                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp).isEnabled =
                                        true
                                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).setTextColor(ContextCompat.getColor(mContext, R.color.color_ff66))
                                    helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel1).visibility = View.VISIBLE
                                    val drawable = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_sel)
                                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp).background = drawable
                                    if (question != null && created != null) {
                                        answerQs(item, index, s)
                                    }
                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                }

                                override fun onAnimationStart(animation: Animator?) {

                                }

                            })
                            viewAlphaAnim.start()
                        } else {
                            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1)
                                .isEnabled = false
                            val viewAlphaAnim = ObjectAnimator.ofFloat(
                                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1),
                                "alpha", 1f, 0.3f, 1f
                            )
                            viewAlphaAnim.repeatCount = 3
                            viewAlphaAnim.duration = 300
                            viewAlphaAnim.addListener(object : AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {
                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1)
                                        .isEnabled = true
                                    helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel1).visibility = View.VISIBLE
                                    if (question != null && created != null) {
                                        answerQs(item, index, s)
                                    }
                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                }

                                override fun onAnimationStart(animation: Animator?) {
                                }
                            })
                            viewAlphaAnim.start()
                        }
                    }
                }
                // Same as the first option, for index 1 and the second option's views.
                1 -> {
                    selTxt2 = s
                    val selView: View = if (qsType == "txt") {
                        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp)
                    } else {
                        helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2)
                    }
                    selView.setOnClickListener {
                        if (qsType == "txt") {
                            helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp).isEnabled =
                                false
                            val viewAlphaAnim = ObjectAnimator.ofFloat(
                                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp),
                                "alpha", 1f, 0.3f, 1f
                            )
                            viewAlphaAnim.repeatCount = 3
                            viewAlphaAnim.duration = 300
                            viewAlphaAnim.addListener(object : AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {
                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp).isEnabled =
                                        true
                                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).setTextColor(ContextCompat.getColor(mContext, R.color.color_ff66))
                                    helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel2).visibility =
                                        View.VISIBLE
                                    val drawable = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_sel)
                                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp).background = drawable
                                    if (question != null && created != null) {
                                        answerQs(item, index, s)
                                    }
                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                }

                                override fun onAnimationStart(animation: Animator?) {
                                }
                            })
                            viewAlphaAnim.start()
                        } else {
                            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2)
                                .isEnabled = false
                            val viewAlphaAnim = ObjectAnimator.ofFloat(
                                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2),
                                "alpha", 1f, 0.3f, 1f
                            )
                            viewAlphaAnim.repeatCount = 3
                            viewAlphaAnim.duration = 300
                            viewAlphaAnim.addListener(object : AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {
                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2)
                                        .isEnabled = true
                                    helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel2).visibility =
                                        View.VISIBLE
                                    if (question != null && created != null) {
                                        answerQs(item, index, s)
                                    }
                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                }

                                override fun onAnimationStart(animation: Animator?) {
                                }
                            })
                            viewAlphaAnim.start()
                        }
                    }
                }
                // Same as the first option, for index 2 and the third option's views.
                2 -> {
                    selTxt3 = s
                    val selView: View = if (qsType == "txt") {
                        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp)
                    } else {
                        helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3)
                    }
                    selView.setOnClickListener {
                        if (qsType == "txt") {
                            helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp).isEnabled =
                                false
                            val viewAlphaAnim = ObjectAnimator.ofFloat(
                                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp),
                                "alpha", 1f, 0.3f, 1f
                            )
                            viewAlphaAnim.repeatCount = 3
                            viewAlphaAnim.duration = 300
                            viewAlphaAnim.addListener(object : AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {
                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp).isEnabled =
                                        true
                                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).setTextColor(ContextCompat.getColor(mContext, R.color.color_ff66))
                                    helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel3).visibility =
                                        View.VISIBLE
                                    val drawable = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_sel)
                                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp).background = drawable
                                    if (question != null && created != null) {
                                        answerQs(item, index, s)
                                    }

                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                }

                                override fun onAnimationStart(animation: Animator?) {
                                }
                            })
                            viewAlphaAnim.start()
                        } else {
                            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3)
                                .isEnabled = false
                            val viewAlphaAnim = ObjectAnimator.ofFloat(
                                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3),
                                "alpha", 1f, 0.3f, 1f
                            )
                            viewAlphaAnim.repeatCount = 3
                            viewAlphaAnim.duration = 300
                            viewAlphaAnim.addListener(object : AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {
                                }

                                override fun onAnimationEnd(animation: Animator?) {
                                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3)
                                        .isEnabled = true
                                    helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel3).visibility =
                                        View.VISIBLE
                                    if (question != null && created != null) {
                                        answerQs(item, index, s)
                                    }
                                }

                                override fun onAnimationCancel(animation: Animator?) {
                                }

                                override fun onAnimationStart(animation: Animator?) {
                                }
                            })
                            viewAlphaAnim.start()
                        }
                    }
                }
            }

        }

        // Restores a stored answer, the map value overriding selPosition: text options get the
        // selected color and background, image options their tick. Indexes 0 to 2 map to the three
        // option views.
        if (answQsPosList.containsKey("$question$created") || item.bean.selPosition != -1) {
            var answPosition = item.bean.selPosition
            if (answQsPosList.containsKey("$question$created")) {
                answPosition = answQsPosList["$question$created"]!!
            }
            if (qsType == "txt") {
                when (answPosition) {
                    0 -> {
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).setTextColor(
                            ContextCompat.getColor(mContext, R.color.color_ff66))
                        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp).background = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_sel)
                    }
                    1 -> {
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).setTextColor(ContextCompat.getColor(mContext, R.color.color_ff66))
                        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp).background = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_sel)
                    }
                    2 -> {
                        helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).setTextColor(
                            ContextCompat.getColor(mContext, R.color.color_ff66))
                        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp).background = ContextCompat.getDrawable(mContext,R.drawable.ic_home_answer_sel)
                    }
                }
            } else {
                when (answPosition) {
                    0 -> {
                        helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel1).visibility = View.VISIBLE
                    }
                    1 -> {
                        helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel2).visibility = View.VISIBLE
                    }
                    2 -> {
                        helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel3).visibility = View.VISIBLE
                    }
                }
            }
        }
        // The media box is 297 dp wide and 170 dp tall, or 124 dp tall when the note is non-empty,
        // with 33 dp left and 15 dp top margins.
        var notelength = ScreenUtil.dip2px(mContext, 170)
        var mediaW = ScreenUtil.dip2px(mContext, 297)
        var topmargin = ScreenUtil.dip2px(mContext, 15)
        var leftmargin = ScreenUtil.dip2px(mContext, 33)

        if (note != null && note.isNotEmpty()) {
            notelength = ScreenUtil.dip2px(mContext, 124)
        }
        val mediaParam = LinearLayout.LayoutParams(mediaW, notelength)
        mediaParam.setMargins(leftmargin, topmargin, 0, 0)
        helper.itemView.findViewById<RoundLayout>(R.id.ap_home_question_mediagp).layoutParams = mediaParam
        Log.i("HomeAdapter_ps","-----------"+helper.adapterPosition)
        // The first item after new data is filled in with a delay
        if ((helper.adapterPosition - headerLayoutCount) == 0 && setnewData) {
            // Clearing the flag at once keeps other binds of the top row from scheduling another
            // delayed fill.
            setnewData = false
            animing = true
            // After 1 s the note, question, media and options appear together and animing is
            // cleared.
            helper.itemView.postDelayed({
                if (note != null && note.isNotEmpty()) {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).visibility = View.VISIBLE
                    //添加链接
                    val relationText = Html.fromHtml(note) as Spannable
                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).text = relationText
                    //设置连接点击
                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).movementMethod = LinkMovementMethod.getInstance()
                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_reply).visibility =
                        View.VISIBLE
                }

                helper.itemView.findViewById<QzHttpTextView>(R.id.ap_home_question_txt).text = question
                if (qsType_it == "pic" || qsType_it == "video") {
                    helper.itemView.findViewById<RoundLayout>(R.id.ap_home_question_mediagp).visibility = View.VISIBLE
                    helper.itemView.findViewById<ImageView>(R.id.ap_home_question_img).visibility = View.VISIBLE
                    Glide.with(mContext)
                        .load(qsImg)
                        .into(helper.itemView.findViewById<ImageView>(R.id.ap_home_question_img))
                }
                // Text options fill the three labels; image options load each option string as an
                // image URL into the three picture views.
                if (qsType == "txt") {
                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).text = selTxt1
                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).text = selTxt2
                    helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).text = selTxt3
                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp).visibility = View.VISIBLE
                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp).visibility = View.VISIBLE
                    helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp).visibility = View.VISIBLE
                } else {
                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1).visibility = View.VISIBLE
                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2).visibility = View.VISIBLE
                    helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3).visibility = View.VISIBLE
                    Glide.with(mContext)
                        .load(selTxt1)
                        .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1))
                    Glide.with(mContext)
                        .load(selTxt2)
                        .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2))
                    Glide.with(mContext)
                        .load(selTxt3)
                        .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3))
                }
                animing = false
            },1000)

        } else {
            // Other rows show the same content immediately.
            if (note != null && note.isNotEmpty()) {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).visibility = View.VISIBLE
                //添加链接
                val relationText = Html.fromHtml(note) as Spannable
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).text = relationText
                //设置连接点击
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).movementMethod = LinkMovementMethod.getInstance()
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_reply).visibility = View.VISIBLE
            }

            helper.itemView.findViewById<QzHttpTextView>(R.id.ap_home_question_txt).text = question
            if (qsType_it == "pic" || qsType_it == "video") {
                helper.itemView.findViewById<RoundLayout>(R.id.ap_home_question_mediagp).visibility = View.VISIBLE
                helper.itemView.findViewById<ImageView>(R.id.ap_home_question_img).visibility = View.VISIBLE
                Glide.with(mContext)
                    .load(qsImg)
                    .into(helper.itemView.findViewById<ImageView>(R.id.ap_home_question_img))
            }
            if (qsType == "txt") {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1).text = selTxt1
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2).text = selTxt2
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3).text = selTxt3
                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp).visibility = View.VISIBLE
                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp).visibility = View.VISIBLE
                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp).visibility = View.VISIBLE
            } else {
                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1).visibility = View.VISIBLE
                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2).visibility = View.VISIBLE
                helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3).visibility = View.VISIBLE
                Glide.with(mContext)
                    .load(selTxt1)
                    .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img1))
                Glide.with(mContext)
                    .load(selTxt2)
                    .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img2))
                Glide.with(mContext)
                    .load(selTxt3)
                    .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_question_sel_img3))
            }
        }
    }

    /**
     * Passes the current values of the shared refs to setQsImageCLick.
     */
    private fun onQsImageClick(
        adapter: HomeAdapter,
        qsImg: Ref.ObjectRef<String>,
        qsType: Ref.ObjectRef<String>,
        v: View
    ) {
        adapter.setQsImageCLick(v, qsImg.element, qsType.element)
    }

    /**
     * Same as onQsImageClick, logging the image path first.
     */
    private fun onQsImageClickWithLog(
        qsImg: Ref.ObjectRef<String>,
        adapter: HomeAdapter,
        qsType: Ref.ObjectRef<String>,
        v: View
    ) {
        Log.i("homeApQsType", "-------------qsImg-" + qsImg.element)

        adapter.setQsImageCLick(v, qsImg.element, qsType.element)
    }

    /**
     * Accepts the tap only when no animation runs and the question has no stored answer; it then
     * sets selPosition, persists the bean, records the question+created key, reports the content
     * and marks the first option as chosen: colored text and background for text options, the tick
     * for image options.
     */
    internal fun onQsOption1Click(
        adapter: HomeAdapter,
        question: String?,
        created: Long?,
        item: HomeMultEntry<HomeEntry>,
        position: Int,
        content: String?,
        qsType: Ref.ObjectRef<*>,
        helper: BaseViewHolder,
        v: View
    ) {
        if (adapter.animing) {
            return
        }
        if (!adapter.answQsPosList.containsKey(question + created) && item.bean.selPosition == -1) {
            //                            判断是否回答过这道题目
            item.bean.selPosition = position
            HomeDBManager.getInstance(adapter.mContext).updateUser(item.bean)

            adapter.answQsPosList.put(question + created, position)
            adapter.onAnswerQsListener?.invoke(item.bean.type, item.bean.qid, content)
            if (qsType.element == "txt") {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt1)
                    .setTextColor(
                        ContextCompat.getColor(
                            adapter.mContext,
                            R.color.color_ff66
                        )
                    )
                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt1_gp)
                    .background = ContextCompat.getDrawable(adapter.mContext, R.drawable.ic_home_answer_sel)
            } else {
                helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel1)
                    .visibility = View.VISIBLE
            }
        }
    }

    /**
     * Same as onQsOption1Click, marking the second option's views.
     */
    internal fun onQsOption2Click(
        adapter: HomeAdapter,
        question: String?,
        created: Long?,
        item: HomeMultEntry<HomeEntry>,
        position: Int,
        content: String?,
        qsType: Ref.ObjectRef<*>,
        helper: BaseViewHolder,
        v: View
    ) {
        if (adapter.animing) {
            return
        }
        if (!adapter.answQsPosList.containsKey(question + created) && item.bean.selPosition == -1) {
            //                            判断是否回答过这道题目
            item.bean.selPosition = position
            HomeDBManager.getInstance(adapter.mContext).updateUser(item.bean)

            adapter.answQsPosList.put(question + created, position)
            adapter.onAnswerQsListener?.invoke(item.bean.type, item.bean.qid, content)
            if (qsType.element == "txt") {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt2)
                    .setTextColor(
                        ContextCompat.getColor(
                            adapter.mContext,
                            R.color.color_ff66
                        )
                    )
                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt2_gp)
                    .background =
                    ContextCompat.getDrawable(adapter.mContext, R.drawable.ic_home_answer_sel)
            } else {
                helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel2)
                    .visibility = View.VISIBLE
            }
        }
    }

    /**
     * Same as onQsOption1Click, marking the third option's views.
     */
    internal fun onQsOption3Click(
        adapter: HomeAdapter,
        question: String?,
        created: Long?,
        item: HomeMultEntry<HomeEntry>,
        position: Int,
        content: String?,
        qsType: Ref.ObjectRef<*>,
        helper: BaseViewHolder,
        v: View
    ) {
        if (adapter.animing) {
            return
        }
        if (!adapter.answQsPosList.containsKey(question + created) && item.bean.selPosition == -1) {
            //                            判断是否回答过这道题目
            item.bean.selPosition = position
            HomeDBManager.getInstance(adapter.mContext).updateUser(item.bean)

            adapter.answQsPosList.put(question + created, position)
            adapter.onAnswerQsListener?.invoke(item.bean.type, item.bean.qid, content)
            if (qsType.element == "txt") {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_sel_txt3)
                    .setTextColor(
                        ContextCompat.getColor(
                            adapter.mContext,
                            R.color.color_ff66
                        )
                    )
                helper.itemView.findViewById<FrameLayout>(R.id.ap_home_question_sel_txt3_gp)
                    .background =
                    ContextCompat.getDrawable(adapter.mContext, R.drawable.ic_home_answer_sel)
            } else {
                helper.itemView.findViewById<ImageView>(R.id.ap_home_question_sel_sel3)
                    .visibility = View.VISIBLE
            }
        }
    }

    /**
     * Grows the question media box from 0 to mediaHeight over 600 ms, dp275 wide with dp25 left
     * and dp15 top margins; QuestionSlideAnimatorListener receives the content runnable. A text
     * question skips the grow and posts the runnable at once. The question icon plays in both
     * cases.
     */
    internal fun playQuestionAnim(
        mediaHeight: Ref.IntRef,
        qsType: Ref.ObjectRef<String>,
        adapter: HomeAdapter,
        helper: BaseViewHolder,
        qsImg: Ref.ObjectRef<String>,
        note: String?,
        question: String,
        type: Ref.ObjectRef<String>,
        selTxt1: Ref.ObjectRef<String>,
        selTxt2: Ref.ObjectRef<String>,
        selTxt3: Ref.ObjectRef<String>,
        dp275: Ref.IntRef,
        dp25: Ref.IntRef,
        dp15: Ref.IntRef
    ) {
        var runnable: Runnable = Runnable {
            showQuestionContent(qsType, helper, adapter, qsImg, note, question, type, selTxt1, selTxt2, selTxt3)
        }

        val mineMediaAnimator = ValueAnimator.ofInt(0, mediaHeight.element)
        mineMediaAnimator.let { vam ->
            vam.duration = 600
            vam.addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                val params = LinearLayout.LayoutParams(dp275.element, value)
                params.setMargins(dp25.element, dp15.element, 0, 0)
                helper.itemView.findViewById<RoundLayout>(R.id.ap_home_question_mediagp)
                    .layoutParams = params
            }
            vam.addListener(QuestionSlideAnimatorListener(helper, adapter, Ref.ObjectRef<Runnable>().also { it.element = runnable }))
            if (qsType.element != "txt") {
                vam.start()
            } else {
                adapter.handler.post(runnable)
            }
        }

        helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_question_icon).playAnimation()
    }

    /**
     * Shows the media for a picture or video question and the HTML note with its reply button,
     * then types the question at 50 ms per character and hands over to QuestionTxt1Reveal when
     * done.
     */
    internal fun showQuestionContent(
        qsType: Ref.ObjectRef<String>,
        helper: BaseViewHolder,
        adapter: HomeAdapter,
        qsImg: Ref.ObjectRef<String>,
        note: String?,
        question: String,
        type: Ref.ObjectRef<String>,
        selTxt1: Ref.ObjectRef<String>,
        selTxt2: Ref.ObjectRef<String>,
        selTxt3: Ref.ObjectRef<String>
    ) {
        if (qsType.element == "pic" || qsType.element == "video") {
            helper.itemView.findViewById<RoundLayout>(R.id.ap_home_question_mediagp).visibility =
                View.VISIBLE
            helper.itemView.findViewById<ImageView>(R.id.ap_home_question_img).visibility =
                View.VISIBLE
            Glide.with(adapter.mContext).load(qsImg.element).into(
                helper.itemView.findViewById<ImageView>(
                    R.id.ap_home_question_img
                )
            )
        }
        if (note?.isNotEmpty() == true) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).visibility =
                View.VISIBLE
            val spanded = Html.fromHtml(note) as Spannable
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).text = spanded
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_note).movementMethod =
                LinkMovementMethod.getInstance()
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_question_reply).visibility = View.VISIBLE
        }
        val rp_txt = helper.itemView.findViewById<QzHttpTextView>(R.id.ap_home_question_txt)
        adapter.showTextOneByOne(
            rp_txt,
            question,
            QuestionTxt1Reveal(type, helper, selTxt1, adapter, selTxt2, selTxt3, qsType)
        )
    }

    /**
     * The user's own media row: a NineImageView grid inside a right-aligned box 245 dp wide, with
     * the media count as hint and a pause icon for video. Taps inside the grid are switched off;
     * the listed child views report taps to the base adapter.
     */
    private fun setHomeMineMediaData(helper: BaseViewHolder, item: HomeMultEntry<HomeEntry>) {
        helper.addOnClickListener(R.id.ap_home_mine_play_mine_media)
        helper.addOnClickListener(R.id.ap_home_mine_media_player)
        helper.addOnClickListener(R.id.ap_home_mine_media_player_shadow)
        helper.addOnClickListener(R.id.ap_home_mine_img)

        helper.itemView.findViewById<RoundLayout>(R.id.ap_home_mine_media_gp).visibility =
            View.GONE
        helper.itemView.findViewById<ImageView>(R.id.ap_home_mine_pause).visibility =
            View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_mine_media_hint).visibility =
            View.GONE
        helper.itemView.findViewById<PlayerView>(R.id.ap_home_mine_media_player).visibility =
            View.GONE

        //        nineImage
        helper.itemView.findViewById<NineImageView>(R.id.ap_home_mine_img).visibility =
            View.VISIBLE
        helper.itemView.findViewById<LinearLayout>(R.id.custom_exo_bottom).visibility =
            View.GONE
        var layout =
            helper.itemView.findViewById<RoundLayout>(R.id.ap_home_mine_media_gp)
        helper.itemView.findViewById<NineImageView>(R.id.ap_home_mine_img).nineImageClickable = false
        helper.itemView.findViewById<NineImageView>(R.id.ap_home_mine_img).removeAllViews()
        var maxHeight = ScreenUtil.dip2px(mContext, 240)
        val medias = item.bean.medias
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_mine_media_hint).text =
            medias.size.toString() + "张"
        val mediaType = Ref.ObjectRef<String>().apply {
            element = "pic"
        }
        medias.forEach {
            if (it.type == "video") {
                mediaType.element = "video"
            }
        }
        val gap = ScreenUtil.dip2px(mContext, 3)
        layout.visibility = View.VISIBLE
        val dp245 = Ref.IntRef().apply {
            element = ScreenUtil.dip2px(mContext, 245)
        }
        Log.i("ninetest", "---------------" + dp245.element)
        // Box height per count from 245 dp and 3 dp gaps. With 3 px per dp (735 and 9 px): 1, 4, 6
        // and 9 give 735; 2 gives (735-9)/2 = 363; 3 gives (735-18)/3*2+9 = 487; 5 gives 363+239+9
        // = 611; 7 gives 239+735+9 = 983; 8 gives 363+478+18 = 859. Integer division happens
        // before the multiply, as traced.
        maxHeight = when (medias.size) {
            1 -> {
                dp245.element
            }
            2 -> {
                (dp245.element - gap) / 2
            }
            3 -> {
                (dp245.element - gap * 2) / 3 * 2 + gap
            }
            4, 6, 9 -> {
                dp245.element
            }
            5 -> {
                (dp245.element - gap) / 2 + (dp245.element - gap * 2) / 3 + gap
            }
            7 -> {
                (dp245.element - gap * 2) / 3 + dp245.element + gap
            }
            8 -> {
                (dp245.element - gap) / 2 + (dp245.element - gap * 2) / 3 * 2 + gap * 2
            }
            else -> {
                dp245.element
            }
        }
        // The grid uses each media's extra, prefixed with API.PIC_PREFIX when it has no "https:",
        // or raw when mediaId is -1.
        val nineImages = ArrayList<String>().apply {
            medias.forEach {
                var uri = it.extra
                if (!uri.contains("https:")) {
                    uri = API.PIC_PREFIX + it.extra
                }
                if (item.bean.mediaId != null && item.bean.mediaId == -1L) {
                    uri = it.extra
                }
                add(uri)
            }
        }
        var runnable = Runnable {
            setHomeMineMediaData(helper, nineImages, dp245.element, mediaType.element, this)
        }
        // New top row: grows the box to the computed height over 1 s while keeping it 245 dp wide
        // on the right; MineMediaAnimatorListener receives the fill runnable and the media type.
        // Other rows are sized at once and the fill is posted.
        if (helper.adapterPosition - headerLayoutCount == 0 && setnewData) {
            val mineMediaAnimator = ValueAnimator.ofInt(0, maxHeight)
            mineMediaAnimator.let { vam ->
                vam.duration = 1000
                vam.addUpdateListener {
                    updateHomeMineMediaHeight(dp245.element, layout, it)
                }
                vam.addListener(MineMediaAnimatorListener(helper, this, runnable, mediaType))
            }
            mineMediaAnimator.start()
            setnewData = false
        } else {
            helper.itemView.findViewById<RoundLayout>(R.id.ap_home_mine_media_gp).visibility =
                View.VISIBLE
            var params = FrameLayout.LayoutParams(dp245.element, maxHeight)
            params.gravity = Gravity.RIGHT
            layout.layoutParams = params
            if (mediaType.element == "video") {
                helper.itemView.findViewById<ImageView>(R.id.ap_home_mine_pause).visibility =
                    View.VISIBLE
            }
            handler.post(runnable)
        }
    }

    /**
     * The flag is raised before super so the rebind that super starts already sees it.
     */
    override fun setNewData(data: MutableList<HomeMultEntry<HomeEntry>>?) {
        setnewData = true
        super.setNewData(data)
    }

    private val TAG = HomeAdapter::class.java.simpleName

    fun setonNewItemAnimFinish(listener: () -> Unit) {
        this.onNewItemAnimFinish = listener
    }

    fun setMediaAddEndListener(listener: (Int) -> Unit) {
        this.mediaAddEndListener = listener
    }

    // Fills the mine row's images; video rows report back to mediaAddEndListener after 5 s
    private fun setHomeMineMediaData(helper: BaseViewHolder
                                     , data: java.util.ArrayList<String>
                                     , width: Int
                                     , type: String, adapter: HomeAdapter) {

        helper.itemView.findViewById<NineImageView>(R.id.ap_home_mine_img).setImages(data, width)
        if (type == "video") {
            helper.itemView.findViewById<NineImageView>(R.id.ap_home_mine_img).postDelayed({
                adapter.mediaAddEndListener?.invoke(helper.adapterPosition)
            }, 5000)
        }

        // Fired on every fill, for new and rebound rows alike.
        adapter.onNewItemAnimFinish?.invoke()

    }

    // Grows the right-aligned mine row to the animated height
    private fun updateHomeMineMediaHeight(width: Int, layout: RoundLayout, animator: ValueAnimator) {
        val lp = FrameLayout.LayoutParams(width, animator.animatedValue as Int)
        lp.gravity = Gravity.RIGHT
        layout.layoutParams = lp
    }

    private fun setVideoGuide(helper: HomeHolder, item: HomeMultEntry<HomeEntry>) {

        helper.addOnClickListener(R.id.ap_home_guide_shadow)

        helper.itemView.findViewById<LinearLayout>(R.id.custom_exo_bottom).visibility = View.GONE
        helper.itemView.findViewById<PlayerView>(R.id.ap_home_guide_player).visibility = View.GONE

        // guide_video_extra is used as a drawable resource id for the cover; the player stays
        // hidden.
        helper.itemView.findViewById<ImageView>(R.id.ap_home_guide_img).setImageResource(item.bean.guide_video_extra)
        helper.itemView.findViewById<ImageView>(R.id.ap_home_guide_img).visibility = View.VISIBLE

    }

    // Binds a media row: a video cover, a single picture or a nine-picture grid. The first row
    // after new data grows in with an animation before its images are loaded.
    private fun setHomeMediaData(helper: BaseViewHolder, item: HomeMultEntry<HomeEntry>) {

        helper.addOnClickListener(R.id.ap_home_media_player_shadow)
        helper.addOnClickListener(R.id.ap_home_media_pause)
        helper.addOnClickListener(R.id.ap_home_media_playsize)

        val medias = item.bean.medias

        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_media_imggp).visibility = View.GONE
        helper.itemView.findViewById<RoundLayout>(R.id.ap_home_media_imggp2).visibility = View.GONE
        helper.itemView.findViewById<RoundLayout>(R.id.ap_home_media_videogp).visibility = View.GONE

        helper.itemView.findViewById<QzTextView>(R.id.ap_home_media_hint).visibility = View.GONE

        helper.itemView.findViewById<LinearLayout>(R.id.custom_exo_bottom).visibility = View.GONE

        // The uploader line shows only for a user with a non-zero uid and a nick; the current
        // user's own uploads get a fixed label instead of the nick.
        if (item.bean.user != null
                && item.bean.user!!.uid != 0
                && item.bean.user!!.nick.isNotEmpty()) {

            helper.itemView.findViewById<QzTextView>(R.id.ap_home_media_user).visibility = View.VISIBLE
            if (item.bean.user!!.uid == QzApplication.get().getUserEntry()?.uid) {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_media_user).text = "我发布的"
            } else {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_media_user).text = item.bean.user!!.nick
            }


        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_media_user).visibility = View.GONE
        }

        // A null or zero play count gets a random value from 500 to 4499, stored back into the
        // bean so later binds show the same number.
        val playsize = item.bean.playcount ?: 0
        if (playsize == 0) {
            val readSize = random.nextInt(4000) + 500
            item.bean.playcount = readSize
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_media_playsize).text = readSize.toString()
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_media_playsize).text = playsize.toString()
        }

        var type = "pic"
        // Any video entry switches the row to the video layout and shows the pause icon.
        for (media in medias) {
            if (media.type == "video") {
                helper.itemView.findViewById<ImageView>(R.id.ap_home_media_pause).visibility = View.VISIBLE
                type = "video"
            }
        }

        if (type == "video") {
            Glide.with(mContext)
                    .clear(helper.itemView.findViewById<ImageView>(R.id.ap_home_media_video))
            helper.itemView.findViewById<RoundLayout>(R.id.ap_home_media_videogp).visibility = View.VISIBLE
            helper.itemView.findViewById<ImageView>(R.id.ap_home_media_video).visibility = View.VISIBLE

            val home_media_player = helper.itemView.findViewById<PlayerView>(R.id.ap_home_media_player)

            val ap_home_media_videogp = helper.itemView.findViewById<RoundLayout>(R.id.ap_home_media_videogp)
            // The video box is 249 dp wide; its height follows the first video's aspect ratio,
            // capped at 560 dp. With 3 px per dp (747 wide, cap 1680): a 1080 by 1920 video gives
            // 747 x 1.778, about 1328 px; a 1080 by 3840 one would give 2656 and is capped at
            // 1680. A zero width or height keeps 560 dp.
            var hei = ScreenUtil.dip2px(mContext, 560)

            var vwid = ScreenUtil.dip2px(mContext, 249)

            val margin = ScreenUtil.dip2px(mContext, 15)

            val videoW = medias[0].width
            val videoH = medias[0].height


            // The cover comes from extra, prefixed unless it has "https:", raw when mediaId is -1.
            var url = medias[0].extra

            if (!url.contains("https:")) {
                url = API.PIC_PREFIX + medias[0].extra
            }

            if (item.bean.mediaId == -1L) {
                url = medias[0].extra
            }

            val runnable = Runnable {


                Glide.with(mContext)
                        .asBitmap()
                        .load(url)
                        .listener(object : RequestListener<Bitmap> {
                            // Returning false lets Glide still put the bitmap into the view; the
                            // listener only adds the callback.
                            override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                imgLoadEndListener?.invoke(helper.itemView.findViewById<ImageView>(R.id.ap_home_media_video), helper.adapterPosition)
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                return false
                            }
                        })
                        .into(helper.itemView.findViewById<ImageView>(R.id.ap_home_media_video))
            }
            if (videoH != 0 && videoW != 0) {

                val scaledHei = (vwid * (videoH * 1f / videoW)).toInt()

                if (scaledHei < hei) {
                    hei = scaledHei

                }
            }

            // New top row: the box grows over 1 s and the cover load is posted when it ends; other
            // rows are sized and loaded at once.
            if (helper.adapterPosition - headerLayoutCount == 0 && setnewData) {
                Log.i("homemediatype", "------------start")

                val vas = ValueAnimator.ofInt(0, hei)
                vas.duration = 1000
                vas.addUpdateListener {
                    val hei2 = it.animatedValue as Int

                    val lp = LinearLayout.LayoutParams(vwid, hei2)
                    lp.setMargins(0, 0, 0, 0)
                    ap_home_media_videogp.layoutParams = lp
                }

                vas.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator?) {
                    }

                    override fun onAnimationEnd(p0: Animator?) {

                        handler.post {

                            runnable.run()

                        }
                        animing = false
                    }


                    override fun onAnimationCancel(p0: Animator?) {
                    }

                    override fun onAnimationStart(p0: Animator?) {
                        animing = true
                    }
                })
                vas.start()
                setnewData = false
            } else {
                Log.i("homemediatype", "------------finish")
                val lp = LinearLayout.LayoutParams(vwid, hei)
                lp.setMargins(0, 0, 0, 0)
                ap_home_media_videogp.layoutParams = lp


                Glide.with(mContext)
                        .asBitmap()
                        .load(url)
                        .listener(object : RequestListener<Bitmap> {
                            override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {

                                imgLoadEndListener?.invoke(helper.itemView.findViewById<ImageView>(R.id.ap_home_media_video), helper.adapterPosition)
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {

                                return false
                            }

                        }
                        )
                        .into(helper.itemView.findViewById<ImageView>(R.id.ap_home_media_video))
            }
        } else {
            // Picture rows default to a 249 dp square. More than one picture switches to the
            // rounded grid container, 270 dp tall for 7 pictures and 333 dp for 9.
            var ap_home_media_imggp: ViewGroup = helper.itemView.findViewById<FrameLayout>(R.id.ap_home_media_imggp)

            var hei = ScreenUtil.dip2px(mContext, 249)

            var vwid = ScreenUtil.dip2px(mContext, 249)

            val margin = ScreenUtil.dip2px(mContext, 3)


            val videoW = medias[0].width
            val videoH = medias[0].height

            if (medias.size > 1) {

                val ap_home_media_imggp2 = helper.itemView.findViewById<RoundLayout>(R.id.ap_home_media_imggp2)
                ap_home_media_imggp = ap_home_media_imggp2
                ap_home_media_imggp2.visibility = View.VISIBLE
                val imgwid = ap_home_media_imggp2.width

                val imgwid2 = ScreenUtil.dip2px(mContext, 249)
                Log.i("ninetest", "---------------" + imgwid2)
                vwid = imgwid2

                when (medias.size) {
                    7 -> hei = ScreenUtil.dip2px(mContext, 270)
                    9 -> hei = ScreenUtil.dip2px(mContext, 333)
                    else -> hei = imgwid2
                }


            }

            // Single picture: org, prefixed unless it has "https:", raw when mediaId is -1.
            var url = medias[0].org


            if (!url.contains("https:")) {
                url = API.PIC_PREFIX + medias[0].org
            }

            if (item.bean.mediaId == -1L) {
                url = medias[0].org
            }
            var runnable = Runnable {
                Glide.with(mContext)
                        .asBitmap()
                        .load(url)
                        .listener(object : RequestListener<Bitmap> {
                            override fun onResourceReady(resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                                imgLoadEndListener?.invoke(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_media_img), helper.adapterPosition)
                                return false
                            }

                            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean {
                                return false
                            }
                        }
                        )
                        .into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_media_img))
            }

            // With several pictures the single-image runnable is replaced by one that fills the
            // nine-image grid with every picture's URL and sets a no-op image click listener.
            if (medias.size > 1) {

                val urls = ArrayList<String>()
                for (media in medias) {

                    var url = media.org
                    if (!url.contains("https:")) {
                        url = API.PIC_PREFIX + media.org
                    }

                    if (item.bean.mediaId == -1L) {
                        url = media.org
                    }
                    urls.add(url)

                }

                runnable = Runnable {


                    helper.itemView.findViewById<NineImageView2>(R.id.ap_home_media_nineimg).setImages(urls, vwid)
                    helper.itemView.findViewById<NineImageView2>(R.id.ap_home_media_nineimg).onImageClickListener = { _, _ -> }
                }
            }


            ap_home_media_imggp.visibility = View.VISIBLE
            // Same grow-then-load as the video branch; the container chosen above is the one
            // resized.
            if (helper.adapterPosition - headerLayoutCount == 0 && setnewData) {

                val vas = ValueAnimator.ofInt(0, hei)


                vas.duration = 1000
                vas.addUpdateListener {
                    val hei2 = it.animatedValue as Int

                    val lp = LinearLayout.LayoutParams(vwid, hei2)
                    lp.setMargins(0, 0, 0, 0)
                    ap_home_media_imggp.layoutParams = lp
                }

                vas.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(p0: Animator?) {

                    }

                    override fun onAnimationEnd(p0: Animator?) {
                        handler.post(runnable)
                        animing = false

                    }

                    override fun onAnimationCancel(p0: Animator?) {

                    }

                    override fun onAnimationStart(p0: Animator?) {
                        animing = true

                    }
                })
                vas.start()
                setnewData = false
            } else {

                val lp = LinearLayout.LayoutParams(vwid, hei)
                lp.setMargins(0, 0, 0, 0)
                ap_home_media_imggp.layoutParams = lp

                handler.post(runnable)
            }

        }

    }

    /**
     * Hint with tappable phrases. The sentence is built from the users' nicks or the single
     * user's, then a label-update phrase for "dlnote" or "dmlnote" or else the plain note, plus
     * extra. Each registered phrase becomes a colored, tappable span at its first occurrence;
     * fixed phrases are registered for every row and only take effect if the text contains them.
     * Media add a thumbnail with a count or play icon. The new top row types out after 1 s; others
     * show at once.
     */
    private fun setHomeClickHintData(
        helper: BaseViewHolder,
        item: HomeMultEntry<HomeEntry>,
    ) {
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt2).visibility = View.GONE
        helper.itemView.findViewById<FrameLayout>(R.id.ap_home_hint_media).visibility = View.GONE
        helper.itemView.findViewById<ImageView>(R.id.ap_home_hint_play).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_size).visibility = View.GONE

        val userColor = Color.parseColor("#37B86A")
        val extraColor = Color.parseColor("#37B86A")

        // Notes arrive with a literal backslash-n, which is turned into a real line break here.
        val noteContent = item.bean.note.replace("\\n", "\n")
        val labels = item.bean.labels
        val users = item.bean.users
        val extra = item.bean.extra
        val user = item.bean.user
        val medias = item.bean.medias
        val type = item.bean.type

        val clickableTexts = mutableListOf<Triple<String, Int, () -> Unit>>()
        val sb = StringBuffer()
        // The chat action uses the first listed user's uid, or the single user's; it stays -1 when
        // there is none.
        var chatUser: Int = -1

        if (users?.isEmpty() == false) {
            chatUser = users[0].uid
            users.forEachIndexed { index, user ->
                sb.append(user.nick)
                if (index < (users.size - 1)) {
                    sb.append("、")
                }
                val userClick = {
                    toSpaceClickListener?.invoke(helper.itemView, user.uid)
                    Unit
                }
                clickableTexts.add(Triple(user.nick, userColor, userClick))
            }
        } else if (user != null) {
            chatUser = user.uid
            sb.append(user.nick)
            val userClick = {
                toSpaceClickListener?.invoke(helper.itemView, user.uid)
                Unit
            }
            clickableTexts.add(Triple(user.nick, userColor, userClick))
        }

        // "dlnote" wraps the note in quotes inside the label sentence and makes the quoted note
        // tappable with code 2.
        if (type == "dlnote") {
            sb.append("你的标签\"${noteContent}\"更新了")
            val noteClick = {
                hintClickListener?.invoke(2, -1, noteContent)
                Unit
            }
            clickableTexts.add(Triple("\"$noteContent\"", extraColor, noteClick))
        } else if (type == "dmlnote" && labels?.isNotEmpty() == true) {
            // "dmlnote" lists each label in quotes, separated by a list mark and each tappable
            // with code 2, then ends with the all-labels phrase (code 3). Labels a and b give two
            // quoted labels and three spans.
            sb.append("你的标签")
            labels.forEachIndexed { index, str ->
                sb.append("\"$str\"")
                val markClick = {
                    hintClickListener?.invoke(2, -1, str)
                    Unit
                }
                clickableTexts.add(Triple("\"$str\"", extraColor, markClick))
                if (index < (labels.size - 1)) {
                    sb.append("、")
                }
            }
            sb.append("更新了 查看全部标签")
            val allUpdateClick = {
                hintClickListener?.invoke(3, -1, "查看全部标签")
                Unit
            }
            clickableTexts.add(Triple("查看全部标签", extraColor, allUpdateClick))
        } else {
            sb.append(" " + noteContent)
        }
        if (extra?.isNotEmpty() == true) {
            sb.append(" " + extra)
        }

        // From here on every phrase is registered without a condition; a phrase absent from the
        // sentence is skipped by showTextOneByOneWithClick. A note containing the chat phrase, for
        // example, makes it tap through to code 1 with chatUser.
        val upClick = {
            hintClickListener?.invoke(0, -1, "")
            Unit
        }
        clickableTexts.add(Triple("上传更多照片", extraColor, upClick))

        val upMediaClick = {
            hintClickListener?.invoke(0, -1, "")
            Unit
        }
        clickableTexts.add(Triple("去上传", extraColor, upMediaClick))

        val upNotNowClick = {
            hintClickListener?.invoke(0, -1, "")
            Unit
        }
        clickableTexts.add(Triple("立即上传", extraColor, upNotNowClick))

        val upToUpdate = {
            hintClickListener?.invoke(0, -1, "")
            Unit
        }
        clickableTexts.add(Triple("去更新", extraColor, upToUpdate))

        val toCharWithUser = {
            hintClickListener?.invoke(1, chatUser, "")
            Unit
        }
        clickableTexts.add(Triple("去聊天", extraColor, toCharWithUser))

        val toContinue = {
            hintClickListener?.invoke(4, -1, "")
            Unit
        }
        clickableTexts.add(Triple("继续探索", extraColor, toContinue))

        // Runs once the hint text has finished showing
        var action  = {
            onNewItemAnimFinish?.invoke()
            Unit
        }


        if (medias?.isNotEmpty() == true) {
            var type = "pic"
            medias.forEach {
                if (it.type == "video") {
                    type = "video"
                }
            }
            val count = medias.size

            if (type == "video") {
                helper.itemView.findViewById<ImageView>(R.id.ap_home_hint_play).visibility = View.VISIBLE
            } else {
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_size).visibility = View.VISIBLE
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_size).text = count.toString() + "张"
            }

            // When org has no "https:", the thumbnail switches to the prefixed extra rather than
            // the prefixed org.
            var thumb = medias[0].org
            if (!thumb.contains("https:")) {
                thumb = API.PIC_PREFIX + medias[0].extra
            }
            Glide.with(mContext).load(thumb).into(helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_hint_img))

            // With media, the finish action becomes a no-op, so this row does not fire
            // onNewItemAnimFinish.
            action = {
            }

            helper.itemView.findViewById<RoundRectImageView>(R.id.ap_home_hint_img).setOnClickListener {
                clickHintMedia(this, item, it)
                Unit
            }

        }

        // Only the first item after new data types its text out with a delay
        if (helper.adapterPosition - headerLayoutCount == 0 && setnewData) {
            setnewData = false
            animing = true
            helper.itemView.postDelayed({
                // animing is cleared before the action runs.
                typeClickHint(helper, sb, clickableTexts, this, { animing = false; action() })
            }, 1000)
        } else {
            // Other rows get the full text at once, and the action is posted rather than run
            // inline.
            showTextOneByOneWithClick(false, helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt),
                sb.toString(),
                70, clickableTexts) {
                handler.post(action)
            }
        }
    }

    /**
     * Plain first hint: the new top row types its note after 1 s through playFirstHint; others set
     * it at once. A null note shows as empty text.
     */
    private fun setHomeFirstHintData(
        helper: HomeHolder,
        item: HomeMultEntry<HomeEntry>,
    ) {
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_first_hint_txt).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_first_hint_txt2).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_first_hint_txt2).visibility =
            View.GONE

        val noteContent = item.bean.note?.replace("\\n", "\n") ?: ""

        if (helper.adapterPosition - headerLayoutCount == 0 && setnewData) {
            setnewData = false
            animing = true
            helper.itemView.postDelayed({
                playFirstHint(helper, this, noteContent)
            }, 1000)
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_first_hint_txt).text = noteContent
        }
    }

    /**
     * Plain hint with an optional second text lnote. As new top row it either, for a waiting hint
     * of type 101 while waiting is set, shows a spinner after 1 s and keeps setnewData raised, or
     * types the note at 60 ms per character and then reveals lnote. Other rows show both at once.
     */
    private fun setHomeHintData(helper: BaseViewHolder, item: HomeMultEntry<HomeEntry>) {
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt3).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt2).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt3).visibility =
            View.GONE
        helper.itemView.findViewById<ProgressBar>(R.id.ap_home_hint_load)?.visibility =
            View.GONE
        val note = item.bean.note?.replace("\\n", "\n") ?: ""
        val lnote = item.bean.lnote?.replace("\\n", "\n") ?: ""
        val extra = item.bean.extra
        // The tap only logs the created time and message id.
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt).setOnClickListener {
            Log.i("test_sys", "-----------${item.bean.created}------${item.bean.msgId}")
        }
        if (helper.adapterPosition - headerLayoutCount == 0 && setnewData) {
            if (helper.itemViewType == 101 && extra == "waiting" && waiting) {
                animing = false
                helper.itemView.postDelayed({
                    helper.itemView.findViewById<ProgressBar>(R.id.ap_home_hint_load)
                        ?.visibility = View.VISIBLE
                }, 1000)
            } else {
                setnewData = false
                animing = true
                helper.itemView.postDelayed({
                    val mainTextView = helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt)
                    showTextOneByOne2(mainTextView, note, 60) {
                        if (lnote.isNotEmpty()) {
                            val hintTextView3 = helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt3)
                            hintTextView3.visibility = View.VISIBLE
                            hintTextView3.text = lnote
                        }
                        animing = false
                    }
                }, 1000)
            }
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt).text = note
            
            if (lnote.isNotEmpty()) {
                // While the top row is still typing, lnote stays hidden; the typing callback
                // reveals it when the note is complete.
                if (helper.adapterPosition - headerLayoutCount == 0 && animing) return
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt3)
                    .visibility = View.VISIBLE
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt3).text = lnote
            }
        }
    }

    /**
     * Fills the Flexbox label container for one user, expanded or collapsed by the uid's entry in
     * expandedUserLabelUidSet. The button toggles that entry, rebuilds this section with the same
     * list and reports the position. Expanded shows at most 7 labels and hides the button when
     * there are 7 or fewer; collapsed keeps what fits on two lines and hides the button when
     * nothing was cut. Example: 10 labels expanded show 7 and keep the button.
     */
    private fun bindUserLabelSection(
        helper: BaseViewHolder,
        labelViewList: List<LabelViewEntry>,
        user: UserEntry
    ) {
        val container = helper.itemView.findViewById<FlexboxLayout>(R.id.my_label) ?: return
        val expandButton = helper.itemView.findViewById<TextView>(R.id.bnt_expand) ?: return
        val expanded = expandedUserLabelUidSet.contains(user.uid)
        expandButton.text = if (expanded) "收起" else "展开"
        expandButton.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            if (expanded) R.mipmap.icon_home_shouqi else R.mipmap.icon_home_zhankai,
            0
        )
        expandButton.setOnClickListener {
            // 点击展开/收起按钮，刷新标签区与样式
            if (expandedUserLabelUidSet.contains(user.uid)) {
                expandedUserLabelUidSet.remove(user.uid)
            } else {
                expandedUserLabelUidSet.add(user.uid)
            }
            bindUserLabelSection(helper, labelViewList, user)
            userLabelExpandChangedListener?.invoke(helper.adapterPosition)
        }
        container.removeAllViews()
        // 确保每次重绑定时都使用自适应高度
        container.layoutParams = container.layoutParams.apply { height = ViewGroup.LayoutParams.WRAP_CONTENT }
        if (expanded) {
            // 展开：最多显示 7 个标签
            val expandedList = if (labelViewList.size > 7) {
                labelViewList.take(7)
            } else {
                labelViewList
            }
            addUserLabel(container, expandedList, user)
            expandButton.isGone = labelViewList.size <= 7
        } else {
            // 收起：最多两行，有标签被截掉时才显示展开按钮
            val (collapsedList, hasMoreByLines) = buildTwoLineCollapsedList(
                labelViewList,
                if (container.width > 0) container.width else ScreenUtil.dip2px(mContext, 297),
            )
            // Before the container is laid out its width is 0, so the split above assumes 297 dp.
            addUserLabel(container, collapsedList, user)
            expandButton.isGone = !hasMoreByLines
        }
    }

    /**
     * 双行截断：
     * - 按可用宽度估算每个标签宽度，最多保留两行
     * - 到第三行时停止添加，第二个值表示是否有标签被截掉
     */
    private fun buildTwoLineCollapsedList(
        source: List<LabelViewEntry>,
        availableWidth: Int,
    ): Pair<List<LabelViewEntry>, Boolean> {
        // Estimates which labels fit in two lines; empty input gives an empty list and nothing
        // cut. Each label's measured width is widened by the 10 dp right margin addUserLabel gives
        // it; a label starts a new line when the current line is not empty and would overflow, and
        // the loop stops on the third line. Example, 300 px wide with 120 px labels: 120, 240,
        // then 360 overflows to line two (120, 240); the fifth opens line three, so 4 of 5 are
        // kept and true is returned.
        if (source.isEmpty()) return Pair(emptyList(), false)
        // The width is never taken below 120 dp, so a very narrow measure still lets a label or
        // two fit.
        val safeWidth = availableWidth.coerceAtLeast(ScreenUtil.dip2px(mContext, 120))
        val itemMargin = ScreenUtil.dip2px(mContext, 2) * 5
        val result = mutableListOf<LabelViewEntry>()
        var currentLine = 1
        var currentLineUsed = 0
        for (label in source) {
            val labelWidth = measureUserLabelItemWidth(label) + itemMargin
            // Checking currentLineUsed > 0 lets a label wider than the whole line sit alone on its
            // line instead of leaving that line empty.
            if (currentLineUsed > 0 && currentLineUsed + labelWidth > safeWidth) {
                currentLine += 1
                currentLineUsed = 0
            }
            if (currentLine > 2) break
            result.add(label)
            currentLineUsed += labelWidth
        }
        return Pair(result, result.size < source.size)
    }

    /**
     * Measures a throwaway CustomLabelView given the same text and count that addUserLabel would
     * set, unconstrained in both directions; an empty label counts as 0, matching addUserLabel,
     * which skips it.
     */
    private fun measureUserLabelItemWidth(entry: LabelViewEntry): Int {
        val label = entry.label.orEmpty()
        if (label.isEmpty()) return 0
        val labelView = CustomLabelView(mContext)
        labelView.setData(label, if (entry.open) entry.msgsum else 0)
        labelView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        return labelView.measuredWidth
    }

    /**
     * Adds one CustomLabelView per non-empty label with 6 dp top and 10 dp right margins. Open
     * labels show their count and a green icon color; closed ones show no count, a grey icon color
     * and ignore taps. Tapping an open label while no animation runs reports it and then clears
     * the count and greys the icon on this view only; the bean keeps its values.
     */
    private fun addUserLabel(customLabelLly: FlexboxLayout, split: List<LabelViewEntry>, user: UserEntry) {
        val margin = ScreenUtil.dip2px(mContext, 2)
        for (s in split) {
            val labelStr = s.label.orEmpty()
            if (labelStr.isEmpty()) continue

            // Create layout params to ensure margins take effect
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                setMargins(0, 3 * margin, 5 * margin, 0)
            }

            val labelView = CustomLabelView(mContext).apply {
                this.layoutParams = layoutParams
            }
            // 未打开的标签不展示消息数量
            labelView.setData(labelStr, if (s.open) s.msgsum else 0)

            // 更新图标状态
            val iv = labelView.findViewById<ImageView>(R.id.iv_icon)
            if (s.open) {
                iv?.setImageResource(R.color.color_37b8)
            } else {
                iv?.setImageResource(R.color.color_969a)
            }

            labelView.setOnClickListener {
                if (animing) return@setOnClickListener
                if (!s.open) return@setOnClickListener // 未打开的标签点击无效
                labelClickListener?.invoke(it, labelStr, user)
                labelView.setData(labelStr, 0)
                val iv2 = labelView.findViewById<ImageView>(R.id.iv_icon)
                iv2?.setImageResource(R.color.color_969a)
            }

            customLabelLly.addView(labelView)
        }
    }

    /**
     * Opens MulMediaActivity with a shared-element transition named "nineImg" from the tapped
     * view. It first requires the current user to have pictures, otherwise checkMyPicEmptyListener
     * receives true; an empty list does nothing.
     */
    private fun setImageClick(view: View, contentlist: List<MediaEntry>?) {
        if (QzApplication.get().userEntry?.pic == null || QzApplication.get().userEntry?.pic?.isEmpty() == true) {
            checkMyPicEmptyListener?.invoke(true)
            return
        }
        if (contentlist.isNullOrEmpty()) return
        val list = ArrayList(contentlist)
        val i = Intent(mContext, MulMediaActivity::class.java)
            .putExtra("data", list)
        act?.startActivity(
            i,
            ActivityOptions.makeSceneTransitionAnimation(
                act,
                view,
                "nineImg"
            ).toBundle()
        )
    }

    /**
     * Types text with a changing size: 800 ms after commas and periods, 100 ms otherwise. The size
     * starts at 10, grows by 2 and then shrinks by 1, so shown sizes run 10, 12, up to 24, 26, 25,
     * down to 15, then 17 up to 25 and down again. The callback runs once every character is
     * shown; empty text calls it on the first post.
     */
    private fun showTextOneByOneWithRandomSize(
        textView: TextView,
        originalText: String,
        callback: () -> Unit
    ) {
        var showText = ""
        var index = 0

        handler.post(object : Runnable {
            private var currentSize = 10 // 初始字号
            private var increasing = true // 标记字号是递增还是递减

            override fun run() {
                if (index < originalText.length) {
                    val char = originalText[index].toString()
                    showText += char

                    // 设置字号大小
                    textView.textSize = currentSize.toFloat()
                    textView.text = showText

                    // 特殊字符延长延迟时间
                    val delay = if (isSpecialChart(char)) {
                        800L // 特殊字符停顿时间加长
                    } else {
                        100L
                    }

                    // 动态调整字号大小（升到25后在15-25之间来回变化）
                    if (increasing) {
                        currentSize += 2
                        if (currentSize >= 25) {
                            increasing = false // 转为递减
                        }
                    } else {
                        currentSize -= 1
                        if (currentSize <= 15) {
                            increasing = true // 转为递增
                        }
                    }

                    index++
                    handler.postDelayed(this, delay)
                } else {
                    // 文字显示完成，执行回调
                    callback.invoke()
                }
            }
        })
    }

    /**
     * Commas and periods, in both ASCII and full-width forms.
     */
    internal fun isSpecialChart(char: String?): Boolean {
        return char == ","
                || char == "，"
                || char == "。"
                || char == "."
    }

    /**
     * Types at the default 50 ms per character.
     */
    internal fun showTextOneByOne(textView: TextView, text: String, callback: () -> Unit) {
        showTextOneByOne(textView, text, delay = 50, callback = callback)
    }

    /**
     * Appends one character per handler post and sets the text each time; the callback runs after
     * the last character, or on the first post for empty text. A 10-character text at 50 ms takes
     * about 0.5 s.
     */
    internal fun showTextOneByOne(
        textView: TextView,
        text: String,
        delay: Long = 50,
        callback: () -> Unit
    ) {
        var index = 0
        val displayedText = StringBuilder()

        // 找到最后一个 "..." 的位置
        val specialText = "..."
        val specialIndex =
            if (text.contains(specialText)) text.lastIndexOf(specialText) else -1

        handler.post(object : Runnable {
            override fun run() {
                if (index < text.length) {
                    displayedText.append(text[index])

                    // 普通逐字输出
                    textView.text = displayedText.toString()

                    index++
                    handler.postDelayed(this, delay)
                } else {
                    callback.invoke()
                }
            }
        })
    }

    /**
     * Like showTextOneByOne, but the view stops refreshing from the last "..." on: the check
     * passes only while that index is beyond the current one. For "Wait...ok" (index 4) the view
     * shows "W" to "Wait" and then stays; the timer still runs through all 9 characters before the
     * callback.
     */
    internal fun showTextOneByOne2(
        textView: TextView,
        text: String,
        delay: Long = 50,
        callback: () -> Unit
    ) {
        var index = 0
        val displayedText = StringBuilder()

        val specialText = "..."
        val specialIndex = if (text.contains(specialText)) text.lastIndexOf(specialText) else -1

        handler.post(object : Runnable {
            override fun run() {
                if (index < text.length) {
                    displayedText.append(text[index])

                    if (specialIndex !in 0..index) {
                        // 普通逐字输出，到达最后一个 "..." 后不再刷新
                        textView.text = displayedText.toString()
                    }

                    index++
                    handler.postDelayed(this, delay)
                } else {
                    callback.invoke()
                }
            }
        })
    }

    /**
     * Widens an option box from 0 to its measured width over 500 ms at its measured height, then
     * gives it WRAP_CONTENT params with the old margins. The box must sit in a LinearLayout, since
     * its params are cast; animing is true while it runs.
     */
    internal fun showSelTxtWithAnim(vb: FrameLayout, callback: () -> Unit) {
        vb.visibility = View.VISIBLE
        // 测量展开后的宽高
        vb.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        val mAnimator = ValueAnimator.ofInt(0, vb.measuredWidth).apply {
            duration = 500 // 动画时长（毫秒）
            addUpdateListener { valueAnimator ->
                val curValue = valueAnimator.animatedValue as Int
                val layoutParams = vb.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = curValue
                layoutParams.height = vb.measuredHeight
                vb.layoutParams = layoutParams
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    animing = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    val old = vb.layoutParams as LinearLayout.LayoutParams
                    vb.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(old.leftMargin, old.topMargin, old.rightMargin, old.bottomMargin)
                    }
                    animing = false
                    callback.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        mAnimator.start()
    }

    /**
     * Shows text with tappable colored phrases, each span placed at the first occurrence of its
     * phrase; missing phrases are skipped. The view is hidden until the first character so old
     * text does not show. Typing shows growing subSequences of the spanned text, so phrases are
     * tappable while it types; without typing, the whole text and the callback come at once. Empty
     * text with typing leaves the view invisible and calls the callback.
     */
    private fun showTextOneByOneWithClick(
        needOneByOne: Boolean,
        textView: TextView,
        text: String,
        delay: Long,
        clickableTexts: List<Triple<String, Int, () -> Unit>>,
        callback: () -> Unit
    ) {
        var index = 0

        val spannableString = SpannableString(text)

        // 遍历 clickableTexts，设置对应的样式和点击事件
        for ((targetText, color, onClick) in clickableTexts) {
            val startIndex = text.indexOf(targetText)
            if (startIndex >= 0) {
                val endIndex = startIndex + targetText.length

                val clickableSpan = object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onClick()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.color = color
                        ds.isUnderlineText = false
                    }
                }
                spannableString.setSpan(
                    clickableSpan,
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                spannableString.setSpan(
                    ForegroundColorSpan(color),
                    startIndex,
                    endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        textView.visibility = View.INVISIBLE
        // LinkMovementMethod routes taps to the ClickableSpans; the transparent highlight hides
        // the tap flash.
        textView.movementMethod = LinkMovementMethod.getInstance()  // 使整个文本可点击
        textView.highlightColor = Color.TRANSPARENT
        if (needOneByOne) {
            handler.post(object : Runnable {
                override fun run() {
                    if (index < text.length) {
                        textView.visibility = View.VISIBLE
                        val displayText = spannableString.subSequence(0, index + 1)
                        textView.text = displayText
                        index++
                        handler.postDelayed(this, delay)
                    } else {
                        callback() // 文本显示完成后调用回调
                    }
                }
            })
        } else {
            textView.visibility = View.VISIBLE
            textView.text = spannableString
            callback()
        }

    }

    /**
     * The single image becomes a one-item list with extra and org both set to the same path.
     */
    // Records the chosen option and hands the answer on, as the option taps of the image question do.
    private fun answerQs(item: HomeMultEntry<HomeEntry>, index: Int, s: String) {
        // The key matches the one built in the other answer paths and in checkQsIsAnswer, so all
        // of them see the same answer.
        answQsPosList["${item.bean.question}${item.bean.created}"] = index
        item.bean.selPosition = index
        HomeDBManager.getInstance(mContext).updateUser(item.bean)
        onAnswerQsListener?.invoke(item.bean.type, item.bean.qid, s)
    }

    /**
     * Wraps one image path as a MediaEntry of the given type, with org and extra both set, and
     * opens it through setImageClick, so the current user's own-picture check applies here too.
     */
    private fun setQsImageCLick(v: View, img: String, qsType: String?) {
        var mediaEntry = MediaEntry()
        mediaEntry.type = qsType
        mediaEntry.extra = img
        mediaEntry.org = img
        setImageClick(v, arrayListOf(mediaEntry))
    }

    /**
     * 检测题目是否已经回答
     */
    fun checkQsIsAnswer(): Boolean {
        // Returns false while a switch flow is open and true for an empty list; otherwise only the
        // first data row is checked. A question of type 102 or 108 counts as answered by its key
        // in answQsPosList or a selPosition other than -1, and any other first row gives true.
        // Example: a first row of type 102 with selPosition -1 and no key gives false.
        syncSwitchFlowState()
        if (switchFlowActive && (!switchOneDone || !switchTwoDone)) {
            return false
        }
        if (data.isEmpty()) {
            return true
        }
        val firstPos = 0
        val first = data[firstPos]
        val type = first.type
        val created = first.bean.created
        val question = first.bean.question
        return when (type) {
            102, 108 -> {
                answQsPosList.containsKey(question + created) ||
                        first.bean.selPosition != -1
            }

            else -> {
                true
            }
        }
    }

    /**
     * Empties the data and all answer and switch state; the switch flags are recomputed from the
     * data at the next bind. With answQsPosList emptied, only selPosition in newly loaded beans
     * marks a question as answered.
     */
    fun clearData() {
        data.clear()
        setnewData = false
        answQsPosList.clear()
        switchFlowActive = false
        switchOneDone = false
        switchTwoDone = false
        switchPromptNotified = false
        notifyDataSetChanged()
    }
}
