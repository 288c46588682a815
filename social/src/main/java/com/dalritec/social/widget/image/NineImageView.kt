/*
 * Lays out one to nine image cells inside a FrameLayout, picking a fixed arrangement from the
 * number of image strings and placing each child only by its left and top margins. setImages
 * clears the old children, works out the gap and the cell widths from the view width, and hands
 * off to one builder per count. Each builder creates an ImageWithSizeView per entry, sizes and
 * positions it, adds it, loads the image, and wires the optional nickname and image click
 * callbacks. Image clicks report a running index that can count several images per cell, while
 * nickname clicks report the cell position. The clickable flag is read only while building, but
 * the listeners are read at click time.
 */
package com.dalritec.social.widget.image

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.dalritec.social.utils.ScreenUtil

/**
 * Children are positioned from the top-left corner by margins alone, so each builder must give
 * every cell both a left and a top margin that do not overlap earlier cells.
 */
class NineImageView : FrameLayout {

    /**
     * Checked only while setImages builds cells; when false, images get no click listener at all,
     * and changing it later has no effect until the next setImages call.
     */
    var nineImageClickable = true

    /**
     * Gap between cells in pixels; 0 means the next setImages call uses 3dp and writes that value
     * back here, so later calls reuse it.
     */
    var decorationWidth: Int = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Gets the clicked view and the running image index described on setImages; it is looked up at
     * click time, so it can be assigned after the cells are built.
     */
    var onImageClickListener: ((View, Int) -> Unit)? = null

    /**
     * Gets the clicked nickname view and the 0-based cell position, not the running image index.
     */
    var onNickClickListener: ((View, Int) -> Unit)? = null

    /**
     * Passes no size or nickname lists, so every cell counts as one image and no nicknames are
     * set.
     */
    fun setImages(data: List<String>, vWidth: Int) {
        setImages(data, null, null, vWidth)
    }

    /**
     * Lays out up to nine images. When [size] matches [data] in length, each entry is the
     * number of images a cell stands for, and the index passed to [onImageClickListener]
     * is the running sum of the preceding entries.
     */
    fun setImages(data: List<String>, size: List<Int>?, nicks: List<String>?, vWidth: Int) {
        // Every call rebuilds from scratch; without this, new cells would stack on top of the
        // previous set.
        removeAllViews()
        // measuredWidth is 0 before the first measure pass, so callers building before layout must
        // pass a non-zero vWidth.
        var mViewWidth = measuredWidth
        if (vWidth != 0) {
            mViewWidth = vWidth
        }
        // The default is stored in the field, so it is computed once and shared by every later
        // rebuild.
        if (decorationWidth == 0) {
            decorationWidth = ScreenUtil.dip2px(context, 3)
        }
        // Width of one cell in a three-column row: for a width of 900 and a gap of 9, this is (900
        // - 18) / 3 = 294, and 3 × 294 + 2 × 9 = 900. Integer division can drop up to 2 px (a
        // width of 901 also gives 294).
        val imgWidth: Int = (mViewWidth - decorationWidth * 2) / 3
        Log.i("ninetest", "--------setImgs:$mViewWidth")
        // An empty list or more than nine entries falls to the empty branch, leaving the view
        // blank after removeAllViews.
        when (data.size) {
            1 -> setImg1(data, size, nicks, mViewWidth)
            // Half-width cell: (900 - 9) / 2 = 445 for a width of 900 and a gap of 9.
            2 -> setImg2(data, size, nicks, (mViewWidth - decorationWidth) / 2, decorationWidth)
            // The big cell spans two small cells plus one gap: 294 × 2 + 9 = 597, so the column to
            // its right starts at 606, the same left edge as the third column of a three-cell row.
            3 -> setImg3(
                data,
                size,
                nicks,
                imgWidth * 2 + decorationWidth,
                imgWidth,
                decorationWidth
            )
            4 -> setImg4(data, size, nicks, (mViewWidth - decorationWidth) / 2, decorationWidth)
            5 -> setImg5(data, size, nicks, (mViewWidth - decorationWidth) / 2, imgWidth, decorationWidth)
            6 -> setImg6(
                data,
                size,
                nicks,
                imgWidth * 2 + decorationWidth,
                imgWidth,
                decorationWidth
            )
            7 -> setImg7(data, size, nicks, (mViewWidth - decorationWidth) / 2, imgWidth, decorationWidth)
            8 -> setImg8(data, size, nicks, (mViewWidth - decorationWidth) / 2, imgWidth, decorationWidth)
            9 -> setimg9(data, size, nicks, imgWidth, decorationWidth)
            else -> {
            }
        }
    }

