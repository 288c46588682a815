/*
 * Animates a marker image along a line to show a progress value in percent, using an inflated
 * layout.
 */
package com.dalritec.social.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.dalritec.social.R
import com.dalritec.social.utils.ScreenUtil

class LineProgressView : FrameLayout {

    constructor(context: Context) : super(context) {
        initview()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initview()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initview()
    }

    private fun initview() {
        LayoutInflater.from(context).inflate(R.layout.layout_line_progress, this)
    }

    fun setProgress(progress: Int) {
        // The track length is the current width minus 12 dp, so this depends on the view having
        // been laid out. Example: a width of 312 px with 12 dp equal to 36 px gives 276; progress
        // 50 gives a ratio of 0.5 and a shift of 138 px.
        val translateX = width - ScreenUtil.dip2px(context, 12)
        val progressRatio = progress * 1f / 100
        Log.i("lineProgress", "---x" + translateX + "----p:" + progressRatio)
        val progressX = progressRatio * translateX
        // Each call animates from translation 0 over 500 ms, so the marker restarts from the
        // line's start every time.
        val ani = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.line_progress_sel),
            "translationX",
            0f,
            progressX
        )
        ani.setDuration(500)
        ani.start()
    }
}
