/*
 * A frame layout that shows a title and a content text, taken from the up_title and up_content XML
 * attributes and replaceable later through the two setters. Every constructor calls initView,
 * which reads the attributes, inflates and adds the child layout, and caches its two text views
 * for the setters.
 */
package com.dalritec.social.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dalritec.social.R
import com.dalritec.social.widget.qz.QzTextView

/**
 *  用户详情 标题 内容
 */
class UserPortView : FrameLayout {

    /**
     * Hold only the XML attribute values; setTitle and setContent change the text views, not these
     * fields.
     */
    private var title: String? = null
    private var content: String? = null

    private var titleTv: QzTextView? = null
    private var contentTv: QzTextView? = null

    /**
     * This constructor is used when the view is created in code; it inflates the layout with no
     * attributes.
     */
    constructor(context: Context) : super(context, null) {
        initView(context, null)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        attrs?.let {
            val array = context.obtainStyledAttributes(it, R.styleable.UserPortView)
            // getString gives null when the attribute is absent, so the title then keeps the
            // layout's own text.
            title = array.getString(R.styleable.UserPortView_up_title)
            content = array.getString(R.styleable.UserPortView_up_content)
            array.recycle()
        }
        val view = LayoutInflater.from(context).inflate(R.layout.layout_user_portview, null, false)
        addView(view)
        // Cached here so the setters can reach both text views without looking them up each time.
        titleTv = view.findViewById(R.id.layout_userp_title)
        contentTv = view.findViewById(R.id.layout_userp_content)

        title?.let { findViewById<QzTextView>(R.id.layout_userp_title).text = it }
        context?.let { findViewById<QzTextView>(R.id.layout_userp_content).text = content }
    }

    fun setTitle(string: String){
        // Has no effect until initView has inflated the layout.
        titleTv?.let {
            it.text = string
            postInvalidate()
        }
    }
    fun setContent(string: String){
        contentTv?.let {
            it.text = string
            postInvalidate()
        }
    }

}
