/*
 * Label with a text, an optional new-message count and a round hint image whose color reflects
 * that count. initView inflates the layout and applies the stored text and size. setData stores
 * new values and updates the same views. A positive size shows the prefixed count and sets one
 * hint color; any other size hides the count and sets R.color.color_969a.
 */
package com.dalritec.social.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dalritec.social.R
import com.dalritec.social.widget.image.CircleImageView
import com.dalritec.social.widget.qz.QzTextView

class CustomLabelView : FrameLayout {
    private var size = 0
    private var text: String = ""

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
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
                R.layout.layout_custom_label,
                null,
                false
            )
        )

        // By this point the property initializers have run, so text is empty and size is 0; the
        // label therefore starts blank and takes the non-positive branch below.
        findViewById<QzTextView>(R.id.custom_label_text)?.let {
            it.text = text
        }

        if (size > 0) {
            findViewById<QzTextView>(R.id.custom_label_size)?.let {
                it.visibility = VISIBLE
                it.text = "新消息$size"
            }
            findViewById<CircleImageView>(R.id.custom_label_hint)?.let {
                it.setImageResource(R.color.green)
            }
        } else {
            findViewById<CircleImageView>(R.id.custom_label_hint)?.let {
                it.setImageResource(R.color.color_969a)
            }
        }
    }

    /**
     * Zero and negative sizes are handled alike. Example: setData("A", 3) shows "A", makes the
     * count visible as the prefix followed by 3, and puts R.color.color_37b8 on the hint.
     */
    fun setData(text: String, size:Int){
        this.size = size
        this.text = text
        findViewById<QzTextView>(R.id.custom_label_text)?.let {
            it.text = text
        }
        if (size > 0) {
            findViewById<QzTextView>(R.id.custom_label_size)?.let {
                it.visibility = VISIBLE
                it.text = "新消息$size"
            }
            findViewById<CircleImageView>(R.id.custom_label_hint)?.let {
                it.setImageResource(R.color.color_37b8)
            }
        } else {
            findViewById<QzTextView>(R.id.custom_label_size)?.let {
                it.visibility = GONE
            }
            findViewById<CircleImageView>(R.id.custom_label_hint)?.let {
                it.setImageResource(R.color.color_969a)
            }
        }

        // The redraw is requested only when the layout contains the count view.
        findViewById<QzTextView>(R.id.custom_label_size)?.let {
            invalidate()
        }

    }
}
