/*
 * Binds the home community feed, a multi-type RecyclerView list whose rows are hint rows, story
 * cards, a story-add placeholder and an AI analysis row, and hands taps back to the host through
 * nullable function fields. Each story card appended with addData queues a key built from the
 * story id, the author and the creation time. The first bind that finds that key pending grows the
 * card from zero height to its measured height while fading it in, and reports each height step to
 * the host. The pending and running key sets and the animing flag are the state shared by addData,
 * convert and the animator listeners, and clearData resets all of them. Card text that may be
 * ellipsized gets its look-details button set after layout, through posted retries that a view tag
 * ties to the content being shown.
 */
package com.dalritec.social.view.main.fragment.adapter

import android.animation.ValueAnimator
import android.app.Activity
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.luck.picture.lib.tools.ScreenUtils
import com.dalritec.social.R
import com.dalritec.social.entry.CommentMultEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.greendao.entry.CommunityEntry
import com.dalritec.social.model.API
import com.dalritec.social.utils.DateUtils
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.view.main.adapter.StoryMediaAdapter
import com.dalritec.social.widget.RoundLayout
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzTextView

/**
 * A null data list is replaced by a new empty ArrayList, so the base adapter always has a backing
 * list to read and change.
 */
class CommunityAdapter constructor(var act: Activity?, data: List<CommentMultEntry<CommunityEntry>>?) : BaseMultiItemQuickAdapter<CommentMultEntry<CommunityEntry>, BaseViewHolder>(data ?: ArrayList()) {
    // Story keys queued for the appear animation, and keys whose animation is currently running
    private val pendingStoryAppearAnimKeys = hashSetOf<String>()
    private val runningStoryAppearAnimKeys = hashSetOf<String>()
    /**
     * Each view type constant maps to one layout here, and convert dispatches on the same
     * constants, so a new row type needs an entry in both places.
     */
    init {
        addItemType(CommentMultEntry.HOME_COMMUNITY_ONE, R.layout.ap_home_hint)
        addItemType(CommentMultEntry.HOME_COMMUNITY_TWO, R.layout.ap_home_hint_click)
        addItemType(CommentMultEntry.HOME_COMMUNITY_THREE, R.layout.ap_community_four_item)
        addItemType(CommentMultEntry.HOME_COMMUNITY_FOUR, R.layout.ap_home_user_info)
        addItemType(CommentMultEntry.HOME_COMMUNITY_FIVE, R.layout.story_add_item)
        addItemType(CommentMultEntry.HOME_STORY_ANALYSIS, R.layout.story_analysis_item)
    }

    /**
     * Empties the list and all animation bookkeeping, so a reload starts with no queued or running
     * appear animations; one full-dataset notification then redraws the list.
     */
    fun clearData() {
        this.data.clear()
        setnewData = false
        answQsPosList.clear()
        pendingStoryAppearAnimKeys.clear()
        runningStoryAppearAnimKeys.clear()
        notifyDataSetChanged()
    }

    var setnewData: Boolean = false
    /**
     * Set to true by the appear animator's start listener and back to false on end or cancel.
     */
    var animing: Boolean = false

    /**
     * A view type with no branch here is bound with no changes to its inflated layout.
     */
    override fun convert(helper: BaseViewHolder, item: CommentMultEntry<CommunityEntry>) {
        when (helper.itemViewType) {
            CommentMultEntry.HOME_COMMUNITY_ONE -> setHomeCommunityOne(helper, item)
            CommentMultEntry.HOME_COMMUNITY_TWO -> setHomeCommunityTwo(helper, item)
            CommentMultEntry.HOME_COMMUNITY_THREE -> setHomeCommunityThree(helper, item)
            CommentMultEntry.HOME_COMMUNITY_FOUR -> setHomeCommunityFour(helper, item)
            CommentMultEntry.HOME_COMMUNITY_FIVE -> setHomeCommunityFive(helper, item)
            CommentMultEntry.HOME_STORY_ANALYSIS -> setHomeCommunityAi(helper, item)
        }

    }
    /**
     * Start fires once per story appear animation. Progress receives the pixels of height added
     * since the previous frame. End fires on both normal end and cancel.
     */
    var onStoryAppearAnimStart: (() -> Unit)? = null
    var onStoryAppearAnimProgress: ((Int) -> Unit)? = null
    var onStoryAppearAnimEnd: (() -> Unit)? = null
    /**
     * Invoked after setNewData and after addData of any row except a story card.
     */
    var onAfterDataLoaded: (() -> Unit)? = null