    /**
     * One square cell as wide as the view. The size list is ignored and image clicks always report
     * 0. A nickname is set whenever nicks is non-empty, even if it is longer than data, whereas
     * the other builders require equal lengths.
     */
    private fun setImg1(
        data: List<String>,
        size: List<Int>?,
        nicks: List<String>?,
        mViewWidth: Int
    ) {
        val v = ImageWithSizeView(context)
        val params = LayoutParams(mViewWidth, mViewWidth)
        v.layoutParams = params
        addView(v)
        // setImage returns the view that receives the image click listener; the nickname label
        // gets its own listener through setNick.
        val mImageView = v.setImage(data[0])
        if (nicks != null && nicks.isNotEmpty()) {
            v.setNick(nicks[0]).setOnClickListener {
                onNickClickListener?.invoke(it, 0)
            }
        }
        if (nineImageClickable) {
            mImageView.setOnClickListener {
                onImageClickListener?.invoke(it, 0)
            }
        }
    }

    /**
     * A 3 × 3 grid of smallWidth squares, where cell i sits at left (s + d) × (i % 3) and top (s +
     * d) × (i / 3). For s = 294 and d = 9, columns and rows start at 0, 303 and 606. Cells in the
     * right column are widened by d / 3.
     */
    private fun setimg9(
        data: List<String>,
        size: List<Int>?,
        nicks: List<String>?,
        smallWidth: Int,
        decorationWidth: Int
    ) {
        var imgIndex = 0
        for ((i, it) in data.withIndex()) {
            val v = ImageWithSizeView(context)
            // These params serve the left and middle columns; right-column cells build their own
            // wider params instead.
            val params = LayoutParams(smallWidth, smallWidth)
            when (i) {
                0 -> {
                    v.layoutParams = params
                }
                1 -> {
                    params.setMargins(smallWidth + decorationWidth, 0, 0, 0)
                    v.layoutParams = params
                }
                2 -> {
                    // Integer division: d = 9 adds 3 px, giving 297, while any d below 3 adds
                    // nothing.
                    val params2 =
                        LayoutParams(smallWidth + decorationWidth / 3, smallWidth)
                    params2.setMargins((smallWidth + decorationWidth) * 2, 0, 0, 0)
                    v.layoutParams = params2
                }
                3 -> {
                    params.setMargins(0, smallWidth + decorationWidth, 0, 0)
                    v.layoutParams = params
                }
                4 -> {
                    params.setMargins(
                        smallWidth + decorationWidth, smallWidth + decorationWidth, 0,
                        0
                    )
                    v.layoutParams = params
                }
                5 -> {
                    val params2 =
                        LayoutParams(smallWidth + decorationWidth / 3, smallWidth)
                    params2.setMargins(
                        (smallWidth + decorationWidth) * 2,
                        smallWidth + decorationWidth, 0, 0
                    )
                    v.layoutParams = params2
                }
                6 -> {
                    params.setMargins(0, (smallWidth + decorationWidth) * 2, 0, 0)
                    v.layoutParams = params
                }
                7 -> {
                    params.setMargins(
                        smallWidth + decorationWidth,
                        (smallWidth + decorationWidth) * 2, 0, 0
                    )
                    v.layoutParams = params
                }
                8 -> {
                    val params2 = LayoutParams(
                        smallWidth + decorationWidth / 3, smallWidth
                    )
                    params2.setMargins(
                        (smallWidth + decorationWidth) * 2,
                        (smallWidth + decorationWidth) * 2, 0, 0
                    )
                    v.layoutParams = params2
                }
            }
            addView(v)
            val mImageView = v.setImage(it)
            // Nicknames are set only when there is exactly one per image; if the lengths differ,
            // no cell gets one.
            if (nicks != null && nicks.size == data.size) {
                v.setNick(nicks[i]).setOnClickListener {
                    onNickClickListener?.invoke(it, i)
                }
            }
            if (nineImageClickable) {
                // Copying into a val gives each lambda its own value; capturing the var imgIndex
                // directly would make every click report the final total after the loop.
                val clickIndex = imgIndex
                mImageView.setOnClickListener {
                    onImageClickListener?.invoke(it, clickIndex)
                }
            }
            // The running index advances by the size entry of each cell: sizes [2, 1, 3] give
            // click indices 0, 2 and 3. If size is null or its length differs from data, the
            // indices are simply 0, 1, 2 and so on.
            if (size != null && size.size == data.size) {
                imgIndex += size[i]
            } else {
                imgIndex += 1
            }
        }
    }

