/*
 * Shows a news entry's title and abstract in an inflated layout. It appends a fixed four-character
 * suffix to the abstract and turns that suffix into a link with its own color and no underline.
 * Set clickListener and then call setAbstract; a tap on the link reports this view, not the inner
 * text view, to that listener.
 */
package com.dalritec.social.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dalritec.social.R
import com.dalritec.social.entry.TopicInfoEntry
import com.dalritec.social.widget.qz.QzTextView

class AbstractView : FrameLayout {
    /**
     * Read inside the span's onClick when the tap happens, so it may be set or replaced after
     * setAbstract.
     */
    var clickListener: View.OnClickListener? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    fun initView() {
        addView(
            LayoutInflater.from(context).inflate(
                R.layout.layout_abstract, null, false
            )
        )
    }

    fun setAbstract(entry: TopicInfoEntry.NewsEntry) {
        val title = findViewById<QzTextView>(R.id.abstract_title)
        title?.text = entry.title
        val content = findViewById<QzTextView>(R.id.abstract_content)
        content?.text = entry.abs
        val des = entry.abs + " 查看详情"
        val stringBuilder = SpannableString(des)
        // indexOf returns the first occurrence, so if the abstract already holds the same four
        // characters the link lands there; the span below covers start to start + 4, the suffix's
        // length.
        var start: Int = des.indexOf("查看详情")
        val clickColor = Color.parseColor("#37B86A")
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(v: View) { // 点击回调
                clickListener?.onClick(this@AbstractView)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false // 去掉下划线
                ds.color = clickColor// 设置颜色
            }
        }
        stringBuilder.setSpan(clickableSpan, start, start + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val abstractTv = findViewById<QzTextView>(R.id.abstract_content)
        abstractTv?.text = stringBuilder
        // LinkMovementMethod is what makes the ClickableSpan respond to taps, and a transparent
        // highlight hides the press background.
        abstractTv?.movementMethod = LinkMovementMethod.getInstance()
        abstractTv?.highlightColor = Color.TRANSPARENT;
    }
}
