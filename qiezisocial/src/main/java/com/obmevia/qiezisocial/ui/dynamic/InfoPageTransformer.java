/*
 * Page transformer whose transformPage leaves every page unchanged at every scroll position.
 */
package com.obmevia.qiezisocial.ui.dynamic;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

public class InfoPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(@NonNull View page, float position) {
    }
}