    /**
     * Two half-width squares on top, then two rows of three small cells. The second row starts at
     * big + d and the third at big + small + 2d, which gives tops of 0, 454 and 757 for big = 445,
     * small = 294 and d = 9.
     */
    private fun setImg8(
        data: List<String>,
        size: List<Int>?,
        nicks: List<String>?,
        bigWidth: Int,
        smallWidth: Int,
        decorationWidth: Int
    ) {
        var imgIndex = 0
        for ((i, it) in data.withIndex()) {
            val v = ImageWithSizeView(context)
            when (i) {
                0 -> {
                    val params = LayoutParams(bigWidth, bigWidth)
                    v.layoutParams = params
                }
                1 -> {
                    // The right-hand top cell is widened by d / 3 and starts one gap after the
                    // left cell.
                    val params = LayoutParams(
                        bigWidth + decorationWidth / 3,
                        bigWidth
                    )
                    params.setMargins(bigWidth + decorationWidth, 0, 0, 0)
                    v.layoutParams = params
                }
                2 -> {
                    val params = LayoutParams(smallWidth, smallWidth)
                    params.setMargins(0, bigWidth + decorationWidth, 0, 0)
                    v.layoutParams = params
                }
                3 -> {
                    val params = LayoutParams(smallWidth, smallWidth)
                    params.setMargins(
                        smallWidth + decorationWidth,
                        bigWidth + decorationWidth, 0, 0
                    )
                    v.layoutParams = params
                }
                4 -> {
                    val params = LayoutParams(
                        smallWidth + decorationWidth / 3, smallWidth
                    )
                    params.setMargins(
                        (smallWidth + decorationWidth) * 2,
                        bigWidth + decorationWidth, 0, 0
                    )
                    v.layoutParams = params
                }
                5 -> {
                    val params = LayoutParams(smallWidth, smallWidth)
                    params.setMargins(
                        0, decorationWidth * 2 +
                                bigWidth + smallWidth, 0, 0
                    )
                    v.layoutParams = params
                }
                6 -> {
                    val params = LayoutParams(smallWidth, smallWidth)
                    params.setMargins(
                        smallWidth + decorationWidth,
                        decorationWidth * 2 + bigWidth + smallWidth, 0, 0
                    )
                    v.layoutParams = params
                }
                7 -> {
                    val params = LayoutParams(
                        smallWidth + decorationWidth / 3, smallWidth
                    )
                    params.setMargins(
                        (smallWidth + decorationWidth) * 2,
                        decorationWidth * 2 + bigWidth + smallWidth, 0, 0
                    )
                    v.layoutParams = params
                }

            }
            addView(v)
            val mImageView = v.setImage(it)
            if (nicks != null && nicks.size == data.size) {
                v.setNick(nicks[i]).setOnClickListener {
                    onNickClickListener?.invoke(it, i)
                }
            }
            if (nineImageClickable) {
                val clickIndex = imgIndex
                mImageView.setOnClickListener {
                    onImageClickListener?.invoke(it, clickIndex)
                }
            }
            if (size != null && size.size == data.size) {
                imgIndex += size[i]
            } else {
                imgIndex += 1
            }
        }
    }

