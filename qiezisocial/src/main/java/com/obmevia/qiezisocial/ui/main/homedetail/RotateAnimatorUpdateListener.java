package com.obmevia.qiezisocial.ui.main.homedetail;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

/**
 * Holds a running rotation where it stands on pause() and lets it turn on from there on play(),
 * so a paused record cover does not jump back to 0°.
 */
public class RotateAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    private final ObjectAnimator animator;
    private boolean paused;
    private long pausedPlayTime;

    public RotateAnimatorUpdateListener(ObjectAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Each frame while paused puts the animation back to the held time (setCurrentPlayTime
        // calls this again, which the time check stops).
        if (paused && animation.getCurrentPlayTime() != pausedPlayTime) animation.setCurrentPlayTime(pausedPlayTime);
    }

    public void pause() {
        paused = true;
        pausedPlayTime = animator.getCurrentPlayTime();
    }

    public void play() {
        paused = false;
    }
}
