/*
 * Arranges one to nine image tiles inside a FrameLayout as a square mosaic whose side is the given
 * total width, using a fixed pattern for each image count. setImages clears the old children,
 * resolves the total width and the gap, and derives one cell side from them. It then dispatches to
 * the private builder for that count. Each builder creates an ImageWithSizeView per URL, sizes it
 * with LayoutParams, places it through left and top margins, adds it, and loads the image. It also
 * wires the nick and image click callbacks. The 1dp gap default, once applied, is written back
 * into decorationWidth and stays for later calls.
 */
package com.dalritec.social.widget.image

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.dalritec.social.utils.ScreenUtil

/**
 * Children are positioned only through their width, height and left/top margins, because a
 * FrameLayout places each child at the top-left corner. Every pattern's bottom edge lands on
 * totalWidth, so counts three to nine fill a totalWidth × totalWidth square. Count one fills that
 * square with its single tile, and count two gives two totalWidth-tall columns whose width can
 * fall one pixel short of totalWidth.
 */
class NineImageView3 : FrameLayout {


    /**
     * Read only while tiles are built, so changing it affects the next setImages call and not the
     * tiles already shown.
     */
    var nineImageClickable = true
    var decorationWidth = 0// 宫格之间的间隙，为0时默认取1dp

    /**
     * Receives the clicked view and its position from the size list. Each click reads it through a
     * safe call, so it can be assigned before or after setImages, and a null value makes the click
     * do nothing.
     */
    var onImageClickListener : ((View, Int) -> Unit)? = null
    /**
     * Receives the clicked nick view and the plain index of the image in data. Unlike the image
     * callback, this index ignores the size list.
     */
    var onNickClickListener : ((View, Int) -> Unit)? = null

    constructor (context : Context) : super (context)
    constructor (context : Context, attrs : AttributeSet?) : super (context, attrs)
    constructor (context : Context, attrs : AttributeSet?, defStyleAttr : Int) : super (context, attrs, defStyleAttr)

    /**
     * Without size or nick lists, click positions are plain indices (0, 1, 2…) and no nicks are
     * set.
     */
    fun setImages (data : List<String>, width : Int) {
        setImages (data, null, null, width)
    }

    /**
     * 需要显示的图片集合
     *
     * @param data 所有图片
     * @param size 每张图片占用的序号数, 与图片一一对应时用于计算图片点击回调的位置
     * @param nicks 所有图片的nick, 与图片一一对应
     * @param width 所有图片显示的父容器总宽, 为0时取测量宽度
     */
    fun setImages (data : List<String>, size : List<Int>?, nicks : List<String>?, width : Int) {
        // Every call rebuilds the tiles from scratch, so no views from the previous call survive.
        removeAllViews ()
        var tmpTotalWidth = width
        // measuredWidth holds the result of the last measure pass. Before the view has been
        // measured it is 0, and every size below is then derived from 0.
        if (tmpTotalWidth == 0) {
            tmpTotalWidth = measuredWidth
        }
        // Assigns the field itself, so the 1dp default stays in place for every later call unless
        // it is set again.
        if (decorationWidth == 0) {
            decorationWidth = ScreenUtil.dip2px (context, 1)
        }
        // Side of one cell in a three-column grid with two gaps. For example, total 302 and gap 1
        // give (302 − 2) / 3 = 100, so the columns start at 0, 101 and 202. Integer division drops
        // any remainder.
        val tmpWidth = (tmpTotalWidth - 2 * decorationWidth) / 3
        Log.i("ninetest", "--------setImgs:$tmpTotalWidth")
        // Counts outside 1..9, including an empty list, match no branch, so the view stays empty
        // after removeAllViews. The single and two-image layouts do not use the three-column cell
        // side.
        when (data.size) {
            1 -> setImg1 (data, size, nicks, tmpTotalWidth)
            // Two columns each (total − gap) / 2 wide. For example, 302 and 1 give 150, the second
            // column starts at 151, and its right edge is at 301.
            2 -> setImg2 (data, size, nicks, (tmpTotalWidth - decorationWidth) / 2, tmpTotalWidth, decorationWidth)
            3 -> setImg3 (data, size, nicks, tmpTotalWidth, tmpWidth, decorationWidth)
            4 -> setImg4 (data, size, nicks, tmpTotalWidth, tmpWidth, decorationWidth)
            5 -> setImg5 (data, size, nicks, tmpTotalWidth, tmpWidth, decorationWidth)
            6 -> setImg6 (data, size, nicks, tmpTotalWidth, tmpWidth, decorationWidth)
            7 -> setImg7 (data, size, nicks, tmpTotalWidth, tmpWidth, decorationWidth)
            8 -> setImg8 (data, size, nicks, tmpTotalWidth, tmpWidth, decorationWidth)
            9 -> setimg9 (data, size, nicks, tmpTotalWidth, tmpWidth, decorationWidth)
        }
    }