    /**
     * A 2 × 2 block of half-width squares, then a row of three small cells at top (big + d) × 2,
     * which is 908 for big = 445 and d = 9.
     */
    private fun setImg7(
        data: List<String>,
        size: List<Int>?,
        nicks: List<String>?,
        bigWidth: Int,
        smallWidth: Int,
        decorationWidth: Int
    ) {
        var imgIndex = 0
        for ((i, it) in data.withIndex()) {
            val v = ImageWithSizeView(context)
            when (i) {
                0 -> {
                    val params = LayoutParams(bigWidth, bigWidth)
                    v.layoutParams = params
                }
                1 -> {
                    val params = LayoutParams(
                        bigWidth + decorationWidth / 3, bigWidth
                    )
                    params.setMargins(bigWidth + decorationWidth, 0, 0, 0)
                    v.layoutParams = params
                }
                2 -> {
                    val params = LayoutParams(bigWidth, bigWidth)
                    params.setMargins(0, bigWidth + decorationWidth, 0, 0)
                    v.layoutParams = params
                }
                3 -> {
                    val params = LayoutParams(
                        bigWidth + decorationWidth / 3, bigWidth
                    )
                    params.setMargins(
                        bigWidth + decorationWidth,
                        bigWidth + decorationWidth, 0, 0
                    )
                    v.layoutParams = params
                }
                4 -> {
                    val params = LayoutParams(smallWidth, smallWidth)
                    params.setMargins(
                        0, (bigWidth + decorationWidth) * 2, 0,
                        0
                    )
                    v.layoutParams = params
                }
                5 -> {
                    val params = LayoutParams(smallWidth, smallWidth)
                    params.setMargins(
                        smallWidth + decorationWidth,
                        (bigWidth + decorationWidth) * 2, 0,
                        0
                    )
                    v.layoutParams = params
                }
                6 -> {
                    val params = LayoutParams(
                        smallWidth + decorationWidth / 3,
                        smallWidth
                    )
                    params.setMargins(
                        (smallWidth + decorationWidth) * 2,
                        (bigWidth + decorationWidth) * 2, 0,
                        0
                    )
                    v.layoutParams = params
                }
            }
            addView(v)
            val mImageView = v.setImage(it)
            if (nicks != null && nicks.size == data.size) {
                v.setNick(nicks[i]).setOnClickListener {
                    onNickClickListener?.invoke(it, i)
                }
            }
            if (nineImageClickable) {
                val clickIndex = imgIndex
                mImageView.setOnClickListener {
                    onImageClickListener?.invoke(it, clickIndex)
                }
            }
            if (size != null && size.size == data.size) {
                imgIndex += size[i]
            } else {
                imgIndex += 1
            }
        }
    }

    /**
     * A big square of 2s + d at the top-left, with two small cells stacked at left big + d. That
     * equals (s + d) × 2, so they line up with the third column of the bottom row, which starts at
     * top big + d. For s = 294 and d = 9: big is 597, and both the right column and the bottom row
     * start at 606.
     */
    private fun setImg6(
        data: List<String>,
        size: List<Int>?,
        nicks: List<String>?,
        bigWidth: Int,
        smallWidth: Int,
        decorationWidth: Int
    ) {
        var imgIndex = 0
        for ((i, it) in data.withIndex()) {
            val v = ImageWithSizeView(context)
            when (i) {
                0 -> {
                    val params = LayoutParams(bigWidth, bigWidth)
                    v.layoutParams = params
                }
                1 -> {
                    val params = LayoutParams(
                        smallWidth + decorationWidth / 3,
                        smallWidth
                    )
                    params.setMargins(bigWidth + decorationWidth, 0, 0, 0)
                    v.layoutParams = params
                }
                2 -> {
                    val params = LayoutParams(
                        smallWidth + decorationWidth / 3,
                        smallWidth
                    )
                    params.setMargins(
                        bigWidth + decorationWidth,
                        smallWidth + decorationWidth, 0, 0
                    )
                    v.layoutParams = params
                }
                3 -> {
                    val params = LayoutParams(smallWidth, smallWidth)
                    params.setMargins(
                        0, bigWidth + decorationWidth, 0,
                        0
                    )
                    v.layoutParams = params
                }
                4 -> {
                    val params = LayoutParams(smallWidth, smallWidth)
                    params.setMargins(
                        smallWidth + decorationWidth,
                        bigWidth + decorationWidth, 0,
                        0
                    )
                    v.layoutParams = params
                }
                5 -> {
                    val params = LayoutParams(
                        smallWidth + decorationWidth / 3,
                        smallWidth
                    )
                    params.setMargins(
                        (smallWidth + decorationWidth) * 2,
                        bigWidth + decorationWidth, 0,
                        0
                    )
                    v.layoutParams = params
                }
            }
            addView(v)
            val mImageView = v.setImage(it)
            if (nicks != null && nicks.size == data.size) {
                v.setNick(nicks[i]).setOnClickListener {
                    onNickClickListener?.invoke(it, i)
                }
            }
            if (nineImageClickable) {
                val clickIndex = imgIndex
                mImageView.setOnClickListener {
                    onImageClickListener?.invoke(it, clickIndex)
                }
            }
            if (size != null && size.size == data.size) {
                imgIndex += size[i]
            } else {
                imgIndex += 1
            }
        }
    }

