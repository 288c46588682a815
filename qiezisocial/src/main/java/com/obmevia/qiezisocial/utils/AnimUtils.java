package com.obmevia.qiezisocial.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Small attention animations.
 */
public class AnimUtils {

    /**
     * A shake (rotation back and forth), not yet started so the caller can set repeats.
     */
    public ObjectAnimator joggle(View view) {
        return ObjectAnimator.ofFloat(view, "rotation", 0, -12, 12, -8, 8, 0).setDuration(600);
    }

    /**
     * Starts a gentle, endless pulse on a hint view.
     */
    public void hintStart(View view) {
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f)).setDuration(1000);
        pulse.setRepeatCount(ObjectAnimator.INFINITE);
        pulse.start();
    }
}
