package com.dalritec.social.widget.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import sj.keyboard.widget.AutoHeightLayout;

/** The app's keyboard bars: a layout that follows the soft keyboard's height (see AutoHeightLayout). */
public abstract class MyAutoHeightLayout extends AutoHeightLayout {

    public MyAutoHeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
