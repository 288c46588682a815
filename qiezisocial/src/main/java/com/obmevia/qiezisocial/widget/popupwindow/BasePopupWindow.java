/*
 * Wraps PopupWindow so that showing it dims the host Activity's window to bgAlpha, and dismissing
 * it restores alpha 1. The constructor takes the platform's dismiss listener, and
 * setOnDismissListener stores the caller's listener so it runs after the restore.
 */
package com.obmevia.qiezisocial.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

/**
 * A wrap-content popup closed by touches outside. setBgAlpha dims the screen behind it while it
 * shows (1 = no dimming); showAnimMode 1 lets the content grow in from its top corner.
 */
public class BasePopupWindow extends PopupWindow {
    public int showAnimMode;
    private final Context context;
    private float bgAlpha = 1f;

    public BasePopupWindow(Context context) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        // Focusable and outside-touchable, together with a background, is what lets a touch
        // outside close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // super is called directly because this class's own setOnDismissListener only records the
        // caller's listener.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                windowAlpha(1f);
                // dismissListener is read at dismiss time, so a listener set any time before
                // dismissal is called, after alpha is back at 1.
                if (dismissListener != null) dismissListener.onDismiss();
            }
        });
    }

    private OnDismissListener dismissListener;

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public void setBgAlpha(float alpha) {
        bgAlpha = alpha;
    }

    private void windowAlpha(float alpha) {
        // Dimming needs an Activity window; with any other context the popup shows without
        // dimming.
        if (context instanceof Activity) {
            WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
            params.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(params);
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        shown();
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        shown();
    }

    /**
     * Runs after super has shown the window, so the dimming and the animation start once the popup
     * is up.
     */
    private void shown() {
        windowAlpha(bgAlpha);
        if (showAnimMode == 1 && getContentView() != null) {
            // With no pivot given, the scale grows from the content's top-left corner, from 60% to
            // full size over 150 ms.
            ScaleAnimation grow = new ScaleAnimation(0.6f, 1f, 0.6f, 1f);
            grow.setDuration(150);
            getContentView().startAnimation(grow);
        }
    }
}
