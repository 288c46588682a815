/*
 * Shows one line of text at a time and animates each change. The factory builds the TextViews that
 * the switcher alternates between. The in animation brings the new line up from below while the
 * out animation lifts the old one and fades it. Both animations copy animTime when they are built,
 * which is why setAnimTime rebuilds them. A tap anywhere on the view reports position 0.
 */
package com.obmevia.qiezisocial.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.view.animation.Animation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One line of text that scrolls up to each new text set on it (setAnimTime sets the duration);
 * a tap reports the line.
 */
public class VerticalScrollTextView extends TextSwitcher {
    /**
     * The default duration of 300 ms. It is applied in the constructor through setAnimTime.
     */
    private long animTime = 300;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getContext());
                tv.setSingleLine();
                tv.setTextColor(0xFF333333);
                return tv;
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No index is tracked, so the listener always receives 0.
                if (listener != null) listener.onItemClick(0);
            }
        });
        // Field initialisers have run by this point, so this applies the 300 ms default.
        setAnimTime(animTime);
    }

    public void setAnimTime(long animTime) {
        this.animTime = animTime;
        // The in animation moves from one own-height below (1) to its place (0) while fading in;
        // the out animation moves from 0 to one height above (-1) while fading out.
        setInAnimation(slide(1f, 0f, 0f, 1f));
        setOutAnimation(slide(0f, -1f, 1f, 0f));
    }

    private Animation slide(float fromY, float toY, float fromAlpha, float toAlpha) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY));
        set.addAnimation(new AlphaAnimation(fromAlpha, toAlpha));
        // The duration is read once here, so changing animTime later has effect only through
        // another setAnimTime call.
        set.setDuration(animTime);
        return set;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
