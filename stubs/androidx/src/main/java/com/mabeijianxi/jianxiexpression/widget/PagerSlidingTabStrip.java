// Stand-in for jianxiexpression's PagerSlidingTabStrip (com.mabeijianxi, not served): a row of tabs named by
// the ViewPager adapter's page titles; tapping a tab opens its page and the current page's tab is marked.
package com.mabeijianxi.jianxiexpression.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabs;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabs = new LinearLayout(context);
        addView(tabs);
    }

    public void setViewPager(ViewPager pager) {
        tabs.removeAllViews();
        // A pager with no adapter gives an empty strip here; the PagerSlidingTabStrip this
        // imitates throws IllegalStateException instead.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(32, 16, 32, 16);
            int page = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(page));
            tabs.addView(tab);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mark(position);
            }
        });
        mark(pager.getCurrentItem());
    }

    private void mark(int current) {
        for (int i = 0; i < tabs.getChildCount(); i++)
            tabs.getChildAt(i).setBackgroundColor(i == current ? Color.LTGRAY : Color.TRANSPARENT);
    }
}