    /**
     * Two half-width squares on top, then a row of three small cells at top big + d.
     */
    private fun setImg5(
        data: List<String>,
        size: List<Int>?,
        nicks: List<String>?,
        bigWidth: Int,
        smallWidth: Int,
        decorationWidth: Int
    ) {
        var imgIndex = 0
        for ((i, it) in data.withIndex()) {
            val v = ImageWithSizeView(context)
            when (i) {
                0 -> {
                    val params = LayoutParams(bigWidth, bigWidth)
                    v.layoutParams = params
                }
                1 -> {
                    val params = LayoutParams(
                        bigWidth + decorationWidth / 3,
                        bigWidth
                    )
                    params.setMargins(bigWidth + decorationWidth, 0, 0, 0)
                    v.layoutParams = params
                }
                2 -> {
                    val params = LayoutParams(smallWidth, smallWidth)
                    params.setMargins(0, bigWidth + decorationWidth, 0, 0)
                    v.layoutParams = params
                }
                3 -> {
                    val params = LayoutParams(smallWidth, smallWidth)
                    params.setMargins(
                        smallWidth + decorationWidth,
                        bigWidth + decorationWidth, 0, 0
                    )
                    v.layoutParams = params
                }
                4 -> {
                    val params = LayoutParams(
                        smallWidth + decorationWidth / 3,
                        smallWidth
                    )
                    params.setMargins(
                        (smallWidth + decorationWidth) * 2,
                        bigWidth + decorationWidth, 0, 0
                    )
                    v.layoutParams = params
                }
            }
            addView(v)
            val mImageView = v.setImage(it)
            if (nicks != null && nicks.size == data.size) {
                v.setNick(nicks[i]).setOnClickListener {
                    onNickClickListener?.invoke(it, i)
                }
            }
            if (nineImageClickable) {
                val clickIndex = imgIndex
                mImageView.setOnClickListener {
                    onImageClickListener?.invoke(it, clickIndex)
                }
            }
            if (size != null && size.size == data.size) {
                imgIndex += size[i]
            } else {
                imgIndex += 1
            }
        }
    }

