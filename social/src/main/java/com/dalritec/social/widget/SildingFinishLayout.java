package com.dalritec.social.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A sheet that follows a downward drag started on its touch view; released past a third of its
 * height it slides away and reports onSildingFinish, otherwise it springs back.
 */
public class SildingFinishLayout extends FrameLayout {
    private OnSildingFinishListener onSildingFinishListener;
    private float downY;

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

    public SildingFinishLayout(Context context) {
        super(context);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        this.onSildingFinishListener = listener;
    }

    /** The view (e.g. the sheet's top bar) that the drag starts on. */
    public void setTouchView(View touchView) {
        touchView.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    setTranslationY(Math.max(0, event.getRawY() - downY));
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (getTranslationY() > getHeight() / 3f) {
                        animate().translationY(getHeight()).setDuration(200).withEndAction(() -> {
                            if (onSildingFinishListener != null) onSildingFinishListener.onSildingFinish();
                        }).start();
                    } else {
                        animate().translationY(0).setDuration(200).start();
                        if (Math.abs(event.getRawY() - downY) < 10) v.performClick();
                    }
                    return true;
            }
            return false;
        });
    }
}
