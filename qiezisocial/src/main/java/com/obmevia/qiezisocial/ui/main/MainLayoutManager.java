/*
 * Places adapter items in rows with random horizontal and vertical jitter, and scrolls them
 * vertically by hand. onLayoutChildren resets the scroll state and calls fill, which runs fill2
 * with no scroll to lay out items from the top. scrollVerticallyBy clamps each scroll at the top
 * and bottom, then calls fill2 to recycle views leaving the screen and add views entering it, and
 * finally shifts every child. Each placed rectangle is kept in mItemRects in content coordinates,
 * so items brought back while scrolling up reappear where they were first drawn.
 */
package com.obmevia.qiezisocial.ui.main;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import java.util.Random;

public class MainLayoutManager extends LinearLayoutManager {
    /**
     * Maps adapter position to the item's rectangle in content coordinates; subtracting
     * mVerticalOffset gives its current screen position. Entries are overwritten on each new
     * layout and are not cleared.
     */
    private SparseArray<Rect> mItemRects;
    /**
     * Total pixels scrolled from the top; the top clamp in scrollVerticallyBy keeps it at zero or
     * above.
     */
    private int mVerticalOffset;
    private int mFirstVisiPos;
    private int mLastVisiPos;

    public MainLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
        mItemRects = new SparseArray<>();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Items are measured at their content size, which is what the row-fitting test in fill2
        // compares with the free width.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // With no items, all attached views go to scrap so none stay on screen.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }
        if (getChildCount() == 0 && state.isPreLayout()) {
            return;
        }
        // Without a structure change the current positions are kept; a full relayout would redraw
        // every item at new random offsets.
        if (!state.didStructureChange()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);

