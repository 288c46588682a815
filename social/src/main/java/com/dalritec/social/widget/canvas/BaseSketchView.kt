package com.dalritec.social.widget.canvas

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A drawing surface: each finger stroke becomes a path in the subclass's pen width and colour.
 * A subclass shapes the stroke in onFingerMove by extending mPath; clear wipes the drawing.
 */
abstract class BaseSketchView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attr, defStyleAttr) {

    protected var mPath = Path()
    private val strokes = mutableListOf<Path>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    abstract fun strokeWidth(): Float

    abstract fun penColor(): Int

    /** Starts a new stroke at the touch point. */
    open fun onFingerDown(event: MotionEvent): Boolean {
        mPath = Path()
        mPath.moveTo(event.x, event.y)
        strokes.add(mPath)
        return true
    }

    abstract fun onFingerMove(event: MotionEvent): Boolean

    /** Ends the stroke at the touch point. */
    open fun onFingerUp(event: MotionEvent): Boolean {
        mPath.lineTo(event.x, event.y)
        return true
    }

    fun clear() {
        strokes.clear()
        mPath = Path()
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> onFingerDown(event)
            MotionEvent.ACTION_MOVE -> onFingerMove(event)
            MotionEvent.ACTION_UP -> onFingerUp(event)
            else -> false
        }
        invalidate()
        return handled
    }

    override fun onDraw(canvas: Canvas) {
        paint.strokeWidth = strokeWidth()
        paint.color = penColor()
        strokes.forEach { canvas.drawPath(it, paint) }
    }
}