    /**
     * Shows one totalWidth square. The size list is ignored here and the image click position is
     * always 0. A nick is shown whenever the list is non-empty, whereas the other builders require
     * exactly one nick per image.
     */
    private fun setImg1 (data : List<String>, size : List<Int>?, nicks : List<String>?, totalWidth : Int) {
        val view = ImageWithSizeView (context)
        view.layoutParams = LayoutParams (totalWidth, totalWidth)
        addView (view)
        // The view returned by setImage receives image clicks, and the view returned by setNick
        // receives nick clicks.
        val setView = view.setImage (data[0])
        nicks?.run {
            if (isNotEmpty ()) {
                view.setNick (nicks[0]).setOnClickListener { onNickClickListener?.invoke (it, 0) }
            }
        }
        if (nineImageClickable) {
            setView.setOnClickListener { onImageClickListener?.invoke (it, 0) }
        }
    }

    /**
     * Three-by-three grid. Columns and rows start at 0, Width + space and totalWidth − Width. With
     * total 302 and gap 1 these are 0, 101 and 202.
     */
    private fun setimg9 (data : List<String>, size : List<Int>?, nicks : List<String>?, totalWidth : Int, Width : Int, space : Int) {
        //根据是第几张照片来改变照片的摆放位置
        var position = 0
        for (index in data.indices) {
            val view = ImageWithSizeView (context)
            val layoutParams = LayoutParams (Width, Width)
            when (index) {
                0 -> view.layoutParams = layoutParams
                1 -> {
                    layoutParams.setMargins (Width + space, 0, 0, 0)
                    view.layoutParams = layoutParams
                }
                2 -> {
                    layoutParams.setMargins (totalWidth - Width, 0, 0, 0)
                    view.layoutParams = layoutParams
                }
                3 -> {
                    layoutParams.setMargins (0, Width + space, 0, 0)
                    view.layoutParams = layoutParams
                }
                4 -> {
                    layoutParams.setMargins (Width + space, Width + space, 0, 0)
                    view.layoutParams = layoutParams
                }
                5 -> {
                    layoutParams.setMargins (totalWidth - Width, Width + space, 0, 0)
                    view.layoutParams = layoutParams
                }
                6 -> {
                    layoutParams.setMargins (0, totalWidth - Width, 0, 0)
                    view.layoutParams = layoutParams
                }
                7 -> {
                    layoutParams.setMargins (Width + space, totalWidth - Width, 0, 0)
                    view.layoutParams = layoutParams
                }
                8 -> {
                    // The last tile is Width + space / 3 wide. With the 1dp default the integer
                    // division gives 0, so it matches the others; with a gap of 3 it is one pixel
                    // wider.
                    val layoutParams1 = LayoutParams (space / 3 + Width, Width)
                    layoutParams1.setMargins (totalWidth - Width, totalWidth - Width, 0, 0)
                    view.layoutParams = layoutParams1
                }
            }
            addView (view)
            val setView = view.setImage (data[index])
            // Nicks are used only when there is exactly one per image. Otherwise no tile gets a
            // nick.
            if (nicks != null && nicks.size == data.size) {
                view.setNick (nicks[index]).setOnClickListener { onNickClickListener?.invoke (it, index) }
            }
            if (nineImageClickable) {
                // Copies the running position into a val so each click lambda keeps its own value.
                // A lambda capturing the var directly would see the value after the loop ends.
                val pos = position
                setView.setOnClickListener { onImageClickListener?.invoke (it, pos) }
            }
            // The position advances by size[index] when the sizes line up with the images, and by
            // 1 otherwise. For example, sizes [1, 3, 2] give click positions 0, 1 and 4.
            position = if (size != null && size.size == data.size) {
                position + size[index]
            } else {
                position + 1
            }
        }
    }