    /**
     * The fade-in runs only on the first bind for a story id. The "_ai" key is added to the
     * running set and no code here removes it, so later binds of that row show it at full alpha
     * until clearData runs.
     */
    fun setHomeCommunityAi(helper: BaseViewHolder, item: CommentMultEntry<CommunityEntry>) {
        val bean = item.bean
        val introText = bean.introduce ?: ""
        val aiAnimKey = "${bean.storyId}_ai"
        val shouldAnim = !runningStoryAppearAnimKeys.contains(aiAnimKey)

        if (shouldAnim) {
            helper.itemView.alpha = 0f
            runningStoryAppearAnimKeys.add(aiAnimKey)
        } else {
            helper.itemView.alpha = 1f
        }
        helper.itemView.visibility = View.VISIBLE
        // An empty introduction means the analysis has no text yet: the icon plays and the spinner
        // shows. Once text is present, both stop.
        if (introText.isEmpty()) {
            helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_analysis_icon)?.playAnimation()
            helper.itemView.findViewById<ProgressBar>(R.id.ap_home_hint_load_analysis)?.visibility = View.VISIBLE
        } else {
            helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_analysis_icon)?.cancelAnimation()
            helper.itemView.findViewById<ProgressBar>(R.id.ap_home_hint_load_analysis)?.visibility = View.GONE
        }
        helper.itemView.findViewById<QzTextView>(R.id.story_analysis)?.text = introText
        helper.itemView.isClickable = false

        if (shouldAnim) {
            // The 500 ms fade to full opacity is posted to the view's queue, so it starts only
            // after this bind has returned with the alpha set to zero.
            helper.itemView.post {
                helper.itemView.animate()
                    .alpha(1f)
                    .setDuration(500)
                    .start()
            }
        }
    }

    fun setHomeCommunityThree(helper: BaseViewHolder, item: CommentMultEntry<CommunityEntry>) {
        val bean = item.bean
        // Adding the description's hash means the tag changes when the row is rebound to another
        // story, or to the same story with different text, and stale look-details checks then stop
        // at the tag test.
        val contentKey = "${buildStoryAnimKey(item)}_${bean.des.hashCode()}"
        val lp = helper.itemView.layoutParams
        // A recycled holder can still carry height 0 and alpha 0 from an earlier appear animation.
        // Unless this story's animation is running, the alpha is restored and any height spec of
        // zero or below is reset to WRAP_CONTENT.
        val isAnimating = runningStoryAppearAnimKeys.contains(buildStoryAnimKey(item))
        if (!isAnimating) {
            helper.itemView.alpha = 1f
            if (lp != null && lp.height <= 0) {
                lp.height = RecyclerView.LayoutParams.WRAP_CONTENT
                helper.itemView.layoutParams = lp
            }
        }
        helper.itemView.findViewById<CircleImageView>(R.id.ap_label_topic_head)?.visibility = View.VISIBLE
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_nick)?.visibility = View.VISIBLE
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_content)?.visibility = View.VISIBLE
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_city)?.visibility = View.VISIBLE
        helper.itemView.findViewById<QzTextView>(R.id.ap_fz_time)?.visibility = View.VISIBLE
        helper.itemView.findViewById<QzTextView>(R.id.ap_fz_label)?.visibility = View.VISIBLE
        helper.itemView.findViewById<QzTextView>(R.id.ap_fz_like)?.visibility = View.VISIBLE
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_chat)?.visibility = View.VISIBLE
        helper.itemView.findViewById<LinearLayout>(R.id.ap_label_layout2)?.visibility = View.VISIBLE

        helper.itemView.isClickable = true
        if (bean.face != null) {
            Glide.with(mContext).load(API.PIC_PREFIX + bean.face).into(helper.itemView.findViewById<CircleImageView>(R.id.ap_label_topic_head))
        }
        // Background: user space background first, then the first media, then the avatar
        val userSpaceBg = bean.userEntry?.spacebackground
        val medias = bean.media
        // The first source present wins. With no space background and media [a, b], a's org is
        // used. A null org on the chosen source gives an empty URL and no load, without falling
        // through to the next source.
        val bgUrl = when {
            userSpaceBg != null -> userSpaceBg.org ?: ""
            medias != null && medias.isNotEmpty() -> medias[0].org ?: ""
            bean.face.isNullOrEmpty().not() -> bean.face ?: ""
            else -> ""
        }
        if (bgUrl.isNotEmpty()) {
            Glide.with(mContext).load(API.PIC_PREFIX + bgUrl).centerCrop().transform(RoundedCorners(ScreenUtil.dip2px(mContext, 10))).into(helper.itemView.findViewById<ImageView>(R.id.ap_label_bg_head))
        }
        helper.itemView.findViewById<QzTextView>(R.id.ap_ai_context).text = bean.analyze
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_nick)?.text = bean.nick
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_content)?.text = bean.des ?: ""
        helper.itemView.findViewById<QzTextView>(R.id.bnt_look_details)?.visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_content)?.tag = contentKey
        // Whether the text overflows is known only after layout, so the check is posted and then
        // keyed to contentKey.
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_content)?.post {
            val contentHome = helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_content) ?: return@post
            val lookDetailsHome = helper.itemView.findViewById<QzTextView>(R.id.bnt_look_details) ?: return@post
            applyLookDetailVisibility(contentHome, lookDetailsHome, contentKey, 0)
        }
        helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_city)?.text = bean.city
        // A count of zero or less shows a label word in place of a number; the comment count below
        // follows the same rule.
        if (bean.likesum <= 0) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_fz_like)?.text = "点赞"

        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_fz_like)?.text = bean.likesum.toString()
        }
        if (bean.comnum <= 0) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_chat)?.text = "评论"
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_label_topic_chat)?.text = bean.comnum.toString()
        }
        if (bean.media != null && bean.media.isNotEmpty()) {
            helper.itemView.findViewById<RecyclerView>(R.id.mediaRly).visibility = View.VISIBLE
            // The inner adapter is created once per holder and refilled with setNewData on
            // rebinds. The click listener set below therefore reads that adapter's current data at
            // click time.
            var storyPicAdapter = helper.itemView.findViewById<RecyclerView>(R.id.mediaRly).adapter as? StoryMediaAdapter

            if (storyPicAdapter == null) {
                storyPicAdapter = StoryMediaAdapter(bean.media)
                val manager = LinearLayoutManager(mContext)
                manager.orientation = LinearLayoutManager.HORIZONTAL
                helper.itemView.findViewById<RecyclerView>(R.id.mediaRly).layoutManager = manager
                helper.itemView.findViewById<RecyclerView>(R.id.mediaRly).adapter = storyPicAdapter
                storyPicAdapter.onMypicItemClickListener = { view, item, position ->
                    onBigPicClike?.invoke(position, view, storyPicAdapter!!.data as ArrayList<MediaEntry>)
                }
            } else {
                storyPicAdapter.setNewData(bean.media)

            }
        } else {
            helper.itemView.findViewById<RecyclerView>(R.id.mediaRly).visibility = View.GONE
        }
        helper.itemView.findViewById<ImageView>(R.id.ap_label_topic_img)?.setOnClickListener {
            onBigPicClike?.invoke(helper.layoutPosition, helper.itemView.findViewById<RoundLayout>(R.id.ap_label_topic_img_gp), bean.media as ArrayList<MediaEntry>)
        }
        helper.itemView.findViewById<QzTextView>(R.id.ap_fz_time)?.text = "${DateUtils.formatTimeAgo(item.bean.created)} 发布"


        if (bean.like) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_fz_like)?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_like_selected, 0, 0, 0)

        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_fz_like)?.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_like_default, 0, 0, 0)
        }
        if (bean.likesum <= 0) {
            helper.itemView.findViewById<QzTextView>(R.id.ap_fz_like)?.text = "点赞"
        } else {
            helper.itemView.findViewById<QzTextView>(R.id.ap_fz_like)?.text = bean.likesum.toString()
        }
        helper.itemView.findViewById<QzTextView>(R.id.ap_fz_label)?.text = "#AI防渣分析 " + item.bean.analyze
        // Taps on a story already marked liked do nothing. The host receives a callback that, when
        // run, marks the bean liked and adds one to its count locally.
        helper.itemView.findViewById<QzTextView>(R.id.ap_fz_like)?.setOnClickListener { it ->
            if (bean.like) return@setOnClickListener
            onLikeClick?.invoke(it, bean.storyId) {
                bean.like = true
                bean.likesum = bean.likesum + 1
                // The item is found in data by identity, since the holder may have been recycled
                // or lost its position before the request finished; header rows are added back.
                val index = data.indexOfFirst { entry -> entry === item }
                if (index >= 0) {
                    data[index] = item
                    notifyItemChanged(index + headerLayoutCount)
                }
            }
        }
        helper.itemView.findViewById<CircleImageView>(R.id.ap_label_topic_head)?.setOnClickListener {
            onToUserMainClike?.invoke(helper.adapterPosition, item)
        }
        // Both branches open the comments through callBack; only the label changes, showing the
        // count or a prompt when there are none.
        if (bean.comnum > 0) {

            helper.itemView.findViewById<TextView>(R.id.bnt_community_sum).text = "查看该故事评论" + bean.comnum
            helper.itemView.findViewById<TextView>(R.id.bnt_community_sum).setOnClickListener {
                callBack?.invoke(helper.adapterPosition, item)
            }
        } else {
            helper.itemView.findViewById<TextView>(R.id.bnt_community_sum).text = "抢占头条"
            helper.itemView.findViewById<TextView>(R.id.bnt_community_sum).setOnClickListener {
                callBack?.invoke(helper.adapterPosition, item)
            }
        }


        // The AI panel starts hidden on every bind. Tapping the button reveals it and types the
        // analysis again from its first character.
        helper.itemView.findViewById<LinearLayout>(R.id.ai_layout).visibility = View.GONE
        helper.itemView.findViewById<TextView>(R.id.bnt_to_ai).setOnClickListener {
            helper.itemView.findViewById<LinearLayout>(R.id.ai_layout).visibility = View.VISIBLE

            val textView = helper.itemView.findViewById<QzTextView>(R.id.ap_ai_context)
            val text = bean.analyze ?: ""
            textView.text = "" // 先清空文本

            // 开始逐字显示文本
            startTypingAnimation(textView, text, 50) }
        helper.itemView.findViewById<QzTextView>(R.id.bnt_to_chat_other).setOnClickListener {
            onToChatOtherClike?.invoke( helper.layoutPosition,item)
        }

        // Only the first bind after addData queued this key goes on to animate. Any other bind
        // ends here, with the card already at full alpha and a non-zero height from the top of
        // this method.
        val storyAnimKey = buildStoryAnimKey(item)
        if (!consumePendingStoryAnim(storyAnimKey)) return

        val targetLayoutParams = helper.itemView.layoutParams ?: return
        val worderWidth = ScreenUtils.dip2px(mContext, 327f)
        val parentWidth = (helper.itemView.parent as? View)?.width ?: 0
        // The card is measured before it has a size. Its width is at most the parent's width, or
        // 327dp while the parent has none. The height is unconstrained, which gives the natural
        // wrapped height.
        val childWidthSpec = View.MeasureSpec.makeMeasureSpec(if (parentWidth > 0) parentWidth else worderWidth, View.MeasureSpec.AT_MOST)
        val unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        helper.itemView.measure(childWidthSpec, unspecifiedSpec)
        val measuredHeight = helper.itemView.measuredHeight
        val minHeight = ScreenUtils.dip2px(mContext, 68f)
        // If measuring yields 0, the current height is used, raised to at least 68dp; measured 0
        // and height 0 give 68dp. Every branch yields a positive value, so the alpha division
        // below has a non-zero divisor.
        val targetHeight = if (measuredHeight > 0) measuredHeight else helper.itemView.height.let { if (it > 0) it else 0 }.coerceAtLeast(minHeight)

        // Grow the item from zero height up to its measured height while fading it in
        targetLayoutParams.height = 0
        helper.itemView.layoutParams = targetLayoutParams
        helper.itemView.alpha = 0f

        // The delay and duration are read when the animator is built, so later changes to those
        // fields affect only animations started afterwards.
        val animator = ValueAnimator.ofInt(0, targetHeight).apply {
            startDelay = storyAppearStartDelay
            duration = storyAppearAnimDuration
            var lastAnimatedValue = 0
            addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                targetLayoutParams.height = value
                helper.itemView.layoutParams = targetLayoutParams
                // Opacity follows the height ratio; at 150 px of a 300 px target the alpha is 0.5.
                helper.itemView.alpha = (value.toFloat() / targetHeight.toFloat()).coerceIn(0f, 1f)
                // Only the growth since the last frame is reported. Values 0, 30 and 75 report 30
                // and then 45, so the host's running total equals the current height.
                val delta = value - lastAnimatedValue
                lastAnimatedValue = value
                if (delta > 0) {
                    onStoryAppearAnimProgress?.invoke(delta)
                }
            }
            addListener(object : android.animation.Animator.AnimatorListener {
                override fun onAnimationStart(animation: android.animation.Animator) {
                    animing = true
                    helper.itemView.visibility = View.VISIBLE
                    onStoryAppearAnimStart?.invoke()
                }

                // Height goes back to WRAP_CONTENT so later content changes can resize the card.
                // Removing the running key lets later binds skip the animation path and restore
                // alpha themselves.
                override fun onAnimationEnd(animation: android.animation.Animator) {
                    targetLayoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
                    helper.itemView.layoutParams = targetLayoutParams
                    helper.itemView.alpha = 1f
                    animing = false
                    runningStoryAppearAnimKeys.remove(storyAnimKey)
                    onStoryAppearAnimEnd?.invoke()
                }

                // A cancel performs the same restore as a normal end, so a card is never left
                // collapsed or transparent.
                override fun onAnimationCancel(animation: android.animation.Animator) {
                    targetLayoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT
                    helper.itemView.layoutParams = targetLayoutParams
                    helper.itemView.alpha = 1f
                    animing = false
                    runningStoryAppearAnimKeys.remove(storyAnimKey)
                    onStoryAppearAnimEnd?.invoke()
                }

                override fun onAnimationRepeat(animation: android.animation.Animator) = Unit
            })
        }
        animator.start()
    }

    /**
     * One handler serves the whole adapter, so starting typing on one card stops any typing still
     * pending on another.
     */
    var typingHandler: Handler? = null

    private fun startTypingAnimation(
        textView: TextView,
        text: String,
        delay: Long
    ) {
        // Passing null removes every pending runnable and message, including the previous typing
        // loop.
        typingHandler?.removeCallbacksAndMessages(null)
        typingHandler = Handler()

        textView.text = ""

        // Each tick shows one more character; "abc" with a 50 ms delay shows "a", "ab" and "abc"
        // at 0, 50 and 100 ms. It stops posting once index reaches the length, and empty text
        // shows nothing.
        val characterAdder = object : Runnable {
            var index = 0
            override fun run() {
                if (index < text.length) {
                    textView.text = text.substring(0, index + 1)
                    index++
                    typingHandler?.postDelayed(this, delay)
                }
            }
        }
        typingHandler?.post(characterAdder)
    }

    /**
     * Cancelling before playing restarts the Lottie animation from the start on every bind,
     * including rebinds of a recycled holder.
     */
    fun setHomeCommunityFive(helper: BaseViewHolder, item: CommentMultEntry<CommunityEntry>) {
        helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_hint_icon_add)?.visibility =
            View.VISIBLE
        helper.itemView.findViewById<ProgressBar>(R.id.ap_home_hint_load_story_add)?.visibility =
            View.VISIBLE
        helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_hint_icon_add)
            ?.cancelAnimation()
        helper.itemView.findViewById<LottieAnimationView>(R.id.ap_home_hint_icon_add)
            ?.playAnimation()
        helper.itemView.isClickable = false
    }

    /**
     * Binds nothing; the row shows its layout as inflated.
     */
    fun setHomeCommunityFour(helper: BaseViewHolder, item: CommentMultEntry<CommunityEntry>) {

    }

    fun setHomeCommunityOne(helper: BaseViewHolder, item: CommentMultEntry<CommunityEntry>) {

    }

    fun setHomeCommunityTwo(helper: BaseViewHolder, item: CommentMultEntry<CommunityEntry>) {

    }

    /**
     * onLikeClick gets the tapped view, the story id and a callback that applies the like to the
     * bound item and refreshes its row.
     */
    var onLikeClick: ((view: View, id: Int, callback: () -> Unit) -> Unit)? = null
    var onBigPicClike: ((position: Int, view: View, imgs: ArrayList<MediaEntry>) -> Unit)? = null
    var onToUserMainClike: ((position: Int, item: CommentMultEntry<CommunityEntry>) -> Unit)? = null
    var onToChatOtherClike: ((position: Int, item: CommentMultEntry<CommunityEntry>) -> Unit)? = null
    var callBack: ((position: Int, item: CommentMultEntry<CommunityEntry>) -> Unit)? = null
    var answQsPosList = HashMap<String, Int>()
    /**
     * Delay and length, in milliseconds, of the story appear animation.
     */
    var storyAppearStartDelay: Long = 120
    var storyAppearAnimDuration: Long = 1100
    /**
     * Appending a story card queues its appear animation, which the next bind of that card
     * consumes. Other rows notify onAfterDataLoaded at once.
     */
    override fun addData(entry: CommentMultEntry<CommunityEntry>) {
        val isStoryItem = entry.type == CommentMultEntry.HOME_COMMUNITY_THREE
        if (isStoryItem) {
            pendingStoryAppearAnimKeys.add(buildStoryAnimKey(entry))
        }
        data.add(entry)
        // Header rows come before the data, so with one header and five items after the add, the
        // new row is at adapter position 5.
        notifyItemInserted(data.size - 1 + headerLayoutCount)
        if (!isStoryItem) {
            onAfterDataLoaded?.invoke()
        }
    }

    /**
     * Replacing the whole list queues no appear animations, but it always notifies
     * onAfterDataLoaded.
     */
    override fun setNewData(data: MutableList<CommentMultEntry<CommunityEntry>>?) {
        super.setNewData(data)
        onAfterDataLoaded?.invoke()
    }

    // Key of a story: id, author and creation time (newCreated if set, otherwise created)
    private fun buildStoryAnimKey(item: CommentMultEntry<CommunityEntry>): String {
        val bean = item.bean
        val storyId = bean.storyId ?: -1
        val uid = bean.uid ?: ""
        // newCreated wins only when it is above 0. Story id 12, uid "u", newCreated 0 and created
        // 1700 give "12_u_1700", and a missing id gives -1.
        val created = bean.newCreated.takeIf { it > 0L } ?: bean.created ?: 0L
        return "${storyId}_${uid}_${created}"
    }

    // Moves a pending key to the running set; true if the appear animation should start now
    private fun consumePendingStoryAnim(storyAnimKey: String): Boolean {
        // The key leaves the pending set even when it is already running, so each addData can
        // trigger at most one animation.
        if (!pendingStoryAppearAnimKeys.remove(storyAnimKey)) return false
        if (runningStoryAppearAnimKeys.contains(storyAnimKey)) return false
        runningStoryAppearAnimKeys.add(storyAnimKey)
        return true
    }

    private fun applyLookDetailVisibility(
        contentView: QzTextView,
        lookDetailsView: QzTextView,
        contentKey: String,
        retryCount: Int
    ) {
        // The view may have been rebound to other content in the meantime
        if (contentView.tag != contentKey) return
        val layout = contentView.layout
        val maxLines = contentView.maxLines
        // No layout yet or no width means the lines are not known. Attempts with retryCount 0 to 3
        // post another try, so at most four later frames are awaited before the button is hidden.
        if (layout == null || contentView.width <= 0) {
            // Not laid out yet: retry a few times on the next frames
            if (retryCount < 4) {
                contentView.post { applyLookDetailVisibility(contentView, lookDetailsView, contentKey, retryCount + 1) }
            } else {
                lookDetailsView.visibility = View.GONE
            }
            return
        }
        val lastVisibleLineIndex = maxLines - 1
        // With maxLines 3, the button shows only when the layout has at least three lines and the
        // third is ellipsized. A maxLines of 0 or less always hides it.
        val isOverflow = maxLines > 0 && layout.lineCount > lastVisibleLineIndex && layout.getEllipsisCount(lastVisibleLineIndex) > 0
        lookDetailsView.visibility = if (isOverflow) View.VISIBLE else View.GONE
    }
}
