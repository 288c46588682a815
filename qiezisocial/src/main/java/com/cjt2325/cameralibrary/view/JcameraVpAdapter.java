/*
 * Supplies a ViewPager with exactly two pages, each a blank FrameLayout that fills the pager.
 * instantiateItem creates and attaches a page and returns the view itself as its key, and
 * destroyItem detaches it again.
 */
package com.cjt2325.cameralibrary.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class JcameraVpAdapter extends PagerAdapter {
    Context context;

    public JcameraVpAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is fixed, and instantiateItem ignores position, so both pages are identical
        // empty frames.
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // This works because instantiateItem returns the page view itself as the key object.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        FrameLayout frameLayout = new FrameLayout(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);
        container.addView(frameLayout);
        return frameLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key object here is the FrameLayout that instantiateItem added, so casting it to View
        // and removing it undoes that call.
        container.removeView((View) object);
    }
}