    /**
     * A 2 × 2 grid of half-width squares. The shared params serve the left column, and the right
     * column gets wider params2 offset by big + d.
     */
    private fun setImg4(
        data: List<String>,
        size: List<Int>?,
        nicks: List<String>?,
        bigWidth: Int,
        decorationWidth: Int
    ) {
        var imgIndex = 0
        for ((i, it) in data.withIndex()) {
            val v = ImageWithSizeView(context)
            val params = LayoutParams(bigWidth, bigWidth)
            when (i) {
                0 -> {
                    v.layoutParams = params
                }
                1 -> {
                    val params2 = LayoutParams(bigWidth + decorationWidth / 3, bigWidth)
                    params2.setMargins(bigWidth + decorationWidth, 0, 0, 0)
                    v.layoutParams = params2
                }
                2 -> {
                    params.setMargins(0, bigWidth + decorationWidth, 0, 0)
                    v.layoutParams = params
                }
                3 -> {
                    val params2 = LayoutParams(bigWidth + decorationWidth / 3, bigWidth)
                    params2.setMargins(
                        bigWidth + decorationWidth, bigWidth +
                                decorationWidth, 0, 0
                    )
                    v.layoutParams = params2
                }
            }
            addView(v)
            val mImageView = v.setImage(it)
            if (nicks != null && nicks.size == data.size) {
                v.setNick(nicks[i]).setOnClickListener {
                    onNickClickListener?.invoke(it, i)
                }
            }
            if (nineImageClickable) {
                val clickIndex = imgIndex
                mImageView.setOnClickListener {
                    onImageClickListener?.invoke(it, clickIndex)
                }
            }
            if (size != null && size.size == data.size) {
                imgIndex += size[i]
            } else {
                imgIndex += 1
            }
        }
    }

    /**
     * A big square on the left, with two small cells stacked on its right. Since s + d + s equals
     * the big width, the stack is exactly as tall as the big square.
     */
    private fun setImg3(
        data: List<String>,
        size: List<Int>?,
        nicks: List<String>?,
        bigWidth: Int,
        smallWidth: Int,
        decorationWidth: Int
    ) {
        var imgIndex = 0
        for ((i, it) in data.withIndex()) {
            val v = ImageWithSizeView(context)
            when (i) {
                0 -> {
                    val params = LayoutParams(bigWidth, bigWidth)
                    v.layoutParams = params
                }
                1 -> {
                    val params = LayoutParams(
                        smallWidth + decorationWidth / 3,
                        smallWidth
                    )
                    params.setMargins(bigWidth + decorationWidth, 0, 0, 0)
                    v.layoutParams = params
                }
                2 -> {
                    val params = LayoutParams(
                        smallWidth + decorationWidth / 3,
                        smallWidth
                    )
                    params.setMargins(
                        bigWidth + decorationWidth,
                        smallWidth + decorationWidth, 0, 0
                    )
                    v.layoutParams = params
                }
            }
            addView(v)
            val mImageView = v.setImage(it)
            if (nicks != null && nicks.size == data.size) {
                v.setNick(nicks[i]).setOnClickListener {
                    onNickClickListener?.invoke(it, i)
                }
            }
            if (nineImageClickable) {
                val clickIndex = imgIndex
                mImageView.setOnClickListener {
                    onImageClickListener?.invoke(it, clickIndex)
                }
            }
            if (size != null && size.size == data.size) {
                imgIndex += size[i]
            } else {
                imgIndex += 1
            }
        }
    }

    /**
     * Two half-width squares side by side, the second starting one gap after the first.
     */
    private fun setImg2(
        data: List<String>,
        size: List<Int>?,
        nicks: List<String>?,
        bigWidth: Int,
        decorationWidth: Int
    ) {
        var imgIndex = 0
        for ((i, it) in data.withIndex()) {
            val v = ImageWithSizeView(context)
            // Declared as var so the second cell can swap in wider params with a left margin,
            // while the first cell keeps the plain square.
            var params = LayoutParams(bigWidth, bigWidth)
            if (i == 1) {
                params = LayoutParams(bigWidth + decorationWidth / 3, bigWidth)
                params.setMargins(bigWidth + decorationWidth, 0, 0, 0)
            }
            v.layoutParams = params
            addView(v)
            val mImageView = v.setImage(it)
            if (nicks != null && nicks.size == data.size) {
                v.setNick(nicks[i]).setOnClickListener {
                    onNickClickListener?.invoke(it, i)
                }
            }
            if (nineImageClickable) {
                val clickIndex = imgIndex
                mImageView.setOnClickListener {
                    onImageClickListener?.invoke(it, clickIndex)
                }
            }
            if (size != null && size.size == data.size) {
                imgIndex += size[i]
            } else {
                imgIndex += 1
            }
        }
    }
}
