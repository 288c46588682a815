/*
 * Stacks children in a FrameLayout: a full-size, center-cropped image that Glide loads from a
 * string, optionally with rounded corners, plus small white labels drawn over it. One label shows
 * a count in the bottom-right corner, and one shows free text at the bottom near the left edge.
 * Each setter creates and adds a new child, so a second call stacks another view instead of
 * replacing the first. Children added later draw on top, so the image setter should run before the
 * label setters.
 */
package com.dalritec.social.widget.image

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.dalritec.social.R
import com.dalritec.social.utils.ScreenUtil
import com.dalritec.social.widget.qz.QzTextView

/**
 *  显示图片，带显示图片张数
 */
class ImageWithSizeView : FrameLayout {

    /**
     * Each constructor applies !! to the context, so a null context throws NullPointerException.
     */
    constructor(context: Context?) : super(context!!)
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context!!, attrs, defStyleAttr)

    fun setImage(str: String): ImageView {
        val view = ImageView(context)
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        view.layoutParams = params
        addView(view)
        Glide.with(context)
            .load(str)
            .into(view)
        return view
    }

    /**
     * The radio value and the context go to setRadian before cropping and loading. Apart from
     * that, this matches setImage and returns the added view.
     */
    fun setRoundImage(str: String, radio: Int): RoundRectImageView {
        val view = RoundRectImageView(context)
        view.setRadian(context, radio)
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        val params = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        view.layoutParams = params
        addView(view)
        Glide.with(context)
            .load(str)
            .into(view)
        return view
    }

    fun setSize(size: Int){
        // Every padding and margin below is a multiple of dpUnit, the value ScreenUtil.dip2px
        // returns for 1, so they all scale together. If it is 3, the side padding and both corner
        // margins are each 12.
        val dpUnit = ScreenUtil.dip2px(context, 1)
        val tv = QzTextView(context)
        // The count is followed by 张, so 5 shows as 5张, and the icon set below sits to the left of
        // the text.
        tv.text = "${size}张"
        tv.textSize = 10f
        tv.setTextColor(ContextCompat.getColor(context, R.color.white))
        tv.background = ContextCompat.getDrawable(context, R.drawable.range_10r_4c00)
        tv.gravity = Gravity.CENTER
        tv.setPadding(dpUnit * 4, dpUnit * 3, dpUnit * 4, dpUnit * 3)
        tv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_pic_size_hint, 0,0,0)
        tv.compoundDrawablePadding = dpUnit * 2
        // Right and bottom margins with BOTTOM|RIGHT gravity keep the badge inset from the
        // lower-right corner. Unlike setNick, this returns nothing.
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        params.setMargins(0,0,dpUnit * 4, dpUnit * 4)
        params.gravity = Gravity.BOTTOM or Gravity.RIGHT
        tv.layoutParams = params
        addView(tv)
    }

    /**
     * Returns the label so the caller can change it after it is added.
     */
    fun setNick(nick: String): QzTextView {
        val dpUnit = ScreenUtil.dip2px(context, 1)
        val tv = QzTextView(context)
        tv.text = nick
        tv.textSize = 10f
        tv.setTextColor(ContextCompat.getColor(context, R.color.white))
        tv.background = ContextCompat.getDrawable(context, R.drawable.range_10r_4c00)
        tv.gravity = Gravity.CENTER
        tv.setPadding(dpUnit * 4, dpUnit * 1, dpUnit * 4, dpUnit * 1)
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // With only BOTTOM gravity, the label keeps the default left side, and the left and bottom
        // margins of 10 units keep it away from the count badge.
        params.setMargins(dpUnit * 10, 0, 0, dpUnit * 10)
        params.gravity = Gravity.BOTTOM
        tv.layoutParams = params
        addView(tv)
        return tv
    }

}
