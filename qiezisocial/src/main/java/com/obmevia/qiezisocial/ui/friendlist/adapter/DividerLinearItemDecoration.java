/*
 * Reserves a one-pixel gap after each child in getItemOffsets and paints it in onDraw, so rows
 * never cover the line. The orientation passed in should match the layout manager. Any value other
 * than VERTICAL draws a vertical line to the right of each child, inset by the two paddings from
 * top and bottom.
 */
package com.obmevia.qiezisocial.ui.friendlist.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A one-pixel line of the given colour after each row of a list, inset by the two paddings.
 */
public class DividerLinearItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int paddingStart;
    private final int paddingEnd;
    private final Paint paint = new Paint();

    public DividerLinearItemDecoration(int orientation, int color, int paddingStart, int paddingEnd) {
        this.orientation = orientation;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, 1);
        } else {
            outRect.set(0, 0, 1, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the children currently attached are drawn, including the last row.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Example: width 1080, no parent padding, paddingStart 48 and paddingEnd 0 give a
                // line from x 48 to 1080, running from the child's bottom to one pixel below it.
                c.drawRect(parent.getPaddingLeft() + paddingStart, child.getBottom(), parent.getWidth() - parent.getPaddingRight() - paddingEnd, child.getBottom() + 1, paint);
            } else {
                c.drawRect(child.getRight(), parent.getPaddingTop() + paddingStart, child.getRight() + 1, parent.getHeight() - parent.getPaddingBottom() - paddingEnd, paint);
            }
        }
    }
}
