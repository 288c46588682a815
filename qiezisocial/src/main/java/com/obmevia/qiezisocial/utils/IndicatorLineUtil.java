/*
 * Reaches into the TabLayout's first child, the tab strip, and gives every tab equal weight plus
 * the given margins, which shortens the indicator under each tab.
 */
package com.obmevia.qiezisocial.utils;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Narrows a TabLayout's indicator by giving each tab left and right margins (in dp).
 */
public class IndicatorLineUtil {

    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Child 0 is cast to LinearLayout. Only tabs that exist at this moment are changed, so
        // this call must come after the tabs are added.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        int left = ScreenUtil.dip2px(tabs.getContext(), leftDip);
        int right = ScreenUtil.dip2px(tabs.getContext(), rightDip);
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly before the margins are taken off.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
