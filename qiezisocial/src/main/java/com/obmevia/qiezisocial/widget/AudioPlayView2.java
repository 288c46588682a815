package com.obmevia.qiezisocial.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The voice answer view of the answer dialog: an AudioPlayView.
 */
public class AudioPlayView2 extends AudioPlayView {

    public AudioPlayView2(Context context) {
        super(context);
    }

    public AudioPlayView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
