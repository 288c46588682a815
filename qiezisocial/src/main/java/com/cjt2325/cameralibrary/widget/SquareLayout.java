/*
 * A RelativeLayout that measures itself and then lays out its children with its measured width
 * used as an exact size on both axes, so the side of the square follows the width.
 */
package com.cjt2325.cameralibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {


    public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a zero minimum, getDefaultSize takes the size the parent offers under an AT_MOST or
        // EXACTLY spec.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childwidthSize = getMeasuredWidth();
        int childHeightSize=getMeasuredHeight();
        // use the measured width for both dimensions to keep the layout square
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childwidthSize,
                MeasureSpec.EXACTLY);
        // super.onMeasure sets the final measured size, so passing the width spec twice replaces
        // the height found above; for example, an offer of 300 by 500 ends as 300 by 300.
        super.onMeasure(widthMeasureSpec,widthMeasureSpec);
    }
}
