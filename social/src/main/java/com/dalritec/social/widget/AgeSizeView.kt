/*
 * Compound view that shows three texts from an inflated layout: a title, a size and a percent. The
 * values come either from the AgeSizeView styleable attributes at construction or later from the
 * three setters. initData inflates the layout, keeps references to the three text views and copies
 * in any attribute value that is present. An attribute that is left out keeps the layout's own
 * text.
 */
package com.dalritec.social.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dalritec.social.R
import com.dalritec.social.widget.qz.QzTextView

class AgeSizeView : FrameLayout {
    private var title: String? = null
    private var size: String? = null
    private var percent: String? = null

    /**
     * This constructor runs initData without attributes, so the layout keeps its own texts.
     */
    constructor(context: Context) : super(context, null) {
        initData(context, null)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initData(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initData(context, attrs)
    }

    private fun initData(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            // The TypedArray is recycled as soon as the three strings are read. getString yields
            // null for an absent attribute, and the null checks below rely on that.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.AgeSizeView)
            title = typedArray.getString(R.styleable.AgeSizeView_as_title)
            size = typedArray.getString(R.styleable.AgeSizeView_as_size)
            percent = typedArray.getString(R.styleable.AgeSizeView_as_percent)
            typedArray.recycle()
        }
        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_agesize_view, null, false)
        addView(view)
        titleTv = view.findViewById(R.id.layout_agesize_title)
        sizeTv = view.findViewById(R.id.layout_agesize_size)
        percentTv = view.findViewById(R.id.layout_agesize_percent)
        if (size != null) {
            findViewById<QzTextView>(R.id.layout_agesize_size).text = size
        }
        if (title != null) {
            findViewById<QzTextView>(R.id.layout_agesize_title).text = title
        }
        if (percent != null) {
            findViewById<QzTextView>(R.id.layout_agesize_percent).text = percent
        }
    }

    /**
     * These initializers run before any secondary constructor body, so they do not clear the
     * references set in initData. Each setter does nothing while its reference is null, for
     * example when the layout lacks that id.
     */
    private var titleTv: QzTextView? = null
    private var sizeTv: QzTextView? = null
    private var percentTv: QzTextView? = null

    fun setTitle(string: String) {
        titleTv?.let {
            it.text = string
            postInvalidate()
        }
    }

    fun setSize(string: String) {
        sizeTv?.let {
            it.text = string
            postInvalidate()
        }
    }

    fun setPercnet(string: String) {
        percentTv?.let {
            it.text = string
            postInvalidate()
        }
    }
}
