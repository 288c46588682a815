/*
 * FrameLayout that sorts each gesture by direction and tells its parent whether to stay out.
 * onInterceptTouchEvent records the down point. A move becomes a drag once it passes the touch
 * slop in the tested direction, and the parent is then asked to stop intercepting. On release, a
 * horizontal travel shorter than a fifth of the display width calls onPageNoScrollListener. The
 * method returns the base result, so it steers the parent instead of claiming gestures itself.
 */
package com.dalritec.social.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.dalritec.social.utils.ScreenUtil

class RefreshSlideLayout : FrameLayout {
    private var HORIZONTAL = 0
    private val VERTICAL = 1
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var touchSlop: Int = 0
    private var isDragged = false
    private var orientation = VERTICAL
    private var startX: Float = 0f
    private var startY = 0f
    private var mineX = ScreenUtil.getDisplayWidthPixels(context) / 5

    var onPageNoScrollListener: ((MotionEvent) -> Unit)? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    /**
     * The raw-coordinate start point and dx are only logged here; the base class then handles the
     * event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.rawX
                startY = event.rawY
            }
            MotionEvent.ACTION_UP -> {
                val endX = event.rawX
                val endY = event.rawY
                val dx = Math.abs(endX - startX)
                val dy = Math.abs(endY - startY)
                Log.i("RefreshSlidLayout", "-------------onTouchEvent" + dx)
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                isDragged = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragged) {
                    val mX = Math.abs(ev.x - downX)
                    val mY = Math.abs(ev.y - downY)
                    if (orientation == HORIZONTAL) {
                        isDragged = mX > touchSlop && mX > mY
                    } else if (orientation == VERTICAL) {
                        // Example: with a slop of 24, a down at (100,100) and a move to (110,160)
                        // give mY 60 and an angle near 1.41 rad (about 80°). That lies inside the
                        // band, so the gesture becomes a drag.
                        val angle = calculateAngle(downX, downY, ev.x, ev.y)
                        // The angle is measured from rightward horizontal. Moves within 10° of
                        // rightward or leftward (angles near 0 or ±π) fail the test.
                        isDragged = mY > touchSlop && isVerticalSlide(angle)
                    }
                }
                // Sent on every move: false until a drag is detected, then true for the rest of
                // the gesture.
                parent.requestDisallowInterceptTouchEvent(isDragged)
            }

            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                val dx = Math.abs(ev.x - downX)
                Log.i("RefreshSlidLayout", "-------------ACTION_UP" + "---" + dx + "---" + mineX)
                // Example: on a 1080-pixel display mineX is 216, so a release 50 px across from
                // the down point calls the listener.
                if (dx < mineX) {
                    onPageNoScrollListener?.let { it(ev) }
                    //主动拦截
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                isDragged = false
                // Runs last on every release or cancel, so the parent can intercept again on the
                // next gesture.
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    // 判断是否是竖直的滑动
    fun isVerticalSlide(angle: Double): Boolean {
        val a = Math.abs(angle)
        return a > Math.PI / 18 && a < Math.PI - Math.PI / 18
    }

    // 计算手指滑动的角度
    fun calculateAngle(x1: Float, y1: Float, x2: Float, y2: Float): Double {
        return Math.atan2((y2 - y1).toDouble(), (x2 - x1).toDouble())
    }
}
