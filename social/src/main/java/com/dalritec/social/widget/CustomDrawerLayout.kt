/*
 * DrawerLayout subclass that widens the edge zone from which the left drawer can be dragged open.
 * The constructor reads DrawerLayout's private left ViewDragHelper by reflection.
 * setDrawerLeftEdgeSize later writes that helper's private edge-size field as a fraction of the
 * display width. The only constructor takes attributes, as XML inflation supplies.
 */
package com.dalritec.social.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import androidx.customview.widget.ViewDragHelper
import androidx.drawerlayout.widget.DrawerLayout
import com.dalritec.social.utils.ScreenUtil

class CustomDrawerLayout : DrawerLayout {
    private var mLeftDragger: ViewDragHelper? = null
    private var startX = 0f
    private var startY = 0f

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        try {
            val leftDraggerField = DrawerLayout::class.java.getDeclaredField("mLeftDragger")
            leftDraggerField.isAccessible = true
            // If either reflective step throws, the error is only printed and mLeftDragger stays
            // null, so later edge-size calls return without effect.
            mLeftDragger = leftDraggerField[this] as ViewDragHelper
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // A first single-pointer ACTION_DOWN is logged and left to DrawerLayout, which decides
            // whether this layout takes the gesture or its children do.
            if (ev.actionIndex == 0) {
                if (ev.pointerCount == 1) {
                    Log.i("CustomDrawerLayout", "-------------onInterceptTouchEvent")
                    return super.onInterceptTouchEvent(ev)
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 设置drawerlayout左侧滑出菜单边缘可编辑范围
     */
    fun setDrawerLeftEdgeSize(context: Context, displayWidthPercentage: Float) {
        setDraEdgeSize(context,mLeftDragger, displayWidthPercentage)
    }

    private fun setDraEdgeSize(
        context: Context,
        draggerObj: ViewDragHelper?,
        displayWidthPercentage: Float
    ) {
        if (draggerObj == null) return
        try {
            val edgeSizeField = draggerObj.javaClass.getDeclaredField("mEdgeSize")
            edgeSizeField.isAccessible = true
            // Example: a 1080-pixel display with displayWidthPercentage 0.3 gives an edge of 324
            // pixels; toInt truncates any fraction toward zero.
            edgeSizeField.setInt(
                draggerObj,
                (ScreenUtil.getDisplayWidthPixels(context) * displayWidthPercentage).toInt()
            )

        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
}
