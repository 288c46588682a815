/*
 * Shows a vertical bar that grows upward over a track, with a count-up percent label, using the
 * inflated layout_vertical_lineview and colors and a height from styled attributes. setProgress
 * stores its fraction in cprogress and animates the bar's height from 0 to that share of the
 * track's measured height over 500 ms. During the animation the label rises to the matching
 * percent. Each call starts a separate animator, so overlapping calls run together.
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
 *  纵向进度条 自带数字值增长
 */
class VerticalLineView : FrameLayout {

    /**
     * Holds the last value given to setProgress.
     */
    var cprogress = 0f
    /**
     * Filled from vl_max_height in initView, 100 px when the attribute is absent.
     */
    var maxHeight = 0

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
        val array = context.obtainStyledAttributes(attrs, R.styleable.VerticalLineView)
        var bgColor = array.getColor(R.styleable.VerticalLineView_vl_bg_color,
            ContextCompat.getColor(context, R.color.color_4243))
        maxHeight = array.getDimensionPixelSize(R.styleable.VerticalLineView_vl_max_height, 100)
        val pgColor = array.getColor(R.styleable.VerticalLineView_vl_pg_color,
            ContextCompat.getColor(context, R.color.color_73e1))
        array.recycle()
        // The layout is inflated without a parent and then added, so its root loses its own size
        // attributes and takes this FrameLayout's default params.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_vertical_lineview, null, false)
        addView(view)
        view.findViewById<FrameLayout>(R.id.layout_vertical_bg).setBackgroundColor(bgColor)
        view.findViewById<FrameLayout>(R.id.layout_vertical_progress).setBackgroundColor(pgColor)
        view.findViewById<QzTextView>(R.id.layout_vertical_progress_size).setTextColor(pgColor)
    }

    fun setProgress(progress: Float){
        cprogress = progress
        // measuredHeight is 0 before the first layout, and 100 dp is used instead in that case.
        var maxHeight = findViewById<FrameLayout>(R.id.layout_vertical_bg).measuredHeight
        if (maxHeight == 0){
            maxHeight = ScreenUtils.dip2px(context, 100f)
        }
        val params = findViewById<FrameLayout>(R.id.layout_vertical_progress).layoutParams
        // For example, a 200 px track with progress 0.4 animates the height from 0 to 80 px, and a
        // fraction above 1 overshoots the track.
        val mProgressAnimator = ValueAnimator.ofInt(0, (maxHeight * progress).toInt())
        mProgressAnimator.addUpdateListener { animator ->
            val fraction = animator.animatedFraction
            val animation = animator.animatedValue
            params.height = animation as Int
            // The shared params are assigned back each frame so the new height takes effect.
            findViewById<FrameLayout>(R.id.layout_vertical_progress).layoutParams = params
            findViewById<QzTextView>(R.id.layout_vertical_progress_size)
                .text = "${(fraction * 100 * progress).toInt()}%"
        }
        mProgressAnimator.addListener(object : Animator.AnimatorListener
            {
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    // On completion the label shows the final percent, so 0.4 reads 40%.
                    val fraction = 100
                    findViewById<QzTextView>(R.id.layout_vertical_progress_size)
                        .text = "${(fraction * progress).toInt()}%"
                }
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {}
            })
        mProgressAnimator.duration = 500
        mProgressAnimator.start()
    }



}
