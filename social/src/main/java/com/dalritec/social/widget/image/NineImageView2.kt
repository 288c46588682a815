/*
 * Lays out one to nine images as a collage inside a FrameLayout, placing each child only through
 * its width, height and top/left margins. setImages clears the old children, settles the total
 * width and the gap, works out a cell size of one third of the width less two gaps, and hands off
 * to one layout routine per image count. Each routine builds an ImageWithSizeView per string,
 * places and adds it, loads the string into it, and may attach a nick and click callbacks. Image
 * callbacks get a running position that the size list can weight, while nick callbacks get the
 * plain slot index. The gap and the clickable flag are read only while children are built, so set
 * them before setImages.
 */
package com.dalritec.social.widget.image

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.dalritec.social.utils.ScreenUtil

/**
 * Children are stacked at the top-left of the frame and pushed into place by margins alone, so
 * every position below is an absolute offset from the frame's corner, not from the previous child.
 */
class NineImageView2 : FrameLayout {

    /**
     * Gap in pixels between tiles. Zero means unset: the first setImages call replaces it with
     * ScreenUtil.dip2px(context, 3) and keeps that value for later calls.
     */
    private var decorationWidth: Int = 0


    /**
     * Read by every layout routine while it builds children, so the result decides whether image
     * click listeners get attached at all.
     */
    fun getNineImageClickable(): Boolean {
        return nineImageClickable
    }

    /**
     * Changing this affects only the next setImages call, because listeners are attached or
     * skipped only while views are built.
     */
    fun setNineImageClickable(nineImageClickable: Boolean) {
        this.nineImageClickable = nineImageClickable
    }

    /**
     * Defaults to true, so image taps are wired up unless a caller turns them off first.
     */
    private var nineImageClickable: Boolean = true

    fun getDecorationWidth(): Int {
        return decorationWidth
    }

    fun setDecorationWidth(decorationWidth: Int) {
        this.decorationWidth = decorationWidth
    }


