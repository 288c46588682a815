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
    private int realSize;
    private int selectedColor = Color.WHITE, unselectedColor = Color.argb(110, 255, 255, 255);

    public MyCircleIndicator(Context context) {
        this(context, null);
    }

    public MyCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager2 pager) {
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

    /** Draws count dots (at most 9 are asked for) with the dot at current filled. */
    public void createIndicators(int count, int current) {
        this.count = count;
        this.current = current;
        invalidate();
    }

    /** The number of pages the dots stand for; more pages than dots share the last dots. */
    public void setRealIndicatorSize(int realSize) {
        this.realSize = realSize;
    }

    public int getRealIndicatorSize() {
        return realSize;
    }

    public void tintIndicator(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        invalidate();
    }

    public void animatePageSelected(int position) {
        current = realSize > count && count > 0 ? position * count / realSize : position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count < 2) return;
        float density = getResources().getDisplayMetrics().density;
        float r = 3 * density, gap = 8 * density;
        float start = (getWidth() - (count - 1) * (2 * r + gap)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? selectedColor : unselectedColor);
            canvas.drawCircle(start + i * (2 * r + gap), getHeight() / 2f, r, paint);
        }
    }
}
