/*
 * Keeps a dot count and a current index, and repaints whenever either changes. Both can be set
 * from a ViewPager2, set directly, or mapped from a page index onto fewer dots. onDraw centres the
 * row of dots in the view.
 */
package com.dalritec.social.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

/** One dot per page of a ViewPager2, the current page's dot filled. */
public class MyCircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;
    private int selectedColor = Color.WHITE, unselectedColor = Color.argb(110, 255, 255, 255);
    private int realIndicatorSize;

    public MyCircleIndicator(Context context) {
        this(context, null);
    }

    public MyCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager2 pager) {
        // The count is read only here. Pages added to the adapter later get no dots unless
        // createIndicators is called.
        count = pager.getAdapter() == null ? 0 : pager.getAdapter().getItemCount();
        current = pager.getCurrentItem();
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        invalidate();
    }

    /** The number of pages when more pages than dots are shown. */
    public void setRealIndicatorSize(int size) {
        realIndicatorSize = size;
    }

    public int getRealIndicatorSize() {
        return realIndicatorSize;
    }

    public void tintIndicator(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        invalidate();
    }

    public void createIndicators(int count, int current) {
        this.count = count;
        this.current = current;
        invalidate();
    }

    /** Fills the dot of the page, scaled down when there are more pages than dots. */
    public void animatePageSelected(int position) {
        // Integer division maps pages onto dots: with 10 pages and 5 dots, page 7 fills dot 7 * 5
        // / 10 = 3.
        current = realIndicatorSize > count ? position * count / realIndicatorSize : position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no pages or only one page, no dots are shown.
        if (count < 2) return;
        float density = getResources().getDisplayMetrics().density;
        float r = 3 * density, gap = 8 * density;
        // Dot centres are 2r + gap apart. At density 2, three dots in a 200 px view start at (200
        // - 56) / 2 = 72, giving centres 72, 100 and 128.
        float start = (getWidth() - (count - 1) * (2 * r + gap)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : unselectedColor);
            canvas.drawCircle(start + i * (2 * r + gap), getHeight() / 2f, r, paint);
        }
    }
}
