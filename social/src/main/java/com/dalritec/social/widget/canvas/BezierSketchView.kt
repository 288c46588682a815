/*
 * Builds a freehand stroke from quadratic Bézier segments on the mPath that BaseSketchView
 * provides, drawn with a 30 px white pen. A finger down records the start point. Each later move
 * that is large enough adds a curve whose control point is the previous touch and whose end is the
 * midpoint to the new touch.
 */
package com.dalritec.social.widget.canvas

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent

/**
 *  画笔的实现，通过二阶贝塞尔曲线
 */
class BezierSketchView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseSketchView(context, attr, defStyleAttr) {

    private var mLastX: Float = 0f
    private var mLastY: Float = 0f

    override fun onFingerDown(event: MotionEvent): Boolean {
        mLastX = event.x
        mLastY = event.y
        return super.onFingerDown(event)
    }

    override fun onFingerMove(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        val dx = Math.abs(x - mLastX)
        val dy = Math.abs(y - mLastY)
        // Moves under 3 px on both axes add nothing and leave mLastX and mLastY unchanged, so
        // jitter builds up until one axis reaches 3. For example, from (10,10) a touch at (12,11)
        // is skipped, and a touch at (13,11) adds a segment ending at (11.5,10.5).
        if (dx >= 3 || dy >= 3) {
            mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2)
            mLastX = x
            mLastY = y
        }
        return true
    }

    override fun strokeWidth(): Float {
        return 30f
    }

    override fun penColor(): Int{
        return Color.WHITE
    }

}
