/*
 * RecyclerView that watches each gesture for a mostly horizontal drag and reports it through two
 * callbacks. Every event still goes on to normal dispatch. disableTouchEvent and enableTouchEvent
 * switch off and on its own touch handling.
 */
package com.dalritec.social.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class CustomRecyclerView : RecyclerView {

    private var startX = 0f
    private var startY = 0f
    /**
     * Reset on each ACTION_DOWN and set once a move qualifies as horizontal; it is public, so
     * callers can read it during the current gesture.
     */
    public var scrollOnX: Boolean = false
    private var isScrolling: Boolean = false
    private var minX = 10
    public var onLeftScrollListener: ((MotionEvent) -> Unit)? = null
    public var onRightScrollListener: ((MotionEvent) -> Unit)? = null
    private var isTouchEnabled = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    fun disableTouchEvent() {
        isTouchEnabled = false
    }

    fun enableTouchEvent() {
        isTouchEnabled = true
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                scrollOnX = false
                startX = ev.x
                startY = ev.y
            }
            MotionEvent.ACTION_MOVE -> {
                var moveX = ev.x - startX
                var moveY = ev.y - startY
                // Example with minX 10: down at (100,100) and a move to (140,105) give moveY 5,
                // under 20, and moveX 40, above 15. The move counts as horizontal, and since 40
                // exceeds 10 it calls onLeftScrollListener. The callbacks fire on every qualifying
                // move event, not once per gesture.
                if (Math.abs(moveY) < minX * 2) {
                    if (Math.abs(moveX) > Math.abs(moveY) + minX) {
                        if (moveX > minX)
                            onLeftScrollListener?.let {
                                it.invoke(ev)
                            }
                        else if (moveX < -minX) {
                            onRightScrollListener?.let {
                                it.invoke(ev)
                            }
                        }
                        scrollOnX = true
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only this view's own scroll handling is skipped; dispatchTouchEvent still tracks moves
        // and runs the callbacks.
        if (!isTouchEnabled) {
            return false
        }
        return super.onTouchEvent(event)
    }

}
