package com.dalritec.social.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** A horizontal progress bar that can run to a value over a given time (the rating countdown). */
class CountDownProgressBar(context: Context, attrs: AttributeSet?) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal) {

    fun setProgress(progress: Int, duration: Long) {
        ObjectAnimator.ofInt(this, "progress", getProgress(), progress).setDuration(duration).start()
    }
}