        // Relayout starts again from the top, discarding any scroll.
        mVerticalOffset = 0;
        mFirstVisiPos = 0;
        mLastVisiPos = getItemCount();
        Log.e("mianmanager", "onLayoutChildren: " + state );
        fill(recycler, state);
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fill2(recycler, state, 0);
    }

    /**
     * @param dy 本次滑动的距离
     */
    private int fill2(RecyclerView.Recycler recycler, RecyclerView.State state, int dy) {
        // Works for a scroll of dy that has not been applied yet, so every bound test subtracts dy
        // to predict where a view will sit after offsetChildrenVertical; a dy of 0 only adds
        // views. Returns dy unchanged.
        int topOffset = getPaddingTop();
        if (getChildCount() > 0) {
            //回收屏幕外view
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (dy > 0) {//需要回收当前屏幕，上越界的View
                    if (getDecoratedBottom(child) - dy < topOffset) {
                        removeAndRecycleView(child, recycler);
                        mFirstVisiPos++;
                        continue;
                    }
                } else if (dy < 0) {//回收当前屏幕，下越界的View
                    if (getDecoratedTop(child) - dy > getHeight() - getPaddingBottom()) {
                        removeAndRecycleView(child, recycler);
                        mLastVisiPos--;
                        continue;
                    }
                }
            }
        }
        int leftOffset = getPaddingLeft();
        if (dy >= 0) {//手指向上滑动（内容向上偏移）
            int minPos = mFirstVisiPos;
            mLastVisiPos = getItemCount() - 1;
            int lineMinSpacing = 0;
            int lastTop = 50;
            // Continues after the last attached child: its top is the row base, its right edge the
            // next left bound, and its height plus 50 seeds the row step and the vertical stagger.
            if (getChildCount() > 0) {
                final View lastView = getChildAt(getChildCount() - 1);
                measureChildWithMargins(lastView, 0, 0);
                minPos = getPosition(lastView) + 1;
                topOffset = getDecoratedTop(lastView);
                leftOffset = getDecoratedLeft(lastView) + getDecoratedMeasurementHorizontal(lastView);
                lineMinSpacing = Math.max(lineMinSpacing, getDecoratedMeasurementVertical(lastView)) + 50;
                lastTop = lastTop + getDecoratedMeasurementVertical(lastView);
            }
            for (int i = minPos; i <= mLastVisiPos; i++) {
                // 放置View
                View child = recycler.getViewForPosition(i);
                addView(child);
                measureChildWithMargins(child, 0, 0);
                int width = getDecoratedMeasurementHorizontal(child);
                int height = getDecoratedMeasurementVertical(child);
                // An item fits when its right edge stays inside the padded width; an item as wide
                // as the whole space always starts a new row. Within a row lastTop grows by height
                // plus 50 per item, so with heights 100 then 80 the items start 50 and 200 below
                // topOffset, each plus up to 50 random pixels.
                if (leftOffset + width <= getHorizontalSpace() - getPaddingRight() && width != getHorizontalSpace()) {
                    // 当前行放得下，在剩余宽度内随机摆放
                    int[] ints = getRandomLT(leftOffset, topOffset, width, lastTop);
                    layoutDecoratedWithMargins(child, ints[0], ints[1], ints[0] + width,
                            ints[1] + height);
                    // Adding mVerticalOffset keeps the rectangle valid after later scrolls.
                    Rect frame = new Rect(ints[0], ints[1] + mVerticalOffset,  ints[0] + width, ints[1]
                            + height + mVerticalOffset);
                    mItemRects.put(i, frame);
                    leftOffset = ints[0] + width;
                    // Tracks the lowest bottom in the row, measured from topOffset, which becomes
                    // the step to the next row.
                    lineMinSpacing = Math.max(lineMinSpacing, height + lastTop);
                    lastTop = lastTop + height + 50;
                } else {
                    topOffset += lineMinSpacing;
                    leftOffset = getPaddingLeft();
                    // A new row whose top would start below the padded bottom is not shown; its
                    // view goes back to the recycler.
                    if (topOffset - dy > getHeight() - getPaddingBottom()) {
                        removeAndRecycleView(child, recycler);
                        mLastVisiPos = i - 1;
                        lineMinSpacing = 0;
                        lastTop = 50;
                        continue;
                    }
                    lineMinSpacing = 0;
                    lastTop = 50;
                    // 换行后摆放
                    int[] ints = getRandomLT(leftOffset, topOffset, width, 50);
                    layoutDecoratedWithMargins(child, ints[0], ints[1], ints[0] + width,
                            ints[1] + height);
                    Rect frame = new Rect(ints[0], ints[1] + mVerticalOffset,  ints[0] + width, ints[1]
                            + height + mVerticalOffset);
                    mItemRects.put(i, frame);
                    leftOffset = ints[0] + width;
                    lineMinSpacing = Math.max(lineMinSpacing, height + 50);
                    lastTop = lastTop +  height + 50;
                }

            }

        } else {//手指向下滑动（内容向下偏移）
            int minPos = getItemCount() - 1;
            mFirstVisiPos = 0;
            // 找出当前第一个可见的View，所在的行，作为起始行;找出当前第一个显示的View的前一个进行填充
            int topLineItemPos = getChildCount() > 0 ? getPosition(getChildAt(0)) - 1 : minPos;
            for (int i = topLineItemPos; i >= mFirstVisiPos; i--) {
                Rect rect = mItemRects.get(i);
                if (rect != null) {
                    // For example, bottom 900, offset 1000, dy -50 gives -50, above a top padding
                    // of 0, so the walk stops here.
                    int currentTop = rect.bottom-mVerticalOffset - dy;
                    if (currentTop < getPaddingTop()) {
                        mFirstVisiPos = i + 1;
                        return dy;
                    } else {
                        View child = recycler.getViewForPosition(i);
                        // Index 0 keeps children in position order, which the forward path relies
                        // on when it reads the last child.
                        addView(child, 0);
                        measureChildWithMargins(child, 0, 0);
                        layoutDecoratedWithMargins(child, rect.left, rect.top - mVerticalOffset, rect.right, rect.bottom - mVerticalOffset);
                    }
                }
            }
        }
        return dy;
    }

    /**
     * Returns left and top: left is random between the left bound and the last x where viewWidth
     * still fits, or 0 when nothing fits; top is random in a 50-pixel band starting lastTop below
     * top.
     */
    private int[] getRandomLT(int left, int top, int viewWidth, int lastTop) {
        int[] ints = new int[2];
        Random random = new Random();
        if ((getHorizontalSpace() - getPaddingRight() - viewWidth) <= left) {
            ints[0] = 0;
        } else
            ints[0] = getRandom(random, left, (getHorizontalSpace() - getPaddingRight() - viewWidth));
        ints[1] = getRandom(random, top + lastTop, top + 50+lastTop);
        return ints;
    }

    private int getRandom(Random random, int min, int max) {
        // With min 100 and max 150, nextInt(150) gives 0..149, modulo 51 maps that to 0..50, so
        // the result is 100..150; max must be positive for nextInt.
        return random.nextInt(max) % (max - min + 1) + min;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // 实际要滑动的像素
        if (dy == 0 || getChildCount() == 0) {
            return 0;
        }
        int travel = dy;
        //如果滑动到最顶部
        if (mVerticalOffset + dy < 0) {
            // Limits an upward scroll so the offset lands exactly on 0, e.g. offset 30 and dy -80
            // give travel -30.
            travel = -mVerticalOffset;
            travel = travel > 0 ? 0 : travel;
        } else if (dy > 0) {
            //判断底部是否漏出空白
            View lastChild = getChildAt(getChildCount()-1);
            // Only once the last adapter item is attached: among earlier children that overlap it
            // vertically, the tallest becomes the reference, and the scan stops at the first child
            // ending at or above the reference top.
            if (getPosition(lastChild) == (getItemCount() - 1)) {
                for(int i = 2; i <= getChildCount(); i++) {
                    View child = getChildAt(getChildCount() -i);
                    if ((getDecoratedTop(child) + getDecoratedMeasurementVertical(child) <= getDecoratedTop(lastChild))) {
                        break;
                    } else {
                        if (getDecoratedMeasurementVertical(lastChild) < getDecoratedMeasurementVertical(child)) {
                            lastChild = child;
                        }
                    }
                }
                // For example, a bottom edge of 1000, a reference bottom of 1030 and dy 40 give
                // gap -30 and travel 30; a gap of zero or more stops downward scrolling.
                int gap = getHeight() - getPaddingBottom() - getDecoratedBottom(lastChild);
                Log.e("manManager", "scrollVerticallyBy: " + gap );
                if (gap > 0) {
                    travel = -gap;
                } else if (gap == 0 ) {
                    travel = 0;
                }else {
                    travel = Math.min(travel, -gap);
                }
                travel = travel < 0 ? 0 : travel;
            }
        }
        // Filling runs before the shift, matching the pre-scroll coordinates fill2 expects.
        travel = fill2(recycler, state, travel);
        mVerticalOffset += travel;
        offsetChildrenVertical(-travel);
        return travel;
    }

    public int getDecoratedMeasurementHorizontal(View view) {
        RecyclerView.LayoutParams lp =
                (RecyclerView.LayoutParams) view.getLayoutParams();
        // Width including decorations and both side margins.
        return getDecoratedMeasuredWidth(view) + lp.leftMargin
                + lp.rightMargin;
    }

    public int getDecoratedMeasurementVertical(View view) {
        RecyclerView.LayoutParams lp =
                (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + lp.topMargin
                + lp.bottomMargin;
    }

    public int getVerticalSpace() {
        // Height inside the vertical padding.
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getHorizontalSpace() {
        // Width inside the horizontal padding; the row test and getRandomLT subtract the right
        // padding from it again.
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    public boolean canScrollVertically() {
        // Returning true lets RecyclerView send vertical scrolls to scrollVerticallyBy.
        return true;
    }


}
