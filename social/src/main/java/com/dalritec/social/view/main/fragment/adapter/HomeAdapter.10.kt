package com.dalritec.social.view.main.fragment.adapter

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isGone
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.dalritec.social.QzApplication
import com.dalritec.social.R
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.entry.LabelViewEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.view.main.MulMediaActivity
import com.dalritec.social.widget.CustomLabelView
import com.dalritec.social.widget.qz.QzTextView

class HomeAdapter(private var act: Activity?) :
    BaseMultiItemQuickAdapter<HomeMultEntry<HomeEntry>, HomeHolder>(null) {
    private var checkMyPicEmptyListener: ((Boolean) -> Unit)? = null
    private var setnewData = false
    private var userLabelExpandChangedListener: ((Int) -> Unit)? = null
    private var waiting = false
    /**
     * Typing runnables post on the main looper so they can touch views.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the uids whose label section is expanded, kept across rebinds.
     */
    private val expandedUserLabelUidSet = HashSet<Int>()

    private fun setHomeHintData(helper: BaseViewHolder, item: HomeMultEntry<HomeEntry>) {
        // Holders are recycled, so text, extra lines and the spinner are reset on every bind.
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt3).text = ""
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt2).visibility = View.GONE
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt3).visibility =
            View.GONE
        helper.itemView.findViewById<ProgressBar>(R.id.ap_home_hint_load)?.visibility =
            View.GONE
        // Turns literal backslash-n sequences in the stored text into real line breaks.
        val note = item.bean.note?.replace("\\n", "\n") ?: ""
        val lnote = item.bean.lnote?.replace("\\n", "\n") ?: ""
        val extra = item.bean.extra
        helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt).setOnClickListener {
            Log.i("test_sys", "-----------${item.bean.created}------${item.bean.msgId}")
        }
        // Only the first data row after the headers plays the typing animation, and only after new
        // data has been set.
        if (helper.adapterPosition - headerLayoutCount == 0 && setnewData) {
            // While a type 101 row is still "waiting", setnewData stays true so the next bind of
            // this row animates. This branch only shows the spinner after 1 s.
            if (helper.itemViewType == 101 && extra == "waiting" && waiting) {
                animing = false
                helper.itemView.postDelayed({
                    helper.itemView.findViewById<ProgressBar>(R.id.ap_home_hint_load)
                        ?.visibility = View.VISIBLE
                }, 1000)
            } else {
                // Cleared before the delay so rebinding during the animation does not start a
                // second one.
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
                // While the first row is typing, lnote stays hidden because the animation callback
                // reveals it.
                if (helper.adapterPosition - headerLayoutCount == 0 && animing) return
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt3)
                    .visibility = View.VISIBLE
                helper.itemView.findViewById<QzTextView>(R.id.ap_home_hint_txt3).text = lnote
            }
        }
    }
    private var labelClickListener: ((View, String, UserEntry) -> Unit)? = null
    private fun bindUserLabelSection(
        helper: BaseViewHolder,
        labelViewList: List<LabelViewEntry>,
        user: UserEntry
    ) {
        val container = helper.itemView.findViewById<FlexboxLayout>(R.id.my_label) ?: return
        val expandButton = helper.itemView.findViewById<TextView>(R.id.bnt_expand) ?: return
        // Expansion is keyed by uid, not position, so recycled holders do not inherit another
        // user's state.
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
            // Rebinds only this holder in place, then reports the position so the owner can react
            // to the height change.
            bindUserLabelSection(helper, labelViewList, user)
            userLabelExpandChangedListener?.invoke(helper.adapterPosition)
        }
        // Holders are recycled, so old label views must go before new ones are added.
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
            // When expanded, the button shows only if more than 7 labels exist.
            expandButton.isGone = labelViewList.size <= 7
        } else {
            // 收起：最多两行，有标签被截掉时才显示展开按钮
            val (collapsedList, hasMoreByLines) = buildTwoLineCollapsedList(
                labelViewList,
                if (container.width > 0) container.width else ScreenUtil.dip2px(mContext, 297),
            )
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
        if (source.isEmpty()) return Pair(emptyList(), false)
        // Keeps the wrap estimate usable when the width passed in is tiny.
        val safeWidth = availableWidth.coerceAtLeast(ScreenUtil.dip2px(mContext, 120))
        // Matches the 5 * margin right margin in addUserLabel, so the estimate follows the
        // laid-out spacing.
        val itemMargin = ScreenUtil.dip2px(mContext, 2) * 5
        val result = mutableListOf<LabelViewEntry>()
        var currentLine = 1
        var currentLineUsed = 0
        for (label in source) {
            val labelWidth = measureUserLabelItemWidth(label) + itemMargin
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

    private fun measureUserLabelItemWidth(entry: LabelViewEntry): Int {
        val label = entry.label.orEmpty()
        if (label.isEmpty()) return 0
        val labelView = CustomLabelView(mContext)
        // Uses the same data as addUserLabel so the measured width matches the drawn label.
        labelView.setData(label, if (entry.open) entry.msgsum else 0)
        labelView.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        return labelView.measuredWidth
    }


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
                // Label taps are ignored while text is typing or the width animation runs.
                if (animing) return@setOnClickListener
                if (!s.open) return@setOnClickListener // 未打开的标签点击无效
                labelClickListener?.invoke(it, labelStr, user)
                // Only the view is reset to the unopened look. s.open itself is not changed here.
                labelView.setData(labelStr, 0)
                val iv2 = labelView.findViewById<ImageView>(R.id.iv_icon)
                iv2?.setImageResource(R.color.color_969a)
            }

            customLabelLly.addView(labelView)
        }
    }

    private fun setImageClick(view: View, contentlist: List<MediaEntry>?) {
        // Without a picture of one's own, the listener is told and no media opens.
        if (QzApplication.get().userEntry?.pic == null || QzApplication.get().userEntry?.pic?.isEmpty() == true) {
            checkMyPicEmptyListener?.invoke(true)
            return
        }
        if (contentlist.isNullOrEmpty()) return
        // Copied into an ArrayList so it goes in as a Serializable extra.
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

    private var animing = false

    /**
     * Starting at 10, the size climbs by 2 to 26, then falls by 1 to 15, then climbs by 2 again.
     * Punctuation pauses 800 ms, other characters 100 ms.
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

    private fun isSpecialChart(char: String?): Boolean {
        return char == ","
                || char == "，"
                || char == "。"
                || char == "."
    }

    private fun showTextOneByOne(textView: TextView, text: String, callback: () -> Unit) {
        // The named delay argument picks the four-parameter overload, so this does not call
        // itself.
        showTextOneByOne(textView, text, delay = 50, callback = callback)
    }

    private fun showTextOneByOne(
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

    private fun showTextOneByOne2(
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

                    // Updates stop once the last "..." is reached and the rest of the string is
                    // typed offscreen. For "ab...c", specialIndex is 2, so the view freezes at
                    // "ab", but the callback still waits for all 6 characters. With no "...",
                    // specialIndex is -1, so every character is shown.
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
     * The view is measured unconstrained to get its natural width, then its width grows from 0 to
     * that width over 500 ms.
     */
    private fun showSelTxtWithAnim(vb: FrameLayout, callback: () -> Unit) {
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
                // The cast requires vb to sit in a LinearLayout.
                val layoutParams = vb.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = curValue
                layoutParams.height = vb.measuredHeight
                vb.layoutParams = layoutParams
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    setAniming(true)
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Going back to WRAP_CONTENT with the old margins lets the view resize if its
                    // content changes later.
                    val old = vb.layoutParams as LinearLayout.LayoutParams
                    vb.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        setMargins(old.leftMargin, old.topMargin, old.rightMargin, old.bottomMargin)
                    }
                    setAniming(false)
                    callback.invoke()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
        mAnimator.start()
    }

}