    /**
     * Eight tiles: two squares stacked in column one, one tall tile in column two, two squares
     * stacked in column three, then a bottom row of three squares.
     */
    private fun setImg8 (data : List<String>, size : List<Int>?, nicks : List<String>?, totalWidth : Int, Width : Int, space : Int) {
        var position = 0
        //根据是第几张照片来改变照片的摆放位置
        for (index in data.indices) {
            val view = ImageWithSizeView (context)
            when (index) {
                0 -> view.layoutParams = LayoutParams (Width, Width)
                1 -> {
                    val layoutParamsb = LayoutParams (Width, Width)
                    layoutParamsb.setMargins (0, Width + space, 0, 0)
                    view.layoutParams = layoutParamsb
                }
                2 -> {
                    // The tall tile's height is totalWidth − Width − space, which spans the first
                    // two rows and the gap between them. For example, 302 − 100 − 1 = 201 = 100 +
                    // 1 + 100.
                    val layoutParamsc = LayoutParams (Width, totalWidth - Width - space)
                    layoutParamsc.setMargins (Width + space, 0, 0, 0)
                    view.layoutParams = layoutParamsc
                }
                3 -> {
                    val layoutParamsd = LayoutParams (Width, Width)
                    layoutParamsd.setMargins (totalWidth - Width, 0, 0, 0)
                    view.layoutParams = layoutParamsd
                }
                4 -> {
                    val layoutParamse = LayoutParams (Width, Width)
                    layoutParamse.setMargins (totalWidth - Width, Width + space, 0, 0)
                    view.layoutParams = layoutParamse
                }
                5 -> {
                    val layoutParamsf = LayoutParams (Width, Width)
                    layoutParamsf.setMargins (0, totalWidth - Width, 0, 0)
                    view.layoutParams = layoutParamsf
                }
                6 -> {
                    val layoutParamsg = LayoutParams (Width, Width)
                    layoutParamsg.setMargins (Width + space, totalWidth - Width, 0, 0)
                    view.layoutParams = layoutParamsg
                }
                7 -> {
                    val layoutParamsh = LayoutParams (Width, Width)
                    layoutParamsh.setMargins (totalWidth - Width, totalWidth - Width, 0, 0)
                    view.layoutParams = layoutParamsh
                }
            }
            addView (view)
            val setView = view.setImage (data[index])
            if (nicks != null && nicks.size == data.size) {
                view.setNick (nicks[index]).setOnClickListener { onNickClickListener?.invoke (it, index) }
            }
            if (nineImageClickable) {
                val pos = position
                setView.setOnClickListener { onImageClickListener?.invoke (it, pos) }
            }
            position = if (size != null && size.size == data.size) {
                position + size[index]
            } else {
                position + 1
            }
        }
    }

    /**
     * Seven tiles: tall tiles in columns one and two, two stacked squares in column three, then a
     * bottom row of three squares.
     */
    private fun setImg7 (data : List<String>, size : List<Int>?, nicks : List<String>?, totalWidth : Int, Width : Int, space : Int) {
        //根据是第几张照片来改变照片的摆放位置
        var position = 0
        for (index in data.indices) {
            val view = ImageWithSizeView (context)
            when (index) {
                0 -> {
                    val layoutParamsa = LayoutParams (Width, totalWidth - Width - space)
                    view.layoutParams = layoutParamsa
                }
                1 -> {
                    val layoutParamsb = LayoutParams (Width, totalWidth - Width - space)
                    layoutParamsb.setMargins (Width + space, 0, 0, 0)
                    view.layoutParams = layoutParamsb
                }
                2 -> {
                    val layoutParamsc = LayoutParams (Width, Width)
                    layoutParamsc.setMargins (totalWidth - Width, 0, 0, 0)
                    view.layoutParams = layoutParamsc
                }
                3 -> {
                    val layoutParamsd = LayoutParams (Width, Width)
                    layoutParamsd.setMargins (totalWidth - Width, Width + space, 0, 0)
                    view.layoutParams = layoutParamsd
                }
                4 -> {
                    val layoutParamse = LayoutParams (Width, Width)
                    layoutParamse.setMargins (0, totalWidth - Width, 0, 0)
                    view.layoutParams = layoutParamse
                }
                5 -> {
                    val layoutParamsf = LayoutParams (Width, Width)
                    layoutParamsf.setMargins (Width + space, totalWidth - Width, 0, 0)
                    view.layoutParams = layoutParamsf
                }
                6 -> {
                    val layoutParamsg = LayoutParams (Width, Width)
                    layoutParamsg.setMargins (totalWidth - Width, totalWidth - Width, 0, 0)
                    view.layoutParams = layoutParamsg
                }
            }
            addView (view)
            val setView = view.setImage (data[index])
            if (nicks != null && nicks.size == data.size) {
                view.setNick (nicks[index]).setOnClickListener { onNickClickListener?.invoke (it, index) }
            }
            if (nineImageClickable) {
                val pos = position
                setView.setOnClickListener { onImageClickListener?.invoke (it, pos) }
            }
            position = if (size != null && size.size == data.size) {
                position + size[index]
            } else {
                position + 1
            }
        }
    }