    /**
     * Gets the tapped view and its position, which is the running total of the size list when that
     * list matches the data, else the slot index. The property is read at tap time, so replacing
     * it later still takes effect on views already built.
     */
    var onImageClickListener: ((View, Int) -> Unit)? = null
    /**
     * Gets the nick view and the plain slot index of the image it belongs to, never the
     * size-weighted position.
     */
    var onNickClickListener: ((View, Int) -> Unit)? = null


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )


    /**
     * Shortcut with no size weights and no nicks, so click positions equal slot indexes and no
     * nick views are set.
     */
    fun setImages(data: MutableList<String>, width: Int) {
        setImages(data, null, null, width)
    }

    /**
     * Rebuilds the whole collage from scratch each call. width is the side of the main square area
     * in pixels. size and nicks are used only when they are non-empty and the same length as data
     * (one image is the exception).
     */
    fun setImages(
        data: MutableList<String>,
        size: MutableList<Int>?,
        nicks: MutableList<String>?,
        width: Int
    ) {
        // Drops the previous collage first, so repeated calls replace the images rather than
        // piling new ones on the old.
        removeAllViews()
        // Fallback for a width of 0. Android reports 0 before the view has been measured, so this
        // only helps after a layout pass.
        val tmpWidth = getMeasuredWidth()
        var width = if (width == 0) tmpWidth else width

        // Fills in the default gap lazily and stores it, so a value set through setDecorationWidth
        // before this call wins.
        if (decorationWidth == 0) {
            decorationWidth = ScreenUtil.dip2px(context, 3)
        }
        // Side of one cell in a three-column grid with two gaps. Example: width 306 and gap 6 give
        // (306 - 12) / 3 = 98.
        val dim = (width - (decorationWidth * 2)) / 3
        Log.i("ninetest", "--------setImgs:$width")
        // Only counts 1 to 9 have a routine. An empty list or more than nine images matches no
        // branch, so the view is left empty after removeAllViews. Routines 5 to 8 take the width
        // before dim, and the others take dim first, which matches each signature.
        when (data.size) {
            1 -> setImg1(data, size, nicks, width)
            2 -> setImg2(data, size, nicks, dim, width, decorationWidth)
            3 -> setImg3(data, size, nicks, dim, width, decorationWidth)
            4 -> setImg4(data, size, nicks, dim, width, decorationWidth)
            5 -> setImg5(data, size, nicks, width, dim, decorationWidth)
            6 -> setImg6(data, size, nicks, width, dim, decorationWidth)
            7 -> setImg7(data, size, nicks, width, dim, decorationWidth)
            8 -> setImg8(data, size, nicks, width, dim, decorationWidth)
            9 -> setimg9(data, size, nicks, dim, width, decorationWidth)
        }
    }

    /**
     * Single image shown as a width-by-width square. The size list is ignored, so the click
     * position is always 0.
     */
    private fun setImg1(
        data: MutableList<String>,
        size: MutableList<Int>?,
        nicks: MutableList<String>?,
        width: Int
    ) {
        val item = ImageWithSizeView(context)
        item.setLayoutParams(LayoutParams(width, width))
        this.addView(item)
        // Keeps the view returned by setImage, because the image click listener goes on that view,
        // not on the item container.
        val view1 = item.setImage(data[0])
        // Unlike the other counts, this only needs a non-empty nick list and uses its first entry,
        // whatever its length.
        if (nicks?.isNotEmpty() == true) {
            item.setNick(nicks[0]).setOnClickListener {
                onNickClickListener?.invoke(it, 0)
            }
        }
        // When not clickable, no listener is set, so onImageClickListener is never called for this
        // image.
        if (getNineImageClickable()) {
            view1.setOnClickListener {
                onImageClickListener?.invoke(it, 0)
            }
        }
    }

    /**
     * Nine images: a large square at top-left, two cells in a right column beside it, then two
     * full rows of three cells. With width 306, gap 6 and dim 98, the square is 202, rows start at
     * y 208 and 312, and the total height is 410.
     */
    private fun setimg9(
        data: MutableList<String>,
        size: MutableList<Int>?,
        nicks: MutableList<String>?,
        dim: Int,
        bigWidth: Int,
        decorationWidth: Int
    ) {
        // Running click position. It starts at 0 and grows by each image's size weight, or by 1,
        // after that image is wired.
        var index = 0
        data.forEachIndexed { idx, s ->
            ImageWithSizeView(context).also { item ->
                val layoutParams = LayoutParams(dim, dim)
                when (idx) {
                    0 -> {
                        // Large square side is the width minus one cell and one gap, e.g. 306 - 98
                        // - 6 = 202, leaving the right column free.
                        val tmpWidth = bigWidth - dim - decorationWidth
                        item.setLayoutParams(
                            LayoutParams(
                                tmpWidth,
                                tmpWidth
                            )
                        )
                    }

                    // Right column, top cell: x = width - dim = 208, so its right edge meets the
                    // frame edge.
                    1 -> {
                        LayoutParams(dim, dim).also {
                            it.setMargins(bigWidth - dim, 0, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }

                    // Right column, second cell, one cell plus a gap down: y = 104. Its bottom at
                    // 202 lines up with the large square.
                    2 -> {
                        LayoutParams(dim, dim).also {
                            it.setMargins(bigWidth - dim, dim + decorationWidth, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }

                    // Second row starts at y = width - dim = 208, one gap below the 202 px square.
                    3 -> {
                        LayoutParams(dim, dim).also {
                            it.setMargins(0, bigWidth - dim, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }

                    // Middle of the second row, at x = dim + gap = 104.
                    4 -> {
                        LayoutParams(dim, dim).also {
                            it.setMargins(dim + decorationWidth, bigWidth - dim, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }

                    // Right end of the second row, at x = 208 and y = 208.
                    5 -> {
                        LayoutParams(dim, dim).also {
                            it.setMargins(bigWidth - dim, bigWidth - dim, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }

                    // Third row sits one gap below the second row's bottom edge: y = width + gap =
                    // 312.
                    6 -> {
                        LayoutParams(dim, dim).also {
                            it.setMargins(0, bigWidth + decorationWidth, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }

                    // Middle of the third row, at x = 104 and y = 312.
                    7 ->
                        LayoutParams(dim, dim).also {
                            it.setMargins(
                                dim + decorationWidth,
                                bigWidth + decorationWidth,
                                0,
                                0
                            )
                            item.setLayoutParams(it)
                        }

                    // Right end of the third row, at x = 208 and y = 312.
                    8 ->
                        LayoutParams(dim, dim).also {
                            it.setMargins(
                                bigWidth - dim,
                                bigWidth + decorationWidth,
                                0,
                                0

                            )
                            item.setLayoutParams(it)
                        }

                }
            }.takeIf { it != null }
                ?.also { item1 ->
                    this.addView(item1)
                    val view1 = item1.setImage(s)
                    // Nicks are attached only when there is exactly one per image, so a short or
                    // long nick list is ignored as a whole rather than misaligned.
                    if (nicks?.isNotEmpty() == true && nicks.size == data.size) {
                        item1.setNick(nicks[idx]).setOnClickListener { onNickClickListener?.invoke(it, idx) }

                    }
                    // Copies the current running position into idx2 before the increment below, so
                    // each listener keeps its own value.
                    if (getNineImageClickable()) {
                        val idx2 = index
                        view1.setOnClickListener { onImageClickListener?.invoke(it, idx2) }
                    }

                    // Weights apply only when the size list matches the data length. Example:
                    // sizes [2, 1, 3] give image click positions 0, 2 and 3. Without weights the
                    // positions are 0, 1, 2 and so on.
                    index += if (size?.isNotEmpty() == true && size.size == data.size) {
                        size[idx]
                    } else {
                        1
                    }
                }
        }
    }

    /**
     * Eight images: a large square with a right column of three small tiles, then a bottom row of
     * four small tiles. The small side is (width - 3 gaps) / 4, e.g. (306 - 18) / 4 = 72, and dim
     * is not used.
     */
    private fun setImg8(
        data: MutableList<String>,
        size: MutableList<Int>?,
        nicks: MutableList<String>?,
        bigWidth: Int,
        dim: Int,
        decorationWidth: Int
    ) {
        ((bigWidth - (3 * decorationWidth)) / 4).also { offset ->
            var index = 0
            // Same building steps as nine images (place, add, load, nick, click, advance the
            // running position); only the geometry differs.
            data.forEachIndexed { idx, s ->
                ImageWithSizeView(context).also { item ->
                    when (idx) {
                        0 -> {
                            // Large square side is width - small side - gap, e.g. 306 - 72 - 6 =
                            // 228, so three small tiles with two gaps (3·72 + 2·6 = 228) fit
                            // beside it exactly.
                            val tmpWidth = bigWidth - offset - decorationWidth
                            item.setLayoutParams(
                                LayoutParams(
                                    tmpWidth,
                                    tmpWidth
                                )
                            )
                        }
                        // Right column of small tiles at x = width - small side = 234. This is the
                        // top one.
                        1 -> {
                            LayoutParams(offset, offset).also {
                                it.setMargins(bigWidth - offset, 0, 0, 0)
                                item.setLayoutParams(it)
                            }
                        }
                        2 -> {
                            LayoutParams(offset, offset).also {
                                it.setMargins(bigWidth - offset, offset + decorationWidth, 0, 0)
                                item.setLayoutParams(it)
                            }
                        }
                        // Third small tile in the right column at y = 2·(72 + 6) = 156. Its bottom
                        // at 228 lines up with the large square.
                        3 -> {
                            LayoutParams(offset, offset).also {
                                it.setMargins(
                                    bigWidth - offset,
                                    2 * (offset + decorationWidth),
                                    0,
                                    0
                                )
                                item.setLayoutParams(it)
                            }
                        }
                        // Bottom row starts at y = width - small side = 234, one gap below the
                        // square.
                        4 -> {
                            LayoutParams(offset, offset).also {
                                it.setMargins(0, bigWidth - offset, 0, 0)
                                item.setLayoutParams(it)
                            }
                        }

                        // Second bottom tile at x = 78.
                        5 -> {
                            LayoutParams(offset, offset).also {
                                it.setMargins(
                                    offset + decorationWidth,
                                    bigWidth - offset,
                                    0,
                                    0
                                )
                                item.setLayoutParams(it)
                            }
                        }

                        // Third bottom tile at x = 156. With the fourth at 234, four tiles and
                        // three gaps span exactly 306.
                        6 -> {
                            LayoutParams(offset, offset).also {
                                it.setMargins(
                                    2 * (offset + decorationWidth),
                                    bigWidth - offset,
                                    0,
                                    0

                                )
                                item.setLayoutParams(it)
                            }
                        }

                        // Last bottom tile at the right edge, x = 234 and y = 234.
                        7 -> {
                            LayoutParams(offset, offset).also {
                                it.setMargins(
                                    bigWidth - offset,
                                    bigWidth - offset,
                                    0,
                                    0

                                )
                                item.setLayoutParams(it)
                            }
                        }
                    }
                }.takeIf { it != null }
                    ?.also { item1 ->
                        this.addView(item1)
                        val view1 = item1.setImage(s)
                        if (nicks?.isNotEmpty() == true && nicks.size == data.size) {
                            item1.setNick(nicks[idx]).setOnClickListener { onNickClickListener?.invoke(it, idx) }

                        }
                        if (getNineImageClickable()) {
                            val idx2 = index
                            view1.setOnClickListener { onImageClickListener?.invoke(it, idx2) }
                        }

                        index += if (size?.isNotEmpty() == true && size.size == data.size) {
                            size[idx]
                        } else {
                            1
                        }
                    }
            }
        }
    }

    /**
     * Seven images: the same square and three-tile right column as eight images, but the bottom
     * row holds three dim-sized cells, e.g. 98 px, starting at y = width - small side = 234.
     */
    private fun setImg7(
        data: MutableList<String>,
        size: MutableList<Int>?,
        nicks: MutableList<String>?,
        bigWidth: Int,
        dim: Int,
        decorationWidth: Int
    ) {
        ((bigWidth - (3 * decorationWidth)) / 4).also { offset ->

            var index = 0
            data.forEachIndexed { idx, s ->
                ImageWithSizeView(context).also { item ->
                    when (idx) {
                        // Large square of width - small side - gap, e.g. 228, matching the right
                        // column of three small tiles.
                        0 -> {
                            val tmpWidth = bigWidth - offset - decorationWidth
                            item.setLayoutParams(
                                LayoutParams(
                                    tmpWidth,
                                    tmpWidth
                                )
                            )
                        }

                        // Right column of small tiles. The top one sits at x = 234, y = 0.
                        1 -> {
                            LayoutParams(offset, offset).also {
                                it.setMargins(bigWidth - offset, 0, 0, 0)
                                item.setLayoutParams(it)
                            }
                        }

                        2 -> {
                            LayoutParams(offset, offset).also {
                                it.setMargins(bigWidth - offset, offset + decorationWidth, 0, 0)
                                item.setLayoutParams(it)
                            }
                        }

                        3 -> {
                            LayoutParams(offset, offset).also {
                                it.setMargins(
                                    bigWidth - offset,
                                    2 * (offset + decorationWidth),
                                    0,
                                    0
                                )
                                item.setLayoutParams(it)
                            }
                        }

                        // The bottom row switches to the three-column cell size dim while keeping
                        // the small-tile row start y = 234, so the total height is 234 + 98 = 332.
                        4 -> {
                            LayoutParams(dim, dim).also {
                                it.setMargins(0, bigWidth - offset, 0, 0)
                                item.setLayoutParams(it)
                            }
                        }

                        5 -> {
                            LayoutParams(dim, dim).also {
                                it.setMargins(
                                    dim + decorationWidth,
                                    bigWidth - offset,
                                    0,
                                    0
                                )
                                item.setLayoutParams(it)
                            }
                        }

                        // Right end of the bottom row, at x = width - dim = 208, so its right edge
                        // meets the frame edge.
                        6 -> {
                            LayoutParams(dim, dim).also {
                                it.setMargins(
                                    bigWidth - dim,
                                    bigWidth - offset,
                                    0,
                                    0

                                )
                                item.setLayoutParams(it)
                            }
                        }


                    }
                }.takeIf { it != null }
                    ?.also { item1 ->
                        this.addView(item1)
                        val view1 = item1.setImage(s)
                        if (nicks?.isNotEmpty() == true && nicks.size == data.size) {
                            item1.setNick(nicks[idx]).setOnClickListener { onNickClickListener?.invoke(it, idx) }

                        }
                        if (getNineImageClickable()) {
                            val idx2 = index
                            view1.setOnClickListener { onImageClickListener?.invoke(it, idx2) }
                        }
                        index += if (size?.isNotEmpty() == true && size.size == data.size) {
                            size[idx]
                        } else {
                            1
                        }
                    }
            }
        }
    }

    /**
     * Six images: a large square, two cells in the right column, and one row of three cells
     * beneath. With width 306 the result is a 306 by 306 block.
     */
    private fun setImg6(
        data: MutableList<String>,
        size: MutableList<Int>?,
        nicks: MutableList<String>?,
        bigWidth: Int,
        dim: Int,
        decorationWidth: Int
    ) {

        var index = 0
        data.forEachIndexed { idx, s ->
            ImageWithSizeView(context).also { item ->
                when (idx) {
                    // Large square side: 306 - 98 - 6 = 202.
                    0 -> {
                        val tmpWidth = bigWidth - dim - decorationWidth
                        item.setLayoutParams(
                            LayoutParams(
                                tmpWidth,
                                tmpWidth
                            )
                        )
                    }

                    // Right column cells at x = 208, y = 0 and y = 104.
                    1 -> {
                        LayoutParams(dim, dim).also {
                            it.setMargins(bigWidth - dim, 0, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }

                    2 -> {
                        LayoutParams(dim, dim).also {
                            it.setMargins(bigWidth - dim, dim + decorationWidth, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }

                    // Bottom row of three cells at y = width - dim = 208, at x = 0, 104 and 208.
                    3 -> {
                        LayoutParams(dim, dim).also {
                            it.setMargins(0, bigWidth - dim, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }

                    4 -> {
                        LayoutParams(dim, dim).also {
                            it.setMargins(dim + decorationWidth, bigWidth - dim, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }

                    // The last cell closes the bottom-right corner, so the block is exactly width
                    // by width.
                    5 -> {
                        LayoutParams(dim, dim).also {
                            it.setMargins(bigWidth - dim, bigWidth - dim, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }
                }
            }.takeIf { it != null }
                ?.also { item1 ->
                    this.addView(item1)
                    val view1 = item1.setImage(s)
                    if (nicks?.isNotEmpty() == true && nicks.size == data.size) {
                        item1.setNick(nicks[idx]).setOnClickListener { onNickClickListener?.invoke(it, idx) }

                    }
                    if (getNineImageClickable()) {
                        val idx2 = index
                        view1.setOnClickListener { onImageClickListener?.invoke(it, idx2) }
                    }

                    index += if (size?.isNotEmpty() == true && size.size == data.size) {
                        size[idx]
                    } else {
                        1
                    }
                }
        }
    }

    /**
     * Five images: a large square with one tall tile beside it, then a row of three cells. The
     * block is width by width, e.g. 306 by 306.
     */
    private fun setImg5(
        data: MutableList<String>,
        size: MutableList<Int>?,
        nicks: MutableList<String>?,
        bigWidth: Int,
        dim: Int,
        decorationWidth: Int
    ) {

        var index = 0
        data.forEachIndexed { idx, s ->
            ImageWithSizeView(context).also { item ->
                when (idx) {
                    // Large square side: width - dim - gap, e.g. 202.
                    0 -> {
                        val tmpWidth = bigWidth - dim - decorationWidth
                        item.setLayoutParams(
                            LayoutParams(
                                tmpWidth,
                                tmpWidth
                            )
                        )
                    }
                    // A single tall tile fills the right column. It is dim wide and as tall as the
                    // square (98 by 202), at x = 208.
                    1 -> {
                        LayoutParams(dim, bigWidth - dim - decorationWidth).also {
                            it.setMargins(bigWidth - dim, 0, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }
                    // Bottom row of three cells at y = 208, with x = 0, 104 and 208 over the next
                    // items.
                    2 -> {
                        LayoutParams(dim, dim).also {
                            it.setMargins(0, bigWidth - dim, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }
                    3 -> {
                        LayoutParams(dim, dim).also {
                            it.setMargins(dim + decorationWidth, bigWidth - dim, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }
                    4 -> {
                        LayoutParams(dim, dim).also {
                            it.setMargins(bigWidth - dim, bigWidth - dim, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }
                }
            }.takeIf { it != null }
                ?.also { item1 ->
                    this.addView(item1)
                    val view1 = item1.setImage(s)
                    if (nicks?.isNotEmpty() == true && nicks.size == data.size) {
                        item1.setNick(nicks[idx]).setOnClickListener { onNickClickListener?.invoke(it, idx) }

                    }
                    if (getNineImageClickable()) {
                        val idx2 = index
                        view1.setOnClickListener { onImageClickListener?.invoke(it, idx2) }
                    }

                    index += if (size?.isNotEmpty() == true && size.size == data.size) {
                        size[idx]
                    } else {
                        1
                    }
                }
        }
    }

    /**
     * Four images: a wide banner across the full width, then a row of two cells and a narrower
     * last tile. Note dim comes before width in this signature.
     */
    private fun setImg4(
        data: MutableList<String>,
        size: MutableList<Int>?,
        nicks: MutableList<String>?,
        dim: Int,
        bigWidth: Int,
        decorationWidth: Int
    ) {

        var index = 0
        data.forEachIndexed { idx, s ->
            ImageWithSizeView(context).also { item ->
                when (idx) {
                    // The banner is full width and width - dim - gap tall, e.g. 306 by 202,
                    // leaving one gap above the row at y = 208.
                    0 -> {
                        val tmpWidth = bigWidth
                        item.setLayoutParams(
                            LayoutParams(
                                tmpWidth,
                                tmpWidth - dim - decorationWidth
                            )
                        )
                    }
                    // First two bottom cells at y = 208, at x = 0 and x = dim + gap = 104.
                    1 -> {
                        LayoutParams(dim, dim).also {
                            it.setMargins(0, bigWidth - dim, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }
                    2 -> {
                        LayoutParams(dim, dim).also {
                            it.setMargins(dim + decorationWidth, bigWidth - dim, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }
                    // Last tile takes the width left after two cells and two gaps, 306 - 2·104 =
                    // 98, placed at x = 208. Its height uses that same expression, so it stays
                    // square.
                    3 -> {
                        LayoutParams(dim, bigWidth - ((dim + decorationWidth) * 2)).also {
                            it.setMargins(
                                (dim + decorationWidth) * 2,
                                bigWidth - dim,
                                0,
                                0
                            )
                            item.setLayoutParams(it)
                        }
                    }
                }
            }.takeIf { it != null }
                ?.also { item1 ->
                    this.addView(item1)
                    val view1 = item1.setImage(s)
                    if (nicks?.isNotEmpty() == true && nicks.size == data.size) {
                        item1.setNick(nicks[idx]).setOnClickListener { onNickClickListener?.invoke(it, idx) }

                    }
                    if (getNineImageClickable()) {
                        val idx2 = index
                        view1.setOnClickListener { onImageClickListener?.invoke(it, idx2) }
                    }

                    index += if (size?.isNotEmpty() == true && size.size == data.size) {
                        size[idx]
                    } else {
                        1
                    }
                }
        }
    }

    /**
     * Three images: a 2·dim square at top-left, a tile filling the rest of that band, and a
     * full-width strip below. Example: 196 square, a 104 by 196 tile, then a 306 by 98 strip.
     */
    private fun setImg3(
        data: MutableList<String>,
        size: MutableList<Int>?,
        nicks: MutableList<String>?,
        dim: Int,
        bigWidth: Int,
        decorationWidth: Int
    ) {

        var index = 0
        data.forEachIndexed { idx, s ->
            ImageWithSizeView(context).also { item ->
                when (idx) {
                    // The square is two cells wide with no gap inside it, e.g. 2 × 98 = 196.
                    0 -> {
                        val tmpWidth = 2 * dim
                        item.setLayoutParams(
                            LayoutParams(
                                tmpWidth,
                                tmpWidth
                            )
                        )
                    }
                    // Right tile starts one gap after the square, at x = 202, and is width - 2·dim
                    // - gap wide, e.g. 104, so its right edge meets the frame.
                    1 -> {
                        LayoutParams(bigWidth - (dim * 2) - decorationWidth, dim * 2).also {
                            it.setMargins(dim * 2 + decorationWidth, 0, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }
                    // Full-width strip one cell tall at y = 2·dim + gap = 202, giving a total
                    // height of 300 for width 306.
                    2 -> {
                        LayoutParams(bigWidth, dim).also {
                            it.setMargins(0, dim * 2 + decorationWidth, 0, 0)
                            item.setLayoutParams(it)
                        }
                    }
                }
            }.takeIf { it != null }
                ?.also { item1 ->
                    this.addView(item1)
                    val view1 = item1.setImage(s)
                    if (nicks?.isNotEmpty() == true && nicks.size == data.size) {
                        item1.setNick(nicks[idx]).setOnClickListener { onNickClickListener?.invoke(it, idx) }

                    }
                    if (getNineImageClickable()) {
                        val idx2 = index
                        view1.setOnClickListener { onImageClickListener?.invoke(it, idx2) }
                    }

                    index += if (size?.isNotEmpty() == true && size.size == data.size) {
                        size[idx]
                    } else {
                        1
                    }
                }
        }
    }

    /**
     * Two images stacked: a full-width image two cells tall over a full-width strip one cell tall,
     * separated by one gap.
     */
    private fun setImg2(
        data: MutableList<String>,
        size: MutableList<Int>?,
        nicks: MutableList<String>?,
        dim: Int,
        bigWidth: Int,
        decorationWidth: Int
    ) {
        var index = 0
        data.forEachIndexed { idx, s ->
            ImageWithSizeView(context).also {
                // Default params serve the first image (width by 2·dim, e.g. 306 by 196). The
                // branch below swaps in fresh params for the second image only.
                var params = LayoutParams(bigWidth, dim * 2)
                // The second image is one cell tall at y = 2·dim + gap = 202, so the stack is 300
                // tall for width 306.
                if (idx == 1) {
                    params = LayoutParams(bigWidth, dim)
                    params.setMargins(0, dim * 2 + decorationWidth, 0, 0)
                }
                it.setLayoutParams(params)
            }.takeIf { it != null }
                ?.also { item1 ->
                    this.addView(item1)
                    val view1 = item1.setImage(s)
                    if (nicks?.isNotEmpty() == true && nicks.size == data.size) {
                        item1.setNick(nicks[idx]).setOnClickListener { onNickClickListener?.invoke(it, idx) }

                    }
                    if (getNineImageClickable()) {
                        val idx2 = index
                        view1.setOnClickListener { onImageClickListener?.invoke(it, idx2) }
                    }

                    index += if (size?.isNotEmpty() == true && size.size == data.size) {
                        size[idx]
                    } else {
                        1
                    }
                }
        }
    }

}
