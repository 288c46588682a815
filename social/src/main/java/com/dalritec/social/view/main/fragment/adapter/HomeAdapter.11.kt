package com.dalritec.social.view.main.fragment.adapter

import android.graphics.Color
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.dalritec.social.entry.HomeMediaEntry
import com.dalritec.social.entry.HomeMultEntry
import com.dalritec.social.entry.MediaEntry
import com.dalritec.social.entry.UserEntry
import com.dalritec.social.greendao.entry.HomeEntry
import com.dalritec.social.widget.qz.QzTextView
import java.util.HashMap

class HomeAdapter : BaseMultiItemQuickAdapter<HomeMultEntry<HomeEntry>, HomeHolder>() {

    private var answQsPosList = HashMap<String, Int>()
    var onAnswerQsListener: ((String, String, String) -> Unit)? = null

    var imgLoadEndListener: ((View, Int) -> Unit)? = null

    private var switchFlowActive: Boolean = false
    private var switchOneDone: Boolean = false
    private var switchTwoDone: Boolean = false
    internal var switchPromptNotified: Boolean = false
    var onSwitchOptionClickListener: ((Int, Boolean) -> Unit)? = null
    var onSwitchFlowFinishedListener: (() -> Unit)? = null
    var mediaAddEndListener: ((Int) -> Unit)? = null
    var questionLoadEndListener: ((View, Int) -> Unit)? = null
    var userLoadEndListener: ((View, Int) -> Unit)? = null
    var noteAnimEndListener: ((Int, String) -> Unit)? = null
    var nineImageClickListener: ((View, Int, HomeEntry?) -> Unit)? = null
    var nineImageWithSizeClickListener: ((View, Int, List<HomeMediaEntry>) -> Unit)? = null

    var labelHintClickListener: ((View, Float) -> Unit)? = null
    var labelClickListener: ((View, String, UserEntry) -> Unit)? = null

    var checkMyPicEmptyListener: ((Boolean) -> Unit)? = null

    var toSpaceClickListener: ((View, Int) -> Unit)? = null

    var hintClickListener: ((Int, Int, String) -> Unit)? = null

    var lookPicClickListener: ((String, Int) -> Unit)? = null

    var pubCommentListener: ((View, Int, Int, String) -> Unit)? = null

    var loadCommentListener: ((Int, Int, Int, LinearLayout, QzTextView) -> Unit)? =
        null

    var onHintMediaClickListener: ((View, HomeEntry) -> Unit)? = null

    var userLabelExpandChangedListener: ((Int) -> Unit)? = null

    var onFollowClickListener: ((Boolean, Int) -> Unit)? = null

    var onRequirePic: ((Int) -> Unit)? = null

    var onNewItemAnimFinish: (() -> Unit)? = null

    var onAnalyzePicClickListener: ((String, (String) -> Unit) -> Unit)? = null

    private val handler: Handler

    private var setnewData = false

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
            // Only the first occurrence of each target gets a span; a target not found in text is
            // skipped silently.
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
        // INVISIBLE keeps the layout space while nothing is shown, so the view does not jump when
        // typing starts.
        textView.visibility = View.INVISIBLE
        // ClickableSpan receives taps only when LinkMovementMethod is set.
        textView.movementMethod = LinkMovementMethod.getInstance()  // 使整个文本可点击
        // Hides the press highlight drawn over a tapped span.
        textView.highlightColor = Color.TRANSPARENT
        if (needOneByOne) {
            handler.post(object : Runnable {
                override fun run() {
                    // With an empty text the callback fires on the first run and the view stays
                    // INVISIBLE. Otherwise the callback fires once, one delay after the last
                    // character, so 10 characters at 50 ms finish after about 550 ms.
                    if (index < text.length) {
                        textView.visibility = View.VISIBLE
                        // subSequence keeps the spans, so links already revealed are clickable and
                        // coloured while typing; for "abc", the first tick shows "a" and the third
                        // shows "abc".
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
        // Flags must be synced before they are read below.
        syncSwitchFlowState()
        // While the switch flow is active, both switch steps must be done before any item counts
        // as answered.
        if (switchFlowActive && (!switchOneDone || !switchTwoDone)) {
            return false
        }
        // An empty list has nothing to answer.
        if (data.isEmpty()) {
            return true
        }
        val firstPos = 0
        val first = data[firstPos]
        val type = first.type
        val created = first.bean.created
        val question = first.bean.question
        return when (type) {
            // Only types 102 and 108 need an answer: a recorded question+created key or a
            // selection other than -1 counts.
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
     * Answer records and all switch flags are reset with the data, so the next list starts
     * unanswered.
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