    /**
     * Six tiles: three tall tiles across the top two rows, then a bottom row of three squares.
     */
    private fun setImg6 (data : List<String>, size : List<Int>?, nicks : List<String>?, totalWidth : Int, Width : Int, space : Int) {
        //根据是第几张照片来改变照片的摆放位置
        var position = 0
        for (index in data.indices) {
            val view = ImageWithSizeView (context)
            when (index) {
                0 -> view.layoutParams = LayoutParams (Width, totalWidth - Width - space)
                1 -> {
                    val layoutParamsb = LayoutParams (Width, totalWidth - Width - space)
                    layoutParamsb.setMargins (Width + space, 0, 0, 0)
                    view.layoutParams = layoutParamsb
                }
                2 -> {
                    val layoutParamsc = LayoutParams (Width, totalWidth - Width - space)
                    // Here the third column starts at 2·Width + 2·space, while the bottom row uses
                    // totalWidth − Width. The two agree only when (total − 2·gap) divides by 3.
                    // For example, total 300 and gap 1 give Width 99, which places the tile here
                    // at 200 and the bottom-right tile at 201.
                    layoutParamsc.setMargins (Width * 2 + space * 2, 0, 0, 0)
                    view.layoutParams = layoutParamsc
                }
                3 -> {
                    val layoutParamsd = LayoutParams (Width, Width)
                    layoutParamsd.setMargins (0, totalWidth - Width, 0, 0)
                    view.layoutParams = layoutParamsd
                }
                4 -> {
                    val layoutParamse = LayoutParams (Width, Width)
                    layoutParamse.setMargins (Width + space, totalWidth - Width, 0, 0)
                    view.layoutParams = layoutParamse
                }
                5 -> {
                    val layoutParamsf = LayoutParams (Width, Width)
                    layoutParamsf.setMargins (totalWidth - Width, totalWidth - Width, 0, 0)
                    view.layoutParams = layoutParamsf
                }
            }
            addView (view)
            val setView = view.setImage (data[index])
            if (nicks != null && nicks.size == data.size) {
                view.setNick (nicks[index]).setOnClickListener { onNickClickListener?.invoke (it, index) }
            }
            if (nineImageClickable) {
                val pos = position
                setView.setOnClickListener { onImageClickListener?.invoke (it, pos) }
            }
            position = if (size != null && size.size == data.size) {
                position + size[index]
            } else {
                position + 1
            }
        }
    }

    /**
     * Five tiles: three tall tiles on top, then a bottom row made of one double-width tile and one
     * square.
     */
    private fun setImg5 (data : List<String>, size : List<Int>?, nicks : List<String>?, totalWidth : Int, Width : Int, space : Int) {
        var position = 0
        //根据是第几张照片来改变照片的摆放位置
        for (index in data.indices) {
            val view = ImageWithSizeView (context)
            when (index) {
                0 -> view.layoutParams = LayoutParams (Width, totalWidth - Width - space)
                1 -> {
                    val layoutParamsb = LayoutParams (Width, totalWidth - Width - space)
                    layoutParamsb.setMargins (Width + space, 0, 0, 0)
                    view.layoutParams = layoutParamsb
                }
                2 -> {
                    val layoutParamsc = LayoutParams (Width, totalWidth - Width - space)
                    layoutParamsc.setMargins (Width * 2 + space * 2, 0, 0, 0)
                    view.layoutParams = layoutParamsc
                }
                3 -> {
                    // The bottom-left tile spans columns one and two plus their gap: totalWidth −
                    // Width − space wide. For example, 302 − 100 − 1 = 201.
                    val layoutParamsd = LayoutParams (totalWidth - Width - space, Width)
                    layoutParamsd.setMargins (0, totalWidth - Width, 0, 0)
                    view.layoutParams = layoutParamsd
                }
                4 -> {
                    val layoutParamse = LayoutParams (Width, Width)
                    // The bottom-right square starts at totalWidth − Width on both axes. This
                    // lines it up with the right edge and the bottom edge of the mosaic.
                    layoutParamse.setMargins (totalWidth - Width, totalWidth - Width, 0, 0)
                    view.layoutParams = layoutParamse
                }
            }
            addView (view)
            val setView = view.setImage (data[index])
            if (nicks != null && nicks.size == data.size) {
                view.setNick (nicks[index]).setOnClickListener { onNickClickListener?.invoke (it, index) }
            }
            if (nineImageClickable) {
                val pos = position
                setView.setOnClickListener { onImageClickListener?.invoke (it, pos) }
            }
            position = if (size != null && size.size == data.size) {
                position + size[index]
            } else {
                position + 1
            }
        }
    }

