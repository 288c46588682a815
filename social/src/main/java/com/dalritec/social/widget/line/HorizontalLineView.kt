/*
 * Shows a horizontal bar over a track, with a percent label, using the inflated
 * layout_horizontal_line and colors from styled attributes. setProgress takes a fraction where 1
 * fills the track and stores it in cProgress. Over 500 ms it then animates the bar's width from 0
 * to that share of the track's measured width, while the label counts up to the matching percent.
 * Each call starts a new animator and does not stop earlier ones.
 */
package com.dalritec.social.widget.line

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.luck.picture.lib.tools.ScreenUtils
import com.dalritec.social.R
import com.dalritec.social.widget.qz.QzTextView

/**
 *  横向进度条 自带数字值增长
 */
class HorizontalLineView : FrameLayout {

    /**
     * Holds the last value given to setProgress.
     */
    var cProgress = 0f

    /**
     * Every constructor inflates the layout; setProgress needs it.
     */
    constructor(context: Context) : super(context) {
        initView(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.HorizontalLineView)
        // hl_bg_color is the track color and hl_pg_color the bar and label color.
        var bgColor = array.getColor(R.styleable.HorizontalLineView_hl_bg_color,
            ContextCompat.getColor(context, R.color.color_f1f1))
        val pgColor = array.getColor(R.styleable.HorizontalLineView_hl_pg_color,
            ContextCompat.getColor(context, R.color.color_73e1))
        array.recycle()
        // The layout is inflated without a parent and then added, so its root drops its own
        // layout_width and layout_height and takes this FrameLayout's default params.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_horizontal_line, null, false)
        addView(view)
        view.findViewById<FrameLayout>(R.id.layout_horizontal_line_bg).setBackgroundColor(bgColor)
        view.findViewById<FrameLayout>(R.id.layout_horizontal_line_progress).setBackgroundColor(pgColor)
        view.findViewById<QzTextView>(R.id.layout_horizontal_line_progress_size).setTextColor(pgColor)
    }

    fun setProgress(progress: Float){
        cProgress = progress
        // measuredWidth is 0 until the first measure pass, so a call made before layout uses 100
        // dp rather than the real track width.
        var maxWidth = findViewById<FrameLayout>(R.id.layout_horizontal_line_bg).measuredWidth
        if (maxWidth == 0){
            maxWidth = ScreenUtils.dip2px(context, 100f)
        }
        val params = findViewById<FrameLayout>(R.id.layout_horizontal_line_progress).layoutParams
        // The end width is the track width times progress, truncated. For example, a 400 px track
        // with progress 0.75 animates from 0 to 300 px, and progress above 1 makes the bar wider
        // than the track.
        val mProgressAnimator = ValueAnimator.ofInt(0, (maxWidth * progress).toInt())
        mProgressAnimator.addUpdateListener { animator ->
            val fraction = animator.animatedFraction
            val animation = animator.animatedValue
            params.width = animation as Int
            // The same params object is assigned back each frame so the view lays itself out again
            // at the new width.
            findViewById<FrameLayout>(R.id.layout_horizontal_line_progress).layoutParams = params
            findViewById<QzTextView>(R.id.layout_horizontal_line_progress_size)
                .text = "${(fraction * 100 * progress).toInt()}%"
        }
        mProgressAnimator.addListener(object : Animator.AnimatorListener
            {
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    // When the animation ends, the label is set to the full target percent, so
                    // 0.75 reads 75%.
                    val fraction = 100
                    findViewById<QzTextView>(R.id.layout_horizontal_line_progress_size)
                        .text = "${(fraction * progress).toInt()}%"
                }
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {}
            })
        mProgressAnimator.duration = 500
        mProgressAnimator.start()
    }



}