    /**
     * Four tiles: three tall tiles across the top two rows, then one strip across the full width.
     */
    private fun setImg4 (data : List<String>, size : List<Int>?, nicks : List<String>?, totalWidth : Int, Width : Int, space : Int) {
        var position = 0
        //根据是第几张照片来改变照片的摆放位置
        for (index in data.indices) {
            val view = ImageWithSizeView (context)
            when (index) {
                0 -> {
                    val layoutParams = LayoutParams (Width, totalWidth - Width - space)
                    view.layoutParams = layoutParams
                }
                1 -> {
                    val layoutParamsb = LayoutParams (Width, totalWidth - Width - space)
                    layoutParamsb.setMargins (Width + space, 0, 0, 0)
                    view.layoutParams = layoutParamsb
                }
                2 -> {
                    val layoutParamsw = LayoutParams (Width, totalWidth - Width - space)
                    layoutParamsw.setMargins (Width * 2 + space * 2, 0, 0, 0)
                    view.layoutParams = layoutParamsw
                }
                3 -> {
                    // The bottom strip is totalWidth wide and one cell tall. It starts at
                    // totalWidth − Width, so its bottom edge lands on totalWidth.
                    val layoutParamsc = LayoutParams (totalWidth, Width)
                    layoutParamsc.setMargins (0, totalWidth - Width, 0, 0)
                    view.layoutParams = layoutParamsc
                }
            }
            addView (view)
            val setView = view.setImage (data[index])
            if (nicks != null && nicks.size == data.size) {
                view.setNick (nicks[index]).setOnClickListener { onNickClickListener?.invoke (it, index) }
            }
            if (nineImageClickable) {
                val pos = position
                setView.setOnClickListener { onImageClickListener?.invoke (it, pos) }
            }
            position = if (size != null && size.size == data.size) {
                position + size[index]
            } else {
                position + 1
            }
        }
    }

    /**
     * Three tiles, each one column wide and totalWidth tall, side by side at 0, Width + space and
     * 2·Width + 2·space.
     */
    private fun setImg3 (data : List<String>, size : List<Int>?, nicks : List<String>?, totalWidth : Int, Width : Int, space : Int) {
        var position = 0
        //根据是第几张照片来改变照片的摆放位置
        for (index in data.indices) {
            val view = ImageWithSizeView (context)
            val layoutParams = LayoutParams (Width, totalWidth)
            when (index) {
                0 -> view.layoutParams = layoutParams
                1 -> {
                    layoutParams.setMargins (Width + space, 0, 0, 0)
                    view.layoutParams = layoutParams
                }
                2 -> {
                    layoutParams.setMargins (Width * 2 + space * 2, 0, 0, 0)
                    view.layoutParams = layoutParams
                }
            }
            addView (view)
            val setView = view.setImage (data[index])
            if (nicks != null && nicks.size == data.size) {
                view.setNick (nicks[index]).setOnClickListener { onNickClickListener?.invoke (it, index) }
            }
            if (nineImageClickable) {
                val pos = position
                setView.setOnClickListener { onImageClickListener?.invoke (it, pos) }
            }
            position = if (size != null && size.size == data.size) {
                position + size[index]
            } else {
                position + 1
            }
        }
    }

    /**
     * Unlike the other builders, Width comes before totalWidth here. Width is the half-column
     * width passed from setImages, and totalWidth serves as each column's height.
     */
    private fun setImg2 (data : List<String>, size : List<Int>?, nicks : List<String>?, Width : Int, totalWidth : Int, space : Int) {
        var position = 0
        //下面是两张图片的摆放方法。
        for (index in data.indices) {
            val view = ImageWithSizeView (context)
            val layoutParamsa = LayoutParams (Width, totalWidth)
            if (index == 1) {
                // Only the second tile is shifted: it starts one column plus the gap to the right,
                // and the first tile stays at the left edge.
                layoutParamsa.setMargins (Width + space, 0, 0, 0)
            }
            view.layoutParams = layoutParamsa
            addView (view)
            val setView = view.setImage (data[index])
            if (nicks != null && nicks.size == data.size) {
                view.setNick (nicks[index]).setOnClickListener { onNickClickListener?.invoke (it, index) }
            }
            if (nineImageClickable) {
                val pos = position
                setView.setOnClickListener { onImageClickListener?.invoke (it, pos) }
            }
            position = if (size != null && size.size == data.size) {
                position + size[index]
            } else {
                position + 1
            }
        }
    }
}
